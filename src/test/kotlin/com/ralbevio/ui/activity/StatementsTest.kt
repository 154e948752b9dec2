/*
 * Checks the balance statement and cash-out record screens against stub-backend data. Page 1 holds
 * ten rows, reaching row 9 loads the rest, and a refresh goes back to ten rows with the newest
 * item first.
 */
package com.ralbevio.ui.activity

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralbevio.AppTest
import com.ralbevio.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import stubs.backend.StubBackend

class StatementsTest : AppTest() {
    /** Opens the screen; checks page 1, the next page at the list's end, and pull to refresh back to page 1. */
    private fun pages(screen: Class<out Activity>, total: Int, addOne: () -> Unit): RecyclerView {
        val a = Robolectric.buildActivity(screen).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Ten rows means page 1 only; scrolling to its last row is expected to fetch the rest, up
        // to total.
        waitUntil { rv.adapter!!.itemCount == 10 }
        rv.scrollToPosition(9)
        waitUntil { rv.adapter!!.itemCount == total }
        // The extra item goes in after both pages have loaded, so it shows up only if the refresh
        // reloads page 1 from the backend.
        addOne()
        // The next statement reads the layout's private mListener field and calls onRefresh
        // directly, instead of simulating a pull gesture.
        val srl = a.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").run { isAccessible = true; get(srl) } as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { rv.adapter!!.itemCount == 10 }
        rv.scrollToPosition(0)
        waitUntil { rv.findViewHolderForAdapterPosition(0) != null }
        return rv
    }

    private fun RecyclerView.text(id: Int) = findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(id).text.toString()

    @Test
    fun statementAndRecordsPageAndRefresh() {
        val d = signIn()
        val p = StubBackend.Point("张三", "13900000000", "起点路1号", 30.0, 120.0)
        // Each call places an order with the price in its end address, then gives it to this
        // driver with status 5, which the rows show as 已完成.
        val done = { price: Double -> backend.placeOrder("13900000001", p, StubBackend.Point("李四", "13900000002", "终点路$price", 30.1, 120.1), price).apply { driver = d; status = 5 } }
        (1..12).forEach { done(it.toDouble()) }
        val rows = pages(BalanceStatementActivity::class.java, 12) { done(88.0) }
        val last = backend.orders.values.last()
        assertEquals(listOf(last.orderNo, last.addtime, "已完成", "起点路1号", "终点路88.0", "¥88.00"),
            listOf(R.id.tv_num, R.id.tv_time, R.id.tv_status, R.id.tv_start, R.id.tv_end, R.id.tv_money).map { rows.text(it) })

        val record = { price: Double -> d.cashRecords.add(StubBackend.CashRecord(d.cashRecords.size + 1, price, "0", "2", "2", "2026-01-02 03:04:05")) }
        (1..11).forEach { record(it.toDouble()) }
        val records = pages(ApplyMoneyRecordActivity::class.java, 11) { record(66.0) }
        assertEquals(listOf("待审核", "2026-01-02 03:04:05", "66.00元"), listOf(R.id.tv_status, R.id.tv_time, R.id.tv_num).map { records.text(it) })
    }
}
