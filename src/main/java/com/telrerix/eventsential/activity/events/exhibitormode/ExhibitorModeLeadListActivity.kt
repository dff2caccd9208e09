/*
 * Lists the leads of the selected event by name, newest origin first, and a tap opens that lead's
 * detail screen. The leads are queried once in `onCreate`. The list and the click handler share
 * that one result, so a row's position is also its index in `leads`. The list is not reloaded on
 * resume.
 */
package com.telrerix.eventsential.activity.events.exhibitormode

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.EventBaseActivity
import android.widget.ArrayAdapter
import android.widget.ListView
import com.telrerix.eventsential.greendao.dao.ExhibitorLeadDao

/**
 * Lists the selected event's exhibitor leads, newest first; a tap opens the lead in ExhibitorModeLeadDetailActivity.
 */
class ExhibitorModeLeadListActivity : EventBaseActivity() {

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

        // Without a selected event there is nothing to list, so the screen closes.
        val eventId = EFApp.getInstance().selectedEvent?.id ?: run { finish(); return }
        val leads = EFApp.getInstance().daoSession.exhibitorLeadDao.queryBuilder()
            .where(ExhibitorLeadDao.Properties.EventId.eq(eventId))
            .orderDesc(ExhibitorLeadDao.Properties.OriginatedOn)
            .list()
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
            leads.map { listOfNotNull(it.givenName, it.familyName).joinToString(" ") })
        list.setOnItemClickListener { _, _, position, _ ->
            val detailIntent = Intent(this, ExhibitorModeLeadDetailActivity::class.java)
            // The position indexes `leads` directly, since the adapter was built from that list in
            // the same order.
            detailIntent.putExtra("id", leads[position].id)
            // Marks the record as a lead, so the detail screen loads it by its Long id.
            detailIntent.putExtra("ContentType", "Lead")
            detailIntent.putExtra("ContextEventID", eventId)
            startActivity(detailIntent)
        }
        findViewById<FrameLayout>(R.id.fragmentStub).addView(list)
    }

    override fun onResume() {
        super.onResume()
        // Unlike `onCreate`, resuming re-checks only the context and does not refresh the list.
        if (contextInvalid) { finish(); return }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) { finish(); true }
        else super.onOptionsItemSelected(item)
}
