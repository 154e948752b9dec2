/*
 * Completes a taken order with an SMS code. The order is set to status 4 and a socket client is
 * connected. The completion screen then runs a resend countdown, sends a code of type 4 to the
 * client's mobile, refuses a wrong code and accepts the right one. That moves the order to 5,
 * credits the fare to the balance and clears the driver's order on the socket.
 */
package com.ralbevio.ui.activity

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.ralbevio.AppTest
import com.ralbevio.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class CompleteOrderTest : AppTest() {
    @Test
    fun codeCompletesTheOrder() {
        val (d, o) = takeOrder().also { it.second.status = 4 }
        val client = socket()
        val a = Robolectric.buildActivity(CompleteOrderActivity::class.java, Intent(app, CompleteOrderActivity::class.java)
            .putExtra("phone", o.clientMobile).putExtra("orderId", "${o.id}")).setup().get()
        val timer = a.findViewById<TextView>(R.id.tv_daojishi)
        // After one second the timer is disabled and counting down; after 60 more seconds it is
        // enabled again and offers a resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(false to true, timer.isEnabled to timer.text.endsWith("秒后重新获取"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals(true to "重新获取", timer.isEnabled to timer.text.toString())
        timer.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "发送验证码成功" }
        val code = backend.smsCode(o.clientMobile, "4")!!
        val entry = a.findViewById<ViewGroup>(R.id.ver_code).getChildAt(0) as EditText
        // The wrong code only has to differ from the real one: it is 0000, or 1111 if the real
        // code happens to be 0000.
        entry.setText(if (code == "0000") "1111" else "0000")
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        entry.setText(code)
        waitUntil { a.isFinishing }
        assertEquals("订单已完成", ShadowToast.getTextOfLatestToast())
        // 88.0 is the fare takeOrder places every order with, so the whole fare reaches the
        // balance.
        assertEquals(5 to 88.0, o.status to d.balance)
        orderCleared(d)
        client.close()
    }
}
