/*
 * Exercises the withdrawal flow. The wallet screen opens ApplyMoneyActivity with the balance and
 * minimum, and the amount typed in is checked against both. An accepted amount debits the backend
 * balance, adds one cash record and opens the success screen. The submit helper types one amount
 * and clicks withdraw, so each check sees the screen's answer to a single attempt.
 */
package com.ralbevio.ui.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ralbevio.AppTest
import com.ralbevio.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ApplyMoneyActivityTest : AppTest() {
    private fun ApplyMoneyActivity.submit(amount: String) {
        findViewById<EditText>(R.id.et_withdrawal).setText(amount)
        findViewById<View>(R.id.btn_withdrawal).performClick()
    }

    @Test
    fun withdrawAllFromWallet() {
        val d = signIn().apply { balance = 50.0 }
        val wallet = Robolectric.buildActivity(MyMoneyActivity::class.java).setup().get()
        waitUntil { wallet.findViewById<TextView>(R.id.tv_price).text == "50.00" }
        wallet.findViewById<View>(R.id.btn_commit_money).performClick()
        val a = Robolectric.buildActivity(ApplyMoneyActivity::class.java, shadowOf(wallet).nextStartedActivity).setup().get()
        val input = a.findViewById<EditText>(R.id.et_withdrawal)
        assertEquals("每次最低提现10.0元", input.hint)
        assertEquals("当前账户余额50.0元", a.findViewById<TextView>(R.id.tv_total_money).text)
        // An empty amount is refused and the screen stays open.
        a.submit("")
        assertFalse(a.isFinishing)
        // The all button fills in the whole balance as a Double, so it shows 50.0 rather than the
        // wallet's 50.00.
        a.findViewById<View>(R.id.tv_all).performClick()
        assertEquals("50.0", input.text.toString())
        a.findViewById<View>(R.id.btn_withdrawal).performClick()
        waitUntil { a.isFinishing }
        assertEquals(0.0, d.balance, 0.0)
        assertEquals(50.0, d.cashRecords.single().price, 0.0)
        val succ = Robolectric.buildActivity(ApplyMoneySuccActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        succ.findViewById<View>(R.id.btn_iknow).performClick()
        assertTrue(succ.isFinishing)
        // Built without an intent, the success screen still closes from its back arrow.
        val again = Robolectric.buildActivity(ApplyMoneySuccActivity::class.java).setup().get()
        again.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(again.isFinishing)
    }

    @Test
    fun boundsAreInclusiveAndRefusalsSendNothing() {
        val d = signIn().apply { balance = 50.0 }
        // The limits come in through the min_Cash and total_Cash extras, which makes the allowed
        // range 10.0 to 50.0, both ends included.
        val a = Robolectric.buildActivity(ApplyMoneyActivity::class.java, Intent(app, ApplyMoneyActivity::class.java)
            .putExtra("min_Cash", 10.0).putExtra("total_Cash", 50.0)).setup().get()
        // One cent over the total and one cent under the minimum each get their own toast. The
        // lone dot is not a number and is also refused, and none of these three attempts adds a
        // cash record.
        a.submit("50.01")
        assertEquals("申请金额大于可提现佣金", ShadowToast.getTextOfLatestToast())
        a.submit("9.99")
        assertEquals("申请金额小于最低提现佣金", ShadowToast.getTextOfLatestToast())
        a.submit(".")
        assertFalse(a.isFinishing)
        assertTrue(d.cashRecords.isEmpty())
        // Exactly the minimum is accepted: 50.0 minus 10 leaves 40.0, compared with a small
        // tolerance for floating point.
        a.submit("10")
        waitUntil { a.isFinishing }
        assertEquals(40.0, d.balance, 1e-9)
    }
}
