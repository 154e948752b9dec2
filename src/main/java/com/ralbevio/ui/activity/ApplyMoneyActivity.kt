/*
 * Lets the user request a withdrawal of balance. The minimum and the current balance come in as
 * intent extras from start and are read in initViews, which also wires every click handler. The
 * withdraw button parses the typed amount and checks it against both limits. Only then does it
 * call UserViewModel.applyForMoney, whose LiveData result either opens the success screen and
 * closes this one or shows the server message.
 */
package com.ralbevio.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ralbevio.R
import com.ralbevio.banner.BaseActivity
import com.ralbevio.net.Resource
import com.ralbevio.showToast
import com.ralbevio.viewmodel.UserViewModel

/**
 * 提现申请
 */
class ApplyMoneyActivity : BaseActivity() {

    private lateinit var viewModel: UserViewModel
    /**
     * Both are set once from the intent extras in initViews, and each is 0.0 if its extra is
     * missing.
     */
    private var minCash = 0.0
    private var totalCash = 0.0
    /**
     * Holds the last amount parsed from the input on a withdraw tap.
     */
    private var withdrawalAmount = 0.0

    companion object ApplyMoneyActivityStarter {

        fun start(context: Context, minCashValue: Double, totalCashValue : Double) {
            val intent = Intent(context, ApplyMoneyActivity::class.java)
            // These keys must match the ones read in initViews, or the values there fall back to
            // 0.0.
            intent.putExtra("min_Cash", minCashValue)
            intent.putExtra("total_Cash", totalCashValue)
            context.startActivity(intent)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        minCash = intent.getDoubleExtra("min_Cash", 0.0)
        totalCash = intent.getDoubleExtra("total_Cash", 0.0)

        val etWithdrawal = findViewById<EditText>(R.id.et_withdrawal)
        etWithdrawal.hint = "每次最低提现" + minCash + "元"

        findViewById<ImageButton>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_check).text = "提现"

        val tvTotalMoney = findViewById<TextView>(R.id.tv_total_money)
        tvTotalMoney.text = "当前账户余额" + totalCash + "元"

        findViewById<TextView>(R.id.tv_all).setOnClickListener {
            // Fills in the whole balance: for totalCash 50.0 this writes "50.0", which parses back
            // to 50.0 and so passes the upper check.
            findViewById<EditText>(R.id.et_withdrawal).setText(totalCash.toString())
        }

        findViewById<AppCompatButton>(R.id.btn_withdrawal).setOnClickListener {
            val etWithdrawal = findViewById<EditText>(R.id.et_withdrawal)
            if (TextUtils.isEmpty(etWithdrawal.text.toString())) {
                return@setOnClickListener
            }
            // With a zero or negative balance, a tap does nothing and shows no message, and so
            // does text that is not a number, such as a lone ".".
            if (totalCash > 0.0) {
                withdrawalAmount = findViewById<EditText>(R.id.et_withdrawal).text.toString().toDoubleOrNull()
                    ?: return@setOnClickListener
                // With minCash 10.0 and totalCash 50.0, an input of 60 is refused as too large and
                // 5 as too small, while 20 is sent as "20.0". Both bounds are inclusive.
                if (withdrawalAmount > totalCash) {
                    showToast(this@ApplyMoneyActivity, "申请金额大于可提现佣金")
                } else if (withdrawalAmount < minCash) {
                    showToast(this@ApplyMoneyActivity, "申请金额小于最低提现佣金")
                } else {
                    // The view model is fetched here, on the first amount that passes both checks,
                    // so the lateinit field stays unset until then.
                    viewModel = ViewModelProviders.of(this@ApplyMoneyActivity).get(UserViewModel::class.java)
                    viewModel.applyForMoney(withdrawalAmount.toString(), "0", "2", "2").observe(this@ApplyMoneyActivity, Observer {
                        if (it.code == Resource.SUCCESS) {
                            ApplyMoneySuccActivity.start(this@ApplyMoneyActivity)
                            finish()
                        } else {
                            showToast(this@ApplyMoneyActivity, it?.msg!!)
                        }
                    })
                }
            }
        }

    }

    override fun initData() {
    }

    override fun initListeners() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_commission_withdrawal
    }

}
