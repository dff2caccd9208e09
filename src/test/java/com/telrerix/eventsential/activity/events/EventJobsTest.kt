package com.telrerix.eventsential.activity.events

import com.telrerix.eventsential.activity.events.eventbag.EventBagSessionCheckinsActivity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.telrerix.eventsential.R
import com.telrerix.eventsential.TestScreens
import com.telrerix.eventsential.activity.events.qrscanning.QRScanConfirmActivity
import com.telrerix.eventsential.activity.shared.MessagesDetailActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.greendao.dao.ContactlessInteractionDao
import com.telrerix.eventsential.greendao.dao.EventBagItemDao
import com.telrerix.eventsential.model.EventUserProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Event jobs run from their screens against the app's API stand-in, logged in as the seed's attendee. */
@RunWith(RobolectricTestRunner::class)
class EventJobsTest : TestScreens() {
    private val eventExtras get() = Intent().putExtra("EventID", 100L).putExtra("ContextEventID", 100L)

    @Test
    fun aMessageToAPickedRecipientAppearsInTheThread() {
        logIn()
        loadEvent()
        EFAccountManager.fetchTimelinePage(app, 100L, null, null, null, null, null) // the timeline resolves the event's people
        val conversations = Robolectric.buildActivity(EventConversationsActivity::class.java, eventExtras).setup().get()
        conversations.findViewById<View>(R.id.compose).performClick()
        val pick = shadowOf(conversations).nextStartedActivityForResult

        val picker = Robolectric.buildActivity(EventMessageComposePickerActivity::class.java, pick.intent).setup().get()
        val list = picker.findViewById<ListView>(R.id.listView)
        assertEquals(listOf("u-ben", "u-cleo"), (0 until list.adapter.count).map { (list.adapter.getItem(it) as EventUserProfile).profile.id })
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        shadowOf(conversations).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        val open = shadowOf(conversations).nextStartedActivity
        assertEquals("u-ben", open.getStringExtra("UserID"))
        val thread = Robolectric.buildActivity(MessagesDetailActivity::class.java, open).setup().visible().get()
        thread.findViewById<EditText>(R.id.messageInput).setText("Are the chisel sets in stock?")
        thread.findViewById<View>(R.id.send).performClick()
        waitUntil("the message stored") {
            EFAccountManager.getEventMessageThread(app, 100, "u-ben", null, null, null).data?.any { it.content == "Are the chisel sets in stock?" } == true
        }
        idle()
        assertTrue(texts(thread.window.decorView).contains("Are the chisel sets in stock?"))
    }

    @Test
    fun aConfirmedSessionScanIsAmongTheEventBagsCheckins() {
        logIn()
        loadEvent()
        val scan = Intent(eventExtras).putExtra("type", "session").putExtra("id", "501").putExtra("label", "Opening talk").putExtra("eventId", "100")
        val confirm = Robolectric.buildActivity(QRScanConfirmActivity::class.java, scan).setup().get()
        val dialog = (confirm.supportFragmentManager.findFragmentByTag("YesNoDialogFragment") as DialogFragment).dialog as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val sent = app.daoSession.contactlessInteractionDao.queryBuilder().where(ContactlessInteractionDao.Properties.Status.eq("successful"))
        waitUntil("the scan sent") { sent.count() == 1L }

        assertTrue(EFAccountManager.updateEventBag(app, 100L, null, emptyList()).success)
        val checkins = app.daoSession.eventBagItemDao.queryBuilder().where(EventBagItemDao.Properties.Type.eq("SessionCheckin")).list()
        assertEquals(listOf(501L to "Opening talk: making in public"), checkins.map { it.otherItemId to it.name })
        val screen = Robolectric.buildActivity(EventBagSessionCheckinsActivity::class.java, eventExtras).setup().get()
        assertTrue(texts(screen.window.decorView).contains("Opening talk: making in public"))
    }
}
