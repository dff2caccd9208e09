// The README's start command (mvn -B verify -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false):
// runs the app's launcher under Robolectric against the local API server from stubs/server, follows
// it to the first screen, prints that screen's class and texts, and saves its picture to
// target/start-screen.png. It is the host's part only, not a test of the app.
package com.telrerix.eventsential

import android.graphics.Bitmap
import androidx.core.view.drawToBitmap
import com.telrerix.eventsential.activity.system.AppLoaderActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : TestScreens() {

    @Test
    fun start() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val screen = open(next(open(AppLoaderActivity::class.java, launch), "the launcher's first screen"))

        println("First screen: ${screen.javaClass.name}")
        texts(screen).forEach { println("  $it") }

        val png = File("target/start-screen.png")
        png.parentFile.mkdirs()
        png.outputStream().use { screen.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${png.absolutePath}")
    }
}
