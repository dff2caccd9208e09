package com.telrerix.eventsential.activity.events

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.Toast
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.databinding.ActivityApploaderBinding
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Tools

/**
 * Loading screen for an event (EventID): downloads the event's details, then opens its main
 * screen in this task's place. A failed download closes the screen with a message.
 */
class EventLoaderActivity : BaseActivity() {
    private var eventId: Long = 0
    private val eventLoadedReceiver = EventLoadedReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityApploaderBinding.inflate(layoutInflater).root)

        eventId = intent.getLongExtra("EventID", 0)
        val event = EFApp.getInstance().daoSession.eventDao.load(eventId)
        if (event == null) {
            finish()
            return
        }

        val filter = IntentFilter("RD_Palermo_EventLoaded").apply { addAction("RD_Palermo_EventDetailsUpdated") }
        registerReceiver(eventLoadedReceiver, filter, Tools.generateReceiverFlags())
        EFApp.getInstance().fetchEventDetails(EFAccountManager.getToken(this, false)?.authToken, eventId,
            event.isPreview, event.previewCode, event.lastVersion, true, event.catchUpFrom, event.caughtUpThrough, "EventLoaderActivity")
    }

    override fun onDestroy() {
        try {
            unregisterReceiver(eventLoadedReceiver)
        } catch (ex: Exception) {
            // Not registered when the event was not found.
        }
        super.onDestroy()
    }

    inner class EventLoadedReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            if (intent.getLongExtra("EventID", 0) != eventId || isFinishing)
                return
            // The details come before the event's content (its menu, sessions ...): wait for the content.
            if (intent.action == "RD_Palermo_EventDetailsUpdated" && intent.getBooleanExtra("Success", false))
                return

            if (intent.getBooleanExtra("Success", false)) {
                // The loaded event stays selected: later visits open its main screen straight away.
                EFApp.getInstance().selectedEvent = EFApp.getInstance().daoSession.eventDao.load(eventId)?.also {
                    it.isSelected = true
                    EFApp.getInstance().daoSession.eventDao.update(it)
                }
                startActivity(Intent(this@EventLoaderActivity, EventMainActivity::class.java)
                    .putExtra("EventID", eventId)
                    .putExtra("ContextEventID", eventId))
            } else {
                toast(R.string.ErrorServiceUnavailable, Toast.LENGTH_LONG)
            }
            finish()
        }
    }
}
