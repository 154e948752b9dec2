package com.ralbevio.misc

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Page state of a paged list: refresh starts again at page 1; reaching the list's end asks for the
 * next page until one comes back empty.
 */
class PageLoader {

    var page = 1
        private set
    private var loading = false
    private var hasMore = true
    private var adapter: BaseQuickAdapter<MultiItemEntity, *>? = null
    private var refreshLayout: SwipeRefreshLayout? = null

    fun refresh(load: () -> Unit) {
        page = 1
        hasMore = true
        load()
    }

    fun bind(adapter: BaseQuickAdapter<MultiItemEntity, *>, recyclerView: RecyclerView, refreshLayout: SwipeRefreshLayout, loadMore: () -> Unit) {
        this.adapter = adapter
        this.refreshLayout = refreshLayout
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                if (!loading && hasMore && !view.canScrollVertically(1)) {
                    loading = true
                    page++
                    loadMore()
                }
            }
        })
    }

    /**
     * Page 1 replaces the rows, later pages append them.
     */
    fun onDataLoaded(list: List<MultiItemEntity>, size: Int) {
        if (page == 1) adapter?.setList(list) else adapter?.addData(list)
        hasMore = size > 0
        loading = false
        refreshLayout?.isRefreshing = false
    }
}
