// The README's start command (mvn -B verify -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false):
// runs the app's launcher under Robolectric against the local API server from stubs/server, follows
// it to the first screen, prints that screen's class and texts, and saves its picture to
// target/start-screen.png. It is the host's part only, not a test of the app.
package com.telrerix.eventsential

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.drawToBitmap
import com.telrerix.eventsential.activity.system.AppLoaderActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.ef.EfServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = EfServer(File("stubs/server/data/ef-seed.json").readText()).start()
        try {
            val app = RuntimeEnvironment.getApplication()
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            val loader = Robolectric.buildActivity(AppLoaderActivity::class.java, launch).setup().get()

            var next = shadowOf(loader).nextStartedActivity
            val deadline = System.currentTimeMillis() + 60_000
            while (next == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
                next = shadowOf(loader).nextStartedActivity
            }
            checkNotNull(next) { "The launcher started no screen" }

            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            val screen = Robolectric.buildActivity(type, next).setup().visible().get()
            shadowOf(Looper.getMainLooper()).idle()

            println("First screen: ${type.name}")
            texts(screen.window.decorView).forEach { println("  $it") }

            val png = File("target/start-screen.png")
            png.parentFile.mkdirs()
            png.outputStream().use { screen.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${png.absolutePath}")
        } finally {
            server.stop()
        }
    }

    /** The texts that the views and Compose content under [v] show, in drawing order. */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewRootForTest -> texts(v.semanticsOwner.unmergedRootSemanticsNode)
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() } ?: v.hint?.let { "[$it]" })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            node.children.flatMap { texts(it) }
}
