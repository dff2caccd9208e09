package com.telrerix.eventsential.fragment.hl

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.telrerix.eventsential.TestScreens
import com.telrerix.eventsential.seed
import org.junit.Rule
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
}
