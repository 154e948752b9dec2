/*
 * Checks an offline-map page subclass hosted by an OfflineMapActivity. Its dp conversion uses the
 * screen density only once an activity is set, its views go into the root layout, and refresh
 * calls the host's showScr.
 */
package offlinemap.ui

import android.view.View
import android.widget.RelativeLayout
import com.amap.api.maps.offlinemap.OfflineMapActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** README's example page. */
class DownloadPage(private val root: RelativeLayout) : OfflineMapPage() {
    /**
     * -1 is MATCH_PARENT; the height is 48dp, which is 72px at hdpi.
     */
    override fun setupView(view: View) = root.addView(view, RelativeLayout.LayoutParams(-1, dpToPx(48f)))
    override fun refresh() = showScreen()
    override fun getRootLayout() = root
    override fun release() = root.removeAllViews()
}

@RunWith(RobolectricTestRunner::class)
class OfflineMapPageTest {
    class Host : OfflineMapActivity() {
        var shown = 0
        override fun showScr() { shown++ }
    }

    @Test
    @Config(qualifiers = "hdpi")
    fun pageScalesAndShowsThroughItsActivity() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val page = DownloadPage(RelativeLayout(host))
        // Before setActivity, 10dp gives 10px, a scale of 1; after it, the hdpi scale of 1.5 gives
        // 15.
        assertEquals(10, page.dpToPx(10f))
        page.setActivity(host)
        assertEquals(15, page.dpToPx(10f))
        page.setupView(View(host))
        assertEquals(72, page.rootLayout.getChildAt(0).layoutParams.height)
        page.refresh()
        assertEquals(1, host.shown)
    }
}
