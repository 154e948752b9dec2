package kotlinx.android.synthetic.main.activity_main

import android.widget.ImageView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.ralbevio.R
import com.ralbevio.banner.BaseActivity
import com.ralbevio.ui.widget.NoScollViewPager
import com.ralbevio.utils.AutoScrollViewPager

val BaseActivity.tv_on: TextView get() = findCachedView(R.id.tv_on) as TextView
val BaseActivity.tv_off: TextView get() = findCachedView(R.id.tv_off) as TextView
val BaseActivity.navigation_view: NavigationView get() = findCachedView(R.id.navigation_view) as NavigationView
val BaseActivity.vp: NoScollViewPager get() = findCachedView(R.id.vp) as NoScollViewPager
val BaseActivity.iv_slid: ImageView get() = findCachedView(R.id.iv_slid) as ImageView
val BaseActivity.drawer_layout: DrawerLayout get() = findCachedView(R.id.drawer_layout) as DrawerLayout
val BaseActivity.iv_login: ImageView get() = findCachedView(R.id.iv_login) as ImageView
val BaseActivity.footer_item_setting: TextView get() = findCachedView(R.id.footer_item_setting) as TextView
val BaseActivity.exit: TextView get() = findCachedView(R.id.exit) as TextView
val BaseActivity.mz_banner: AutoScrollViewPager get() = findCachedView(R.id.mz_banner) as AutoScrollViewPager
