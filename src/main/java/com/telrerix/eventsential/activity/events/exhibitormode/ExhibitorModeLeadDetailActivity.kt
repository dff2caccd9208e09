/*
 * Shows one stored lead or pending scan, with its name in the toolbar and its notes below, and
 * offers a button that opens the note editor for the same record. `onCreate` builds the page, and
 * `showRecord` fills it from the database. `showRecord` runs again on every resume and on every
 * leads-updated broadcast, so the page reflects edits made on the note screen. The receiver is
 * registered in `onResume` and removed in `onPause`, so updates arrive only while the screen is in
 * front. When the record can no longer be loaded, the screen closes itself.
 */
package com.telrerix.eventsential.activity.events.exhibitormode

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.EventBaseActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.util.Tools

/**
 * Shows one lead (extra "ContentType" "Lead": "id" is the ExhibitorLead id) or one pending scan ("Pending": "id" is the ContactlessInteraction id)
 * with its stored notes; its button opens ExhibitorModeLeadNoteEntryActivity for the same record.
 */
class ExhibitorModeLeadDetailActivity : EventBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragmentstub)

        if (contextInvalid) { finish(); return }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setUpActionBar(toolbar, brandingColor, false)

        setUpInsets(
            findViewById<ViewGroup>(R.id.root),
            findViewById(R.id.statusBarInset),
            findViewById(R.id.navBarInset),
            brandingColor
        )

        // 16 dp converted to pixels for the padding; at density 2.0 this is 32 px.
        val pad = (16 * resources.displayMetrics.density).toInt()
        val box = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(pad, pad, pad, pad) }
        box.addView(notesView)
        box.addView(Button(this).apply {
            setText(R.string.menu_edit_notes)
            setOnClickListener {
                // The editor gets the same content type, event and id. When the content type extra
                // is missing it falls back to "Lead", which matches how `isPending` treats a
                // missing extra.
                startActivity(Intent(this@ExhibitorModeLeadDetailActivity, ExhibitorModeLeadNoteEntryActivity::class.java)
                    .putExtra("ContentType", intent.getStringExtra("ContentType") ?: "Lead")
                    .putExtra("ContextEventID", intent.getLongExtra("ContextEventID", 0))
                    .apply { if (isPending) putExtra("id", intent.getStringExtra("id")) else putExtra("id", intent.getLongExtra("id", 0)) })
            }
        })
        findViewById<FrameLayout>(R.id.fragmentStub).addView(box)
        // Fills the page at once; `onResume` fills it again right after.
        showRecord()
    }

    private val isPending get() = intent.getStringExtra("ContentType") == "Pending"
    private val notesView by lazy { TextView(this) }
    /**
     * Any broadcast it receives just reloads the record from the database.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, i: Intent) { showRecord() }
    }

    /** The record as stored: its name as the title, its notes in the page; finishes when it is gone. */
    private fun showRecord() {
        val daoSession = EFApp.getInstance().daoSession
        if (isPending) {
            // Returning here leaves only `showRecord`, so `onCreate` goes on after `finish()`.
            val scan = daoSession.contactlessInteractionDao.load(intent.getStringExtra("id")) ?: run { finish(); return }
            supportActionBar?.title = scan.label
            // Blank parts are dropped. For example, status "unsent" with null notes gives
            // "unsent", and both present gives two lines.
            notesView.text = listOf(scan.status, scan.notes).filter { !it.isNullOrBlank() }.joinToString("\n")
        } else {
            val lead = daoSession.exhibitorLeadDao.load(intent.getLongExtra("id", 0)) ?: run { finish(); return }
            // Missing name parts are left out: given name "Ana" with a null family name gives
            // "Ana".
            supportActionBar?.title = listOfNotNull(lead.givenName, lead.familyName).joinToString(" ")
            // Title and organization are joined by ", ". When both are blank the subtitle is
            // empty.
            supportActionBar?.subtitle = listOf(lead.title, lead.organization).filter { !it.isNullOrBlank() }.joinToString(", ")
            notesView.text = lead.notes
        }
    }

    override fun onPause() {
        // `unregisterReceiver` throws `IllegalArgumentException` for a receiver that is not
        // registered, for example after `onResume` finished early.
        try { unregisterReceiver(receiver) } catch (e: IllegalArgumentException) { }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (contextInvalid) { finish(); return }
        showRecord()
        // Notes edited on the note screen go to the API; the leads it returns are shown.
        registerReceiver(receiver, IntentFilter("RD_Palermo_ExhibitorLeadsUpdated"), Tools.generateReceiverFlags())
        // Only leads are refreshed from the account; pending scans are read from the database
        // alone.
        if (!isPending) EFApp.getInstance().selectedEvent?.id?.let { EFAccountManager.updateExhibitorLeads(this, it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) { finish(); true }
        else super.onOptionsItemSelected(item)
}
