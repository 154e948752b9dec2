/*
 * Tests the wallet screen. It shows the backend balance with two decimals and opens a QR dialog
 * with the backend's WeChat text. The dialog's save button writes the code image to a file and
 * closes the dialog. The three rows lead to statements, withdrawal records and a not-yet-open
 * toast. When the share library already holds a signed-in identity, the screen binds its openid
 * and unionid on the backend, and the bound driver's next wallet screen opens with no dialog
 * showing.
 */
package com.ralbevio.ui.activity

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ralbevio.AppTest
import com.ralbevio.R
import com.ralbevio.utils.AppDirs
import com.ralbevio.utils.DialogUtil
import com.umeng.socialize.UMShareAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class MyMoneyActivityTest : AppTest() {
    // DialogUtil keeps its QR dialog across screens: drop one an earlier test left showing.
    @Before
    fun dropHeldQrDialog() = DialogUtil::class.java.getDeclaredField("bindWxDialog").run { isAccessible = true; set(DialogUtil, null) }

    @Test
    fun walletShowsBalanceQrDialogAndRows() {
        val d = signIn().apply { balance = 12.5 }
        val a = Robolectric.buildActivity(MyMoneyActivity::class.java).setup().get()
        waitUntil { a.findViewById<TextView>(R.id.tv_price).text == "12.50" }
        val qr = ShadowDialog.getLatestDialog()
        val image = qr.findViewById<ImageView>(R.id.iv_er_code)
        assertEquals(backend.wechatText, qr.findViewById<TextView>(R.id.tv_content).text)
        waitUntil { image.drawable != null }
        // The old file is deleted first, so a non-empty file proves this click wrote it.
        val saved = File(AppDirs.imageDir, "wx_image.png").apply { delete() }
        qr.findViewById<Button>(R.id.btn_save).performClick()
        assertTrue(saved.length() > 0)
        assertTrue(!qr.isShowing)
        // Saving the code binds nothing, so openId is still null.
        assertNull(d.openId)

        a.findViewById<android.view.View>(R.id.ll_01).performClick()
        assertEquals(BalanceStatementActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
        a.findViewById<android.view.View>(R.id.ll_02).performClick()
        assertEquals(ApplyMoneyRecordActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
        a.findViewById<android.view.View>(R.id.ll_03).performClick()
        assertEquals("功能暂未开放,请期待新版本...", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun signedInWechatIdentityIsBound() {
        val d = signIn()
        // The share API is given an identity built from the uid, and the test then expects exactly
        // that pair on the driver record.
        UMShareAPI.get(app).signIn("openid-${d.uid}", "unionid-${d.uid}")
        Robolectric.buildActivity(MyMoneyActivity::class.java).setup()
        waitUntil { d.openId != null }
        assertEquals("openid-${d.uid}", d.openId)
        assertEquals("unionid-${d.uid}", d.unionId)
        // Dismissing the first screen's dialogs means any showing dialog later must come from the
        // bound screen.
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        d.balance = 1.5
        val bound = Robolectric.buildActivity(MyMoneyActivity::class.java).setup().get()
        waitUntil { bound.findViewById<TextView>(R.id.tv_price).text == "1.50" }
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }
}
