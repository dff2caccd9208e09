package com.telrerix.eventsential.fragment.hl

import android.content.Intent
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.hl.system.ThriveCommunityNotificationSettingsActivity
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
        tap(screen, app.getString(R.string.ThriveNotificationSettingsQuestionsTitle))
        screen.onBackPressedDispatcher.onBackPressed()

        assertEquals(listOf("threads", "replies-to-me", "announcements", "blogs", "libraries").map { "1:com-general:$it" }.toSet(),
            Airship.getChannel().getTags("thrive"))
    }
}
