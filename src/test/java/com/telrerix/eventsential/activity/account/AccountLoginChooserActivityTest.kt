package com.telrerix.eventsential.activity.account

import android.content.Intent
import android.view.View
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.telrerix.eventsential.R
import com.telrerix.eventsential.TestScreens
import com.telrerix.eventsential.activity.hl.libraries.ThriveLibraryEntryDetailActivity
import com.telrerix.eventsential.activity.hl.questions.ThriveQuestionDetailActivity
import com.telrerix.eventsential.activity.hl.system.ThriveReportContentActivity
import com.telrerix.eventsential.api.hl.HLQuestionsApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.seed
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Menus whose rows were blank slots: the login chooser's, and a question answer's and a library
 * entry's in the community.
 */
@RunWith(RobolectricTestRunner::class)
class AccountLoginChooserActivityTest : TestScreens(hlSeed = seed("hl-seed.json")) {
    @get:Rule
    val compose = createEmptyComposeRule()

    init {
        repostComposeDispatch() // the second test's Compose did not always get idle
    }

    /** A menu row, shown with its label and an icon named alike. */
    private fun row(label: Int) = app.getString(label).let { compose.onNode(hasText(it) and hasContentDescription(it)) }

    @Test
    fun welcomeLoginMenuOffersPasswordLoginWhichOpensThePasswordScreen() {
        // The welcome screen's log-in button starts the chooser.
        val welcomeScreen = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        val welcome = welcomeScreen.get()
        welcome.findViewById<View>(R.id.login).performClick()
        val chooserIntent = shadowOf(welcome).nextStartedActivity
        val chooserScreen = Robolectric.buildActivity(AccountLoginChooserActivity::class.java, chooserIntent).setup()
        val chooser = chooserScreen.get()

        compose.onNodeWithContentDescription(chooser.getString(R.string.OnboardingAdvancedAccess)).performClick()
        row(R.string.LoginFormPrivacyPolicy).assertExists()
        row(R.string.LoginFormEngagefullyAccount).performClick()

        assertEquals(AccountLoginPasswordActivity::class.java.name, shadowOf(chooser).nextStartedActivity?.component?.className)
        // no composition left running for the next Compose test
        chooserScreen.pause().stop().destroy()
        welcomeScreen.pause().stop().destroy()
    }

    /** Opens the [first] or else the last "More options" button once [loaded] shows, and checks each labelled row. */
    private fun openMenu(loaded: String, first: Boolean, vararg rows: Int) {
        waitUntil(loaded) { compose.onAllNodesWithText(loaded).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithContentDescription(app.getString(R.string.ThriveContextMenu)).let { it[if (first) 0 else it.fetchSemanticsNodes().size - 1] }.performClick()
        rows.forEach { row(it).assertExists() }
    }

    // A phone's width: at Robolectric's default 320dp an answer's header leaves its menu button no room.
    @Config(qualifiers = "w411dp-h891dp")
    @Test
    fun questionAnswerAndLibraryEntryMenusShowLabelledRows() {
        signInToCommunity()

        val question = Robolectric.buildActivity(ThriveQuestionDetailActivity::class.java,
            Intent().putExtra("ItemKey", "q-1").putExtra("CommunityKey", "com-general")).setup()
        openMenu("Open My Profile and tap the photo.", true, R.string.ThriveQuestionMarkAsBestAnswer, R.string.ThriveReportContent)
        row(R.string.ThriveQuestionMarkAsBestAnswer).performClick()
        var best: Boolean? = null
        waitUntil("the best answer stored") {
            HLQuestionsApi.getThread(app, 1L, null, HLUserDataManager.getOAuthToken(app, 1L)!!, "q-1") { best = it.data?.answerContainer?.answers?.single()?.isBestAnswer }
            best == true
        }
        question.pause().stop().destroy()

        val entry = Robolectric.buildActivity(ThriveLibraryEntryDetailActivity::class.java,
            Intent().putExtra("ItemKey", "doc-1").putExtra("CommunityKey", "com-events")).setup()
        openMenu("Venue comparison", false, R.string.ThriveViewOnWeb, R.string.ThriveLibraryEntrySubscribe, R.string.ThriveLibraryEntryReport)
        row(R.string.ThriveLibraryEntryReport).performClick()
        assertEquals(ThriveReportContentActivity::class.java.name, shadowOf(entry.get()).nextStartedActivity?.component?.className)
        entry.pause().stop().destroy()
    }
}
