/*
 * Checks that the login screen lists two article links in its protocol strip, and that clicking
 * the privacy one opens a protocol page showing its loaded text.
 */
package com.ralbevio.ui.activity

import android.widget.LinearLayout
import android.widget.TextView
import com.ralbevio.AppTest
import com.ralbevio.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ProtocolTest : AppTest() {
    @Test
    fun articleLinksOpenTheirContent() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val links = login.findViewById<LinearLayout>(R.id.ll_protocol)
        waitUntil { links.childCount > 1 }
        // Child 0 is not a link, so titles are read from index 1 on; child 2 is therefore the
        // privacy policy.
        assertEquals(listOf("《用户协议》", "《隐私政策》"), (1 until links.childCount).map { (links.getChildAt(it) as TextView).text.toString() })
        links.getChildAt(2).performClick()
        val page = Robolectric.buildActivity(ProtocolActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        val text = page.findViewById<TextView>(R.id.tv_protocol)
        waitUntil { text.text.isNotEmpty() }
        assertEquals("我们仅为派单与结算使用您的位置与手机号。", text.text.toString().trim())
    }
}
