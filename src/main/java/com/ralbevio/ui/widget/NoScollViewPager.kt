/*
 * A ViewPager with swipe paging turned off: it never intercepts touches, so its children still get
 * them, and it consumes its own touches without paging.
 */
package com.ralbevio.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class NoScollViewPager : androidx.viewpager.widget.ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

}
