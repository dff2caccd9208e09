package com.telrerix.eventsential.fragment.hl

import android.content.Intent
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.hl.ThriveFeedActivity
import com.telrerix.eventsential.activity.hl.events.ThriveEventDetailActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.api.hl.parser.dto.ContributorDto
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ThriveFeedTest : ThriveScreens() {

    /** The feed opened from the org menu shows every community; Event Planners chosen in its picker leaves that community's items. */
    @Test
    fun aCommunityChosenInThePickerFiltersTheFeed() {
        signInToCommunity()
        val feed = open(ThriveFeedActivity::class.java)
        waitFor("the feed") { texts(feed).takeIf { "Board meeting moved" in it } }
        tap(feed, app.getString(R.string.ThriveCommunityDropdownDescription))
        tapLastShown("Event Planners") // the picker's row, drawn after the feed's cards

        waitUntil("the feed of Event Planners alone") { texts(feed).let { "Venue comparison" in it && "Board meeting moved" !in it && "Notes on the engine" !in it } }
    }

    /** The feed opened for blogs (ContentType Blog, as a blog link opens it) shows the blog alone, not every kind of item. */
    @Test
    fun aFeedOpenedForBlogsShowsOnlyBlogs() {
        signInToCommunity()
        val feed = open(ThriveFeedActivity::class.java, Intent().putExtra("ContentType", "Blog"))

        waitUntil("the blogs alone") { texts(feed).let { "Notes on the engine" in it && "Board meeting moved" !in it && "Hello from Lagos" !in it } }
    }

    /**
     * Annual Meeting 2025 opened as the feed opens it, with its contributor Cleo Laine and her profile link (the local
     * feed sends contributors without one): a tap on her name opens her profile on the community site.
     */
    @Test
    fun anEventsAuthorOpensTheirProfile() {
        signInToCommunity()
        val contributor = ContributorDto("c-cleo", null, "Cleo", "Laine", "Cleo Laine", hl.root + "/profile/c-cleo")
        val event = open(ThriveEventDetailActivity::class.java, Intent().putExtra("ItemKey", "evt-1")
            .putExtra("CommunityKey", "com-events").putExtra("Contributor", contributor))
        waitFor("the event") { texts(event).takeIf { "Annual Meeting 2025" in it } }

        tap(event, "Cleo Laine")
        val web = next(event, "the profile")
        assertEquals(WebViewActivity::class.java.name, web.component?.className)
        val link = URL(web.getStringExtra("URL")).openConnection() as HttpURLConnection
        link.instanceFollowRedirects = false
        assertEquals(hl.root + "/profile/c-cleo", link.getHeaderField("Location"))
    }
}
