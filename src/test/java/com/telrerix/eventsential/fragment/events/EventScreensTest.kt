/*
 * Exercises the event's screens on seed event 100. Each test first logs in, loads the catalog
 * until event 100 is stored and builds the intent that opens the event. It then either hosts one
 * fragment in a bare AppCompatActivity or opens the main screen and picks a drawer item. Checks
 * read the visible texts after settling, the local DAO rows and, for choices that are sent, the
 * event's updates fetched from the server with Ada's bearer token. The last test feeds one update
 * response straight into the app and checks the values it stores where fields are missing.
 */
package com.telrerix.eventsential.fragment.events

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.telrerix.eventsential.R
import com.telrerix.eventsential.TestScreens
import com.telrerix.eventsential.activity.events.PersonalAppointmentEditActivity
import com.telrerix.eventsential.activity.events.SpeakerDetailActivity
import com.telrerix.eventsential.activity.events.qrscanning.QRScanConfirmActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.dialog.ShareFormatDialog
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.Handout
import com.telrerix.eventsential.greendao.NavMenuItem
import com.telrerix.eventsential.model.FilterListItem
import com.telrerix.eventsential.util.SettingsManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.util.TimeZone

/**
 * The event's screens over the seed event of the app's API stand-in (stubs/server), loaded through
 * EventLoaderActivity for ada@example.com. Each screen is hosted in a plain activity, as the
 * event's main screen hosts it; the screen is tall enough to show every row.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class EventScreensTest : TestScreens() {
    /**
     * A getter, so each use reads app.daoSession anew.
     */
    private val dao get() = app.daoSession
    /**
     * Set only by withSeedEvent; drawer reads it, so it is used only inside that block.
     */
    private lateinit var eventMain: Intent

    /**
     * The test body runs only after login, the catalog load of event 100 and the event intent are
     * ready.
     */
    private fun withSeedEvent(job: () -> Unit) {
        logIn()
        loadCatalog { dao.eventDao.load(100L) }
        eventMain = startEvent()
        job()
    }

    /** The event's main screen that the loader starts, with the drawer's [item] chosen. */
    private fun drawer(item: String): Activity = open(eventMain).also { choose(it, item) }

    private fun choose(main: Activity, item: String) {
        val menu = main.findViewById<ListView>(R.id.navMenu)
        // Picks the first row whose NavMenuItem title equals item; first throws
        // NoSuchElementException if there is none.
        menu.performItemClick(null, (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as NavMenuItem).title == item }, 0)
        settle()
    }

    /** The toolbar's menu, where the screen's own items are shown. */
    private fun toolbarMenu(a: Activity) = a.findViewById<Toolbar>(R.id.toolbar).menu

    /**
     * commitNow adds the fragment to the content view synchronously, so its views exist when this
     * returns.
     */
    private fun host(f: Fragment): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        return activity
    }

    /**
     * Ten rounds of idling the main looper with a 30 ms sleep after each, about 300 ms in all,
     * give background work time to post its results.
     */
    private fun settle() = repeat(10) { idle(); Thread.sleep(30) }

    /**
     * Settles first, so the texts include what was posted during the previous steps.
     */
    private fun shown(a: android.app.Activity): List<String> { settle(); return texts(a) }

    /** The toggle of one row, found by the id that the row's adapter tags it with. */
    private fun toggle(v: View, tag: Int, id: Long) = views(v).firstOrNull { it is ImageView && it.getTag(tag) == id }

    /** The event's updates that the server gives ada. */
    private fun updates(): JSONObject {
        val c = URL("http://127.0.0.1:8765/Events/100/Updates").openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "Bearer " + EFAccountManager.getToken(app, false)!!.authToken)
        return JSONObject(c.inputStream.readBytes().decodeToString())
    }

    /** The interest in an item that the server holds for ada, as the event's updates give it. */
    private fun interestOnServer(id: Long): Int? {
        val items = updates().getJSONArray("agendaItems")
        // lastOrNull keeps the last entry for the id if it appears more than once, and gives null
        // if it is absent.
        return (0 until items.length()).map { items.getJSONObject(it) }.lastOrNull { it.getLong("agendaItemID") == id }?.getInt("interestLevel")
    }

    @Test
    fun schedule_showsTopLevelSessions_andChoicesAreStoredSentAndListedInTheAgenda() = withSeedEvent {
        val schedule = host(ScheduleFragment())
        val rows = shown(schedule)
        assertTrue(rows.toString(), rows.containsAll(listOf("Opening talk: making in public", "Soldering for beginners", "Natural dyes workshop")))
        // The child session Indigo vat demonstration is not listed among the top-level rows.
        assertFalse("Indigo vat demonstration" in rows)

        // Toggles are found by the session id tagged under R.id.scheduleListItemId.
        toggle(schedule.window.decorView, R.id.scheduleListItemId, 501L)!!.performClick()
        toggle(schedule.window.decorView, R.id.scheduleListItemId, 503L)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        // Choosing 501 and 503 and confirming the dialog leaves 501, 503 and 504 at interest 1,
        // while 502 stays at 0.
        assertEquals(listOf(1, 1, 1, 0), listOf(501L, 503L, 504L, 502L).map { dao.sessionDao.load(it).interestLevel })
        // Waits until all three ids show interest 1 in the server's updates.
        waitFor("the choices on the server") { listOf(501L, 503L, 504L).takeIf { ids -> ids.all { interestOnServer(it) == 1 } } }

        // The agenda lists the chosen sessions, a child with its parent's name, and no parent row.
        SettingsManager.setScheduleAgendaFilterState(app, 100L, true)
        val agenda = shown(host(ScheduleFragment()))
        assertTrue(agenda.toString(), agenda.containsAll(listOf("Opening talk: making in public", "Indigo vat demonstration", "Part of Natural dyes workshop")))
        // The parent Natural dyes workshop is absent even though its child was chosen; Soldering
        // was never chosen.
        assertFalse("Natural dyes workshop" in agenda || "Soldering for beginners" in agenda)
    }

    @Test
    fun exhibitorFavourite_isStoredAndSent_andTheMapsAndDirectoryAreLoaded() = withSeedEvent {
        val exhibitors = host(ExhibitorsFragment())
        val rows = shown(exhibitors)
        assertTrue(rows.toString(), rows.containsAll(listOf("Lighthouse Tools", "Booth B12", "Kelp & Co. Fabrics")))
        toggle(exhibitors.window.decorView, R.id.exhibitorListItemExhibitorId, 301L)!!.performClick()
        // The favourite is stored locally at once, checked without waiting, while the server copy
        // is awaited below.
        assertEquals(1, dao.exhibitorDao.load(301L).interestLevel)
        waitFor("the favourite on the server") { interestOnServer(301L)?.takeIf { it == 1 } }

        assertTrue("Hall plan" in shown(host(MapsFragment())))
        // The directory is awaited until it holds exactly three rows.
        val people = waitFor("the directory") { dao.eventDirectoryEntryDao.loadAll().takeIf { it.size == 3 } }
        assertEquals(listOf("Ada Moreno", "Ben Okafor", "Cleo Park"), people.map { it.givenName + " " + it.familyName }.sorted())
        assertTrue(people.all { it.type == "Profile" && it.eventId == 100L })
    }

    @Test
    fun searchByName_findsTheSessionTheSpeakerTheExhibitorAndTheListItem() = withSeedEvent {
        fun search(screen: Activity, term: String): List<String> {
            // Each screen's control panel must hold exactly one EditText; single throws otherwise.
            views(screen.findViewById(R.id.controlPanel)).filterIsInstance<EditText>().single().setText(term)
            return shown(screen)
        }
        // One main activity is reused, switching drawer items between searches.
        val main = drawer("Schedule")
        assertTrue(search(main, "Natural dyes").let { "Natural dyes workshop" in it && "Soldering for beginners" !in it })
        choose(main, "Speakers")
        assertTrue(search(main, "Cleo Park").let { "Cleo Park" in it && "Ravi Menon" !in it })
        choose(main, "Exhibitors")
        assertTrue(search(main, "Kelp").let { "Kelp & Co. Fabrics" in it && "Lighthouse Tools" !in it })
        choose(main, "Workshop kits")
        // Workshop kits opens a separate activity, so the search runs on the next one started.
        assertTrue("Beginner soldering kit" in search(open(next(main)), "soldering"))
    }

    @Test
    fun locatingAFavouriteExhibitor_opensTheHallPlanAtItsBooth() = withSeedEvent {
        val main = drawer("Exhibitors")
        toggle(main.window.decorView, R.id.exhibitorListItemExhibitorId, 301L)!!.performClick()
        // The filter panel's "Selected" lists the favourites; the menu then locates them.
        views(main.findViewById(R.id.controlPanel)).first { it.contentDescription == "Filter" }.performClick()
        val filters = main.findViewById<ListView>(R.id.filterListView)
        // The Selected row is found by its label from resources, not by position.
        val selected = (0 until filters.adapter.count).first { (filters.adapter.getItem(it) as FilterListItem).label == app.getString(R.string.ListAgendaStateLabelSelected) }
        // The click is given the row view that the adapter builds for that position.
        filters.performItemClick(filters.adapter.getView(selected, null, filters), selected, 0)
        main.findViewById<View>(R.id.filterCloseButton).performClick()
        settle()
        // Only the favourite and its booth remain among the exhibitor and Booth texts.
        assertEquals(listOf("Lighthouse Tools", "Booth B12"), shown(main).filter { it == "Lighthouse Tools" || it.startsWith("Booth") })
        assertTrue(toolbarMenu(main).findItem(R.id.floorplan).isVisible)
        toolbarMenu(main).performIdentifierAction(R.id.floorplan, 0)
        val plan = next(main)
        // The intent started by the floorplan action must carry the hall plan's title and a URL
        // with the booth B12 query.
        assertEquals(listOf("Exhibitor hall", "https://harbour-makers.example/maps/42?booths=B12"), listOf(plan.getStringExtra("Title"), plan.getStringExtra("URL")))
    }

    @Test
    fun detailScreens_showTimesInTheEventsZone_andCloseOnAnUnknownItem() = withSeedEvent {
        // Detail screens then format times in this zone; the expected "May 4, 2027, 4:30" is the
        // session's start shown in it.
        app.selectedEvent!!.timeZoneId = "America/New_York"
        // This local open hides the inherited one within the test, and hosts a fragment with one
        // long argument.
        fun open(f: Fragment, key: String, id: Long) = host(f.apply { arguments = Bundle().apply { putLong(key, id) } })
        val session = shown(open(SessionDetailFragment(), "SessionID", 501L))
        assertTrue(session.toString(), session.any { it.startsWith("May 4, 2027, 4:30") })
        assertTrue(shown(open(ExhibitorDetailFragment(), "ExhibitorID", 301L)).containsAll(listOf("Lighthouse Tools", "B12")))

        // Id 999 is not stored, so each detail screen finishes its activity; the toast shows
        // ErrorUnableToLoadItem.
        assertTrue(open(SessionDetailFragment(), "SessionID", 999L).isFinishing)
        assertTrue(open(ExhibitorDetailFragment(), "ExhibitorID", 999L).isFinishing)
        assertEquals(app.getString(R.string.ErrorUnableToLoadItem), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun speakersAndDirectory_showThePeopleOfTheEvent() = withSeedEvent {
        assertTrue(shown(host(SpeakersFragment())).containsAll(listOf("Cleo Park", "Ravi Menon")))
        waitFor("the directory") { dao.eventDirectoryEntryDao.loadAll().takeIf { it.size == 3 } }
        assertTrue(shown(host(DirectoryFragment())).containsAll(listOf("Ada Moreno", "Ben Okafor", "Cleo Park")))
        // Speaker 601 is opened directly, with event 100 as ContextEventID.
        val detail = Robolectric.buildActivity(SpeakerDetailActivity::class.java, Intent(app, SpeakerDetailActivity::class.java)
            .putExtra("SpeakerID", 601L).putExtra("ContextEventID", 100L)).setup().get()
        assertTrue(shown(detail).contains("Cleo Park"))
    }

    @Test
    fun speakerDetail_listsTheHandoutsOfTheSpeakersSessions() = withSeedEvent {
        // Handout 1 belongs to session 501 and handout 2 to 502; only the first is expected on
        // Cleo's detail screen.
        dao.handoutDao.insertInTx(Handout(1L, 501L, "Making in public: slides", null, "https://harbour-makers.example/slides.pdf", 1, false, true),
            Handout(2L, 502L, "Soldering cheat sheet", null, "https://harbour-makers.example/soldering.pdf", 1, false, true))
        val main = drawer("Speakers")
        // Cleo's row is found by its view tag 601L and clicked through its ListView at its own
        // position.
        val cleo = views(main.window.decorView).first { it.tag == 601L }
        (cleo.parent as ListView).let { it.performItemClick(cleo, it.getPositionForView(cleo), 0) }
        val detail = shown(open(next(main)))
        assertTrue(detail.toString(), "Making in public: slides" in detail)
        assertFalse("Soldering cheat sheet" in detail)
    }

    @Test
    fun personalAppointment_opensItsPickerWithoutAZone_andItsNotesAreStoredSentAndReadBack() = withSeedEvent {
        // Opens the edit screen for an appointment id within event 100; the test starts with 0 and
        // later reopens the saved id.
        fun edit(id: Long) = Robolectric.buildActivity(PersonalAppointmentEditActivity::class.java, Intent(app, PersonalAppointmentEditActivity::class.java)
            .putExtra("AppointmentID", id).putExtra("ContextEventID", 100L)).setup().get()
        val screen = edit(0L)
        screen.binding.startButton.performClick()
        settle()
        // The start button must show the date picker under the tag DatePickerDialogFragment.
        assertTrue(screen.supportFragmentManager.findFragmentByTag("DatePickerDialogFragment") != null)
        screen.binding.title.setText("Coffee with Ben")
        screen.binding.location.setText("Quay cafe")
        screen.binding.notes.setText("Bring samples")
        // Times are set on the activity directly, bypassing the pickers; the span is 1809507600000
        // − 1809504000000 = 3600000 ms, one hour.
        screen.startTime = java.util.Calendar.getInstance().apply { timeInMillis = 1809504000000L }
        screen.endTime = java.util.Calendar.getInstance().apply { timeInMillis = 1809507600000L }
        shadowOf(screen).clickMenuItem(R.id.save)
        // Saving stores exactly one appointment, whose aboutContent holds the notes text.
        val saved = dao.appointmentDao.loadAll().single()
        assertEquals("Bring samples", saved.aboutContent)
        waitFor("the appointment on the server") {
            // Waits until the first appointment in the server's updates carries the same notes.
            updates().getJSONArray("appointments").optJSONObject(0)?.takeIf { it.optString("aboutContent") == "Bring samples" }
        }
        // Reopening with the saved id fills the notes field from the stored row.
        assertEquals("Bring samples", edit(saved.id).binding.notes.text.toString())
    }

    @Test
    fun sharingMySchedule_setsTwoAppointmentsApart() = withSeedEvent {
        val main = drawer("Schedule")
        // Starts are 1809511200000 − 1809504000000 = 7200000 ms apart, two hours, and each
        // appointment lasts 1800000 ms, 30 minutes.
        for ((title, start) in listOf("Coffee with Ben" to 1809504000000L, "Dye samples hand-over" to 1809511200000L)) {
            toolbarMenu(main).performIdentifierAction(R.id.add, 0)
            val edit = open(next(main)) as PersonalAppointmentEditActivity
            edit.binding.title.setText(title)
            edit.binding.location.setText("Table #1")
            edit.startTime = java.util.Calendar.getInstance().apply { timeInMillis = start }
            edit.endTime = java.util.Calendar.getInstance().apply { timeInMillis = start + 1800000L }
            shadowOf(edit).clickMenuItem(R.id.save)
        }
        // The share action shows a ShareFormatDialog, from which plain text is chosen.
        toolbarMenu(main).performIdentifierAction(R.id.shareMySchedule, 0)
        settle()
        (main as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<ShareFormatDialog>().single()
            .dialog!!.findViewById<View>(R.id.buttonPlaintext).performClick()
        @Suppress("DEPRECATION")
        val text = next(main).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // A blank line must separate the first appointment's location from the second's title.
        assertTrue(text, text.contains("Table #1\n\nDye samples hand-over"))
    }

    @Test
    fun theEventBag_showsSeveralCardsOnAScreen() = withSeedEvent {
        for ((id, name) in listOf("u-ben" to "Ben Okafor", "u-cleo" to "Cleo Park")) {
            // Extras of a scanned participant card for event 100: type, id, label and eventId.
            val scan = Intent().putExtra("type", "participant").putExtra("id", id).putExtra("label", name).putExtra("eventId", "100")
            val confirm = open(QRScanConfirmActivity::class.java, scan)
            ((confirm.supportFragmentManager.findFragmentByTag("YesNoDialogFragment") as DialogFragment).dialog as AlertDialog)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Both scans must reach status successful before the bag is requested.
        waitUntil("the cards sent") { dao.contactlessInteractionDao.loadAll().count { it.status == "successful" } == 2 }
        // Called against the server before the screen opens, and it must succeed.
        assertTrue(EFAccountManager.updateEventBag(app, 100L, null, emptyList()).success)

        val main = drawer("Event bag")
        val bag = open(next(main))
        assertTrue(shown(bag).containsAll(listOf("Ben Okafor", "Cleo Park")))
        val list = bag.findViewById<RecyclerView>(R.id.recyclerView)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(2, rows.size)
        // Only the laid-out children are counted: two rows, each under a third of the list's
        // height, so several cards fit on one screen.
        assertTrue(rows.map { it.height }.toString() + " of " + list.height, rows.all { it.height * 3 < list.height })
    }

    @Test
    fun eventContent_storesWhatTheScreensRead() {
        // Event 7 is stored first, since the response is handled for that event id.
        dao.eventDao.insert(Event(7L))
        // The JSON leaves out parent ids, relationship types, interest levels, one speaker's name
        // and the event's zone, so the asserts below check what is stored in their place.
        app.handleEventUpdatesResponse(NetworkResponse(true, 200, """{
            "sessions": [{"id": 1, "name": "Talk"}, {"id": 2, "name": "Part", "parentSessionID": 1, "relationshipType": "Child"}],
            "speakers": [{"id": 3, "firstName": "Cleo", "lastName": "Park"}, {"id": 4, "name": "Dr. Menon", "firstName": "Ravi"}],
            "tagGroups": [{"id": 5, "itemType": "Session"}, {"id": 6, "itemType": "custom-AbC"}]}"""), 7L, false, null)
        val talk = dao.sessionDao.load(1L)
        // A session with no parent gets parent 0, relationship "None" and interest 0.
        assertEquals(listOf<Any?>(0L, "None", 0), listOf(talk.parentSessionId, talk.relationshipType, talk.interestLevel))
        assertEquals(listOf<Any?>(1L, "Child"), dao.sessionDao.load(2L).let { listOf(it.parentSessionId, it.relationshipType) })
        // With no name, a speaker's name joins first and last names; a given name wins, so speaker
        // 4 stays "Dr. Menon" despite firstName Ravi.
        assertEquals(listOf("Cleo Park", "Dr. Menon"), listOf(3L, 4L).map { dao.speakerDao.load(it).name })
        // itemType "Session" is stored lower-cased, while "custom-AbC" keeps its case.
        assertEquals(listOf("session", "custom-AbC"), listOf(5L, 6L).map { dao.tagGroupDao.load(it).itemType })
        // With no zone in the response, the event's timeZone is the default zone.
        assertEquals(TimeZone.getDefault(), dao.eventDao.load(7L).timeZone)
    }
}
