/*
 * Drives the main screen's order-taking switch end to end. After sign-in it waits for the author
 * field to show the mobile, then clicks the off and on tabs and checks the order state both on the
 * backend record and in UserSession. The second test checks that the stop fragment changes the
 * state only once its view is attached, and not when it is merely marked visible.
 */
package com.ralbevio.startwork

import android.widget.TextView
import com.ralbevio.AppTest
import com.ralbevio.R
import com.ralbevio.activity.MainActivity
import com.ralbevio.utils.UserSession
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class StopWorkFragmentTest : AppTest() {
    @Test
    fun stopTabClosesTakingOrdersAndOrderCenterReopensIt() {
        val d = signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { main.get().findViewById<TextView>(R.id.tv_author).text == d.mobile }
        // Before any click the state is "1"; the off tab must move both the backend and the
        // session to "2", and the on tab must move them back.
        assertEquals("1", d.orderState)
        main.get().findViewById<TextView>(R.id.tv_off).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "关闭接单成功" }
        assertEquals("2", d.orderState)
        assertEquals("2", UserSession.getOrderState())
        main.get().findViewById<TextView>(R.id.tv_on).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "开始接单" }
        assertEquals("1", d.orderState)
        assertEquals("1", UserSession.getOrderState())
        main.pause().stop().destroy()
    }

    @Test
    fun stopTabLoadsOnlyWithItsView() {
        val d = signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { main.findViewById<TextView>(R.id.tv_author).text == d.mobile }
        val fragments = main.supportFragmentManager
        val stop = fragments.fragments.single { it is StopWorkFragment }
        fragments.beginTransaction().detach(stop).commitNow()
        // The fragment is detached and then marked visible. The pause of just over half a second,
        // with orderState still "1", shows that visibility alone does not trigger its load.
        stop.userVisibleHint = true
        val t = System.currentTimeMillis()
        waitUntil { System.currentTimeMillis() - t > 500 }
        assertEquals("1", d.orderState)
        // Attaching gives the fragment its view again, and only then does the state change to "2".
        fragments.beginTransaction().attach(stop).commitNow()
        waitUntil { d.orderState == "2" }
    }
}
