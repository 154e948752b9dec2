package com.ralbevio

import android.os.Looper
import androidx.core.content.FileProvider
import com.ralbevio.net.AppConfig
import com.ralbevio.utils.PreferenceDelegate
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import stubs.backend.StubBackend

/** Base of the app's tests: the stub backend once per sandbox, the app pointed at it, bounded waits on the main looper. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
abstract class AppTest {
    companion object {
        // ApiClient keeps the first base URL it sees, so one server serves every test of this class loader.
        val backend: StubBackend by lazy {
            StubBackend().start().also { AppConfig.baseUrl = it.baseUrl; AppConfig.socketUrl = it.socketUrl }
        }
        private var phones = 13800000000L
    }

    val app: XApp get() = RuntimeEnvironment.getApplication() as XApp

    init { backend }

    /** What a new process starts with: no file-provider roots of an earlier test's folders, no subscribers of its screens; the server up. */
    @Before
    fun freshProcessState() {
        FileProvider::class.java.getDeclaredField("sCache").run { isAccessible = true; (get(null) as MutableMap<*, *>).clear() }
        EventBus::class.java.getDeclaredField("defaultInstance").run { isAccessible = true; set(null, null) }
        backend.outages.clear()
    }

    /** A new driver signed in at the stub, its token and uid saved where LoginActivity saves them. */
    fun signIn(mobile: String = (phones++).toString()): StubBackend.Driver {
        val driver = backend.signIn(mobile)
        PreferenceDelegate.preferences.edit().putString("USER_TOKEN", driver.token)
            .putString("USER_UID", driver.uid.toString()).commit()
        return driver
    }

    /** Runs the main looper, its clock moving with real time, until [done] holds; fails after [timeoutMs]. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (done()) return
            assertTrue("condition not met in ${timeoutMs}ms", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }
}
