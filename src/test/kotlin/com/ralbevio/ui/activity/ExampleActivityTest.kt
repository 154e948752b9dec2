/*
 * Checks ExampleActivity's article load against the backend. With no article 5 it toasts that the
 * article is missing. Once one is stored, its view model emits a resource with code 0, data and no
 * toast.
 */
package com.ralbevio.ui.activity

import com.ralbevio.AppTest
import com.ralbevio.bean.ExampleInfo
import com.ralbevio.net.Resource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class ExampleActivityTest : AppTest() {
    @Test
    fun observesExampleFromStub() {
        Robolectric.buildActivity(ExampleActivity::class.java).setup()
        waitUntil { ShadowToast.getTextOfLatestToast() == "文章不存在" }
        backend.articles["5"] = "示例" to "<p>示例</p>"
        try {
            // The reset keeps the earlier missing-article toast out of the zero-toast check.
            ShadowToast.reset()
            val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
            var answer: Resource<ExampleInfo>? = null
            activity.viewModel.exampleInfo.observeForever { answer = it }
            waitUntil { answer != null }
            assertEquals(0, answer!!.code)
            assertNotNull(answer!!.data)
            assertEquals(0, ShadowToast.shownToastCount())
        } finally {
            // Removed in finally, so the stored article stays out of later tests even when an
            // assertion fails.
            backend.articles.remove("5")
        }
    }
}
