package com.ralbevio.ui.activity

import android.Manifest
import com.ralbevio.AppTest
import android.content.ComponentName
import android.content.Intent
import com.ralbevio.activity.MainActivity
import com.ralbevio.websocket.JWebSocketClientService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {
    private val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)

    private fun routeFromSplash(): String? {
        shadowOf(app).grantPermissions(*permissions)
        // Robolectric binds a service only to the binder it is given: the real service's own.
        val service = Robolectric.setupService(JWebSocketClientService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, JWebSocketClientService::class.java), service.onBind(Intent()))
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        assertEquals(JWebSocketClientService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        assertSame(service.client, SplashActivity.webSocketService)
        return next?.component?.className
    }
    private var next: Intent? = null

    @Test
    fun withoutTokenRoutesToLogin() {
        assertEquals(LoginActivity::class.java.name, routeFromSplash())
    }

    @Test
    fun withTokenRoutesToMain() {
        signIn()
        assertEquals(MainActivity::class.java.name, routeFromSplash())
    }
}
