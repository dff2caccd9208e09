/*
 * Opens a discussion post, taps its attachment and checks that the web screen's URL redirects to
 * the file on the community site.
 */
package com.telrerix.eventsential.fragment.hl.discussions

import android.content.Intent
import com.telrerix.eventsential.activity.hl.discussions.ThriveDiscussionDetailActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.fragment.hl.ThriveScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ThriveDiscussionAttachmentTest : ThriveScreens() {

    /** The feed opens post-2, whose attached file opens signed in on the community site through a one-time link. */
    @Test
    fun aPostsAttachmentOpensThroughAOneTimeToken() {
        signInToCommunity()
        val screen = open(ThriveDiscussionDetailActivity::class.java, Intent().putExtra("ItemKey", "post-2")
            .putExtra("ThreadKey", "post-2").putExtra("CommunityKey", "com-events"))
        waitFor("the post") { texts(screen).takeIf { "Venue shortlist" in it } }
        tap(screen, "venues.txt")

        val web = next(screen, "the web screen")
        assertEquals(WebViewActivity::class.java.name, web.component?.className)
        val link = URL(web.getStringExtra("URL")).openConnection() as HttpURLConnection
        // Redirects are not followed, so the first response's 302 status and its Location header
        // can be checked directly.
        link.instanceFollowRedirects = false
        assertEquals(302, link.responseCode)
        assertEquals(hl.root + "/files/att-1", link.getHeaderField("Location"))
    }
}
