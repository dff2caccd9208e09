package com.telrerix.eventsential.fragment.hl

import android.content.Intent
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.hl.ThriveFeedActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
}
