/*
 * Lets the user view and edit the notes of one stored record, either an exhibitor lead or a
 * pending contactless interaction, chosen by the intent's "ContentType" extra. onCreate loads the
 * record and wires a TextWatcher that sets userHasChangedNotes. onResume fills the field and
 * starts a 10-second autosave loop on saveHandler. onPause stops that loop and saves once more.
 * close() clears the interaction's editing marker and finishes.
 */
package com.telrerix.eventsential.activity.events.exhibitormode

import com.telrerix.eventsential.util.Extensions.hideKeyboard
import com.telrerix.eventsential.util.Extensions.showKeyboard
import com.telrerix.eventsential.util.Extensions.toast
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.databinding.ActivityExhibitorModeNoteEntryBinding
import com.telrerix.eventsential.greendao.ContactlessInteraction
import com.telrerix.eventsential.greendao.ExhibitorLead
import com.telrerix.eventsential.util.Extensions
import timber.log.Timber
import java.util.Date

class ExhibitorModeLeadNoteEntryActivity : BaseActivity() {

    private lateinit var binding: ActivityExhibitorModeNoteEntryBinding
    private lateinit var notes: EditText
    /**
     * Only one of lead and interaction is loaded in onCreate, so at most one of them is non-null.
     */
    private var lead: ExhibitorLead? = null
    private var interaction: ContactlessInteraction? = null
    /**
     * This flag gates both loading and saving: it is set on any text change and cleared after each
     * load or save.
     */
    private var userHasChangedNotes = false
    /**
     * Runs the autosave loop on the main thread; onPause removes every message it holds, which
     * ends the loop.
     */
    private val saveHandler = Handler(Looper.getMainLooper())

    /**
     * Back presses go through close() so a pending interaction's editing marker is cleared before
     * finishing.
     */
    override fun onBackButtonPressed() {
        close()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityExhibitorModeNoteEntryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUpInsets(
            binding.root , binding.statusBarInset, binding.navBarInset, brandingColor
        )

        if (contextInvalid) {
            finish()
            return
        }

        backButtonCallback.isEnabled = true

        setUpActionBar(findViewById<Toolbar>(R.id.toolbar), brandingColor, false)?.apply {
            setHomeButtonEnabled(false)
            setDisplayHomeAsUpEnabled(false)
        }

        try {

            // An absent extra counts as "Lead", so any value other than exactly "Pending" loads a
            // lead by a Long id, while "Pending" uses a String id.
            if ((intent.getStringExtra("ContentType") ?: "Lead") == "Pending") {
                // A missing id becomes a placeholder that matches no record, so this path ends in
                // the null check below.
                val interactionId = intent.getStringExtra("id") ?: "invalid-id"

                interaction = EFApp.instance.daoSession.contactlessInteractionDao.load(interactionId)

                if (interaction == null) {
                    Timber.e("Failed to locate contactless interaction record $interactionId")
                    this@ExhibitorModeLeadNoteEntryActivity.toast(R.string.ErrorFailedToLoadExhibitorLead)
                    finish()
                    return
                }

                // Update the record to indicate that the user is editing notes now
                interaction!!.startedEditingOn = Date()
                // The timestamp written here stays set until close() resets it to null.
                EFApp.instance.daoSession.contactlessInteractionDao.update(interaction)
            } else {
                // Yields 0 when the extra is absent, so the lead lookup fails and the activity
                // finishes.
                val leadId = intent.getLongExtra("id" , 0)

                lead = EFApp.instance.daoSession.exhibitorLeadDao.load(leadId)

                if (lead == null) {
                    Timber.e("Failed to locate exhibitor lead record $leadId")
                    this@ExhibitorModeLeadNoteEntryActivity.toast(R.string.ErrorFailedToLoadExhibitorLead)
                    finish()
                    return
                }
            }
        }
        catch(ex: Exception) {
            Timber.e(ex, "Exception caught while attempting to read intent parameters")
            this@ExhibitorModeLeadNoteEntryActivity.toast(R.string.ErrorFailedToLoadExhibitorLead)
            finish()
            return
        }

        notes = findViewById(R.id.notes)

        // Every change counts, including the programmatic setText in loadNotes, which is why
        // loadNotes clears the flag afterwards.
        notes.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                userHasChangedNotes = true
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        notes.showKeyboard()
    }

    override fun onResume() {
        super.onResume()

        if (contextInvalid) {
            finish()
            return
        }

        // Runs on every resume but keeps unsaved typing, because loadNotes returns early when the
        // flag is set.
        loadNotes()

        scheduleNextAutosave()
    }

    override fun onPause() {
        super.onPause()

        // Stops any queued autosave tick first, so nothing fires while paused and the save below
        // is the last one until the next resume.
        saveHandler.removeCallbacksAndMessages(null)

        saveNotesIfNecessary()
    }

    private fun loadNotes() {
        // Keeps what the user typed instead of replacing it with the stored value when the screen
        // comes back.
        if (userHasChangedNotes) {
            return
        }

        if (lead != null) {
            notes.setText(lead!!.notes)
        } else if (interaction != null) {
            notes.setText(interaction!!.notes)
        }

        // setText has just fired the TextWatcher and set the flag to true; resetting it means a
        // resume with no typing writes nothing to the database.
        userHasChangedNotes = false
    }

    private fun saveNotesIfNecessary() {
        // Skips the write when nothing was typed since the last load or save, or when no record is
        // loaded.
        if (!userHasChangedNotes || (lead == null && interaction == null)) {
            return
        }

        // Both branches are checked, but onCreate sets only one record, so at most one of them
        // runs.
        if (lead != null) {
            lead!!.notes = notes.text.toString()
            // Only the lead is flagged as modified; the interaction branch below updates its notes
            // alone.
            lead!!.setIsModified(true)

            EFApp.instance.daoSession.exhibitorLeadDao.update(lead)

            Timber.d("Saved notes for exhibitor lead ${lead!!.givenName} ${lead!!.familyName}")
        }

        if (interaction != null) {
            interaction!!.notes = notes.text.toString()
            EFApp.instance.daoSession.contactlessInteractionDao.update(interaction!!)

            Timber.d("Saved notes for contactless interaction ${interaction!!.label}")
        }

        // Cleared so later autosave ticks do nothing until the user types again.
        userHasChangedNotes = false
    }

    private fun scheduleNextAutosave() {
        // Each tick saves and then reposts itself 10_000 ms (10 s) later, so the loop runs until
        // onPause clears the handler; onResume starts a fresh one.
        saveHandler.postDelayed({
            saveNotesIfNecessary()

            scheduleNextAutosave()
        } , 10_000)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.note_entry, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The home item and the done item both end through close(), so both clear the editing marker.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            close()
            return true
        }

        if (item.itemId == R.id.done) {
            close()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Shared exit path for back, home and done. Finishing pauses the activity, so onPause still
     * saves any unsaved notes after the marker is cleared.
     */
    private fun close() {
        if (interaction != null) {
            // Update the record to indicate that the user has stopped editing notes
            interaction!!.startedEditingOn = null
            EFApp.instance.daoSession.contactlessInteractionDao.update(interaction)
        }

        notes.hideKeyboard()

        finish()
    }
}
