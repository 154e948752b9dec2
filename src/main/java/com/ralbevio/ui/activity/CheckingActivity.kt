/*
 * Shows a fixed review-status screen that the user can only leave: the back icon and the
 * acknowledge button both just close it, and nothing is loaded.
 */
package com.ralbevio.ui.activity

import android.content.Context
import android.content.Intent

import com.ralbevio.R
import com.ralbevio.banner.BaseActivity
import kotlinx.android.synthetic.main.activity_checking.*

class CheckingActivity : BaseActivity() {

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, CheckingActivity::class.java))
        }
    }

    override fun initViews() {
        iv_back.setOnClickListener {
            finish()
        }
        btn_know.setOnClickListener {
            finish()
        }
        tv_check.text = "正在审核"
    }

    override fun initData() {
    }

    override fun initListeners() {
    }

    // The synthetic views used in initViews come from this layout, so it must contain iv_back,
    // btn_know and tv_check.
    override fun getLayoutId(): Int {
        return R.layout.activity_checking
    }

}
