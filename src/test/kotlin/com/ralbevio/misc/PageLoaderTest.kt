/*
 * Checks PageLoader's paging over a BalanceStateRvAdapter. A scroll that reaches the end starts
 * one load for the next page; a short page still allows another load, an empty page stops further
 * loads, and refresh resets to page 1 and loads again. atEnd fakes reaching the end by calling
 * every scroll listener registered on the RecyclerView with a downward scroll of 1.
 */
package com.ralbevio.misc

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ralbevio.AppTest
import com.ralbevio.ui.adapter.BalanceStateRvAdapter
import org.junit.Assert.assertEquals
import org.junit.Test

class PageLoaderTest : AppTest() {
    private val item = object : MultiItemEntity { override val itemType = 0 }

    @Test
    fun onePageAtATimeUntilAnEmptyOneAndRefreshStartsAgain() {
        val adapter = BalanceStateRvAdapter(mutableListOf())
        val rv = RecyclerView(app)
        val loader = PageLoader()
        var loads = 0
        loader.bind(adapter, rv, SwipeRefreshLayout(app)) { loads++ }
        // The listeners are read by reflection because RecyclerView offers no public getter for
        // them.
        @Suppress("UNCHECKED_CAST")
        val atEnd = { (RecyclerView::class.java.getDeclaredField("mScrollListeners").run { isAccessible = true; get(rv) }
            as List<RecyclerView.OnScrollListener>).forEach { it.onScrolled(rv, 0, 1) } }
        loader.onDataLoaded(List(10) { item }, 10)
        // Two scroll events give only one load: the second arrives before any data and does not
        // start another.
        atEnd(); atEnd()
        assertEquals(2 to 1, loader.page to loads)
        loader.onDataLoaded(List(2) { item }, 2)
        assertEquals(12, adapter.data.size)
        // After a short page of 2, one more scroll still loads page 3; once the empty answer
        // arrives, further scrolls load nothing.
        atEnd()
        loader.onDataLoaded(emptyList(), 0)
        atEnd()
        assertEquals(3 to 2, loader.page to loads)
        // refresh loads immediately, sets the page back to 1 and replaces the 12 items with the
        // new 10; scrolling then resumes at page 2.
        loader.refresh { loads++ }
        loader.onDataLoaded(List(10) { item }, 10)
        assertEquals(Triple(1, 3, 10), Triple(loader.page, loads, adapter.data.size))
        atEnd()
        assertEquals(2 to 4, loader.page to loads)
    }
}
