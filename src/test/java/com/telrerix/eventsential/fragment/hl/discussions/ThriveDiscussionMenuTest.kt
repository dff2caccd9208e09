/*
 * Drives the discussion detail screen through helpers inherited from ThriveScreens. Each test
 * signs in, opens the screen with the post's item, thread and community keys, and waits for the
 * post's title before it touches anything. The first test then picks the top bar's menu items in
 * turn. It checks each item by what it leaves behind: a channel tag and a stored preference, the
 * class of the next activity, a redirect target, or the body the community API returns after an
 * edit. The second test checks what the reply button launches.
 */
package com.telrerix.eventsential.fragment.hl.discussions

import android.content.Intent
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.hl.discussions.ThriveDiscussionDetailActivity
import com.telrerix.eventsential.activity.hl.discussions.ThriveDiscussionReplyActivity
import com.telrerix.eventsential.activity.hl.system.ThriveReportContentActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.fragment.hl.ThriveScreens
import com.urbanairship.Airship
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ThriveDiscussionMenuTest : ThriveScreens() {

    /** Ada's own post, opened as the feed opens it: each item of its top bar's menu does its job. */
    @Test
    fun eachMenuItemOfAnOwnPostDoesItsJob() {
        signInToCommunity()
        val screen = open(ThriveDiscussionDetailActivity::class.java, Intent().putExtra("ItemKey", "post-3")
            .putExtra("ThreadKey", "post-3").putExtra("CommunityKey", "com-general"))
        waitFor("the post") { texts(screen).takeIf { "Cloakroom hours" in it } }
        // Opens the menu unless it is still open, taps the newest view showing the item's label,
        // and returns the intent the screen launched next; the label is passed on to next as its
        // description.
        fun choose(item: Int, menuOpen: Boolean = false): Intent {
            if (!menuOpen) tap(screen, app.getString(R.string.ThriveContextMenu))
            tapLastShown(app.getString(item))
            return next(screen, app.getString(item))
        }

        tap(screen, app.getString(R.string.ThriveContextMenu))
        tapLastShown(app.getString(R.string.ThriveDiscussionSubscribe))
        // Subscribe is checked by what it stores rather than by a launch: first the channel tag,
        // then the preference row. single() fails unless exactly one row was stored.
        waitUntil("the subscription") { "1:thread:post-3" in Airship.getChannel().getTags("thrive") }
        assertEquals(true, app.daoSession.thriveDiscussionThreadPushPreferencesDao.loadAll().single().notifyAllReplies)

        assertEquals(ThriveReportContentActivity::class.java.name, choose(R.string.ThriveDiscussionReport).component?.className)

        val web = choose(R.string.ThriveDiscussionViewOnWeb)
        assertEquals(WebViewActivity::class.java.name, web.component?.className)
        val link = URL(web.getStringExtra("URL")).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header itself can be compared with hl.root
        // plus the post's view path.
        link.instanceFollowRedirects = false
        assertEquals(hl.root + "/view/post-3", link.getHeaderField("Location"))

        val edit = open(choose(R.string.ThriveDiscussionEdit, menuOpen = true)) // View on Web leaves the menu open
        waitFor("the body") { composeTexts(edit).takeIf { "The cloakroom opens at 8." in it } }
        type(edit, 0, "The cloakroom opens at 7.")
        tap(edit, app.getString(R.string.ThriveDiscussionComposeSend))
        waitUntil("the edit sent") { edit.isFinishing }
        // The body is read back from the community API rather than from the screen, and the whole
        // response serves as the failure message.
        val stored = communityApi("Discussions/GetDiscussionPost?messageKey=post-3")
        assertTrue(stored, stored.contains("\"Body\":\"The cloakroom opens at 7.\""))
    }

    /** The post's reply button is described as a reply (as a screen reader reads it out), and opens the reply screen for the post. */
    @Test
    fun thePostsReplyButtonIsDescribedAsAReply() {
        signInToCommunity()
        val screen = open(ThriveDiscussionDetailActivity::class.java, Intent().putExtra("ItemKey", "post-3")
            .putExtra("ThreadKey", "post-3").putExtra("CommunityKey", "com-general"))
        waitFor("the post") { texts(screen).takeIf { "Cloakroom hours" in it } }

        tap(screen, app.getString(R.string.ThriveDiscussionReply))
        val reply = next(screen, "the reply screen")
        assertEquals(ThriveDiscussionReplyActivity::class.java.name, reply.component?.className)
        assertEquals("post-3", reply.getStringExtra("ItemKey"))
    }
}
