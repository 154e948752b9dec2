/*
 * Exercises the app's small helpers under Robolectric: number formatting, segment merging, failure
 * handling, density conversions, the DialogUtil and CommonDialog dialogs, and a preference-backed
 * property delegate. The dialog checks read Robolectric's latest-dialog shadows, so each check
 * looks at the dialog shown just before it.
 */
package com.ralbevio.utils

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.ralbevio.AppTest
import com.ralbevio.R
import com.ralbevio.formatCount
import com.ralbevio.isNotEmptyList
import com.ralbevio.logNonNull
import com.ralbevio.mergeUniqueSegments
import com.ralbevio.randomColorHex
import com.ralbevio.roundOneDecimal
import com.ralbevio.roundTwoDecimals
import com.ralbevio.trimTrailingZeros
import com.ralbevio.tryOrHandle
import com.ralbevio.ui.widget.CommonDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

class HelpersTest : AppTest() {
    private val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @Test
    fun numbersAreTrimmedAndRounded() {
        // Only zeros after a decimal point are dropped, and the point too when nothing follows it,
        // so "2.00" becomes "2" while "100" keeps its zeros.
        assertEquals(listOf("1.5", "2", ".50", "100"), listOf("1.500", "2.00", ".50", "100").map { it.trimTrailingZeros() })
        // 9999 stays as it is, while 12345 is shown in units of 万 as 1.2万.
        assertEquals(listOf("9999", "1.2万"), listOf(9999L, 12345L).map(::formatCount))
        // As a double, 1.005 is stored slightly below itself, so the expected 1.01 means the
        // helper rounds half up on the decimal value; 0.25 likewise gives 0.3.
        assertEquals(1.01, roundTwoDecimals(9.0, 1.005), 0.0)
        assertEquals(0.3, roundOneDecimal(9.0, 0.25), 0.0)
        // The colour is random, hence 200 tries; each must be # and six lowercase hex digits.
        repeat(200) { assertTrue(randomColorHex().matches(Regex("#[0-9a-f]{6}"))) }
    }

    @Test
    fun segmentsMergeUnique() {
        // Empty segments count too: split on ;, the result holds one empty string plus a, b and c,
        // each once, in no fixed order, hence the sort.
        assertEquals(listOf("", "a", "b", "c"), mergeUniqueSegments(listOf("a;;b;;", "b;c", ";;")).split(";").sorted())
    }

    @Test
    fun failuresCaughtNullsSkipped() {
        var caught: Throwable? = null
        // Even an Error reaches the handler; with no handler, as on the next line, the failure is
        // swallowed.
        tryOrHandle({ caught = it }) { throw StackOverflowError() }
        tryOrHandle { error("dropped") }
        assertTrue(caught is StackOverflowError)
        assertEquals(listOf(false, false, true), listOf(null, emptyList<Int>(), listOf(1)).map { it.isNotEmptyList() })
        logNonNull(null)
        logNonNull("x")
        // Only the non-null value is logged, under the tag j_2.
        assertEquals(listOf("x"), ShadowLog.getLogsForTag("j_2").map { it.msg })
    }

    @Test
    @Config(qualifiers = "420dpi")
    fun densityConversionsRound() {
        // 420dpi scales by 2.625: 3dp is 7.875px and 3sp the same, both rounded to 8; 10px is
        // about 3.81sp, rounded to 4.
        assertEquals(listOf(8, 8, 4), listOf(DensityUtil.dpToPx(3f, app), DensityUtil.spToPx(app, 3f), DensityUtil.pxToSp(app, 10f)))
        assertEquals(10 / 2.625f, DensityUtil.pxToDp(10, app), 0f)
    }

    @Test
    fun confirmDialogDismissesThenCallsBack() {
        val calls = mutableListOf<String>()
        val callback = object : DialogUtil.DialogCallback {
            override fun onConfirm() { calls += "confirm" }
            override fun onCancel() { calls += "cancel" }
        }
        for (which in listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE)) {
            DialogUtil.showConfirmDialog(activity, "权限申请", "请授权", "取消", "去设置", callback)
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals("请授权", shadowOf(dialog).message)
            // The main looper is idled so the dismissal and callback run; positive maps to confirm
            // and negative to cancel.
            dialog.getButton(which).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(dialog.isShowing)
        }
        assertEquals(listOf("confirm", "cancel"), calls)
    }

    @Test
    fun loadingAndProgressDialogs() {
        // Clears DialogUtil's static dialog and bindWxDialog fields, so that dialogs kept by
        // earlier tests are not handed back here.
        listOf("dialog", "bindWxDialog").forEach { DialogUtil::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }
        val loading = DialogUtil.showDialogWithMessage(activity, "加载中")!!
        // A second call while the loading dialog exists gives back that same dialog, whereas
        // showDialog below builds a new one each time.
        assertSame(loading, DialogUtil.showDialogWithMessage(activity, "其他"))
        DialogUtil.dismissDialog()
        assertFalse(loading.isShowing)
        val plain = DialogUtil.showDialog(activity)!!
        assertNotSame(plain, DialogUtil.showDialog(activity))
        plain.show()
        plain.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(plain.isShowing)

        val buttonText = { checking: Boolean ->
            DialogUtil.showAttestationDialog(activity, checking)
            ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_check).text.toString()
        }
        assertEquals(listOf("审核中", "去认证"), listOf(true, false).map(buttonText))

        DialogUtil.showBindWxDialog(activity, null, "扫码关注")
        val progress = ShadowDialog.getLatestDialog()
        DialogUtil.showBindWxDialog(activity, null, "其他")
        // The second call keeps the first dialog, and with it the first text.
        assertSame(progress, ShadowDialog.getLatestDialog())
        assertEquals("扫码关注", progress.findViewById<TextView>(R.id.tv_content).text.toString())
    }

    @Test
    @Config(qualifiers = "hdpi")
    fun commonDialogButtonsCallListenersOnly() {
        var clicks = ""
        val dialog = CommonDialog(activity).apply {
            setContentText("确认退出?")
            setConfirmListener { clicks += "yes" }
            setCancelListener { clicks += "no" }
            show()
        }
        dialog.findViewById<View>(R.id.tv_yes).performClick()
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        assertEquals("yesno", clicks)
        // Clicking either button only calls its listener; the dialog stays showing.
        assertTrue(dialog.isShowing)
        assertEquals("确认退出?", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        // At hdpi, 405px is 270dp at the 1.5 scale.
        assertEquals(405, dialog.window!!.attributes.width)
    }

    @Test
    fun preferencesByDefaultType() {
        var text by PreferenceDelegate("t6_text", "无")
        var count by PreferenceDelegate("t6_count", 0L)
        var on by PreferenceDelegate("t6_on", false)
        assertEquals(Triple("无", 0L, false), Triple(text, count, on))
        text = "有"; count = 5L; on = true
        assertEquals(Triple("有", 5L, true), Triple(text, count, on))
        // Values are stored in the shared preferences file named by the package name followed by
        // PI_PI_RUI_PREFERENCES.
        assertEquals("有", app.getSharedPreferences(app.packageName + "PI_PI_RUI_PREFERENCES", 0).getString("t6_text", null))
        var ratio by PreferenceDelegate("t6_ratio", 1.0)
        // A Double default is not a supported type, so both reading and writing throw
        // IllegalArgumentException.
        assertTrue(runCatching { ratio }.exceptionOrNull() is IllegalArgumentException)
        assertTrue(runCatching { ratio = 2.0 }.exceptionOrNull() is IllegalArgumentException)
        PreferenceDelegate.clear()
        // After clear, each property falls back to its default.
        assertEquals(Triple("无", 0L, false), Triple(text, count, on))
    }
}
