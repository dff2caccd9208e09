/*
 * Lists the selected event's active session check-ins from the local event bag store, sorted by
 * name, and opens the matching session's detail screen when a row is tapped. onCreate builds the
 * layout, insets, toolbar and RecyclerView once. onResume reloads the rows each time the screen
 * comes back, after first moving the shared date formatter to the event's display time zone. The
 * adapter and holders read the shared items list and formatter, and each row's group position
 * tells Tools which background, divider and padding views to show.
 */
package com.telrerix.eventsential.activity.events.eventbag

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.EventBaseActivity
import com.telrerix.eventsential.activity.events.SessionDetailActivity
import com.telrerix.eventsential.databinding.ActivityEventbagSessioncheckinsBinding
import com.telrerix.eventsential.greendao.EventBagItem
import com.telrerix.eventsential.greendao.dao.EventBagItemDao
import com.telrerix.eventsential.model.GroupedListItem
import com.telrerix.eventsential.model.GroupedListItemType
import com.telrerix.eventsential.util.EventTerminologyHelper
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Tools
import java.text.DateFormat
import java.util.ArrayList
import java.util.TimeZone

class EventBagSessionCheckinsActivity : EventBaseActivity() {

    private lateinit var binding: ActivityEventbagSessioncheckinsBinding
    /**
     * Rebuilt from scratch in onResume; rows keep the query's ascending name order.
     */
    private val items = ArrayList<GroupedListItem<EventBagItem>>()
    private val adapter = ItemsAdapter()
    private var displayTimeZone = TimeZone.getDefault()
    /**
     * Shared by every row; setTimeZone changes its zone, so rows bound afterwards format in the
     * event's zone.
     */
    private val df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityEventbagSessioncheckinsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUpInsets(
            binding.root as ViewGroup,
            binding.statusBarInset,
            binding.navBarInset,
            brandingColor
        )

        // Checked after the content view and insets are set, so the toolbar and list are never set
        // up for an invalid context.
        if (contextInvalid) {
            finish()
            return
        }
        setUpActionBar(binding.toolbar.toolbar, brandingColor, false)
        // The "[Session]" token in the string resource is swapped for the event's singular term
        // for a session.
        title = getString(R.string.EventBagSessionCheckins).replace("[Session]", EventTerminologyHelper.getSessionName(this, EventTerminologyHelper.TerminologyStyle.SINGULAR))

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
    }

    override fun onResume() {
        super.onResume()

        if (contextInvalid) {
            finish()
            return
        }
        // With no selected event, the method stops here and the list keeps whatever it held
        // before.
        val eventId = EFApp.instance.selectedEvent?.id ?: return
        // Runs before the list is rebuilt and refreshed, so the times shown use the event's zone
        // and not the device default.
        setTimeZone()

        items.clear()
        val cursor = EFApp.instance.daoSession.eventBagItemDao.queryBuilder().where(EventBagItemDao.Properties.EventId.eq(eventId), EventBagItemDao.Properties.Type.eq("SessionCheckin"), EventBagItemDao.Properties.IsActive.eq(true)).orderAsc(
            EventBagItemDao.Properties.Name).list()
        // All check-ins form a single group; the last one is closed off afterwards
        for (item in cursor) {
            // Only the first check-in opens the group; three check-ins come out here as FIRST,
            // MIDDLE, MIDDLE.
            if (items.isEmpty())
                items.add(GroupedListItem(GroupedListItemType.FIRST_IN_GROUP, item))
            else
                items.add(GroupedListItem(GroupedListItemType.MIDDLE_OF_GROUP, item))
        }
        Tools.terminatePreviousGroupIfNecessary(items)
        // The whole list was replaced, so every row is redrawn rather than tracking single
        // changes.
        adapter.notifyDataSetChanged()
    }

    private fun setTimeZone() {
        val event = EFApp.instance.selectedEvent ?: return
        displayTimeZone = Tools.getEventDisplayTimezone(this, event)
        df.timeZone = displayTimeZone
    }

    private fun openSession(sessionId: Long) {
        // The session id is passed under the "SessionID" extra key.
        startActivity(Intent(this, SessionDetailActivity::class.java).putExtra("SessionID", sessionId))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow just closes this screen.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    private inner class ItemsAdapter : RecyclerView.Adapter<ItemHolder>() {
        override fun onCreateViewHolder(viewGroup: ViewGroup, itemType: Int): ItemHolder {
            val context = viewGroup.context
            return ItemHolder(LayoutInflater.from(context).inflate(R.layout.listitem_eventbag_sessioncheckin, viewGroup, false))
        }

        override fun onBindViewHolder(viewHolder: ItemHolder, position: Int) {
            viewHolder.bindResult(items[position])
        }

        override fun getItemId(position: Int): Long {
            return items[position].hashCode().toLong()
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    private inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var item: GroupedListItem<EventBagItem>? = null
        private val name: TextView = itemView.findViewById(R.id.name)
        private val details: TextView = itemView.findViewById(R.id.details)
        private val disclosure: ImageView = itemView.findViewById(R.id.selectionArrow)
        private val backgroundTop: View = itemView.findViewById(R.id.backgroundTop)
        private val backgroundBottom: View = itemView.findViewById(R.id.backgroundBottom)
        private val divider: View = itemView.findViewById(R.id.divider)
        private val topPadding: View = itemView.findViewById(R.id.topPadding)

        /**
         * Holders are reused, so every view is reset here for the new row rather than keeping
         * values from an earlier one.
         */
        fun bindResult(result: GroupedListItem<EventBagItem>) {
            item = result
            Tools.setGroupedListItemViews(result.type, backgroundTop, backgroundBottom, divider, topPadding)

            disclosure.setColorFilter(brandingColor)
            // Assumes each wrapper holds an item, which is always the case for rows built in
            // onResume.
            name.text = result.item!!.name
            val addedOn = result.item!!.addedOn
            // When there is a check-in time, it shows the formatted date and time followed by a
            // time zone label for that moment. Otherwise the details line is hidden.
            if (addedOn != null)
                details.showText(df.format(addedOn) + " " + Tools.getTimeZoneLabel(displayTimeZone, addedOn))
            else
                details.hide()

            // A new listener is set on each bind so a reused holder opens this row's session. The
            // item's otherItemId is used as the session id.
            itemView.setOnClickListener {
                openSession(result.item!!.otherItemId!!)
            }
        }
    }
}
