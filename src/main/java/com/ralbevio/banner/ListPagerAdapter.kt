/*
 * Base PagerAdapter over an untyped item list: subclasses report the page count, and updateItems
 * refills the list, notifies the pager and reports the new size to the CountListener.
 */
package com.ralbevio.banner

import androidx.viewpager.widget.PagerAdapter

/**
* ViewPager 列表适配器基类。
*
* 子类需定义：
*  - [getPageCount]：总页数
*  - [updateItems] 同步数据后触发 [notifyDataSetChanged] 并回调 [CountListener]。
*/
abstract class ListPagerAdapter : PagerAdapter() {
    private var sizeListener: SizeListener? = null
    private var countListener: CountListener? = null
    @JvmField protected var items: MutableList<Any> = mutableListOf()
    fun getItems(): List<Any> = items
    /**
     * Keeps the caller's list itself and does not notify, so a later updateItems clears and
     * refills that same list.
     */
    fun setData(list: MutableList<Any>) {
        items = list
    }

    interface SizeListener {
        fun onSizeChanged(pageCount: Int)
    }

    /** 监听「总条目」变化。*/
    interface CountListener {
        fun onCountChanged(itemCount: Int)
    }

    /** 总页数：子类必须实现。 */
    abstract fun getPageCount(): Int

    fun getSizeListener(): SizeListener? = sizeListener
    fun setSizeListener(listener: SizeListener) {
        sizeListener = listener
    }
    fun setSizeListenerOrNull(listener: SizeListener?) {
        sizeListener = listener
    }

    /** 注册简单监听器，传 null 可取消注册。*/
    fun getCountListener(): CountListener? = countListener
    fun setCountListener(listener: CountListener) {
        countListener = listener
    }
    fun setCountListenerOrNull(listener: CountListener?) {
        countListener = listener
    }

    /** 同步外部数据并触发 UI 更新。*/
    fun updateItems(newItems: List<Any>) {
        // 仅在内容变化时清理并重新拷贝
        if (newItems != items || newItems.size != items.size) {
            // Skipped when the new list equals the held one element by element, for example [a, b]
            // against a fresh [a, b]; notifyDataSetChanged and the callback below still run.
            items.clear()
            items.addAll(newItems)
        }
        notifyDataSetChanged()
        countListener?.onCountChanged(items.size)
    }
}
