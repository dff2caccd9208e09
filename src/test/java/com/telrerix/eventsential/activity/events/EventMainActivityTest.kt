/*
 * Opens event 100's main screen with the intent from startEvent and checks its navigation drawer
 * for a logged-in attendee. Each test first logs in and loads the catalog with a block that reads
 * event 100 from the dao. The private helper eventItem repeats that and picks a drawer item by
 * title, so each test starts on that item's screen. Screens opened from the main one are taken
 * from its started intents and built with open, and for-result screens are answered with
 * receiveResult.
 */
package com.telrerix.eventsential.activity.events

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.telrerix.eventsential.R
import com.telrerix.eventsential.TestScreens
import com.telrerix.eventsential.activity.shared.MessagesDetailActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.fragment.events.ExhibitorsFragment
import com.telrerix.eventsential.fragment.events.EventAlertsFragment
import com.telrerix.eventsential.greendao.NavMenuItem
import com.telrerix.eventsential.util.SettingsManager
import com.urbanairship.Airship
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The event's main screen as EventLoaderActivity opens it for a signed-in attendee, against the app's API stand-in. */
@RunWith(RobolectricTestRunner::class)
class EventMainActivityTest : TestScreens() {
    @Test
    fun theLoadedEventShowsItsMenuAndAnItemOpensItsScreen() {
        logIn()
        loadCatalog { app.daoSession.eventDao.load(100L) }

        // startEvent runs the loader and returns the intent it starts, which then builds the main
        // screen.
        val next = startEvent()
        // Set before the main screen is built, so the screen opens on announcements, the
        // EventAlertsFragment checked below.
        SettingsManager.setLastViewedEventMenuItem(app, 100L, "screen://announcements")
        val main = Robolectric.buildActivity(EventMainActivity::class.java, next).setup().visible().get()
        idle()

        // The menu lists the event's items in their order, and the item last viewed in the event opens on start.
        val menu = main.findViewById<ListView>(R.id.navMenu)
        val titles = (0 until menu.adapter.count).map { (menu.adapter.getItem(it) as NavMenuItem).title }
        // Only the first three titles and the last are fixed; items between them may change
        // without breaking the test.
        assertEquals(listOf("Schedule", "Speakers", "Exhibitors"), titles.take(3))
        assertEquals("About", titles.last())
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragmentStub) is EventAlertsFragment)
        // The banner loads after the screen starts, so its visibility is polled.
        waitUntil("the event's banner") { main.findViewById<View>(R.id.adBanner).visibility == View.VISIBLE }

        // The click passes no view, only the item's position taken from the titles.
        menu.performItemClick(null, titles.indexOf("Exhibitors"), 0)
        waitUntil("the exhibitors") { texts(main.findViewById(R.id.fragmentStub)).contains("Lighthouse Tools") }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragmentStub) is ExhibitorsFragment)
        assertEquals("Exhibitors", main.supportActionBar?.title)
        // Picking an item saves it as the event's last viewed item, the value read on the next
        // start.
        assertEquals("screen://exhibitors", SettingsManager.getLastViewedEventMenuItem(main, 100L))
    }

    /** Event 100 opened through its loader as Ada, with the drawer's item [title] picked. */
    private fun eventItem(title: String): EventMainActivity {
        logIn()
        loadCatalog { app.daoSession.eventDao.load(100L) }
        val main = open(EventMainActivity::class.java, startEvent(), visible = true)
        val menu = main.findViewById<ListView>(R.id.navMenu)
        // first throws when no drawer item has the title, failing the test at once.
        menu.performItemClick(null, (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as NavMenuItem).title == title }, 0)
        idle()
        return main
    }

    @Test
    fun aPostWrittenFromTheTimelineShowsAtOnce() {
        val main = eventItem("Timeline")
        waitUntil("the timeline") { texts(main.findViewById(R.id.fragmentStub)).contains("Anyone sharing a van from the north quay?") }
        main.findViewById<View>(R.id.fabCompose).performClick()
        // The compose screen is started for a result, which is handed back below.
        val compose = shadowOf(main).nextStartedActivityForResult
        val composer = open(TimelinePostComposeActivity::class.java, compose.intent, visible = true)
        composer.findViewById<EditText>(R.id.content).setText("Spare tickets at the north gate")
        // Posting first asks for confirmation in a YesNoDialogFragment; idle lets it be added
        // before the lookup.
        shadowOf(composer).clickMenuItem(R.id.post)
        idle()
        ((composer.supportFragmentManager.findFragmentByTag("YesNoDialogFragment") as DialogFragment).dialog as AlertDialog)
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the post sent") { composer.isFinishing }

        // Handing the result back is what puts the new post on the timeline; it is checked after a
        // single idle, with no reload.
        shadowOf(main).receiveResult(compose.intent, shadowOf(composer).resultCode, shadowOf(composer).resultIntent)
        idle()
        assertTrue(texts(main.findViewById(R.id.fragmentStub)).contains("Spare tickets at the north gate"))
    }

    @Test
    fun aRecipientPickedFromTheEventsMessagesOpensTheConversation() {
        val main = eventItem("Messages")
        EFAccountManager.fetchTimelinePage(app, 100L, null, null, null, null, null) // the timeline resolves the event's people
        main.findViewById<View>(R.id.compose).performClick()
        val pick = shadowOf(main).nextStartedActivityForResult
        val picker = open(EventMessageComposePickerActivity::class.java, pick.intent)
        val list = picker.findViewById<ListView>(R.id.listView)
        // The first row is u-ben, as the assertions below expect.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)

        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        val thread = shadowOf(main).nextStartedActivity
        assertEquals(MessagesDetailActivity::class.java.name, thread?.component?.className)
        assertEquals("u-ben", thread.getStringExtra("UserID"))
        assertTrue(texts(open(thread)).contains("Ben Okafor"))
    }

    @Test
    fun aSecondVisitToTheLoadedEventGoesStraightToItsMainScreen() {
        logIn()
        loadCatalog { app.daoSession.eventDao.load(100L) }
        startEvent()
        // Clears greenDAO's identity scope so the next load reads the row from the database and
        // not a cached entity.
        app.daoSession.eventDao.detachAll()
        // The loader's first run stored the event as selected.
        assertEquals(true, app.daoSession.eventDao.load(100L).isSelected)
        app.updateUAProperties(app)
        // After the update the "events" tag group holds only the event's id.
        assertEquals(setOf("100"), Airship.getChannel().getTags("events"))

        val again = open(EventSelectionActivity::class.java, Intent().putExtra("EventID", 100L))
        // With the event already loaded, the selection screen goes straight to the main screen.
        assertEquals(EventMainActivity::class.java.name, shadowOf(again).nextStartedActivity?.component?.className)
    }

    @Test
    fun aSessionLinkInAnInformationPageOpensTheSession() {
        val main = eventItem("Visitor guide")
        // This item starts a screen of its own, taken from the main screen's started intents.
        val page = open(shadowOf(main).nextStartedActivity)
        val web = views(page.window.decorView).filterIsInstance<WebView>().first()
        // Takes the first href in the HTML loaded into the page; the !! fails when there is none.
        val link = Regex("href=\"([^\"]+)\"").find(shadowOf(web).lastLoadDataWithBaseURL.data)!!.groupValues[1]
        // Calling the page's WebViewClient directly acts as a tap on the link.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link)

        val session = shadowOf(page).nextStartedActivity
        assertEquals(SessionDetailActivity::class.java.name, session?.component?.className)
        // The link opens session 501, passed in the SessionID extra.
        assertEquals(501L, session.getLongExtra("SessionID", 0))
        assertTrue(texts(open(session)).contains("Opening talk: making in public"))
    }
}
