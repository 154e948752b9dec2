/*
 * Fragment base that holds back loadData until the view exists and either the fragment is visible
 * or isLazyEnabled returns true. onViewCreated and setUserVisibleHint(true) both go through
 * tryLazyLoad, and loadData runs again on each trigger until the subclass calls markDataLoaded;
 * onDestroyView resets both flags so a recreated view loads again.
 */
package com.ralbevio.banner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import java.util.HashMap

/**
 * 懒加载的Fragment基类
 */
abstract class BaseFragment : Fragment() {

    private var isViewCreated = false
    private var isDataLoaded = false
    private var lazyEnabled = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        initViews()
        tryLazyLoad()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A hint of false never triggers loading; a true hint that arrives before onViewCreated is
        // blocked by isViewCreated, and onViewCreated retries it.
        if (isVisibleToUser) tryLazyLoad()
    }

    /** 返回 true 时不等待可见即加载数据 */
    open fun isLazyEnabled(): Boolean = lazyEnabled

    /** 标记数据已加载 */
    fun markDataLoaded() {
        isDataLoaded = true
    }

    /** 懒加载触发条件校验 */
    private fun tryLazyLoad() {
        if ((userVisibleHint || isLazyEnabled()) && isViewCreated && !isDataLoaded) {
            loadData()
        }
    }

    /**
     * 子类实现数据加载
     */
    abstract fun loadData()

    /**
     * 初始化View控件
     */
    abstract fun initViews()

    /**
     * 获取布局ID
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /** View缓存 */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Same memoization as the activity base, but it searches the fragment's own view, so before
     * onCreateView or after onDestroyView it returns null and stores nothing.
     */
    fun findCachedView(id: Int): View? =
        ((viewCache ?: HashMap<Int, View?>().also { viewCache = it }))[id]
            ?: view?.findViewById<View?>(id)
                ?.also { (viewCache ?: HashMap<Int, View?>().also { viewCache = it })[id] = it }

    /**
     * 清理View缓存
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so the cache goes with it, and the next
        // view waits for onViewCreated and loads its data again.
        clearViewCache()
        isViewCreated = false
        isDataLoaded = false
    }
}
