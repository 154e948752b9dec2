/*
 * Shows a ViewPager filled from a ListPagerAdapter inside a RelativeLayout, with a row of dot
 * indicators laid over it and optional automatic paging. setAdapter binds the adapter and starts a
 * Timer. The adapter's count listener then sets the pager's adapter, rebuilds the dots and jumps
 * to a starting page. Every 3 seconds the Timer thread posts scrollRunnable to a Handler, which
 * moves the pager on one page, and each page selection recolours the dot at the page index modulo
 * pageCount. Dragging stops the Timer and lifting the finger restarts it, and leaving the window
 * stops it too.
 */
package com.ralbevio.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.ralbevio.R
import com.ralbevio.banner.ListPagerAdapter
import java.util.Timer
import java.util.TimerTask

class AutoScrollViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val tag = "AutoScrollViewPager"
    private var autoScroll = true

    /**
     * Handler() binds to the Looper of the thread that builds the view, normally the main thread,
     * so the posted runnable moves the pager on that thread.
     */
    private val handler = ScrollHandler()
    private val viewPager by lazy { ViewPager(context) }
    private var timer: Timer? = null

    private var currentPosition = 0 // 自动滚动到 第几个了
    /**
     * Number of real pages, used to map a pager position to a dot; it is set from the adapter and
     * updated by its count listener.
     */
    private var pageCount = 0

    /**
     * Reads the pager's current item rather than the last stored position, so a manual swipe is
     * followed. It returns early until the count listener has set the adapter. At the last item it
     * wraps to 0: with 5 items, item 4 goes to 0 and item 2 goes to 3.
     */
    private val scrollRunnable = Runnable {
        currentPosition = viewPager.currentItem
        if (viewPager.adapter == null) {
            return@Runnable
        }
        if (currentPosition == viewPager.adapter!!.count - 1) {
            currentPosition = 0
        } else {
            currentPosition++
        }
        viewPager.setCurrentItem(currentPosition)
    }


    private var normalIndicatorRes: Int = 0 // 普通指示器 未选择的样式
    private var selectedIndicatorRes: Int = 0
    private var indicatorLayout: LinearLayout? = null
    private var alignLeft = false
    private var alignRight = false
    private var alignTop = false
    private var alignBottom = false
    private var alignCenterHorizontal = false
    private var indicatorSize: Float = 0f
    private var indicatorSpacing: Float = 0f
    private var marginLeft: Float = 0f
    private var marginRight: Float = 0f
    private var marginTop: Float = 0f
    private var marginBottom: Float = 0f


    /**
     * getDimension returns its fallback unchanged, so the default size and spacing of 6 are
     * pixels, not dp. The TypedArray is recycled after the last read.
     */
    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.AutoScrollViewPager)
        normalIndicatorRes = ta.getResourceId(
            R.styleable.AutoScrollViewPager_normalIndicator,
            R.drawable.shape_home_bann_point_normal
        )
        selectedIndicatorRes = ta.getResourceId(
            R.styleable.AutoScrollViewPager_selectedIndicator,
            R.drawable.shape_home_bann_point_choose
        )
        alignLeft = ta.getBoolean(R.styleable.AutoScrollViewPager_alignLeft, false)
        alignRight = ta.getBoolean(R.styleable.AutoScrollViewPager_alignRight, false)
        alignTop = ta.getBoolean(R.styleable.AutoScrollViewPager_alignTop, false)
        alignBottom = ta.getBoolean(R.styleable.AutoScrollViewPager_alignBottom, false)
        alignCenterHorizontal =
            ta.getBoolean(R.styleable.AutoScrollViewPager_centerHorizontal, false)
        indicatorSize = ta.getDimension(R.styleable.AutoScrollViewPager_indicatorSize, 6f)
        indicatorSpacing = ta.getDimension(R.styleable.AutoScrollViewPager_spacing, 6f)
        marginLeft = ta.getDimension(R.styleable.AutoScrollViewPager_marginLeft, 0f)
        marginRight = ta.getDimension(R.styleable.AutoScrollViewPager_marginRight, 0f)
        marginTop = ta.getDimension(R.styleable.AutoScrollViewPager_marginTop, 0f)
        marginBottom = ta.getDimension(R.styleable.AutoScrollViewPager_marginBottom, 0f)
        autoScroll = ta.getBoolean(R.styleable.AutoScrollViewPager_autoScroll, true)
        ta.recycle()
    }


    /**
     * Clears every child, so the pager stays the only one until createIndicators adds the dot row.
     */
    private fun bindAdapter(listAdapter: ListPagerAdapter) {
        removeAllViews()
        addView(viewPager)
        pageCount = listAdapter.getPageCount()
        // The pager gets its adapter only here, so the dots, pageCount and start page are set
        // together each time the adapter reports a count.
        listAdapter.setCountListener(object : ListPagerAdapter.CountListener {
            override fun onCountChanged(count: Int) {
                pageCount = count
                // create indicator
                createIndicators(count)
                viewPager.setAdapter(listAdapter)
                // The start is a multiple of count, so position modulo count is 0 and the first
                // dot matches. For example, count 4 gives item 40, and 40 % 4 = 0.
                viewPager.setCurrentItem(count * 10, false)
            }
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(pos: Int) {
                highlightIndicator(pos % pageCount)
            }

            override fun onPageScrolled(pos: Int, posOffset: Float, posOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // Moving a finger stops the timer, and lifting it restarts the timer with a full 3 second
        // delay. Returning false leaves the touch to the pager, so swipes still work.
        if (autoScroll) {
            viewPager.setOnTouchListener(@SuppressLint("ClickableViewAccessibility")
            object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_MOVE -> stopTimer()
                        MotionEvent.ACTION_UP -> startAutoScroll()
                    }
                    return false
                }
            })
        }

    }

    private fun stopTimer() {
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the old one is stopped and a fresh one is
     * made. The first tick comes after 3000 ms, then one follows every 3000 ms.
     */
    private fun startTimer() {
        stopTimer()
        if (timer == null) {
            timer = Timer()
        }
        timer?.schedule(ScrollTask(), 3000, 3000)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes the scrolling that onDetachedFromWindow stopped, once pages are bound.
        if (autoScroll && viewPager.adapter != null) {
            startTimer()
        }
    }

    override fun onDetachedFromWindow() {
        // The timer thread would otherwise keep running and holding this view after its screen
        // has closed.
        stopTimer()
        super.onDetachedFromWindow()
    }

    fun setAdapter(listAdapter: ListPagerAdapter) {
        bindAdapter(listAdapter)
        if (autoScroll) {
            startTimer()
        }
    }

    /**
     * Adds one RelativeLayout rule for each enabled flag; with none set, the dot row sits at the
     * parent's top left.
     */
    private fun applyAlignment(params: LayoutParams) {
        if (alignLeft) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        }
        if (alignRight) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        }
        if (alignTop) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        }
        if (alignBottom) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }
        if (alignCenterHorizontal) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        }
    }

    /**
     * Gives the dot at pos the selected background and every other dot the normal one.
     */
    private fun highlightIndicator(pos: Int) {
        if (indicatorLayout == null) {
            return
        }
        val count = indicatorLayout!!.childCount
        for (i in 0 until count) {
            val v = indicatorLayout?.getChildAt(i) as ImageView
            if (i == pos) {
                v.setBackgroundResource(selectedIndicatorRes)
            } else {
                v.setBackgroundResource(normalIndicatorRes)
            }
        }
    }

    private fun startAutoScroll() {
        startTimer()
    }

    /**
     * Reuses one LinearLayout across calls and rebuilds count dots in it. Each dot is
     * indicatorSize square with indicatorSpacing as its left margin, and the first one is
     * selected. Removing the row before adding it keeps a single copy, added after the pager so it
     * is drawn on top.
     */
    private fun createIndicators(count: Int) {
        if (indicatorLayout == null) {
            indicatorLayout = LinearLayout(context)
        }
        indicatorLayout?.removeAllViews()
        for (i in 0 until count) {
            val iv = ImageView(context)
            val params = LinearLayout.LayoutParams(indicatorSize.toInt(), indicatorSize.toInt())
            params.leftMargin = indicatorSpacing.toInt()
            params.gravity = Gravity.CENTER
            iv.layoutParams = params
            if (i == 0) {
                iv.setBackgroundResource(selectedIndicatorRes)
            } else {
                iv.setBackgroundResource(normalIndicatorRes)
            }
            indicatorLayout?.addView(iv)
        }
        val layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        applyAlignment(layoutParams)
        layoutParams.setMargins(
            marginLeft.toInt(),
            marginTop.toInt(),
            marginRight.toInt(),
            marginBottom.toInt()
        )
        indicatorLayout?.layoutParams = layoutParams
        removeView(indicatorLayout)
        addView(indicatorLayout)
    }

    private class ScrollHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    /**
     * Runs on the Timer's background thread, so it hands the page change to the handler instead of
     * touching the pager.
     */
    private inner class ScrollTask : TimerTask() {
        override fun run() {
            handler.post(scrollRunnable)
        }
    }
}
