/*
 * Shows the selected event's contactless interactions whose status is "unsent" as a single grouped
 * list. onCreate inflates the layout and wires the RecyclerView to the adapter. Whenever an event
 * is selected, onResume reloads the rows from the database on each return to the screen, sets the
 * date formatter to the event's display time zone, rebuilds the shared items list and notifies the
 * adapter. ItemsAdapter reads that list, and each ItemHolder draws one row using the shared
 * formatter and time zone.
 */
package com.telrerix.eventsential.activity.events.eventbag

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
import com.telrerix.eventsential.databinding.ActivityEventbagPendingBinding
import com.telrerix.eventsential.greendao.ContactlessInteraction
import com.telrerix.eventsential.greendao.dao.ContactlessInteractionDao
import com.telrerix.eventsential.model.GroupedListItem
import com.telrerix.eventsential.model.GroupedListItemType
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Tools
import java.text.DateFormat
import java.util.TimeZone

class EventBagPendingActivity : EventBaseActivity() {

    private lateinit var binding: ActivityEventbagPendingBinding

    /**
     * Written only by onResume and read by the adapter, so every change must be followed by a
     * notify call on the adapter.
     */
    private val items = ArrayList<GroupedListItem<ContactlessInteraction>>()
    private val adapter = ItemsAdapter()
    private var displayTimeZone: TimeZone = TimeZone.getDefault()
    /**
     * One formatter is shared by all rows, so setTimeZone changes the zone for every row bound
     * after it.
     */
    private val df: DateFormat = DateFormat.getDateTimeInstance(
        DateFormat.MEDIUM,
        DateFormat.SHORT
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityEventbagPendingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUpInsets(binding.root, binding.statusBarInset, binding.navBarInset, brandingColor)

        // Runs after setContentView and the inset setup, and returns before the action bar and
        // list are configured.
        if (this.contextInvalid) {
            this.finish()
            return
        }

        this.setUpActionBar(
            binding.toolbar.toolbar,
            brandingColor,
            false)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
    }

    override fun onResume() {
        super.onResume()
        if (this.contextInvalid) {
            this.finish()
            return
        }

        val event = EFApp.instance.selectedEvent
        val eventId = event?.id
        // With no selected event the previous rows stay in place, because the list is not cleared
        // on this path.
        if (eventId == null) {
            return
        }

        // The time zone is set before the rows are rebuilt, so the rows bound after
        // notifyDataSetChanged use the event's zone.
        setTimeZone()

        // Clearing first keeps rows from being duplicated each time the screen resumes.
        items.clear()
        val listOfInteractions = EFApp.instance.daoSession.contactlessInteractionDao.queryBuilder()
            .where(ContactlessInteractionDao.Properties.EventId.eq(eventId),
                ContactlessInteractionDao.Properties.Status.eq("unsent")
            ).list()
        // Only the first interaction opens the group. For example, three unsent interactions
        // become FIRST, MIDDLE, MIDDLE, and a single one becomes FIRST.
        for (interaction in listOfInteractions) {
            if (items.isEmpty())
                items.add(GroupedListItem(GroupedListItemType.FIRST_IN_GROUP,
                    interaction))
            else
                items.add(GroupedListItem(GroupedListItemType.MIDDLE_OF_GROUP,
                    interaction))
        }
        // Runs after the loop, so it sees the finished list and not a partial one.
        Tools.terminatePreviousGroupIfNecessary(items)
        adapter.notifyDataSetChanged()
    }

    private fun setTimeZone() {
        // Without a selected event, the formatter keeps whatever zone it already had, which is the
        // device default at first.
        val event = EFApp.instance.selectedEvent ?: return
        this.displayTimeZone = Tools.getEventDisplayTimezone(this, event)
        df.timeZone = this.displayTimeZone
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                this.finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val name: TextView = itemView.findViewById(R.id.name)
        private val details: TextView = itemView.findViewById(R.id.details)
        private val icon: ImageView = itemView.findViewById(R.id.icon)
        private val disclosure: ImageView = itemView.findViewById(R.id.selectionArrow)

        private val backgroundTop : View = itemView.findViewById(R.id.backgroundTop)
        private val backgroundBottom : View = itemView.findViewById(R.id.backgroundBottom)
        private val divider: View = itemView.findViewById(R.id.divider)
        private val topPadding: View = itemView.findViewById(R.id.topPadding)

        private lateinit var item: GroupedListItem<ContactlessInteraction>

        fun bindResult(item: GroupedListItem<ContactlessInteraction>) {
            this.item = item

            Tools.setGroupedListItemViews(item.type,
                this.backgroundTop, this.backgroundBottom, this.divider, this.topPadding)

            this.icon.setColorFilter(brandingColor)
            this.disclosure.setColorFilter(brandingColor)

            // A null or blank label falls back to the default title string.
            name.text = if (!item.item.label.isNullOrBlank()) item.item.label
            else getString(R.string.EventBagPendingDefaultTitle)

            // Row views are recycled, so both branches set the details view explicitly. Otherwise
            // a reused row could keep an old timestamp.
            if (item.item.occurredOn != null) {
                val df = df.format(item.item.occurredOn)
                // The zone label is computed for this interaction's own time, so it can differ
                // between rows within the same zone.
                details.showText("$df ${Tools.getTimeZoneLabel(displayTimeZone, item.item.occurredOn)}")
            } else {
                details.hide()
            }

            // Types are matched as exact strings. Any other value, including null, gets the QR
            // scan icon.
            when (item.item.type) {
                "SessionCheckin" -> icon.setImageResource(R.drawable.nav_schedule)
                "ExhibitorLead" -> icon.setImageResource(R.drawable.nav_exhibitors)
                "BusinessCardExchange" -> icon.setImageResource(R.drawable.ic_business_card)
                else -> icon.setImageResource(R.drawable.ic_qr_scan)
            }
        }
    }

    private inner class ItemsAdapter : RecyclerView.Adapter<ItemHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            // attachToRoot is false because the RecyclerView attaches the row view itself.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.listitem_eventbag_pending, parent, false)
            return ItemHolder(view)
        }

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
			holder.bindResult(items[position])
        }

        override fun getItemId(position: Int): Long {
			// The id is the row wrapper's hashCode widened to a Long, so equal hashes give equal
			// ids.
			return items[position].hashCode().toLong()
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }
}
