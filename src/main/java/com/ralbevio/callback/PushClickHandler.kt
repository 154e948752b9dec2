/*
 * Handles custom-action notification taps by starting MainActivity; the message's custom payload
 * goes only into the string passed to j_2.b, not into the intent.
 */
package com.ralbevio.callback

import android.content.Context
import android.content.Intent
import com.ralbevio.activity.MainActivity
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import e.c.a.j_2

/**
 * 点击推送内容跳转到主页
 */
class PushClickHandler : UmengNotificationClickHandler() {
    override fun dealWithCustomAction(context: Context?, message: UMessage?) {
        j_2.b("推送数据${message?.custom}")
        val intent = Intent(context, MainActivity::class.java)
        // Required because the context may not be an activity; a null context means nothing is
        // started.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context?.startActivity(intent)
    }

}
