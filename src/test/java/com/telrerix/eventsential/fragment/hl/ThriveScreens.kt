package com.telrerix.eventsential.fragment.hl

import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.telrerix.eventsential.TestScreens
import com.telrerix.eventsential.seed
import org.junit.Rule
import org.robolectric.util.ReflectionHelpers.callStaticMethod
import org.robolectric.util.ReflectionHelpers.getField
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * The community's screens on the local servers, where Ada signs in to the app and to organization 1's community
 * (signInToCommunity). The screens' Compose content is read and tapped through its semantics.
 */
abstract class ThriveScreens : TestScreens(Duration.ofMillis(20), seed("hl-seed.json"), paused = true) {
    /** Frames come from the rule's clock: Compose's own frame clock stays with the first test that ran Compose. */
    @get:Rule
    val compose = createEmptyComposeRule().apply { mainClock.autoAdvance = false }

    override fun idle() {
        super.idle()
        compose.mainClock.advanceTimeByFrame()
    }

    /**
     * Taps the last Compose element of any window that shows [label], or the nearest clickable one around it: a menu's
     * rows show in a window of their own, opened after the screen's, and a list drawn over a screen comes after it.
     * (The rule's own finders wait for an idle that the paused clock never gives.)
     */
    protected fun tapLastShown(label: String) = waitFor(label) {
        val windows = getField<List<View>>(callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance"), "mViews")
        windows.flatMap(::nodes).lastOrNull { label in text(it) }
            ?.let { n -> generateSequence(n) { it.parent }.firstOrNull { SemanticsActions.OnClick in it.config } }
    }.config[SemanticsActions.OnClick].action!!.invoke()

    /** What the community stand-in answers Ada at [path] under its API root (a POST of [body] where given). */
    protected fun communityApi(path: String, body: String? = null): String {
        val request = URL(hl.root + "/api/" + path).openConnection() as HttpURLConnection
        request.setRequestProperty("Authorization", "Bearer seed-token-ada")
        body?.let { request.doOutput = true; request.outputStream.use { out -> out.write(it.toByteArray()) } }
        return request.inputStream.readBytes().decodeToString()
    }
}
