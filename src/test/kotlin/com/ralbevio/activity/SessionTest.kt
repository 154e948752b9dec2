/*
 * Checks two ways a session ends: a second sign-in of the same number at the stub, which makes the
 * saved token unknown, and MainActivity's exit button. Each must clear UserSession.token and start
 * LoginActivity.
 */
package com.ralbevio.activity

import com.ralbevio.AppTest
import com.ralbevio.ui.activity.LoginActivity
import com.ralbevio.utils.UserSession
import kotlinx.android.synthetic.main.activity_main.exit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SessionTest : AppTest() {
    @Test
    fun expiredSessionAndExitOpenLogin() {
        backend.signIn(signIn().mobile) // a new login elsewhere: the saved token is no longer known
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { UserSession.token.isEmpty() }
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // Signing in again gives exit a token to clear.
        signIn()
        // Drops the first LoginActivity start, so the assertion below sees only the one that exit
        // causes.
        shadowOf(app).clearNextStartedActivities()
        main.exit.performClick()
        assertEquals("", UserSession.token)
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
