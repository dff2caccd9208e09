package com.telrerix.eventsential.activity.account

import android.view.View
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.telrerix.eventsential.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ef.EfServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AccountLoginChooserActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun welcomeLoginMenuOffersPasswordLoginWhichOpensThePasswordScreen() {
        val server = EfServer(File("stubs/server/data/ef-seed.json").readText()).start()
        try {
            // The welcome screen's log-in button starts the chooser.
            val welcomeScreen = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
            val welcome = welcomeScreen.get()
            welcome.findViewById<View>(R.id.login).performClick()
            val chooserIntent = shadowOf(welcome).nextStartedActivity
            val chooserScreen = Robolectric.buildActivity(AccountLoginChooserActivity::class.java, chooserIntent).setup()
            val chooser = chooserScreen.get()

            compose.onNodeWithContentDescription(chooser.getString(R.string.OnboardingAdvancedAccess)).performClick()
            // Each menu row shows its label with an icon named alike.
            val privacy = chooser.getString(R.string.LoginFormPrivacyPolicy)
            compose.onNode(hasText(privacy) and hasContentDescription(privacy)).assertExists()
            val password = chooser.getString(R.string.LoginFormEngagefullyAccount)
            compose.onNode(hasText(password) and hasContentDescription(password)).performClick()

            assertEquals(AccountLoginPasswordActivity::class.java.name, shadowOf(chooser).nextStartedActivity?.component?.className)
            // no composition left running for the next Compose test
            chooserScreen.pause().stop().destroy()
            welcomeScreen.pause().stop().destroy()
        } finally {
            server.stop()
        }
    }
}
