package com.telrerix.eventsential.activity.account

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.hl.libraries.ThriveLibraryEntryDetailActivity
import com.telrerix.eventsential.activity.hl.questions.ThriveQuestionDetailActivity
import com.telrerix.eventsential.activity.hl.system.ThriveReportContentActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.hl.HLQuestionsApi
import com.telrerix.eventsential.api.hl.auth.HLOAuthMgr
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.ef.EfServer
import stubs.hl.HlServer
import java.io.File

/**
 * Menus whose rows were blank slots: the login chooser's, and a question answer's and a library
 * entry's in the community. The community test runs second (JUnit's default order): a Compose test
 * run after it in the same JVM did not get idle.
 */
@RunWith(RobolectricTestRunner::class)
class AccountLoginChooserActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app: EFApp get() = ApplicationProvider.getApplicationContext()

    /** A menu row, shown with its label and an icon named alike. */
    private fun row(label: Int) = app.getString(label).let { compose.onNode(hasText(it) and hasContentDescription(it)) }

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
            row(R.string.LoginFormPrivacyPolicy).assertExists()
            row(R.string.LoginFormEngagefullyAccount).performClick()

            assertEquals(AccountLoginPasswordActivity::class.java.name, shadowOf(chooser).nextStartedActivity?.component?.className)
            // no composition left running for the next Compose test
            chooserScreen.pause().stop().destroy()
            welcomeScreen.pause().stop().destroy()
        } finally {
            server.stop()
        }
    }

    private fun until(what: String, f: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!f()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("Timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** Opens the [first] or else the last "More options" button once [loaded] shows, and checks each labelled row. */
    private fun openMenu(loaded: String, first: Boolean, vararg rows: Int) {
        until(loaded) { compose.onAllNodesWithText(loaded).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithContentDescription(app.getString(R.string.ThriveContextMenu)).let { it[if (first) 0 else it.fetchSemanticsNodes().size - 1] }.performClick()
        rows.forEach { row(it).assertExists() }
    }

    // A phone's width: at Robolectric's default 320dp an answer's header leaves its menu button no room.
    @Config(qualifiers = "w411dp-h891dp")
    @Test
    fun questionAnswerAndLibraryEntryMenusShowLabelledRows() {
        val ef = EfServer(File("stubs/server/data/ef-seed.json").readText()).start()
        val hl = HlServer(File("stubs/server/data/hl-seed.json").readText()).start()
        try {
            // Ada signed in with the organization of the community, and signed in to its community.
            assertTrue(EFAccountManager.login(app, "ada@example.com", "harbour-1234", null).success)
            app.fetchOrganizationCatalog(app, null)
            until("the catalog") { app.daoSession.tenantDao.load(1L) != null }
            app.selectedOrg = app.daoSession.tenantDao.load(1L)
            HLOAuthMgr.instance.saveToken(app, JSONObject().put("accessToken", "seed-token-ada").put("apiRootUrl", hl.root + "/api"), 1L, hl.root, "eventsential-app")

            val question = Robolectric.buildActivity(ThriveQuestionDetailActivity::class.java,
                Intent().putExtra("ItemKey", "q-1").putExtra("CommunityKey", "com-general")).setup()
            openMenu("Open My Profile and tap the photo.", true, R.string.ThriveQuestionMarkAsBestAnswer, R.string.ThriveReportContent)
            row(R.string.ThriveQuestionMarkAsBestAnswer).performClick()
            var best: Boolean? = null
            until("the best answer stored") {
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
        } finally {
            ef.stop()
            hl.stop()
        }
    }
}
