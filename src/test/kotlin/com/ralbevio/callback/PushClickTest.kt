/*
 * Checks that a push click with new_order as its custom field starts MainActivity, whether the
 * push agent handles it or OtherPushActivity receives the same body as its extra.
 */
package com.ralbevio.callback

import android.content.Intent
import com.ralbevio.AppTest
import com.ralbevio.activity.MainActivity
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PushClickTest : AppTest() {
    @Test
    fun pushClickOpensMain() {
        val body = "{\"custom\":\"new_order\"}"
        PushAgent.getInstance(app).handleClick(app, UMessage(body))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        Robolectric.buildActivity(OtherPushActivity::class.java, Intent(app, OtherPushActivity::class.java).putExtra("body", body)).setup()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
