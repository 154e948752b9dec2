/*
 * Checks Resource.handle. Code 0 passes the data to the success branch, and code 1 shows its
 * message as a toast. Code 2 without a message and an HTTP 500 show no new toast. Code -1 clears
 * the token and opens LoginActivity. The error callback is called in none of these cases, since
 * seen holds only the success. Resource.error fills in default messages for codes 2 and -1.
 */
package com.ralbevio.net

import com.ralbevio.AppTest
import com.ralbevio.ui.activity.LoginActivity
import com.ralbevio.utils.UserSession
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.Response

class ResourceTest : AppTest() {
    @Test
    fun handleActsOnTheAnswerCode() {
        val seen = mutableListOf<String>()
        val handle = { r: Response<Resource<String>> -> Resource.handle(r, { seen += "ok $it" }, { seen += "error $it" }) }
        handle(Response.success(Resource(0, "d", null)))
        handle(Response.success(Resource(1, null, "余额不足")))
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast())
        val toasts = ShadowToast.shownToastCount()
        handle(Response.success(Resource(2, null, null)))
        handle(Response.error(500, "{\"code\":1,\"msg\":\"x\"}".toResponseBody()))
        assertEquals(toasts, ShadowToast.shownToastCount())
        // Signing in first makes the clearing of the token visible.
        signIn()
        handle(Response.success(Resource(-1, null, "当前未登录")))
        assertEquals("", UserSession.token)
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertEquals(listOf("ok d"), seen)
        assertEquals(Resource(2, null, "网络不佳,请稍候重试"), Resource.error<String>(2, null))
        assertEquals(Resource(-1, null, "当前未登录"), Resource.error<String>(-1, null))
    }
}
