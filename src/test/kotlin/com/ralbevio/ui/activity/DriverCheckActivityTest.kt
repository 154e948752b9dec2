/*
 * Tests driver verification. Each of five photo slots is filled through a simulated camera and
 * five text fields are typed in. Submit then uploads the photos to object storage before sending
 * one application to the backend. Uploaded bytes are looked up among the backend's stored objects
 * to prove each photo landed in the right field. Other tests show a missing photo, a failed
 * credentials fetch or an earlier refusal stopping or limiting the uploads.
 */
package com.ralbevio.ui.activity

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.google.gson.Gson
import com.ralbevio.AppTest
import com.ralbevio.R
import com.ralbevio.utils.AppDirs
import com.ralbevio.utils.DialogUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

class DriverCheckActivityTest : AppTest() {
    /**
     * Each pair is a slot's view id and the file name its photo is saved under. This order is the
     * order photos are taken and later matched against the card, driver and car images.
     */
    private val slots = listOf(R.id.iv_card_zhengmian to "shenfenzheng", R.id.iv_card_fanmian to "jiashizheng",
        R.id.iv_xingshizheng_01 to "xingshizheng", R.id.iv_xingshizheng_02 to "xingshizhengfan", R.id.iv_xingshizheng_03 to "car")
    /**
     * The text fields, in the order fill assigns its arguments.
     */
    private val fields = listOf(R.id.et_name, R.id.et_num, R.id.et_car_no, R.id.et_car_color, R.id.et_car_type)

    /** As the camera would: a picture written at the intent's uri, then RESULT_OK. */
    private fun DriverCheckActivity.shoot(slot: Pair<Int, String>, size: Int): File {
        findViewById<View>(slot.first).performClick()
        // The click must start an image capture. Its output uri must go through the app's file
        // provider to the slot's file in AppDirs.imageDir.
        val started = shadowOf(this).nextStartedActivity
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.action)
        val uri = started.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        val file = File(AppDirs.imageDir, "${slot.second}.png")
        assertEquals("com.ralbevio.fileprovider" to file.name, uri.authority to uri.lastPathSegment)
        // The size differs per slot, so every photo's bytes differ and the upload comparison can
        // tell them apart.
        ImageIO.write(BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file)
        shadowOf(this).receiveResult(started, Activity.RESULT_OK, null)
        val view = findViewById<ImageView>(slot.first)
        // A ColorDrawable does not count as loaded; the wait ends only when a real picture has
        // replaced it.
        waitUntil { view.drawable != null && view.drawable !is ColorDrawable }
        return file
    }

    /**
     * By default this pauses just over three seconds, within a five-second limit, before clicking.
     * That spacing keeps the click from being refused as too frequent, as the immediate second
     * commit in the first test is. Passing false clicks at once.
     */
    private fun DriverCheckActivity.commit(waitRule: Boolean = true) {
        val t = System.currentTimeMillis()
        if (waitRule) waitUntil(5000) { System.currentTimeMillis() - t > 3000 }
        findViewById<View>(R.id.btn_commit).performClick()
    }

    /**
     * zip stops at the shorter list, so fill with one name sets only the name field and leaves the
     * other four as they were.
     */
    private fun DriverCheckActivity.fill(vararg texts: String) = fields.zip(texts).forEach { findViewById<EditText>(it.first).setText(it.second) }

    /**
     * Turns a public object URL into the bucket/key form the backend stores objects under; a null
     * URL throws on the !!.
     */
    private fun ossBytes(url: String?) = backend.ossObjects[url!!.replace("https://upload-bucket.oss.example/", "upload-bucket/")]

    @Test
    fun verifyWithFivePhotosUploadedToOss() {
        val d = signIn()
        val host = Robolectric.buildActivity(CheckingActivity::class.java).setup().get()
        // The check button of the attestation dialog is the way from the review screen to the
        // verification screen.
        DialogUtil.showAttestationDialog(host, false)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_check).performClick()
        val a = Robolectric.buildActivity(DriverCheckActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Sizes 8 through 12, one per slot, in slot order.
        val photos = slots.mapIndexed { i, s -> a.shoot(s, 8 + i).readBytes() }
        // The empty name fails the filled-in check on the first commit; the second commit, made at
        // once, is refused as too frequent.
        a.fill("", "330102199001011234", "浙A12345", "白色", "大众")
        a.commit(false)
        assertEquals("请检查是否漏填", ShadowToast.getTextOfLatestToast())
        a.commit(false)
        assertEquals("请不要频繁点击", ShadowToast.getTextOfLatestToast())
        a.fill("王五")
        // Allows up to 20 seconds for five uploads plus the application before the screen starts
        // the review screen.
        a.commit()
        waitUntil(20_000) { shadowOf(a).peekNextStartedActivity()?.component?.className == CheckingActivity::class.java.name }
        val sent = d.applications.single()
        assertEquals(listOf("王五", "330102199001011234", "浙A12345", "白色", "大众"),
            listOf("realname", "card_number", "car_number", "car_color", "car_model").map { sent[it] })
        val drivers = Gson().fromJson(sent["driver_image"], Array<String>::class.java).map { ossBytes(it) }
        // The card image comes first, then the three driver_image entries, then the car image.
        // Together they must equal the five slot photos in order.
        assertArrayEquals(photos.toTypedArray(), (listOf(ossBytes(sent["card_image"])) + drivers + ossBytes(sent["car_image"])).toTypedArray())
        assertEquals(0, d.isAudit)
        assertTrue(a.isFinishing)
    }

    @Test
    fun missingPhotoRefusedAndFailedUploadStopsTheChain() {
        val d = signIn()
        val a = Robolectric.buildActivity(DriverCheckActivity::class.java).setup().get()
        a.fill("王五", "330102199001011234", "浙A12345", "白色", "大众")
        a.commit(false)
        assertEquals("请检查是否上传证件", ShadowToast.getTextOfLatestToast())
        // The third photo's file is deleted after it was taken. The first two photos upload, and
        // then the chain stops.
        slots.mapIndexed { i, s -> a.shoot(s, 8 + i) }[2].delete()
        a.commit()
        val mine = { backend.ossObjects.keys.count { it.startsWith("upload-bucket/driver/${d.uid}/") } }
        // After the count reaches two, a further two-second pause shows that no later upload,
        // application or new screen follows.
        waitUntil { mine() == 2 }
        val t = System.currentTimeMillis()
        waitUntil { System.currentTimeMillis() - t > 2000 }
        assertEquals(2, mine())
        assertTrue(d.applications.isEmpty())
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun submitBeforeStorageCredentialsUploadsNothing() {
        val d = signIn()
        // An outage on the app-oss route makes the fetch fail when the screen starts, which shows
        // as the poor-network toast.
        backend.outages["api/passport/app-oss"] = 0
        val a = Robolectric.buildActivity(DriverCheckActivity::class.java).setup().get()
        waitUntil { ShadowToast.getTextOfLatestToast() == "网络不佳,请稍候重试" }
        slots.mapIndexed { i, s -> a.shoot(s, 8 + i) }
        a.fill("王五", "330102199001011234", "浙A12345", "白色", "大众")
        a.commit(false)
        // No upload callback for this driver and no application: without the credentials the
        // submit sends nothing.
        assertTrue(backend.ossCallbacks.none { "driver/${d.uid}/" in it } && d.applications.isEmpty())
    }

    @Test
    fun resubmissionAfterARefusalSendsOnlyItsOwnPhotos() {
        // The driver is approved before the screen opens, so the first submit uploads all five
        // photos but is answered with the already-verified toast.
        val d = signIn().also { backend.approveDriver(it.mobile) }
        val a = Robolectric.buildActivity(DriverCheckActivity::class.java).setup().get()
        slots.mapIndexed { i, s -> a.shoot(s, 8 + i) }
        a.fill("王五", "330102199001011234", "浙A12345", "白色", "大众")
        a.commit(false)
        waitUntil(20_000) { ShadowToast.getTextOfLatestToast() == "您已通过认证" }
        // Setting isAudit to -1 lets the second submit through.
        d.isAudit = -1
        a.commit()
        waitUntil(20_000) { d.applications.isNotEmpty() }
        // Each callback's filename parameter is an object key. Ten keys mean both rounds uploaded,
        // and the application must name only the last five, which come from the second round.
        val urls = backend.ossCallbacks.filter { "driver/${d.uid}/" in it }
            .map { "https://upload-bucket.oss.example/" + it.substringAfter("filename=").substringBefore("&") }
        assertEquals(10, urls.size)
        val sent = d.applications.single()
        assertEquals(urls.subList(5, 10), listOf(sent["card_image"]) + Gson().fromJson(sent["driver_image"], Array<String>::class.java) + sent["car_image"])
    }
}
