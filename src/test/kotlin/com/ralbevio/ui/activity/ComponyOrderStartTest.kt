/*
 * Walks an enterprise order with via points through its start screen. The opened helper takes a
 * fresh order, gives the device a location fix and waits until the slide label appears. From then
 * on, the header and footer show the start and end contacts, and the via list expands on demand.
 * Each via row can dial or start navigation to its point. Each completed slide advances the order:
 * status 2 on departure, status 3 while the per-point status digits step from 00 to 22, then 4
 * with a handoff to the completion screen. The other tests cover a half slide, a refused slide,
 * and orders cancelled or already finished.
 */
package com.ralbevio.ui.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.MapView
import com.amap.api.navi.AmapNaviPage
import com.ralbevio.AppTest
import com.ralbevio.R
import com.ralbevio.ui.adapter.ComponyRvAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.StubBackend

class ComponyOrderStartTest : AppTest() {
    /**
     * These two via points are put between the start and the end; their addresses, phone and
     * latitude are matched against the list rows and the navigation request.
     */
    private val vias = listOf(StubBackend.Point("张三", "13700000011", "途经A路3号", 31.15, 121.15),
        StubBackend.Point("赵四", "13700000012", "途经B路4号", 31.25, 121.25))

    private fun rows(a: Activity) = a.findViewById<RecyclerView>(R.id.rl_list).adapter as ComponyRvAdapter
    /**
     * Name then address of one row, so the header plus the footer plus the slide label make the
     * expected five-item list.
     */
    private fun texts(v: View) = listOf(R.id.tv_name, R.id.tv_address).map { v.findViewById<TextView>(it).text.toString() }

    private fun opened(o: StubBackend.Order) = open<ComponyOrderStartActivty>(o).also {
        fix(31.2, 121.2)
        waitUntil { slideText(it).isNotEmpty() }
    }

    @Test
    fun enterpriseOrderStepsThroughViaPoints() {
        val (_, o) = takeOrder(vias)
        val a = opened(o)
        val list = rows(a)
        assertEquals(listOf("王先生", "起点路1号", "李女士", "终点街2号", "确认已接到宠物"),
            texts(list.headerLayout!!) + texts(list.footerLayout!!) + slideText(a))
        // The only marker on the map sits at the simulated fix, not at any point of the order.
        assertEquals(31.2, a.findViewById<MapView>(R.id.map_view).map.mapScreenMarkers.single().position.latitude, 0.0)
        val more = a.findViewById<View>(R.id.tv_show_more)
        more.performClick()
        assertEquals(View.GONE to listOf("途经A路3号", "途经B路4号"), more.visibility to list.data.map { it.address })
        // The my-location button collapses the list back to zero rows and shows the more button
        // again.
        a.findViewById<View>(R.id.ib_my_location).performClick()
        assertEquals(View.VISIBLE to 0, more.visibility to list.data.size)
        more.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Position 2 is the second via point, one past the header row at 0 and the first via point
        // at 1.
        val row = a.findViewById<RecyclerView>(R.id.rl_list).findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("tel:13700000012", dialled(a, row.findViewById(R.id.iv_tel_one)))
        AmapNaviPage.getInstance().requests.clear()
        row.findViewById<View>(R.id.iv_navi_one).performClick()
        assertEquals("当前位置 途经B路4号 31.25", AmapNaviPage.getInstance().requests.single()
            .let { "${it.start.name} ${it.end.name} ${it.end.coordinate.latitude}" })
        // Each via point has a one-digit status, and the joined digits go 00, 10, 20, 21, 22.
        // After every slide, both the label and the digits must match before the order status is
        // checked; the order stays at 3 from the second step on.
        for ((label, status, via) in listOf(Triple("确认已出发", 2, "00"), Triple("前往下一个途经点", 3, "00"), Triple("接到宠物", 3, "10"),
                Triple("前往下一个途经点", 3, "20"), Triple("接到宠物", 3, "21"), Triple("到达终点", 3, "22"))) {
            slide(a)
            waitUntil { slideText(a) == label && list.data.joinToString("") { it.status } == via }
            assertEquals(status, o.status)
        }
        slide(a)
        waitUntil { a.isFinishing }
        assertEquals(4, o.status)
        assertEquals(CompleteOrderActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
    }

    @Test
    fun refusedSlideShowsTheMessage() {
        val (_, o) = takeOrder(vias)
        val a = opened(o)
        // Dragged half way and held, the arrow icon hides. After release it is visible again, and
        // the order is still at status 1.
        slide(a, 0.5f) { assertEquals(View.GONE, a.findViewById<View>(R.id.iv).visibility) }
        assertEquals(View.VISIBLE to 1, a.findViewById<View>(R.id.iv).visibility to o.status)
        // Once the order is cancelled on the backend, the next full slide is refused with the
        // status-changed toast.
        AppTest.backend.cancelOrder(o.id)
        slide(a)
        waitUntil { ShadowToast.getTextOfLatestToast() == "订单状态已变更" }
    }

    @Test
    fun withoutViaPointsStatusThreeOffersTheTerminus() {
        // With no via points, an order already at 3 goes straight to the terminus step.
        val (_, o) = takeOrder().also { it.second.status = 3 }
        val a = opened(o)
        assertEquals("到达终点", slideText(a))
        slide(a)
        waitUntil { a.isFinishing }
        assertEquals(4, o.status)
    }

    @Test
    fun clientCancelBeforeTheRouteLoadsCloses() {
        val (_, o) = takeOrder(vias)
        val client = socket()
        // No fix is given, so the cancel arrives before the route has loaded, and the screen must
        // still close.
        val a = open<ComponyOrderStartActivty>(o)
        AppTest.backend.cancelOrder(o.id)
        waitUntil { a.isFinishing }
        client.close()
    }

    @Test
    fun finishedOrderClearsTheSocketOrderAndCloses() {
        // Status 5 is a finished order. After the fix the screen closes, and the socket carries a
        // message clearing the driver's order.
        val (d, o) = takeOrder(vias).also { it.second.status = 5 }
        val client = socket()
        val a = open<ComponyOrderStartActivty>(o)
        fix(31.2, 121.2)
        waitUntil { a.isFinishing }
        orderCleared(d)
        client.close()
    }
}
