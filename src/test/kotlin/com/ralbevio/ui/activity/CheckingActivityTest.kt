/*
 * Checks that the under-review screen shows its review text and closes from either the acknowledge
 * button or the back arrow.
 */
package com.ralbevio.ui.activity

import android.view.View
import android.widget.TextView
import com.ralbevio.AppTest
import com.ralbevio.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class CheckingActivityTest : AppTest() {
    @Test
    fun showsReviewTextAndBothButtonsClose() {
        // Each button gets a new activity, since the first click already finishes the screen.
        for (close in listOf(R.id.btn_know, R.id.iv_back)) {
            val a = Robolectric.buildActivity(CheckingActivity::class.java).setup().get()
            assertEquals("正在审核", a.findViewById<TextView>(R.id.tv_check).text)
            a.findViewById<View>(close).performClick()
            assertTrue(a.isFinishing)
        }
    }
}
