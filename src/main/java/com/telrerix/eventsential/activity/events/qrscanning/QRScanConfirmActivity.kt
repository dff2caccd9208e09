/*
 * Asks the user to confirm a scanned code, then records the scan for the selected event.
 * `onCreate` checks the extras against the selected event and shows a yes/no dialog. Only the
 * positive button calls `save`, which stores a new unsent interaction and hands it to
 * `updateContactlessInteractions`. Every button closes the screen. After a recreation the dialog
 * is restored by the fragment manager and only gets the new listener.
 */
package com.telrerix.eventsential.activity.events.qrscanning

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.EventBaseActivity
import com.telrerix.eventsential.dialog.MultiButtonDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.greendao.ContactlessInteraction
import com.telrerix.eventsential.updateContactlessInteractions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Date
import java.util.UUID

/**
 * Confirms a scanned code (type, id, label, eventId): once confirmed, the scan is stored as an
 * unsent contactless interaction of the event and sent; a participant or registrant code is a
 * business card exchange, a session code a session check-in, an exhibitor code an exhibitor check-in.
 */
class QRScanConfirmActivity : EventBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragmentstub)
        if (contextInvalid) return

        val event = EFApp.instance.selectedEvent
        val type = intent.getStringExtra("type")
        val id = intent.getStringExtra("id")
        // A code of another event is not recorded for this one.
        if (event?.id == null || type.isNullOrBlank() || id.isNullOrBlank() ||
            intent.getStringExtra("eventId")?.takeIf { it.isNotBlank() }?.let { it != event.id.toString() } == true) {
            finish()
            return
        }
        val label = intent.getStringExtra("label")

        // The action bar gets the scanned label as its title; the dialog uses the same label.
        setUpActionBar(findViewById<Toolbar>(R.id.toolbar), brandingColor, true)?.title = label
        setUpInsets(findViewById<ViewGroup>(R.id.root), findViewById(R.id.statusBarInset), findViewById(R.id.navBarInset), brandingColor)
        val listener = object : MultiButtonDialogFragmentListener {
            override fun onPositiveActionSelected() {
                save(event.id, type, id, label)
                finish()
            }
            override fun onNegativeActionSelected() { finish() }
            override fun onNeutralActionSelected() { finish() }
        }
        if (savedInstanceState != null) {
            (supportFragmentManager.findFragmentByTag("YesNoDialogFragment") as? MultiButtonDialogFragment)?.setListener(listener)
            return
        }

        val dialog = MultiButtonDialogFragment.newInstance()
        dialog.arguments = Bundle().apply {
            putInt("iconId", 0)
            putString("title", label)
            putString("message", getString(R.string.QRScanConfirmMessage))
            putString("yesButtonText", getString(R.string.Yes))
            putString("noButtonText", getString(R.string.No))
        }
        // Not cancelable, so the dialog closes only through one of its buttons, and each button
        // finishes the screen.
        dialog.isCancelable = false
        dialog.setListener(listener)
        dialog.show(supportFragmentManager, "YesNoDialogFragment")
    }

    private fun save(eventId: Long, type: String, id: String, label: String?) {
        // Any type other than participant, registrant or session counts as an exhibitor check-in.
        val interactionType = when (type) {
            "participant", "registrant" -> "BusinessCardExchange"
            "session" -> "SessionCheckin"
            else -> "ExhibitorCheckin"
        }
        // A fresh UUID key, with the code id placed in one of three slots by type. For example,
        // "session" fills the fifth argument and leaves the fourth and sixth null. The scan is
        // stamped now and marked "unsent".
        val interaction = ContactlessInteraction(UUID.randomUUID().toString(), eventId, null,
            id.takeIf { type == "participant" }, id.takeIf { type != "participant" && type != "registrant" },
            id.takeIf { type == "registrant" }, interactionType, "BarcodeScan", label, null, Date(), "unsent", null, null)
        val app = EFApp.instance
        app.daoSession.contactlessInteractionDao.insertOrReplace(interaction)
        // Null when the event is not in the database.
        val version = app.daoSession.eventDao.load(eventId)?.lastVersion
        // This scope is not tied to the activity, so sending continues after `finish()` is called
        // right after `save`.
        CoroutineScope(Dispatchers.Main).launch { app.updateContactlessInteractions(app, eventId, listOf(interaction), false, version) }
    }
}
