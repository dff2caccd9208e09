/*
 * Follows Ada's path to the event dashboard. She logs in with a profile and event 100 is loaded.
 * The event's main screen opens with the timeline remembered as the last menu item, and the test
 * then picks Dashboard from the navigation list. It turns the card pager through six positions and
 * checks each card's first text and the values in the highlights card. Last, it follows two
 * screens that name the same leader: one from the top contributor card and one from the Game menu
 * item.
 */
package com.telrerix.eventsential.fragment.events

import android.widget.ListView
import androidx.viewpager2.widget.ViewPager2
import com.telrerix.eventsential.R
import com.telrerix.eventsential.TestScreens
import com.telrerix.eventsential.activity.events.EventMainActivity
import com.telrerix.eventsential.greendao.NavMenuItem
import com.telrerix.eventsential.util.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The event's dashboard as Ada opens it from the event's menu, after its timeline, against the app's API stand-in. */
@RunWith(RobolectricTestRunner::class)
class DashboardFragmentTest : TestScreens() {
    @Test
    fun theDashboardShowsEachCardOncePerTurnWithItsTitleAndPeoplesNames() {
        logIn(profile = true)
        loadCatalog { app.daoSession.eventDao.load(100L) }
        // The main screen opens on the timeline, so the test can wait for the timeline's post
        // before using the menu.
        SettingsManager.setLastViewedEventMenuItem(app, 100L, "screen://timeline")
        val main = Robolectric.buildActivity(EventMainActivity::class.java, startEvent()).setup().visible().get()
        waitUntil("the timeline") { texts(main.findViewById(R.id.fragmentStub)).contains("The dye room holds twelve, come early.") }
        val menu = main.findViewById<ListView>(R.id.navMenu)
        // Titles are read from the adapter so that items are clicked by the position of their
        // title, not by fixed indexes.
        val items = (0 until menu.adapter.count).map { (menu.adapter.getItem(it) as NavMenuItem).title }
        menu.performItemClick(null, items.indexOf("Dashboard"), 0)

        // A turn of the pager shows each card once, then the first again.
        val pager = waitFor("the dashboard") { views(main.findViewById(R.id.fragmentStub)).filterIsInstance<ViewPager2>().firstOrNull() }
        // Positions are counted from the pager's starting item, which need not be 0.
        val first = pager.currentItem
        // Jumps without smooth scrolling, then idles, so each page's texts are read after the page
        // is bound.
        val pages = (0..5).map { pager.setCurrentItem(first + it, false); idle(); texts(pager) }
        assertEquals(listOf("Lighthouse Tools", "Up next", "Conversations", "Timeline Post", "Activity", "Lighthouse Tools"), pages.map { it.first() })
        // Fails if any text on any page contains the word null.
        assertTrue(pages.none { p -> p.any { "null" in it } })
        assertTrue(pages[3].contains("Cleo Park"))
        val highlights = pages[4]
        // Each highlight value is the text that directly follows its label in the page's text
        // order.
        assertEquals("Natural dyes workshop", highlights[highlights.indexOf("Most Discussed Session") + 1])
        assertEquals("Ada Moreno", highlights[highlights.indexOf("Top Contributor") + 1])

        // The top contributor's leaderboard names the leaders.
        pager.setCurrentItem(first + 4, false)
        idle()
        // The card is found by its R.id.itemId tag; the activity its click starts is then opened
        // through next and open.
        views(pager).first { it.getTag(R.id.itemId) == "TopContributor" }.performClick()
        val board = open(next(main))
        assertTrue(texts(board).any { "1. Ada Moreno" in it })

        // So does the event's game from the menu.
        menu.performItemClick(null, items.indexOf("Game"), 0)
        val game = open(next(main))
        waitUntil("the player's name") { texts(game).contains("Ada Moreno") }
    }
}
