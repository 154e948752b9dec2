/*
 * Checks the update dialog that MainActivity shows when the stub backend offers version 2.0.10,
 * along with the version comparison behind it. updateDialog sets the offered version and the force
 * flag, signs in a driver with isAudit 1, and waits for the CommonDialog. confirm clicks yes and
 * runs the started update service on the test thread. tearDown restores version 2.0.2 and force 0,
 * because the stub backend is shared by every test in the class loader.
 */
package com.ralbevio.activity

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import com.ralbevio.ApkUpdateIntentService
import com.ralbevio.AppTest
import com.ralbevio.R
import com.ralbevio.constant.Constants
import com.ralbevio.ui.widget.CommonDialog
import com.ralbevio.utils.VersionUtil
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class AppUpdateTest : AppTest() {
    private fun updateDialog(force: String): Pair<MainActivity, CommonDialog> {
        backend.appVersion = "2.0.10"
        backend.isForce = force
        // The flag is set on the stub's own driver record, which is what the app reads back when
        // it loads its data.
        signIn().isAudit = 1
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { ShadowDialog.getLatestDialog() is CommonDialog }
        return main to ShadowDialog.getLatestDialog() as CommonDialog
    }

    private fun confirm(dialog: CommonDialog) {
        dialog.findViewById<View>(R.id.tv_yes).performClick()
        // The yes click is expected to start ApkUpdateIntentService. Building it from
        // nextStartedService and calling handleIntent runs its work here, so the download has
        // finished by the time confirm returns.
        Robolectric.buildIntentService(ApkUpdateIntentService::class.java, shadowOf(app).nextStartedService).handleIntent()
    }

    @After
    fun tearDown() {
        backend.appVersion = "2.0.2"
        backend.isForce = "0"
    }

    @Test
    fun confirmInstallsTheCheckedApk() {
        val (main, dialog) = updateDialog("0")
        confirm(dialog)
        val apk = File(Constants.StoragePaths.downloadDir, "com.ralbevio.apk")
        // The saved file must match the bytes the stub serves under the apk name exactly.
        assertArrayEquals(backend.files[backend.apkName], apk.readBytes())
        // The install intent is a VIEW of the apk MIME type, with a content URI from the app's
        // file provider.
        shadowOf(app).nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("application/vnd.android.package-archive", it.type)
            assertEquals("com.ralbevio.fileprovider", it.data?.authority)
        }
        // With the served bytes replaced, the file on disk is overwritten but no install activity
        // is started.
        backend.files[backend.apkName] = "damaged".toByteArray()
        confirm(dialog)
        assertEquals("damaged", apk.readText())
        assertNull(shadowOf(app).nextStartedActivity)
        // For an optional update, cancel closes the dialog and leaves MainActivity running.
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(dialog.isShowing || main.isFinishing)
    }

    @Test
    fun keysLeaveAnOptionalUpdateOpen() {
        val (main, dialog) = updateDialog("0")
        // Neither volume-down nor back closes the dialog of an optional update.
        for (key in listOf(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_BACK)) dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
        assertTrue(dialog.isShowing && !main.isFinishing)
    }

    @Test
    fun cancellingAForcedUpdateExits() {
        val (main, dialog) = updateDialog("1")
        // With the force flag at 1, cancel finishes MainActivity.
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun compareVersionEdges() {
        // Each part is compared as a number: in the third part 10 beats 2, so 2.0.2 is lower than
        // 2.0.10. A missing trailing part equals 0, while a nonzero extra part makes the longer
        // version higher.
        assertEquals(-1, VersionUtil.compareVersion("2.0.2", "2.0.10"))
        assertEquals(1, VersionUtil.compareVersion("2.1", "2.0.9"))
        assertEquals(0, VersionUtil.compareVersion("2.0.2", "2.0.2"))
        assertEquals(0, VersionUtil.compareVersion("2.0.2", "2.0.2.0"))
        assertEquals(-1, VersionUtil.compareVersion("2.0.2", "2.0.2.1"))
        assertEquals(1, VersionUtil.compareVersion("10.0", "9.9"))
    }
}
