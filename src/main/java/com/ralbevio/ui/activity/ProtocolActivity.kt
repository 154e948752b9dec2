/*
 * Displays one protocol's text, chosen by an id carried in the launching intent. Launcher.start
 * puts the id under the "id" extra, and initData reads it back. initListeners then passes
 * protocolId to AppViewModel, so it relies on initData having run first. On success the content is
 * wrapped in a coloured font tag and rendered as HTML; otherwise the response message is shown as
 * a toast.
 */
package com.ralbevio.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ralbevio.R
import com.ralbevio.banner.BaseActivity
import com.ralbevio.bean.AppProtocolContentBean
import com.ralbevio.net.Resource
import com.ralbevio.showToast
import com.ralbevio.viewmodel.AppViewModel

class ProtocolActivity : BaseActivity() {

    /**
     * Starts empty and is then replaced by the intent extra, which is null when the activity was
     * started without "id".
     */
    private var protocolId: String? = ""

    override fun getLayoutId(): Int = R.layout.activity_protocol

    override fun initViews() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener{ finish() }
    }

    override fun initData() {
        protocolId = intent.getStringExtra("id")
    }

    override fun initListeners() {
        appViewModel = ViewModelProviders.of(this).get(AppViewModel::class.java)
        appViewModel.getProtocolContent(protocolId).observe(this, Observer<Resource<AppProtocolContentBean>> {
            if (it.code == Resource.SUCCESS && it.data != null) {
                // The tag colours the whole text #0066cc. The content is inserted as-is, so any
                // markup inside it is also interpreted by Html.fromHtml.
                val content = String.format("<font color=\"#0066cc\">%s</font>", it.data.content)
                findViewById<TextView>(R.id.tv_protocol).text = Html.fromHtml(content)
            } else {
                it.msg?.let { msg -> showToast(this@ProtocolActivity, msg) }
            }
        })
    }

    lateinit var appViewModel: AppViewModel

    companion object Launcher{
        fun start(context: Context, id: String){
            val intent = Intent(context, ProtocolActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }
}
