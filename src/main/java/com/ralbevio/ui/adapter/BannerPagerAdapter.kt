/*
 * Feeds banner pictures to a pager from the HomeOrderBean.Banner list, which is copied into items
 * at construction. Each page inflates item_home_banner_list and loads the picture into it with
 * ImageLoader. The inflated view is also the page key, so destroyItem and isViewFromObject work on
 * the view directly.
 */
package com.ralbevio.ui.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ralbevio.R
import com.ralbevio.banner.ListPagerAdapter
import com.ralbevio.bean.HomeOrderBean
import com.ralbevio.inflateView
import com.ralbevio.utils.ImageLoader

class BannerPagerAdapter(list: List<HomeOrderBean.Banner>, activity: Activity):ListPagerAdapter() {
    var activity:Activity

    init {
        this.items.addAll(list)
        this.activity = activity
    }
    override fun getPageCount(): Int {
        return items.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * With more than one banner, Integer.MAX_VALUE pages keep the pager swipeable and the
     * positions wrap around the list. Exactly one banner gives a single page, and an empty list
     * also gives MAX_VALUE.
     */
    override fun getCount(): Int {
        return if (items.size != 1) {
            Integer.MAX_VALUE
        } else 1
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = activity.inflateView(R.layout.item_home_banner_list, container, false)
        val banner = view.findViewById<ImageView>(R.id.iv_bann)
        val list = items as MutableList<HomeOrderBean.Banner>
        if (items.size != 0) {
            // For example, with 3 banners position 7 maps to 7 % 3 = 1, the second banner. The
            // size check above keeps an empty list from dividing by zero.
            val i = position % items.size
            val item = list[i]
            ImageLoader.loadImage(activity, item.pic_url, banner)
        }
        container.addView(view)
        return view

    }

    override fun getItemPosition(obj: Any): Int {
        // The pager re-creates every page on refresh
        return POSITION_NONE
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // This holds because instantiateItem returns the page view itself as the key.
        return view == obj
    }
}
