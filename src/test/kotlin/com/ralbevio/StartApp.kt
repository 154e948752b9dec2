/*
 * Starts the app the way a user does. It grants the runtime permissions, registers a websocket
 * service instance for binding, builds the package's launcher activity and waits for the activity
 * that one starts, then builds that activity and makes it visible. After about two seconds it
 * prints every visible text and hint in the view tree and draws the decor view into a PNG under
 * target. The results are printed output, not assertions. The test fails only if no next activity
 * starts within waitUntil's default timeout or if a step throws.
 */
package com.ralbevio

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralbevio.websocket.JWebSocketClientService
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** README's start: the launcher intent against the stub backend; prints the landing screen's texts and saves its PNG. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = [35], qualifiers = "w360dp-h640dp-xhdpi")
class StartApp : AppTest() {
    @Test
    fun start() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA)
        // A real service instance is registered for its component, so any bindService call the app
        // makes for JWebSocketClientService is answered by this instance.
        val service = Robolectric.setupService(JWebSocketClientService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, JWebSocketClientService::class.java), service.onBind(Intent()))
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launcher class is looked up by name from the package manager, so the test follows
        // whichever activity the manifest marks as the launcher.
        val splash = Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<Activity>, launcher).setup().get()
        var next: Intent? = null
        // The intent is captured inside the condition, because reading nextStartedActivity removes
        // it from the shadow's queue.
        waitUntil { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        val screen = Robolectric.buildActivity(Class.forName(next!!.component!!.className) as Class<Activity>, next).setup().visible().get()
        // Let its first requests come back (about two seconds) before reading the screen.
        val settled = System.currentTimeMillis() + 2_000
        // Polling through waitUntil keeps the main looper and its clock running during the wait; a
        // plain sleep would not.
        waitUntil { System.currentTimeMillis() > settled }
        val root = screen.window.decorView
        println("Screen: ${screen.javaClass.name}")
        texts(root).forEach { println("  $it") }
        // The bitmap takes the decor view's laid-out size, which is set by the class's screen
        // qualifiers.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // mkdirs creates target if it is missing; the path is relative to the working directory of
        // the test run.
        val png = File("target/start-screen.png").apply { parentFile.mkdirs() }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${png.absolutePath}")
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE is skipped together
     * with its whole subtree. For any TextView, including subclasses, both the text and the hint
     * are listed, and empty ones are dropped.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text, v.hint).filter { !it.isNullOrEmpty() }.map { it.toString() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
