/*
 * Wallet screen that shows the balance, binds a WeChat account and opens the withdrawal, statement
 * and record screens. initViews starts a WeChat OAuth through UMShareAPI; on completion
 * fetchWechatInfo reads openid and unionid and bindWechatAccount sends them to UserViewModel.
 * initListeners loads price info into cashMin and money, and those values are passed to
 * ApplyMoneyActivity. onResume runs initListeners again, so the balance and the bind-prompt check
 * repeat each time the screen comes back.
 */
package com.ralbevio.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ralbevio.R
import com.ralbevio.banner.BaseActivity
import com.ralbevio.bean.ExampleInfo
import com.ralbevio.bean.MyPriceInfoBean
import com.ralbevio.logNonNull
import com.ralbevio.net.Resource
import com.ralbevio.showToast
import com.ralbevio.utils.DialogUtil
import com.ralbevio.viewmodel.UserViewModel
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class MyMoneyActivity : BaseActivity() {

    lateinit var viewModel: UserViewModel
    /**
     * Set in initViews; the safe calls skip the OAuth and profile fetch while it is null.
     */
    private var shareApi: UMShareAPI? = null
    /**
     * Both stay 0.0 until price info arrives, so a withdrawal tap before then passes zeros.
     */
    private var cashMin = 0.0
    private var money = 0.0

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, MyMoneyActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The share SDK needs the result of the WeChat app it opened to finish the auth and fire
        // the listener below.
        UMShareAPI.get(this@MyMoneyActivity).onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        initListeners()
    }

    override fun initViews() {
        shareApi = UMShareAPI.get(this@MyMoneyActivity)
        // The progress dialog opens in onStart and closes on every outcome; only onComplete goes
        // on to fetch the profile.
        var uMAuthListener = object : UMAuthListener {
            override fun onCancel(media: SHARE_MEDIA, action: Int) {
                DialogUtil.dismissDialog()
                logNonNull("取消")
            }

            override fun onComplete(platform: SHARE_MEDIA, i: Int, map: Map<String, String>) {
                DialogUtil.dismissDialog()
                fetchWechatInfo()
                logNonNull("完成")
            }

            override fun onError(media: SHARE_MEDIA, action: Int, throwable: Throwable) {
                DialogUtil.dismissDialog()
                logNonNull("错误")
            }

            override fun onStart(media: SHARE_MEDIA) {
                DialogUtil.showDialog(this@MyMoneyActivity)
                logNonNull("开始")
            }

        }

        // Auth starts each time initViews runs, before the user does anything.
        shareApi?.doOauthVerify(
            this@MyMoneyActivity,
            SHARE_MEDIA.WEIXIN, uMAuthListener
        )

        findViewById<AppCompatButton>(R.id.btn_commit_money).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Reads cashMin and money at the moment of the tap, not when the listener was set.
                ApplyMoneyActivity.start(this@MyMoneyActivity, cashMin, money)
            }
        })
    }

    override fun initData() {

        findViewById<ImageButton>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                this@MyMoneyActivity.finish()
            }
        })

        // Sets the title bar to the "My wallet" text.
        findViewById<TextView>(R.id.tv_check).text = "我的钱包"

        findViewById<LinearLayout>(R.id.ll_01).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                BalanceStatementActivity.start(this@MyMoneyActivity)
            }
        })
        findViewById<LinearLayout>(R.id.ll_02).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                ApplyMoneyRecordActivity.start(this@MyMoneyActivity)
            }
        })
        findViewById<LinearLayout>(R.id.ll_03).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // This row only shows a "not yet available" toast.
                showToast(this@MyMoneyActivity, "功能暂未开放,请期待新版本...")
            }
        })

    }

    override fun initListeners() {
        // Each call, including every onResume, observes a new getPriceInfo() result.
        viewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)

        viewModel.getPriceInfo().observe(this, object : Observer<Resource<MyPriceInfoBean>?> {
            override fun onChanged(info: Resource<MyPriceInfoBean>?) {
                if (info!!.code == Resource.SUCCESS && info.data != null) {
                    var myInfo = info.data
                    findViewById<TextView>(R.id.tv_price).text = myInfo.money
                    cashMin = myInfo.cash_min
                    // The balance arrives as text; it is shown as is and parsed for withdrawal,
                    // e.g. "12.50" becomes 12.5, and text that is not a number throws
                    // NumberFormatException.
                    money = myInfo.money.toDouble()
                    // is_sub of 0 shows the bind-WeChat dialog; since this reruns on resume, the
                    // dialog can appear on each return while it stays 0.
                    if (myInfo.is_sub == 0) {
                        showMessageDialog(myInfo.wechat_image, myInfo.wechat_text)
                    }
                } else {
                    info.msg?.let { showToast(this@MyMoneyActivity, it) }
                }
            }

        })

    }

    fun fetchWechatInfo() {
        shareApi?.getPlatformInfo(this@MyMoneyActivity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onComplete(media: SHARE_MEDIA?, action: Int, map: MutableMap<String, String>?) {
                // getValue throws if the key is absent from a non-null map; a null map gives the
                // literal text "null".
                var openid = map?.getValue("openid").toString()
                var unionid = map?.getValue("unionid").toString()
                bindWechatAccount(openid, unionid)
            }

            // Cancel, error and start are ignored, so a failed profile fetch leaves no binding and
            // shows nothing.
            override fun onCancel(media: SHARE_MEDIA?, action: Int) {

            }

            override fun onError(media: SHARE_MEDIA?, action: Int, throwable: Throwable?) {

            }

            override fun onStart(media: SHARE_MEDIA?) {

            }
        })
    }

    private fun bindWechatAccount(openid: String, unionid: String) {
        viewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)

        viewModel.loginWithWeixin(openid, unionid).observe(this, object : Observer<Resource<ExampleInfo>> {
            override fun onChanged(info: Resource<ExampleInfo>?) {
                // Success is silent; a failure with no msg throws because of !!.
                if (info!!.code != Resource.SUCCESS) {
                    showToast(this@MyMoneyActivity, info.msg!!)
                }

            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_money
    }


    private fun showMessageDialog(imgUrl: String?, content: String?) {
        // Uses DialogUtil.showBindWxDialog with the image URL and text. Either may be null.
        DialogUtil.showBindWxDialog(this@MyMoneyActivity, imgUrl, content)
    }

}
