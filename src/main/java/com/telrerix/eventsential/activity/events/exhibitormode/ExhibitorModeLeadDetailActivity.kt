package com.telrerix.eventsential.activity.events.exhibitormode

import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.EventBaseActivity
import com.telrerix.eventsential.activity.events.showTextContent

/**
 * Shows one lead (extra "ContentType" "Lead": "id" is the ExhibitorLead id) or one pending scan ("Pending": "id" is the ContactlessInteraction id).
 */
class ExhibitorModeLeadDetailActivity : EventBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragmentstub)

        if (contextInvalid) { finish(); return }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val actionBar = setUpActionBar(toolbar, brandingColor, false)

        setUpInsets(
            findViewById<ViewGroup>(R.id.root),
            findViewById(R.id.statusBarInset),
            findViewById(R.id.navBarInset),
            brandingColor
        )

        val stub = findViewById<FrameLayout>(R.id.fragmentStub)
        val daoSession = EFApp.getInstance().daoSession
        if (intent.getStringExtra("ContentType") == "Pending") {
            val scan = daoSession.contactlessInteractionDao.load(intent.getStringExtra("id")) ?: run { finish(); return }
            actionBar?.title = scan.label
            showTextContent(stub, listOf(scan.status, scan.notes).filter { !it.isNullOrBlank() }.joinToString("\n"))
        } else {
            val lead = daoSession.exhibitorLeadDao.load(intent.getLongExtra("id", 0)) ?: run { finish(); return }
            actionBar?.title = listOfNotNull(lead.givenName, lead.familyName).joinToString(" ")
            actionBar?.subtitle = listOf(lead.title, lead.organization).filter { !it.isNullOrBlank() }.joinToString(", ")
            showTextContent(stub, lead.notes)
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
