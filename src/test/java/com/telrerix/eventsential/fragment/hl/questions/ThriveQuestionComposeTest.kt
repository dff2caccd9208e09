/*
 * Fills in the question compose screen opened for one community, sends it, and checks both the
 * success toast and the question in that community's feed.
 */
package com.telrerix.eventsential.fragment.hl.questions

import android.content.Intent
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.hl.questions.ThriveQuestionComposeActivity
import com.telrerix.eventsential.fragment.hl.ThriveScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ThriveQuestionComposeTest : ThriveScreens() {

    /** Asked from the feed with General Discussion selected: the question is stored there and the screen closes. */
    @Test
    fun aQuestionAskedIsStoredAndItsScreenCloses() {
        signInToCommunity()
        val screen = open(ThriveQuestionComposeActivity::class.java, Intent().putExtra("CommunityKey", "com-general"))
        waitFor("the community") { texts(screen).takeIf { "General Discussion" in it } }
        // Field 0 takes the title and field 1 the body, as the Title check below bears out.
        type(screen, 0, "Where is the cloakroom?")
        type(screen, 1, "By the main door?")
        tap(screen, app.getString(R.string.ThriveQuestionComposeSend))
        waitFor("the screen to close") { screen.isFinishing.takeIf { it } }
        assertEquals(app.getString(R.string.ThriveQuestionComposeSuccess), ShadowToast.getTextOfLatestToast())

        // The feed query is limited to com-general and to questions, so a match also shows where
        // the question was stored.
        val stored = communityApi("DataFeed/GetData", """{"Filter":{"CommunityKeys":["com-general"],"ItemTypes":["Question"]}}""")
        assertTrue(stored, stored.contains("\"Title\":\"Where is the cloakroom?\"") && stored.contains("By the main door?"))
    }
}
