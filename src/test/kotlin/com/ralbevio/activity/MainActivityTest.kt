/*
 * Drives MainActivity against the stub backend and also tests the banner component on its own.
 * mainScreen signs in a driver with a name, pet name and avatar. It then checks the drawer header,
 * the auto-scroll of a three-item banner, the on/off toggle that writes orderState at the stub,
 * the wallet and phone entries in the drawer, and the double back press that exits. The other two
 * tests build AutoScrollViewPager with BannerPagerAdapter directly to pin down its wrap-around
 * paging and its scrolling only while attached.
 */
package com.ralbevio.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.TransitionDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import com.ralbevio.AppTest
import com.ralbevio.R
import com.ralbevio.bean.HomeOrderBean
import com.ralbevio.ui.activity.MyMoneyActivity
import com.ralbevio.ui.adapter.BannerPagerAdapter
import com.ralbevio.utils.AutoScrollViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.StubBackend

class MainActivityTest : AppTest() {
    /**
     * Index 1 of the banner is the indicator row; index 0 is the ViewPager, as the tests read it.
     */
    private fun dots(banner: ViewGroup) = banner.getChildAt(1) as ViewGroup
    /**
     * single() fails unless exactly one dot uses the chosen drawable, so this also checks that the
     * previously chosen dot was reset.
     */
    private fun selectedDot(banner: ViewGroup) = dots(banner).let { d ->
        (0 until d.childCount).single { shadowOf(d.getChildAt(it).background).createdFromResId == R.drawable.shape_home_bann_point_choose }
    }

    @Test
    fun mainScreen() {
        val img = "${backend.baseUrl}files/wechat-qr.png"
        val driver = signIn().apply { name = "王师傅"; petName = "阿黄"; headImg = img }
        // The shared banner list is cleared so that exactly three banners are served, each reusing
        // the avatar image.
        backend.banners.clear()
        repeat(3) { backend.banners += StubBackend.Banner("b$it", img, "") }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = main.findViewById<NavigationView>(R.id.navigation_view)
        waitUntil { nav.findViewById<TextView>(R.id.tv_name).text == "王师傅" }
        assertEquals(driver.mobile, nav.findViewById<TextView>(R.id.tv_author).text)
        assertEquals("阿黄", nav.findViewById<TextView>(R.id.tv_type).text)

        val banner = main.findViewById<ViewGroup>(R.id.mz_banner)
        val pager = banner.getChildAt(0) as ViewPager
        assertEquals(3, dots(banner).childCount)
        assertEquals(0, selectedDot(banner))
        // With three items the pager starts at 30; one auto-scroll step moves it to 31, and 31 mod
        // 3 gives dot 1.
        waitUntil { pager.currentItem == 31 }
        assertEquals(1, selectedDot(banner))
        // The avatar counts as loaded once it is a TransitionDrawable whose second layer is a
        // bitmap.
        waitUntil { nav.findViewById<ImageView>(R.id.iv_avator).drawable.let { it is TransitionDrawable && it.getDrawable(1) is BitmapDrawable } }

        val vp = main.findViewById<ViewPager>(R.id.vp)
        val on = main.findViewById<TextView>(R.id.tv_on)
        val off = main.findViewById<TextView>(R.id.tv_off)
        val white = main.getColor(R.color.white)
        // Off moves the inner pager to page 1 and turns its label white once the stub records
        // state 2; on returns to page 0 with state 1.
        off.performClick()
        waitUntil { backend.driver(driver.mobile)!!.orderState == "2" }
        assertEquals(1, vp.currentItem)
        assertEquals(white, off.currentTextColor)
        on.performClick()
        waitUntil { backend.driver(driver.mobile)!!.orderState == "1" }
        assertEquals(0, vp.currentItem)
        assertEquals(white, on.currentTextColor)

        main.findViewById<View>(R.id.iv_slid).performClick()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        // computeScroll is called on each poll to step the drawer's settle animation until the
        // drawer reports open.
        waitUntil { drawer.computeScroll(); drawer.isDrawerOpen(Gravity.LEFT) }
        nav.menu.performIdentifierAction(R.id.one, 0)
        val walletIntent = shadowOf(main).nextStartedActivity
        assertEquals(MyMoneyActivity::class.java.name, walletIntent.component?.className)
        // The footer item starts a dial intent for the fixed service number.
        main.findViewById<View>(R.id.footer_item_setting).performClick()
        shadowOf(main).nextStartedActivity.let {
            assertEquals(Intent.ACTION_DIAL, it.action)
            assertEquals("tel:4001234567", it.dataString)
        }

        // The wallet is built from the captured intent, so the exit below can be seen to finish it
        // as well.
        val wallet = Robolectric.buildActivity(MyMoneyActivity::class.java, walletIntent).setup().get()
        // The first back press only shows the exit toast; the second finishes both main and the
        // wallet.
        main.onBackPressed()
        assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing && wallet.isFinishing)
    }

    @Test
    fun bannerDotsWrapOntoTheList() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val banner = AutoScrollViewPager(activity)
        val adapter = BannerPagerAdapter(mutableListOf(), activity)
        // Each call rebinds the same adapter before loading n items, so every count is set up from
        // a fresh binding.
        fun show(n: Int) = banner.setAdapter(adapter).also { adapter.updateItems(List(n) { HomeOrderBean.Banner("", "", "$it") }) }
        show(3)
        val pager = banner.getChildAt(0) as ViewPager
        // With 3 items the pager starts at 30, a multiple of the count, so the dot is the item mod
        // the count: 32 gives 2, and 33 wraps to 0.
        assertEquals(30, pager.currentItem)
        assertEquals(0, selectedDot(banner))
        pager.currentItem = 32
        assertEquals(2, selectedDot(banner))
        pager.currentItem = 33
        assertEquals(0, selectedDot(banner))
        // With 2 items the dots are rebuilt to two, and item 23 mod 2 gives dot 1.
        show(2)
        assertEquals(2, dots(banner).childCount)
        pager.currentItem = 23
        assertEquals(1, selectedDot(banner))
        // A single item gives a count of 1 and item 0, with no wrap-around range.
        show(1)
        assertEquals(1, adapter.count)
        assertEquals(0, pager.currentItem)
        assertEquals(0, selectedDot(banner))
    }

    @Test
    fun bannerScrollsOnlyWhileAttached() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val banner = AutoScrollViewPager(activity).also { activity.setContentView(it) }
        val adapter = BannerPagerAdapter(mutableListOf(), activity)
        banner.setAdapter(adapter)
        adapter.updateItems(List(3) { HomeOrderBean.Banner("", "", "$it") })
        val pager = banner.getChildAt(0) as ViewPager
        (banner.parent as ViewGroup).removeView(banner)
        // While detached for more than 3.5 seconds the pager stays at 30; once it is attached
        // again it reaches 31.
        val t = System.currentTimeMillis()
        waitUntil { System.currentTimeMillis() - t > 3500 }
        assertEquals(30, pager.currentItem)
        activity.setContentView(banner)
        waitUntil { pager.currentItem == 31 }
    }
}
