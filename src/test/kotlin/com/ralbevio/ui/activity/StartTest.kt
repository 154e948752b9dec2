/*
 * Drives the splash screen through its start-up paths. With every permission granted, it must
 * start and bind the websocket service and route to login, or to the main screen after sign-in.
 * When its permission request is refused, it must show a dialog: cancel finishes the splash, and
 * confirm opens settings, from which a later grant routes on. Each startSplash call sets the
 * service field anew, and routeFromSplash keeps the routed intent in next.
 */
package com.ralbevio.ui.activity

import android.Manifest
import com.ralbevio.AppTest
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager
import com.ralbevio.activity.MainActivity
import com.ralbevio.websocket.JWebSocketClientService
import com.yanzhenjie.permission.bridge.BridgeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog

class StartTest : AppTest() {
    /**
     * These are granted or refused together; refuse builds its denial array with one entry per
     * permission here.
     */
    private val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)

    private fun routeFromSplash(): String? {
        shadowOf(app).grantPermissions(*permissions)
        val splash = startSplash().get()
        // The also keeps the started intent in next, so the wait ends on it.
        waitUntil { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        assertEquals(JWebSocketClientService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        // The splash must hold the same client as the service that startSplash bound.
        assertSame(service.client, SplashActivity.webSocketService)
        return next?.component?.className
    }
    private lateinit var service: JWebSocketClientService

    private fun startSplash(): ActivityController<SplashActivity> {
        // Robolectric binds a service only to the binder it is given: the real service's own.
        service = Robolectric.setupService(JWebSocketClientService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, JWebSocketClientService::class.java), service.onBind(Intent()))
        return Robolectric.buildActivity(SplashActivity::class.java).setup()
    }

    /** Refuses the permission request the splash makes, and waits for its settings dialog. */
    private fun refuse(splash: SplashActivity): AlertDialog {
        var ask: Intent? = null
        waitUntil { shadowOf(splash).nextStartedActivity?.also { ask = it } != null }
        val bridge = Robolectric.buildActivity(BridgeActivity::class.java, ask).setup().get()
        val request = shadowOf(bridge).lastRequestedPermission
        // Answering the bridge with all denials stands in for the user refusing every permission.
        bridge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(permissions.size) { PackageManager.PERMISSION_DENIED })
        waitUntil { (ShadowDialog.getLatestDialog() as AlertDialog?)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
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

    @Test
    fun refusedPermissionsOfferSettingsAndCancelFinishes() {
        // With a rationale flagged for each permission, the denial is an ordinary one; the next
        // test flags none, so there it reads as permanent.
        permissions.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        val splash = startSplash().get()
        refuse(splash).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil { splash.isFinishing }
    }

    @Test
    fun permanentRefusalOffersSettingsAndRoutesOnceGrantedThere() {
        val splash = startSplash()
        refuse(splash.get()).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var settings: ShadowActivity.IntentForResult? = null
        // Only a start for result with request code 17 counts as the settings request; it is kept
        // so its result can be fed back later.
        waitUntil { shadowOf(splash.get()).nextStartedActivityForResult?.takeIf { it.requestCode == 17 }?.also { settings = it } != null }
        splash.pause().stop()
        assertFalse(splash.get().isFinishing)
        // Granted while the splash is stopped, as if in settings, so the cancelled result finds
        // them granted and routes to login, there being no sign-in.
        shadowOf(app).grantPermissions(*permissions)
        splash.restart()
        shadowOf(splash.get()).receiveResult(settings!!.intent, Activity.RESULT_CANCELED, null)
        waitUntil { shadowOf(splash.get()).nextStartedActivity?.component?.className == LoginActivity::class.java.name }
    }
}
