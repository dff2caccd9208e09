/*
 * Lets the user report a timeline item. A notes field and a send button are built in code inside
 * the fragment stub, and sending calls EFAccountManager.reportTimelineContent off the main thread.
 * A successful report closes the screen. A failed one re-enables the button and shows a message so
 * the user can try again.
 */
package com.telrerix.eventsential.activity.events

import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.EFAccountManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reports a timeline item (extras "id", "ContentType", "UserID" of its author, "Name" of its
 * author) with the user's notes.
 */
class ReportContentActivity : EventBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragmentstub)

        // Stops here when the event context is invalid, before any view is built.
        if (contextInvalid) { finish(); return }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val actionBar = setUpActionBar(toolbar, brandingColor, true)
        actionBar?.title = getString(R.string.ActivityTitleReportContent)
        actionBar?.subtitle = intent.getStringExtra("Name")

        setUpInsets(
            findViewById<ViewGroup>(R.id.root),
            findViewById(R.id.statusBarInset),
            findViewById(R.id.navBarInset),
            brandingColor
        )

        // Converts 16 dp to pixels, truncated: at density 2.625 this gives 42.
        val pad = (16 * resources.displayMetrics.density).toInt()
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(pad, pad, pad, pad)
        val notes = EditText(this).apply { setHint(R.string.ThriveReportNotesPlaceholder); minLines = 3 }
        val send = Button(this).apply { setText(R.string.ThriveReportSend) }
        layout.addView(notes)
        layout.addView(send)
        findViewById<FrameLayout>(R.id.fragmentStub).addView(layout)

        send.setOnClickListener {
            // Without a selected event or an item id, the click does nothing and the button stays
            // enabled.
            val eventId = EFApp.getInstance().selectedEvent?.id ?: return@setOnClickListener
            val itemId = intent.getStringExtra("id") ?: return@setOnClickListener
            // The button is disabled while the request runs, so a second tap cannot send a
            // duplicate report.
            send.isEnabled = false
            lifecycleScope.launch {
                // The network call runs on the IO dispatcher, and the result is handled back on
                // the main thread, where lifecycleScope launched the coroutine.
                val response = withContext(Dispatchers.IO) {
                    EFAccountManager.reportTimelineContent(this@ReportContentActivity, eventId, itemId,
                        intent.getStringExtra("ContentType"), intent.getStringExtra("UserID"), notes.text.toString().trim())
                }
                if (response.success) {
                    finish()
                } else {
                    // Only a failure re-enables the button, and the typed notes stay in the field
                    // for a retry.
                    send.isEnabled = true
                    Toast.makeText(this@ReportContentActivity, R.string.ErrorServiceUnavailable, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (contextInvalid) { finish(); return }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) { finish(); true }
        else super.onOptionsItemSelected(item)
}
