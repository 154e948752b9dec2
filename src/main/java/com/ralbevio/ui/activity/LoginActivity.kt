/*
 * Screen that signs a user in with a phone number and an SMS verification code. Each entry passes
 * the same phone pattern check before any request goes out. A tap on the code button asks
 * UserViewModel for a code, and the login button calls login(). On success, login() stores the
 * token and uid in preferences, registers a push alias, opens the main screen and closes itself.
 * initListeners has protocolObserver fill the agreement links from AppViewModel's app info.
 */
package com.ralbevio.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ralbevio.R
import com.ralbevio.activity.MainActivity
import com.ralbevio.banner.BaseActivity
import com.ralbevio.bean.ExampleInfo
import com.ralbevio.bean.UserLoginBean
import com.ralbevio.net.Resource
import com.ralbevio.showToast
import com.ralbevio.ui.widget.CountDownTimerButton
import com.ralbevio.utils.PreferenceDelegate
import com.ralbevio.utils.UserSession
import com.ralbevio.viewmodel.AppViewModel
import com.ralbevio.viewmodel.UserViewModel
import com.umeng.message.PushAgent
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() {
    // Assigned only when login() or sendCode() runs, so it must not be read before the first tap.
    lateinit var viewModel: UserViewModel
    lateinit var appViewModel: AppViewModel
    // Read and written through preferences under "USER_TOKEN", empty until a login succeeds.
    private var spToken by PreferenceDelegate("USER_TOKEN", "")
    private var spUid by PreferenceDelegate("USER_UID", "")

    override fun initViews() {
        // Starts disabled; only InputWatcher turns it on, once both fields hold text.
        findViewById<LinearLayout>(R.id.btn_login).isEnabled = false
        findViewById<CountDownTimerButton>(R.id.code_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var phone = et_account.text.trim().toString()

                // Accepts 11 digits starting with an allowed three-digit prefix, e.g.
                // "13912345678" matches, but "16512345678" fails because 16 is only allowed with 6
                // after it.
                if (TextUtils.isEmpty(phone) || !Regex("^(13[0-9]|14[579]|15[0-35-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$").matches(phone)) {
                    showToast(this@LoginActivity, "请输入正确的手机号")
                    return
                }

                // The type argument is passed to sendSmsCode() as the string "1".
                sendCode(phone, "1")
                // The countdown starts as soon as the request is made and does not wait for its
                // result.
                findViewById<CountDownTimerButton>(R.id.code_btn).startTimer()
            }
        })
        findViewById<LinearLayout>(R.id.btn_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                var phone = et_account.text.trim().toString()
                var pwd = et_password.text.trim().toString()

                if (TextUtils.isEmpty(phone) || !Regex("^(13[0-9]|14[579]|15[0-35-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$").matches(phone)) {
                    showToast(this@LoginActivity, "请输入正确的手机号")
                    return
                }

                // The password field carries the SMS code, so an empty value shows the "enter
                // code" toast.
                if (TextUtils.isEmpty(pwd)) {
                    showToast(this@LoginActivity, "请输入验证码")
                    return
                }

                login(phone,pwd)

            }
        })
        et_account.addTextChangedListener(InputWatcher())
        et_password.addTextChangedListener(InputWatcher())
    }

    override fun initData() {
    }


    // Each field gets its own instance, but each one reads both fields, so an edit in either field
    // sets the button state.
    inner class InputWatcher : TextWatcher {
        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            var hasAccount = et_account.text.trim().isNotEmpty()
            var hasPassword = et_password.text.trim().isNotEmpty()
            // Trimmed checks mean a field of spaces alone keeps the button disabled.
            findViewById<LinearLayout>(R.id.btn_login).isEnabled = hasAccount && hasPassword
        }

        override fun afterTextChanged(editable: Editable?) {
        }

        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
        }
    }

    override fun initListeners() {
        appViewModel = ViewModelProviders.of(this).get(AppViewModel::class.java)
        // Adds the links to the screen whenever app info is delivered.
        appViewModel.appInfo.observe(this, protocolObserver(this))
    }

    private fun login(phone: String, pwd: String) {
        viewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        // Each tap observes a fresh call, so repeated taps can leave several observers tied to
        // this activity's lifecycle.
        viewModel.login(phone, pwd).observe(this, object : Observer<Resource<UserLoginBean>?> {
            override fun onChanged(info: Resource<UserLoginBean>?) {
                // The !! throws if a null Resource is delivered; success requires both the SUCCESS
                // code and non-null data.
                if (info!!.code == Resource.SUCCESS && info.data != null) {
                    showToast(this@LoginActivity, "注册/登录成功")
                    spToken = info.data.token
                    spUid = info.data.uid
                    // The alias value comes from UserSession.uid, not straight from the response.
                    PushAgent.getInstance(this@LoginActivity).setAlias(UserSession.uid, "user_id", AliasCallback)
                    MainActivity.LAUNCHER.start(this@LoginActivity)
                    // Finishing removes the login screen, so back does not return to it after
                    // MainActivity starts.
                    finish()
                } else {
                    // A reply without data may carry no msg; then nothing is shown.
                    info.msg?.let { showToast(this@LoginActivity, it) }
                }
            }
        })
    }

    private fun sendCode(phone: String, type: String) {
        viewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        viewModel.sendSmsCode(phone, type).observe(this, object : Observer<Resource<ExampleInfo>?> {
            override fun onChanged(info: Resource<ExampleInfo>?) {
                if (info!!.code == Resource.SUCCESS) {
                    showToast(this@LoginActivity, "发送验证码成功")
                } else {
                    // Unlike login(), a failure without msg throws here because of !!.
                    showToast(this@LoginActivity, info.msg!!)
                }
            }
        })
    }


    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            // Resource.handle starts this from the application context, which needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }


}
