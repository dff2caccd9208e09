/*
 * Tests the community notification screens against the seed data. Turning a preference off and
 * leaving a settings screen must rewrite the push channel's tags. A subscribed question's Delete
 * button must clear its stored answer subscription. Both tests wait for the Compose texts before
 * tapping.
 */
package com.telrerix.eventsential.fragment.hl

import android.content.Intent
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.hl.system.ThriveCommunityNotificationSettingsActivity
import com.telrerix.eventsential.activity.hl.system.ThriveSubscribedQuestionsActivity
import com.telrerix.eventsential.greendao.ThriveQuestionPushPreferences
import com.urbanairship.Airship
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThriveNotificationPreferenceTest : ThriveScreens() {

    /** Questions turned off in General Discussion's settings: leaving the screen tells the push channel. */
    @Test
    fun aChangedCommunityPreferenceReachesTheChannelsTags() {
        signInToCommunity()
        val screen = open(ThriveCommunityNotificationSettingsActivity::class.java, Intent().putExtra("CommunityKey", "com-general"))
        waitFor("the settings") { texts(screen).takeIf { "General Discussion" in it } }
        // The tap switches questions off for this community.
        tap(screen, app.getString(R.string.ThriveNotificationSettingsQuestionsTitle))
        screen.onBackPressedDispatcher.onBackPressed()

        // The expected tags are "1:com-general:" plus each type still on, with questions left out.
        // Comparing sets ignores their order.
        assertEquals(listOf("threads", "replies-to-me", "announcements", "blogs", "libraries").map { "1:com-general:$it" }.toSet(),
            Airship.getChannel().getTags("thrive"))
    }

    /** Ada follows the answers to "How do I update my profile photo?": its row's Delete button, found by its label, unsubscribes her. */
    @Test
    fun aSubscribedQuestionsDeleteButtonUnsubscribes() {
        signInToCommunity()
        val dao = app.daoSession.thriveQuestionPushPreferencesDao
        // The subscription row is inserted directly with notifyAllAnswers true. After Delete the
        // row must remain, since single fails otherwise, but with the flag false.
        dao.insert(ThriveQuestionPushPreferences(null, 1L, "com-general", "q-1", "How do I update my profile photo?", true))
        val screen = open(ThriveSubscribedQuestionsActivity::class.java)
        waitFor("the question") { texts(screen).takeIf { "How do I update my profile photo?" in it } }
        tap(screen, app.getString(R.string.Delete))

        waitUntil("the question's row removed") { "How do I update my profile photo?" !in texts(screen) }
        assertEquals(false, dao.loadAll().single().notifyAllAnswers)
    }
}
