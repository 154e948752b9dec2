/*
 * Shared helpers here take an order for a fresh approved driver, launch an order screen for it,
 * feed location fixes, drag and read the slide-to-confirm control and connect the order socket.
 * ComponyOrderStartTest and CompleteOrderTest use them as well. The tests drive the personal order
 * start screen from the first fix through statuses 2, 3 and 4 to the completion screen. They also
 * check that a half slide, a server error or a cancelled order does not advance it, that closed
 * screens stop taking fixes, and that a client cancel or a finished order closes the screen.
 */
package com.ralbevio.ui.activity

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.media.MediaPlayer
import android.os.Looper
import android.os.SystemClock
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.amap.api.maps.MapView
import com.amap.api.navi.AmapNaviPage
import com.ralbevio.AppTest
import com.ralbevio.R
import com.ralbevio.misc.AudioPlayer
import com.ralbevio.net.repository.OrderRepository
import com.ralbevio.websocket.OrderSocketClient
import org.junit.Assert.assertEquals
import java.time.Duration
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import stubs.backend.StubBackend

/** A fresh approved driver who has taken a new order through the take-order route. */
fun AppTest.takeOrder(vias: List<StubBackend.Point> = emptyList()): Pair<StubBackend.Driver, StubBackend.Order> {
    val d = signIn().also { AppTest.backend.approveDriver(it.mobile) }
    // The client mobile is 139 plus the driver's last eight digits: a driver mobile ending
    // 12345678 gives 13912345678. The fare is 88.0, which CompleteOrderTest expects to find in the
    // balance.
    val o = AppTest.backend.placeOrder("139${d.mobile.takeLast(8)}", StubBackend.Point("王先生", "13700000001", "起点路1号", 31.1, 121.1),
        StubBackend.Point("李女士", "13700000002", "终点街2号", 31.3, 121.3), 88.0, vias = vias)
    // The grab result is polled until its code is 0, so the order is taken before any screen
    // opens.
    val taken = OrderRepository.getInstance().grabOrder("${o.id}")
    waitUntil { taken.value?.code == 0 }
    return d to o
}

/**
 * Screens get the order id as a string in the id extra. The controller is returned, so tests can
 * also drive the lifecycle.
 */
inline fun <reified T : Activity> AppTest.screen(o: StubBackend.Order) =
    Robolectric.buildActivity(T::class.java, Intent(app, T::class.java).putExtra("id", "${o.id}")).setup()

/**
 * Same launch as screen, returning just the activity.
 */
inline fun <reified T : Activity> AppTest.open(o: StubBackend.Order): T = screen<T>(o).get()

/**
 * simulateLocation on Robolectric's location manager shadow hands the fix to whatever listeners
 * are registered.
 */
fun AppTest.fix(lat: Double, lng: Double) = shadowOf(app.getSystemService(LocationManager::class.java))
    .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lng; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() })

/** Drags the handle to [to] of the width: DOWN, MOVE, [held], UP. */
fun slide(a: Activity, to: Float = 1f, held: () -> Unit = {}) {
    val v = a.findViewById<View>(R.id.slide_to_confirm)
    // All events share one down time, as one continuous gesture.
    val t = SystemClock.uptimeMillis()
    fun ev(action: Int, x: Float) = v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, v.height / 2f, 0))
    // Down at x = 2 grabs the handle at its left edge. Move and up both land at width * to, so 0.5
    // stops half way and 1 drags to the end.
    ev(MotionEvent.ACTION_DOWN, 2f)
    ev(MotionEvent.ACTION_MOVE, v.width * to)
    // held runs while the finger is still down, so tests can check the view mid-drag.
    held()
    ev(MotionEvent.ACTION_UP, v.width * to)
}

/**
 * The label is the first child of the slide control.
 */
fun slideText(a: Activity) = ((a.findViewById<ViewGroup>(R.id.slide_to_confirm)).getChildAt(0) as TextView).text.toString()

/** A socket client of the signed-in driver, connected to the stub, as the screens' SplashActivity.webSocketService. */
fun AppTest.socket(): OrderSocketClient {
    // The socket count is read first, so the wait ends only once this client's connection has
    // reached the backend.
    val before = AppTest.backend.socketCount()
    return OrderSocketClient().also { it.connect(); SplashActivity.webSocketService = it; waitUntil { AppTest.backend.socketCount() > before } }
}

/**
 * Matches the raw JSON text this uid and an empty order_id appear as in a socket message: that key
 * order, quoted values, no spaces.
 */
fun AppTest.orderCleared(d: StubBackend.Driver) = waitUntil { AppTest.backend.socketMessages.any { "\"uid\":\"${d.uid}\",\"order_id\":\"\"" in it } }

/**
 * Throws on a null view. The started intent must be a dial action, and its data string is
 * returned, for example tel: followed by the number.
 */
fun dialled(a: Activity, v: View?): String? {
    v!!.performClick()
    return shadowOf(a).nextStartedActivity.also { assertEquals(Intent.ACTION_DIAL, it.action) }.dataString
}

class OrderStartTest : AppTest() {
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun personalOrderRunsToCompletion() {
        val (_, o) = takeOrder()
        val a = open<OrderStartActivity>(o)
        fix(31.2, 121.2)
        // The origin address appears once the order has loaded after the fix.
        waitUntil { text(a, R.id.tv_origin_adress).isNotEmpty() }
        assertEquals(listOf("起点路1号", "王先生", "终点街2号", "李女士", "确认已接到宠物"), listOf(text(a, R.id.tv_origin_adress),
            text(a, R.id.tv_name_01), text(a, R.id.tv_terminus_address), text(a, R.id.tv_name_02), slideText(a)))
        assertEquals(31.2, a.findViewById<MapView>(R.id.map_view).map.mapScreenMarkers.single().position.latitude, 0.0)
        assertEquals("tel:13700000001", dialled(a, a.findViewById(R.id.iv_tel_start)))
        assertEquals("tel:13700000002", dialled(a, a.findViewById(R.id.iv_tel_end)))
        AmapNaviPage.getInstance().requests.clear()
        a.findViewById<View>(R.id.iv_daohang).performClick()
        a.findViewById<View>(R.id.iv_daohang_end).performClick()
        // Both requests start from the current position at the fix latitude; the first goes to the
        // start point and the second to the end point.
        assertEquals(listOf("当前位置 31.2 起点路1号 31.1", "当前位置 31.2 终点街2号 31.3"), AmapNaviPage.getInstance().requests
            .map { "${it.start.name} ${it.start.coordinate.latitude} ${it.end.name} ${it.end.coordinate.latitude}" })
        // Each slide moves the order one status and relabels the control for the next step. The
        // third slide sets 4 and hands the client's mobile and the order id to the completion
        // screen.
        for ((status, label) in listOf(2 to "确认已出发", 3 to "确认已到达")) {
            slide(a)
            waitUntil { slideText(a) == label }
            assertEquals(status, o.status)
        }
        slide(a)
        waitUntil { a.isFinishing }
        assertEquals(4, o.status)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(CompleteOrderActivity::class.java.name, next.component?.className)
        assertEquals(o.clientMobile to "${o.id}", next.getStringExtra("phone") to next.getStringExtra("orderId"))
    }

    @Test
    fun slideBeforeTheFirstFix() {
        val (_, o) = takeOrder()
        val a = open<OrderStartActivity>(o)
        // With no fix at all, sliding still starts the order.
        slide(a)
        waitUntil { slideText(a) == "确认已出发" }
        assertEquals(2, o.status)
    }

    @Test
    fun closedScreensStopLocating() {
        // Each order screen is checked in turn, each with its own freshly taken order.
        for (open in listOf({ screen<OrderStartActivity>(takeOrder().second) }, { screen<ComponyOrderStartActivty>(takeOrder().second) })) {
            val c = open()
            val map = c.get().findViewById<MapView>(R.id.map_view).map
            fix(31.2, 121.2)
            waitUntil { map.mapScreenMarkers.isNotEmpty() }
            c.pause().stop().destroy()
            // Eleven seconds after destroy, a distant fix must leave the marker at 31.2, which
            // shows the closed screen no longer takes location updates.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
            fix(40.0, 116.0)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(31.2, map.mapScreenMarkers.single().position.latitude, 0.0)
        }
    }

    @Test
    fun slideLetGoShortOrRefused() {
        val (_, o) = takeOrder()
        val a = open<OrderStartActivity>(o)
        fix(31.2, 121.2)
        waitUntil { slideText(a).isNotEmpty() }
        // Dragged half way, the arrow is hidden while held and visible again after release, and
        // the status stays at 1.
        slide(a, 0.5f) { assertEquals(View.GONE, a.findViewById<View>(R.id.iv).visibility) }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.iv).visibility)
        assertEquals(1, o.status)
        // While the start route fails, a slide shows the poor-network toast. After the outage is
        // cleared, the cancelled order gets the status-changed toast and stays at -1.
        AppTest.backend.outages["app/order/start"] = 500
        slide(a)
        waitUntil { ShadowToast.getTextOfLatestToast() == "网络不佳,请稍候重试" }
        AppTest.backend.outages.clear()
        AppTest.backend.cancelOrder(o.id)
        slide(a)
        waitUntil { ShadowToast.getTextOfLatestToast() == "订单状态已变更" }
        assertEquals(-1, o.status)
    }

    @Test
    fun clientCancelAndFinishedOrderCloseTheScreen() {
        // Media info is set for every data source, so the player can load the cancel sound.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val (_, o) = takeOrder()
        val client = socket()
        val a = open<OrderStartActivity>(o)
        fix(31.2, 121.2)
        waitUntil { slideText(a).isNotEmpty() }
        AppTest.backend.cancelOrder(o.id)
        waitUntil { a.isFinishing }
        // The client cancel plays the backend's cancel audio through AudioPlayer and vibrates for
        // 5000 ms.
        assertEquals(DataSource.toDataSource(AppTest.backend.cancelAudioUrl), shadowOf(AudioPlayer.player as MediaPlayer).dataSource)
        assertEquals(5000L, shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds)
        // A second driver's order already at 5 closes its screen after the fix and clears that
        // driver's order over the socket.
        val (d2, done) = takeOrder().also { it.second.status = 5 }
        val b = open<OrderStartActivity>(done)
        fix(31.2, 121.2)
        waitUntil { b.isFinishing }
        orderCleared(d2)
        client.close()
    }
}
