/*
 * Turns the article list of a successful app info reply into clickable agreement titles under the
 * login form. Each title opens ProtocolActivity with that article's id.
 */
package com.ralbevio.ui.activity

import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ralbevio.R
import com.ralbevio.bean.AppInfoBean
import com.ralbevio.net.Resource
import com.ralbevio.showToast

internal class protocolObserver(private val loginActivity: LoginActivity) : Observer<Resource<AppInfoBean>?> {
    override fun onChanged(info: Resource<AppInfoBean>?) {
        if (info!!.code == Resource.SUCCESS && info.data != null) {

            // Views are only appended, so each further emission adds another set after any that
            // are already shown.
            for (article in info.data.article_list) {

                // The id is captured per loop pass, so each title opens its own article.
                val id = article.id
                val tv = TextView(loginActivity)
                // A title such as "Terms" is shown as "《Terms》".
                tv.text = "《" + article.title + "》"
                tv.textSize = 12f
                tv.setTextColor(loginActivity.getResources().getColor(R.color.F16622))
                loginActivity.findViewById<LinearLayout>(R.id.ll_protocol).addView(tv)
                tv.setOnClickListener {
                    ProtocolActivity.Launcher.start(
                        loginActivity,
                        id
                    )
                }

            }

        } else {
            // A reply without data may carry no msg; then nothing is shown.
            info.msg?.let { showToast(loginActivity, it) }
        }
    }

}
