/*
 * Opens the navigation screen between two points through its start helper and checks the shared
 * navigation engine. The spoken start text must carry the rounded straight-line distance, the
 * navigation type is 1 while the screen is open, and it is -1 after cancel and destroy, even once
 * a new route has been calculated. The listener is a dynamic proxy that records only
 * single-argument onGetNavigationText calls and returns null for every method.
 */
package com.ralbevio.map

import android.app.Activity
import android.location.Location
import android.os.Looper
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.model.NaviLatLng
import com.ralbevio.AppTest
import com.ralbevio.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

class MyViewMapNaviActivityTest : AppTest() {
    @Test
    fun navigatesBetweenTheGivenPointsUntilCancelled() {
        var spoken: String? = null
        AMapNavi.getInstance(app).addAMapNaviListener(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AMapNaviListener::class.java)) { _, m, a ->
            if (m.name == "onGetNavigationText" && a.size == 1) spoken = a[0] as String
            null
        } as AMapNaviListener)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        MyViewMapNaviActivity.start(caller, 30.0, 120.0, 30.01, 120.02)
        val screen = Robolectric.buildActivity(MyViewMapNaviActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        val navi = screen.get()
        waitUntil { spoken != null }
        // distanceBetween writes metres into the array's first slot; rounding that value gives the
        // number the spoken text must contain.
        val metres = FloatArray(1).also { Location.distanceBetween(30.0, 120.0, 30.01, 120.02, it) }[0]
        assertEquals("开始导航，全程约${Math.round(metres)}米", spoken)
        assertEquals(1, AMapNavi.getInstance(app).naviType)
        navi.findViewById<AMapNaviView>(R.id.mAMapNaviView).cancelButton.performClick()
        assertTrue(navi.isFinishing)
        // Once closed, the shared engine is stopped and a new route no longer starts navigation on it.
        screen.pause().stop().destroy()
        assertEquals(-1, AMapNavi.getInstance(app).naviType)
        // A route calculated after destroy, with one idle to deliver its result, must leave the
        // type at -1.
        AMapNavi.getInstance(app).calculateDriveRoute(listOf(NaviLatLng(30.0, 120.0)), listOf(NaviLatLng(30.01, 120.02)), emptyList(), 10)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(-1, AMapNavi.getInstance(app).naviType)
    }
}
