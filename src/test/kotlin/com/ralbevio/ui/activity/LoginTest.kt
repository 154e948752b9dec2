/*
 * Tests SMS login. The code button checks the mobile number, then asks the backend for a code of
 * type 1 and starts its countdown. A wrong code is refused. The right one stores the token and uid
 * in UserSession, sets the push alias to the uid and moves on to the main screen. The phone rule
 * test sends numbers through the login button, where only an accepted number gets as far as the
 * enter-code toast.
 */
package com.ralbevio.ui.activity

import android.view.View
import com.ralbevio.AppTest
import com.ralbevio.R
import com.ralbevio.activity.MainActivity
import com.ralbevio.ui.widget.CountDownTimerButton
import com.ralbevio.utils.UserSession
import com.umeng.message.PushAgent
import kotlinx.android.synthetic.main.activity_login.et_account
import kotlinx.android.synthetic.main.activity_login.et_password
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LoginTest : AppTest() {
    /**
     * Built lazily, so the first use in each test creates that test's own login screen.
     */
    private val login by lazy { Robolectric.buildActivity(LoginActivity::class.java).setup().get() }
    private fun tap(id: Int) = login.findViewById<View>(id).performClick()
    private val toast get() = ShadowToast.getTextOfLatestToast()

    @Test
    fun logsInWithTheSmsCode() {
        val phone = "15912345678"
        login.et_account.setText("12812345678")
        tap(R.id.code_btn)
        assertEquals("请输入正确的手机号", toast)
        login.et_account.setText(phone)
        tap(R.id.code_btn)
        val button = login.findViewById<CountDownTimerButton>(R.id.code_btn)
        waitUntil { backend.smsCode(phone, "1") != null && button.text.matches(Regex("\\d+秒后重新获取")) }
        assertFalse(button.isEnabled)
        // Four extra leading digits give a wrong code that still contains the real one.
        login.et_password.setText("0000" + backend.smsCode(phone, "1"))
        tap(R.id.btn_login)
        waitUntil { toast == "验证码错误" }
        login.et_password.setText(backend.smsCode(phone, "1"))
        tap(R.id.btn_login)
        waitUntil { shadowOf(login).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        val driver = backend.driver(phone)!!
        assertEquals(driver.token, UserSession.token)
        assertEquals("${driver.uid}", UserSession.uid)
        assertEquals(UserSession.uid, PushAgent.getInstance(app).alias)
        assertTrue(login.isFinishing)
    }

    @Test
    fun phoneNumberRule() {
        // With no code typed, an accepted number gets past the number check and gets the
        // enter-code toast; a refused one gets a different toast.
        fun accepted(phone: String): Boolean {
            login.et_account.setText(phone)
            tap(R.id.btn_login)
            return toast == "请输入验证码"
        }
        // Accepted third digits sit right next to refused ones, such as 145 and 149 against 146,
        // or 153 and 155 against 154, so each list tests the rule digit by digit.
        listOf("13012345678", "14512345678", "14912345678", "15312345678", "15512345678", "16612345678", "17012345678",
            "17812345678", "18012345678", "19812345678", "19912345678").forEach { assertTrue(it, accepted(it)) }
        // Also refused are a ten-digit number, a leading 2 or 12, a letter and a comma.
        listOf("", "1381234567", "14612345678", "15412345678", "16512345678", "17212345678", "17912345678",
            "19712345678", "12812345678", "23812345678", "1381234567a", "15,12345678").forEach { assertFalse(it, accepted(it)) }
    }
}
