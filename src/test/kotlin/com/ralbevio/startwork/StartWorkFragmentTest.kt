/*
 * Drives the order list on MainActivity's start-work page against the stub backend, on a tall
 * screen so the rows are laid out as RecyclerView children. open destroys any earlier
 * MainActivity, builds a new one, and waits until the header shows the driver's mobile. rows and
 * row read each row's texts joined by spaces. place posts an order from one customer, using a as
 * the origin and a derived destination, and take assigns the order to a driver with status 1.
 * close destroys the last activity after each test.
 */
package com.ralbevio.startwork

import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.ralbevio.AppTest
import com.ralbevio.R
import com.ralbevio.activity.MainActivity
import com.ralbevio.bean.HomeOrderBean
import com.ralbevio.misc.AudioPlayer
import com.ralbevio.ui.activity.CheckingActivity
import com.ralbevio.ui.activity.ComponyOrderStartActivty
import com.ralbevio.ui.activity.DriverCheckActivity
import com.ralbevio.ui.activity.OrderStartActivity
import com.ralbevio.ui.widget.AttestationDialog
import com.ralbevio.viewmodel.OrderViewModel
import com.ralbevio.websocket.JWebSocketClientService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import stubs.backend.StubBackend

@Config(qualifiers = "w360dp-h1600dp")
class StartWorkFragmentTest : AppTest() {
    /**
     * Nullable so that close and open skip the teardown when no activity was built.
     */
    private var main: ActivityController<MainActivity>? = null
    private lateinit var rv: RecyclerView

    @After
    fun close() { main?.pause()?.stop()?.destroy() }

    private fun point(a: String) = StubBackend.Point("张三", "13900000000", a, 30.0, 120.0)
    private fun place(a: String, isNow: Boolean = true, vias: List<StubBackend.Point> = emptyList()) =
        backend.placeOrder("13911112222", point(a), point("到$a"), 50.0, "猫", isNow, vias = vias)
    private fun take(o: StubBackend.Order, d: StubBackend.Driver) = o.apply { driver = d; status = 1 }

    private fun open(d: StubBackend.Driver) {
        main?.pause()?.stop()?.destroy()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        rv = main!!.get().findViewById(R.id.rv_view)
        val header = main!!.get().findViewById<TextView>(R.id.tv_author)
        waitUntil { header.text == d.mobile }
    }
    private fun texts(v: View): String =
        if (v is ViewGroup) (0 until v.childCount).joinToString(" ") { texts(v.getChildAt(it)) } else (v as? TextView)?.text?.toString() ?: ""
    private fun rows() = (0 until rv.childCount).map { texts(rv.getChildAt(it)) }
    private fun row(a: String) = (0 until rv.childCount).map { rv.getChildAt(it) }.first { texts(it).contains("$a ") }

    /** The listener a completed pull calls (its spinner animation does not run without drawing). */
    private fun pull() = (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        .get(main!!.get().findViewById(R.id.srf_view)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    @Test
    fun listsOrdersRefreshesAndReactsToNewOrders() {
        val d = signIn()
        // Cancels every open order the shared backend still holds from earlier tests, so the list
        // starts with only its empty placeholder row.
        backend.orders.values.filter { it.status == 0 }.forEach { backend.cancelOrder(it.id) }
        open(d)
        assertEquals(listOf("暂无订单"), rows())

        // After a pull, the driver's own booked order comes first with its send time, then its
        // immediate order with a distance, then the open order with its cargo, addresses and a
        // price of 50.00.
        val booked = take(place("预约路1号", isNow = false), d)
        take(place("现单路2号"), d)
        place("开放路3号")
        pull()
        waitUntil { rows().size == 3 }
        assertTrue(rows()[0].contains("预约路1号 ${booked.sendTime}"))
        assertTrue(rows()[1].contains("现单路2号 距您"))
        assertTrue(rows()[2].startsWith("猫 开放路3号 到开放路3号 ¥50.00"))

        // Gives every media source a 1000 ms duration with no preparation delay, so the shadow
        // player can prepare the alert sound.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val sockets = backend.socketCount()
        val socket = Robolectric.buildService(JWebSocketClientService::class.java).create()
        // Waiting for the stub's socket count to rise makes sure the new order is placed only
        // after the service has connected.
        waitUntil { backend.socketCount() > sockets }
        // The pushed booked order appears without a pull, as the third row, with a marker after
        // the cargo.
        place("新单路4号", isNow = false)
        waitUntil { rows().size == 4 }
        assertTrue(rows()[2].startsWith("猫(预约单) 新单路4号"))
        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))
        // The push also vibrates for 5000 ms and loads the backend's audio URL into the shared
        // player.
        assertEquals(5000L, vibrator.milliseconds)
        assertEquals(DataSource.toDataSource(backend.audioUrl), shadowOf(AudioPlayer.player).dataSource)
        // Destroyed here because close only handles the activity.
        socket.destroy()
    }

    @Test
    fun failedRefreshStopsTheSpinner() {
        open(signIn())
        // Marks the order-center route as down at the stub, so the pull's request fails.
        backend.outages["app/order/order-center"] = 0
        // The spinner is switched on by hand, because pull calls the listener directly and never
        // shows it.
        val spinner = main!!.get().findViewById<SwipeRefreshLayout>(R.id.srf_view).apply { isRefreshing = true }
        pull()
        waitUntil { ShadowToast.getTextOfLatestToast() == "网络不佳,请稍候重试" }
        assertFalse(spinner.isRefreshing)
    }

    @Test
    fun rowButtonTakesOrderOpensItsScreenOrReloads() {
        val d = signIn()
        // An approved driver's button takes the order instead of showing the attestation dialog.
        backend.approveDriver(d.mobile)
        val personal = place("个人路1号")
        val company = place("企业路2号", vias = listOf(point("途经路")))
        val booked = place("预约路3号", isNow = false)
        val gone = place("已取消路4号")
        open(d)
        // A personal order opens OrderStartActivity and one with a via point opens
        // ComponyOrderStartActivty. Each gets the order id as a string extra, and the stub assigns
        // the order to this driver.
        for ((o, screen) in listOf(personal to OrderStartActivity::class.java, company to ComponyOrderStartActivty::class.java)) {
            row(o.origin.address).findViewById<View>(R.id.btn_order1).performClick()
            // peek leaves the intent queued, so the next line can still take it.
            waitUntil { shadowOf(main!!.get()).peekNextStartedActivity() != null }
            val next = shadowOf(main!!.get()).nextStartedActivity
            assertEquals(screen.name, next.component?.className)
            assertEquals("${o.id}", next.getStringExtra("id"))
            assertEquals(d, o.driver)
        }
        // The order is cancelled at the stub after the list was loaded, so its button meets a
        // refusal and shows a toast.
        backend.cancelOrder(gone.id)
        row(gone.origin.address).findViewById<View>(R.id.btn_order1).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "订单已被抢或已取消" }
        // Taking a booked order starts no screen; the list reloads with it first and the taken
        // personal order second.
        row(booked.origin.address).findViewById<View>(R.id.btn_order1).performClick()
        waitUntil { rows()[0].contains("预约路3号 ${booked.sendTime}") }
        assertTrue(rows()[1].contains("个人路1号 距您"))
        assertNull(shadowOf(main!!.get()).nextStartedActivity)
    }

    @Test
    fun unverifiedDriverGetsAttestationDialog() {
        val d = signIn()
        val o = place("认证路1号")
        // isAudit -1 leads to DriverCheckActivity and 0 to CheckingActivity, both through the
        // attestation dialog's check button.
        for ((audit, screen) in listOf(-1 to DriverCheckActivity::class.java, 0 to CheckingActivity::class.java)) {
            d.isAudit = audit
            open(d)
            row(o.origin.address).findViewById<View>(R.id.btn_order1).performClick()
            waitUntil { ShadowToast.getTextOfLatestToast() == "请先完成司机认证" }
            val dialog = ShadowDialog.getLatestDialog() as AttestationDialog
            dialog.findViewById<View>(R.id.btn_check).performClick()
            assertEquals(screen.name, shadowOf(main!!.get()).nextStartedActivity.component?.className)
            // Reset so that the next round waits for a fresh toast.
            ShadowToast.reset()
        }
        // Neither attempt took the order, so it is still at status 0.
        assertEquals(0, o.status)
    }

    @Test
    fun buildOrderItemsOrdersHeadersThenListAndSkipsEmptyHeaders() {
        val vm = OrderViewModel()
        // Item types come out as 2 for the yuyue_order header, then 0 for the now_order header,
        // then 1 for each list entry. A header is skipped when its origin is empty or missing, and
        // an empty or missing list adds no rows.
        fun items(json: String) = vm.buildOrderItems(Gson().fromJson(json, HomeOrderBean::class.java)).map { it.itemType }
        val list = """"order_list":{"list":[{"order_id":3},{"order_id":4}]}"""
        assertEquals(listOf(2, 0, 1, 1), items("""{"now_order":{"origin":"A"},"yuyue_order":{"origin":"B"},$list}"""))
        assertEquals(listOf(0, 1, 1), items("""{"now_order":{"origin":"A"},"yuyue_order":{"origin":""},$list}"""))
        assertEquals(listOf(2), items("""{"now_order":{"origin":""},"yuyue_order":{"origin":"B"},"order_list":{"list":[]}}"""))
        assertEquals(emptyList<Int>(), items("""{"now_order":{},"yuyue_order":{"origin":""},"order_list":{}}"""))
    }
}
