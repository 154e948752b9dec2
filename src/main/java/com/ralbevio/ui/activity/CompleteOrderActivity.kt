/*
 * Completes an order once the customer's SMS verification code is entered. start passes the phone
 * and order id as extras, which initData reads before starting the resend countdown. When the code
 * input is filled, the code is submitted through OrderViewModel.startOrder with step "4". On
 * success, the saved order on the shared web socket service is cleared and the screen closes;
 * otherwise the server message is shown.
 */
package com.ralbevio.ui.activity

import android.content.Context
import android.content.Intent

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.ralbevio.R
import com.ralbevio.banner.BaseActivity
import com.ralbevio.logNonNull
import com.ralbevio.net.Resource
import com.ralbevio.showToast
import com.ralbevio.utils.CallUtil
import com.ralbevio.viewmodel.OrderViewModel
import com.ralbevio.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activity_complete_order.*

class CompleteOrderActivity : BaseActivity() {

    private lateinit var orderModel:OrderViewModel
    private lateinit var viewModel:UserViewModel

    // Both start empty and are replaced from the intent extras in initData; the completion
    // listener relies on orderId already being set.
    private var phone=""
    private var orderId=""

    companion object {
        fun start(context: Context,phone:String,orderId: String) {
            var intent=Intent(context,CompleteOrderActivity::class.java)
            intent.putExtra("phone",phone)
            intent.putExtra("orderId",orderId)
            context.startActivity(intent)
        }
    }

    override fun initViews() {
        iv_back.setOnClickListener {
            finish()
        }
        tv_check.text = "验证完成订单"

        ver_code.setOnCompleteListener {
            orderModel = ViewModelProviders.of(this).get(OrderViewModel::class.java)
            // it is the entered code, passed as the last argument; the other fields are sent
            // empty.
            orderModel.startOrder(orderId,"4","","","",it).observe(this, Observer {
                logNonNull("ssss")
                if(it.code==Resource.SUCCESS) {
                    // The safe call skips clearing when no service instance is held.
                    SplashActivity.webSocketService?.setOrderInfo("","")//清除保存的订单
                    showToast(this, "订单已完成")
                    finish()
                }else{
                    it.msg?.let { msg -> showToast(this, msg) }
                }
            })
        }
    }

    override fun initData() {
        phone=intent.getStringExtra("phone")
        orderId= intent.getStringExtra("orderId")
        tv_message.text = "短信验证码已发送至 $phone"

        // Starts counting at once, matching the message that a code was already sent; each tap
        // sends a new code and restarts the timer.
        tv_daojishi.startTimer()
        tv_daojishi.setOnClickListener {
            sendVerifyCode()
            tv_daojishi.startTimer()
        }

        call_phone.setOnClickListener {
            CallUtil.dial(this,this.phone)
        }
    }

    // Uses type "4", the same value startOrder sends, so the code matches the completion step.
    fun sendVerifyCode(){
        viewModel= ViewModelProviders.of(this).get(UserViewModel::class.java)
        //    终结订单 4
        viewModel.sendSmsCode(phone,"4").observe(this, Observer {
            if(it.code==Resource.SUCCESS) {
                showToast(this, "发送验证码成功")
            }else{
                showToast(this,it?.msg!!)
            }
        })
    }

    override fun initListeners() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_complete_order
    }

}
