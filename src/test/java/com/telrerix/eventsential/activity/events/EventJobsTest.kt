/*
 * Runs event features end to end through Robolectric activities, logged in and with event 100
 * loaded before each test. Each test clicks views and dialog buttons, then checks the outcome on
 * screen, in the greenDAO session or in the server's own JSON. Work started by a click finishes
 * asynchronously, so checks after it go through waitUntil, waitFor or idle from TestScreens. A
 * screen opened for a result gets its answer back through receiveResult, which stands in for the
 * picker finishing.
 */
package com.telrerix.eventsential.activity.events

import com.telrerix.eventsential.activity.events.eventbag.EventBagSessionCheckinsActivity
import android.content.DialogInterface
import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import android.widget.EditText
import android.widget.Filterable
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.telrerix.eventsential.R
import com.telrerix.eventsential.TestScreens
import com.telrerix.eventsential.activity.events.qrscanning.QRScanConfirmActivity
import com.telrerix.eventsential.activity.shared.MessagesDetailActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.fragment.events.DirectoryFragment
import com.telrerix.eventsential.greendao.Appointment
import com.telrerix.eventsential.greendao.dao.ContactlessInteractionDao
import com.telrerix.eventsential.greendao.dao.EventBagItemDao
import com.telrerix.eventsential.model.EventUserProfile
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import java.util.UUID

/** Event jobs run from their screens against the app's API stand-in, logged in as the seed's attendee. */
@RunWith(RobolectricTestRunner::class)
class EventJobsTest : TestScreens() {
    /**
     * A getter, so each use builds a new Intent; the scan tests copy it and add extras, and one
     * shared instance would carry those extras into every later use.
     */
    private val eventExtras get() = Intent().putExtra("EventID", 100L).putExtra("ContextEventID", 100L)

    @Test
    fun aMessageToAPickedRecipientAppearsInTheThread() {
        logIn()
        loadEvent()
        EFAccountManager.fetchTimelinePage(app, 100L, null, null, null, null, null) // the timeline resolves the event's people
        val conversations = Robolectric.buildActivity(EventConversationsActivity::class.java, eventExtras).setup().get()
        conversations.findViewById<View>(R.id.compose).performClick()
        // Takes the intent that the compose button started for a result; its intent builds the
        // picker, and the same intent is handed back with the result below.
        val pick = shadowOf(conversations).nextStartedActivityForResult

        val picker = Robolectric.buildActivity(EventMessageComposePickerActivity::class.java, pick.intent).setup().get()
        val list = picker.findViewById<ListView>(R.id.listView)
        // The picker's adapter holds exactly these two profiles, in this order, so position 0
        // below is u-ben.
        assertEquals(listOf("u-ben", "u-cleo"), (0 until list.adapter.count).map { (list.adapter.getItem(it) as EventUserProfile).profile.id })
        // The click needs a row view, so the adapter builds one; position 0 picks u-ben.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        // Delivers the picker's result code and intent to the conversations screen as if the
        // picker had finished; the screen answers by starting the thread checked next.
        shadowOf(conversations).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        val open = shadowOf(conversations).nextStartedActivity
        // The thread is opened for the picked profile's id, carried in the UserID extra.
        assertEquals("u-ben", open.getStringExtra("UserID"))
        (list.adapter as Filterable).filter.filter("Cleo") // the search box's query
        // Filtering runs off the calling thread, so the count is polled: the query "Cleo" leaves
        // only u-cleo. The thread intent was taken before the filter, so it stays u-ben's.
        waitUntil("only Cleo listed") { list.adapter.count == 1 && (list.adapter.getItem(0) as EventUserProfile).profile.id == "u-cleo" }
        // visible() attaches the window, so its decor view can be searched for the sent text
        // below.
        val thread = Robolectric.buildActivity(MessagesDetailActivity::class.java, open).setup().visible().get()
        thread.findViewById<EditText>(R.id.messageInput).setText("Are the chisel sets in stock?")
        thread.findViewById<View>(R.id.send).performClick()
        // The check reads the thread back through the API for event 100 and u-ben; null data
        // counts as not stored, because "any" on null gives null and not true.
        waitUntil("the message stored") {
            EFAccountManager.getEventMessageThread(app, 100, "u-ben", null, null, null).data?.any { it.content == "Are the chisel sets in stock?" } == true
        }
        // Runs the screen's pending main-thread work so the new message is drawn before its text
        // is read.
        idle()
        assertTrue(texts(thread.window.decorView).contains("Are the chisel sets in stock?"))
    }

    @Test
    fun aConfirmedSessionScanIsAmongTheEventBagsCheckins() {
        logIn()
        loadEvent()
        // The scan's extras: type "session", id "501" and eventId "100" as strings, next to the
        // Long EventID extras from eventExtras.
        val scan = Intent(eventExtras).putExtra("type", "session").putExtra("id", "501").putExtra("label", "Opening talk").putExtra("eventId", "100")
        val confirm = Robolectric.buildActivity(QRScanConfirmActivity::class.java, scan).setup().get()
        // The confirm screen asks through a YesNoDialogFragment; its positive button confirms the
        // check-in.
        val dialog = (confirm.supportFragmentManager.findFragmentByTag("YesNoDialogFragment") as DialogFragment).dialog as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The query is built once and count() runs it afresh on every poll, so exactly one
        // interaction must reach status "successful".
        val sent = app.daoSession.contactlessInteractionDao.queryBuilder().where(ContactlessInteractionDao.Properties.Status.eq("successful"))
        waitUntil("the scan sent") { sent.count() == 1L }

        // Refreshes the event bag through the API before the dao is read, so the check-in below
        // comes from what this call stored.
        assertTrue(EFAccountManager.updateEventBag(app, 100L, null, emptyList()).success)
        val checkins = app.daoSession.eventBagItemDao.queryBuilder().where(EventBagItemDao.Properties.Type.eq("SessionCheckin")).list()
        // The stored name is the session's full title, not the scan's label "Opening talk", so it
        // does not come from the scan's extras.
        assertEquals(listOf(501L to "Opening talk: making in public"), checkins.map { it.otherItemId to it.name })
        val screen = Robolectric.buildActivity(EventBagSessionCheckinsActivity::class.java, eventExtras).setup().get()
        assertTrue(texts(screen.window.decorView).contains("Opening talk: making in public"))
    }

    @Test
    fun aScanConfirmedAfterTheScreenTurnedIsSentAndClosesTheScreen() {
        logIn()
        loadEvent()
        val scan = Intent(eventExtras).putExtra("type", "session").putExtra("id", "501").putExtra("label", "Opening talk").putExtra("eventId", "100")
        // recreate() destroys and rebuilds the screen as a configuration change does, so the
        // dialog found below belongs to the new instance.
        val confirm = Robolectric.buildActivity(QRScanConfirmActivity::class.java, scan).setup().recreate().get()
        val dialog = (confirm.supportFragmentManager.findFragmentByTag("YesNoDialogFragment") as DialogFragment).dialog as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Confirming in the rebuilt screen must still finish it, and the send is then checked like
        // the unturned case.
        assertTrue(confirm.isFinishing)
        val sent = app.daoSession.contactlessInteractionDao.queryBuilder().where(ContactlessInteractionDao.Properties.Status.eq("successful"))
        waitUntil("the scan sent") { sent.count() == 1L }
    }

    /** The appointments that the server holds for ada at the event, as the event's updates give them. */
    private fun appointmentsOnServer(): List<JSONObject> {
        // Reads the event's updates straight over HTTP, so the result shows what the server holds
        // and not the app's stored copy.
        val c = URL(ef.root + "/Events/100/Updates").openConnection() as HttpURLConnection
        // The request carries the stored token as a bearer header; the !! fails the test when no
        // token is stored.
        c.setRequestProperty("Authorization", "Bearer " + EFAccountManager.getToken(app, false)!!.authToken)
        // A body without an "appointments" array makes getJSONArray throw, failing the wait that
        // calls this.
        val list = JSONObject(c.inputStream.readBytes().decodeToString()).getJSONArray("appointments")
        return (0 until list.length()).map { list.getJSONObject(it) }
    }

    @Test
    fun anAttendeesProfileFromTheDirectoryOpensTheirConversation() {
        logIn()
        loadEvent()
        // The seed's directory has three entries; the fragment is added only after all are stored.
        waitUntil("the directory") { app.daoSession.eventDirectoryEntryDao.count() == 3L }
        app.fetchEventMessages(app, 100L) // as the event's conversations screen does
        // Waits for both of the event's messages so the conversation opened later already holds
        // Cleo's.
        waitUntil("the event's messages") { app.daoSession.messageDao.count() == 2L }
        val host = open(AppCompatActivity::class.java)
        // A bare AppCompatActivity hosts the fragment alone; commitNow attaches it before the next
        // line runs.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, DirectoryFragment()).commitNow()
        // takeIf gives null until the adapter has its three rows, and waitFor keeps polling until
        // it gets the list.
        val list = waitFor("the directory's rows") { host.findViewById<ListView>(R.id.listView)?.takeIf { it.adapter?.count == 3 } }
        // single fails the test when no row, or more than one, shows "Cleo Park".
        val row = (0 until 3).map { list.adapter.getView(it, null, list) }.single { "Cleo Park" in texts(it) }
        list.performItemClick(row, 0, 0)

        // next takes the intent the host started and open builds the profile screen from it.
        val profile = open(next(host, "the profile"))
        assertTrue(texts(profile).containsAll(listOf("Cleo Park", "Founder", "Tidewater Studio")))
        // isShown needs the button and all its parents visible, not only the button's own flag.
        assertTrue(profile.findViewById<View>(R.id.sendMessage).isShown)
        profile.findViewById<View>(R.id.sendMessage).performClick()
        val thread = open(next(profile, "the conversation"))
        waitUntil("Cleo's message") { texts(thread).containsAll(listOf("Cleo Park", "Would you sit in on the dye workshop?")) }

        // The profile opened from the conversation has no button to open it again.
        views(thread.window.decorView).first { it.id == R.id.avatar && it.isShown }.performClick()
        val fromThread = open(next(thread, "the profile from the conversation"))
        assertTrue("Cleo Park" in texts(fromThread))
        assertFalse(fromThread.findViewById<View>(R.id.sendMessage).isShown)
    }

    @Test
    fun aPersonalAppointmentIsEditedAddedToTheCalendarAndDeleted() {
        logIn()
        loadEvent()
        // A fresh random client identifier for each run, so the appointment never matches an
        // earlier one.
        val key = UUID.randomUUID().toString()
        app.addOrUpdateAppointment(Appointment().apply {
            clientIdentifier = key; appointmentType = "PrivateAppointment"; eventId = 100L; name = "Dye samples hand-over"
            // The appointment lasts one hour: 1809507600000 − 1809504000000 = 3,600,000 ms.
            startTime = Date(1809504000000L); endTime = Date(1809507600000L); location = "Pier 3"; isActive = true; isReadOnly = false
        })
        // The only stored appointment gets an apiId once the server accepts it; the wait returns
        // its local id.
        val id = waitFor("the appointment sent") { app.daoSession.appointmentDao.loadAll().singleOrNull()?.takeIf { it.apiId != null }?.id }
        // open returns a plain Activity, so the cast gives access to this screen's type.
        val detail = open(Intent(app, PersonalAppointmentDetailActivity::class.java).putExtra("AppointmentID", id).putExtra("ContextEventID", 100L)) as PersonalAppointmentDetailActivity
        assertTrue("Dye samples hand-over" in texts(detail))

        shadowOf(detail).clickMenuItem(R.id.edit)
        val edit = open(next(detail, "the edit screen")) as PersonalAppointmentEditActivity
        // The edit screen was opened for the same local id as the detail screen.
        assertEquals(id, edit.intent.getLongExtra("AppointmentID", 0))
        edit.binding.title.setText("Dye samples at the pier")
        shadowOf(edit).clickMenuItem(R.id.save)
        // The server's list must hold exactly one appointment, with the new name, so the edit
        // changed it rather than adding another.
        waitUntil("the new name on the server") { appointmentsOnServer().map { it.getString("name") } == listOf("Dye samples at the pier") }

        shadowOf(detail).clickMenuItem(R.id.addToCalendar)
        // The started intent carries the calendar intent in its EXTRA_INTENT extra, as a chooser
        // does; the !! fails when it is missing.
        val calendar = next(detail, "the calendar").getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_EDIT, calendar.action)
        assertEquals("Dye samples at the pier", calendar.getStringExtra(CalendarContract.Events.TITLE))
        // The begin time is the appointment's start time, left as it was by the rename.
        assertEquals(1809504000000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))

        shadowOf(detail).clickMenuItem(R.id.delete)
        // Lets the delete prompt's fragment be added before it is looked up by tag.
        idle()
        val prompt = detail.supportFragmentManager.findFragmentByTag("YesNoDialogFragment") as DialogFragment
        (prompt.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The appointment must be gone both from the local dao and from the server's list.
        waitUntil("the appointment gone") { app.daoSession.appointmentDao.load(id) == null && appointmentsOnServer().isEmpty() }
        assertTrue(detail.isFinishing)
    }
}
