/*
 * Confirmation screen that ApplyMoneyActivity opens after a successful request. It holds no state,
 * and both the back button and the acknowledge button just close it.
 */
package com.ralbevio.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.ralbevio.R
import com.ralbevio.banner.BaseActivity

/**
 * 提现申请
 */
class ApplyMoneySuccActivity : BaseActivity() {

    companion object ApplyMoneySuccActivityStarter {

        fun start(context: Context) {
            val intent = Intent(context, ApplyMoneySuccActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initViews() {
        findViewById<ImageButton>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_check).text = "我要提现"

        // Closing returns to whatever lies below, since ApplyMoneyActivity has already finished
        // itself after starting this screen.
        findViewById<AppCompatButton>(R.id.btn_iknow).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
    }

    override fun initListeners() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_money_succ
    }

}
