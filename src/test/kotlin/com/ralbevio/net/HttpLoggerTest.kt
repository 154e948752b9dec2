/*
 * Checks that with AppConfig.active set, a service built by ApiClient's private createService logs
 * each call under tag j_2: the request line with the encoded route and an access_token, the 200
 * status line, and the JSON body. No blank lines or Content header lines may appear.
 */
package com.ralbevio.net

import com.ralbevio.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog

class HttpLoggerTest : AppTest() {
    /** The shared ApiClient.apiService is built once; ApiClient's own builder makes a second, logging one here. */
    @Test
    fun activeConfigLogsThroughHttpLogger() {
        val client = ApiClient
        val create = ApiClient::class.java.getDeclaredMethod("createService", String::class.java, Class::class.java).apply { isAccessible = true }
        AppConfig.active = true
        // active is reset in finally, so later tests in the same class loader see it off even if
        // creation throws.
        val api = try { create.invoke(client, AppConfig.baseUrl, ApiService::class.java) as ApiService } finally { AppConfig.active = false }
        api.example("api/default/article", "2", "1").execute()
        val lines = ShadowLog.getLogsForTag("j_2").map { it.msg }
        assertTrue(lines.any { it.startsWith("--> GET ${backend.baseUrl}web/index.php?r=api%2Fdefault%2Farticle") && it.contains("&access_token=") })
        assertTrue(lines.any { it.startsWith("<-- 200") })
        assertTrue(lines.any { it.startsWith("{\"code\":0") && it.contains("用户协议") })
        assertTrue(lines.none { it.isEmpty() || it.startsWith("Content") })
    }
}
