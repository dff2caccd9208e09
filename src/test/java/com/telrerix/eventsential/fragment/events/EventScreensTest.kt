package com.telrerix.eventsential.fragment.events

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.telrerix.eventsential.R
import com.telrerix.eventsential.TestScreens
import com.telrerix.eventsential.activity.events.PersonalAppointmentEditActivity
import com.telrerix.eventsential.activity.events.SpeakerDetailActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.greendao.Event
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
    private val dao get() = app.daoSession

    private fun withSeedEvent(job: () -> Unit) {
        logIn()
        loadCatalog { dao.eventDao.load(100L) }
        startEvent()
        job()
    }

    private fun host(f: Fragment): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        return activity
    }

    private fun settle() = repeat(10) { idle(); Thread.sleep(30) }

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
        return (0 until items.length()).map { items.getJSONObject(it) }.lastOrNull { it.getLong("agendaItemID") == id }?.getInt("interestLevel")
    }

    @Test
    fun schedule_showsTopLevelSessions_andChoicesAreStoredSentAndListedInTheAgenda() = withSeedEvent {
        val schedule = host(ScheduleFragment())
        val rows = shown(schedule)
        assertTrue(rows.toString(), rows.containsAll(listOf("Opening talk: making in public", "Soldering for beginners", "Natural dyes workshop")))
        assertFalse("Indigo vat demonstration" in rows)

        toggle(schedule.window.decorView, R.id.scheduleListItemId, 501L)!!.performClick()
        toggle(schedule.window.decorView, R.id.scheduleListItemId, 503L)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(listOf(1, 1, 1, 0), listOf(501L, 503L, 504L, 502L).map { dao.sessionDao.load(it).interestLevel })
        waitFor("the choices on the server") { listOf(501L, 503L, 504L).takeIf { ids -> ids.all { interestOnServer(it) == 1 } } }

        // The agenda lists the chosen sessions, a child with its parent's name, and no parent row.
        SettingsManager.setScheduleAgendaFilterState(app, 100L, true)
        val agenda = shown(host(ScheduleFragment()))
        assertTrue(agenda.toString(), agenda.containsAll(listOf("Opening talk: making in public", "Indigo vat demonstration", "Part of Natural dyes workshop")))
        assertFalse("Natural dyes workshop" in agenda || "Soldering for beginners" in agenda)
    }

    @Test
    fun exhibitorFavourite_isStoredAndSent_andTheMapsAndDirectoryAreLoaded() = withSeedEvent {
        val exhibitors = host(ExhibitorsFragment())
        val rows = shown(exhibitors)
        assertTrue(rows.toString(), rows.containsAll(listOf("Lighthouse Tools", "Booth B12", "Kelp & Co. Fabrics")))
        toggle(exhibitors.window.decorView, R.id.exhibitorListItemExhibitorId, 301L)!!.performClick()
        assertEquals(1, dao.exhibitorDao.load(301L).interestLevel)
        waitFor("the favourite on the server") { interestOnServer(301L)?.takeIf { it == 1 } }

        assertTrue("Hall plan" in shown(host(MapsFragment())))
        val people = waitFor("the directory") { dao.eventDirectoryEntryDao.loadAll().takeIf { it.size == 3 } }
        assertEquals(listOf("Ada Moreno", "Ben Okafor", "Cleo Park"), people.map { it.givenName + " " + it.familyName }.sorted())
        assertTrue(people.all { it.type == "Profile" && it.eventId == 100L })
    }

    @Test
    fun detailScreens_showTimesInTheEventsZone_andCloseOnAnUnknownItem() = withSeedEvent {
        app.selectedEvent!!.timeZoneId = "America/New_York"
        fun open(f: Fragment, key: String, id: Long) = host(f.apply { arguments = Bundle().apply { putLong(key, id) } })
        val session = shown(open(SessionDetailFragment(), "SessionID", 501L))
        assertTrue(session.toString(), session.any { it.startsWith("May 4, 2027, 4:30") })
        assertTrue(shown(open(ExhibitorDetailFragment(), "ExhibitorID", 301L)).containsAll(listOf("Lighthouse Tools", "B12")))

        assertTrue(open(SessionDetailFragment(), "SessionID", 999L).isFinishing)
        assertTrue(open(ExhibitorDetailFragment(), "ExhibitorID", 999L).isFinishing)
        assertEquals(app.getString(R.string.ErrorUnableToLoadItem), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun speakersAndDirectory_showThePeopleOfTheEvent() = withSeedEvent {
        assertTrue(shown(host(SpeakersFragment())).containsAll(listOf("Cleo Park", "Ravi Menon")))
        waitFor("the directory") { dao.eventDirectoryEntryDao.loadAll().takeIf { it.size == 3 } }
        assertTrue(shown(host(DirectoryFragment())).containsAll(listOf("Ada Moreno", "Ben Okafor", "Cleo Park")))
        val detail = Robolectric.buildActivity(SpeakerDetailActivity::class.java, Intent(app, SpeakerDetailActivity::class.java)
            .putExtra("SpeakerID", 601L).putExtra("ContextEventID", 100L)).setup().get()
        assertTrue(shown(detail).contains("Cleo Park"))
    }

    @Test
    fun personalAppointment_opensItsPickerWithoutAZone_andItsNotesAreStoredSentAndReadBack() = withSeedEvent {
        fun edit(id: Long) = Robolectric.buildActivity(PersonalAppointmentEditActivity::class.java, Intent(app, PersonalAppointmentEditActivity::class.java)
            .putExtra("AppointmentID", id).putExtra("ContextEventID", 100L)).setup().get()
        val screen = edit(0L)
        screen.binding.startButton.performClick()
        settle()
        assertTrue(screen.supportFragmentManager.findFragmentByTag("DatePickerDialogFragment") != null)
        screen.binding.title.setText("Coffee with Ben")
        screen.binding.location.setText("Quay cafe")
        screen.binding.notes.setText("Bring samples")
        screen.startTime = java.util.Calendar.getInstance().apply { timeInMillis = 1809504000000L }
        screen.endTime = java.util.Calendar.getInstance().apply { timeInMillis = 1809507600000L }
        shadowOf(screen).clickMenuItem(R.id.save)
        val saved = dao.appointmentDao.loadAll().single()
        assertEquals("Bring samples", saved.aboutContent)
        waitFor("the appointment on the server") {
            updates().getJSONArray("appointments").optJSONObject(0)?.takeIf { it.optString("aboutContent") == "Bring samples" }
        }
        assertEquals("Bring samples", edit(saved.id).binding.notes.text.toString())
    }

    @Test
    fun eventContent_storesWhatTheScreensRead() {
        dao.eventDao.insert(Event(7L))
        app.handleEventUpdatesResponse(NetworkResponse(true, 200, """{
            "sessions": [{"id": 1, "name": "Talk"}, {"id": 2, "name": "Part", "parentSessionID": 1, "relationshipType": "Child"}],
            "speakers": [{"id": 3, "firstName": "Cleo", "lastName": "Park"}, {"id": 4, "name": "Dr. Menon", "firstName": "Ravi"}],
            "tagGroups": [{"id": 5, "itemType": "Session"}, {"id": 6, "itemType": "custom-AbC"}]}"""), 7L, false, null)
        val talk = dao.sessionDao.load(1L)
        assertEquals(listOf<Any?>(0L, "None", 0), listOf(talk.parentSessionId, talk.relationshipType, talk.interestLevel))
        assertEquals(listOf<Any?>(1L, "Child"), dao.sessionDao.load(2L).let { listOf(it.parentSessionId, it.relationshipType) })
        assertEquals(listOf("Cleo Park", "Dr. Menon"), listOf(3L, 4L).map { dao.speakerDao.load(it).name })
        assertEquals(listOf("session", "custom-AbC"), listOf(5L, 6L).map { dao.tagGroupDao.load(it).itemType })
        assertEquals(TimeZone.getDefault(), dao.eventDao.load(7L).timeZone)
    }
}
