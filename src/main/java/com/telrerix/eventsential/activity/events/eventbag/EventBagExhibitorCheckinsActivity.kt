/*
 * Lists the selected event's active "ExhibitorCheckin" event bag items, sorted by name, as one
 * visually grouped list; tapping a row opens the exhibitor detail screen. onResume rebuilds the
 * shared items list from the database on every resume and tells the adapter to redraw it, so the
 * list is current when the user comes back from a detail screen. Before each rebuild, setTimeZone
 * applies the event's display zone to the shared formatter df and to displayTimeZone, which the
 * view holders read when binding rows.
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
import com.telrerix.eventsential.activity.events.ExhibitorDetailActivity
import com.telrerix.eventsential.databinding.ActivityEventbagExhibitorcheckinsBinding
import com.telrerix.eventsential.greendao.EventBagItem
import com.telrerix.eventsential.greendao.dao.EventBagItemDao
import com.telrerix.eventsential.model.GroupedListItem
import com.telrerix.eventsential.model.GroupedListItemType
import com.telrerix.eventsential.util.EventTerminologyHelper
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Tools
import java.text.DateFormat
import java.util.TimeZone

class EventBagExhibitorCheckinsActivity : EventBaseActivity() {
    private lateinit var binding: ActivityEventbagExhibitorcheckinsBinding

    /**
     * Filled only by onResume and read directly by the adapter, so it must be changed on the main
     * thread and followed by a notify call.
     */
    private val items = ArrayList<GroupedListItem<EventBagItem>>()
    private val adapter = ItemsAdapter()

    /**
     * Stays the device zone until setTimeZone finds a selected event.
     */
    private var displayTimeZone = TimeZone.getDefault()
    /**
     * Medium-length date with short time, for example a date plus hours and minutes, in whatever
     * zone setTimeZone set.
     */
    private val df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityEventbagExhibitorcheckinsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUpInsets(binding.root, binding.statusBarInset, binding.navBarInset, brandingColor)

        if (contextInvalid) {
            finish()
            return
        }

        setUpActionBar(binding.toolbar.toolbar, brandingColor, false)

        // Replaces the "[Exhibitor]" placeholder with the event's singular exhibitor term; false
        // keeps the match case-sensitive.
        setTitle(getString(R.string.EventBagExhibitorCheckins).replace("[Exhibitor]", EventTerminologyHelper.getExhibitorName(this, EventTerminologyHelper.TerminologyStyle.SINGULAR), false))

        binding.recyclerView.setLayoutManager(LinearLayoutManager(this))
        binding.recyclerView.setAdapter(adapter)
        binding.recyclerView.setItemAnimator(DefaultItemAnimator())
    }

    override fun onResume() {
        super.onResume()

        if (contextInvalid) {
            finish()
            return
        }

        // With no selected event or no id, the method returns before clearing, so the previously
        // built list stays on screen.
        val event = EFApp.getInstance().selectedEvent ?: return
        val eventId = event.id ?: return

        setTimeZone()

        // Cleared before refilling so repeated resumes do not append duplicate rows.
        this.items.clear()

        val itemsList = EFApp.getInstance().daoSession.getEventBagItemDao().queryBuilder()
                .where(EventBagItemDao.Properties.EventId.eq(eventId),
                        EventBagItemDao.Properties.Type.eq("ExhibitorCheckin"),
                        EventBagItemDao.Properties.IsActive.eq(true))
                .orderAsc(EventBagItemDao.Properties.Name)
                .list()
        // Every row joins one group: the first is FIRST_IN_GROUP and the rest MIDDLE_OF_GROUP, so
        // three items give FIRST, MIDDLE, MIDDLE before the list goes to
        // Tools.terminatePreviousGroupIfNecessary.
        for (item in itemsList) {
            if (this.items.isEmpty())
                this.items.add(GroupedListItem(GroupedListItemType.FIRST_IN_GROUP, item))
            else
                this.items.add(GroupedListItem(GroupedListItemType.MIDDLE_OF_GROUP, item))
        }

        Tools.terminatePreviousGroupIfNecessary(this.items)

        // The whole list was rebuilt, so a full data-set change is signalled instead of per-row
        // updates.
        adapter.notifyDataSetChanged()
    }

    private fun setTimeZone() {
        val event = EFApp.getInstance().selectedEvent ?: return
        displayTimeZone = Tools.getEventDisplayTimezone(this, event)
        df.timeZone = displayTimeZone
    }

    private inner class ItemsAdapter : RecyclerView.Adapter<ItemHolder>() {
        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * The id comes from the wrapper's hashCode.
         */
        override fun getItemId(position: Int): Long {
            return items.get(position).hashCode().toLong()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            val inflater = LayoutInflater.from(parent.getContext())
            val view = inflater.inflate(R.layout.listitem_eventbag_exhibitorcheckin, parent, false)
            return ItemHolder(view)
        }

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            holder.bindResult(items.get(position))
        }
    }

    private inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val name = itemView.findViewById<TextView>(R.id.name)
        private val details = itemView.findViewById<TextView>(R.id.details)
        private val disclosure = itemView.findViewById<ImageView>(R.id.selectionArrow)
        private val backgroundTop: View
        private val backgroundBottom: View
        private val divider: View
        private val topPadding: View

        private var item: GroupedListItem<EventBagItem>? = null

        init {
            this.backgroundTop = itemView.findViewById(R.id.backgroundTop)
            this.backgroundBottom = itemView.findViewById(R.id.backgroundBottom)
            this.divider = itemView.findViewById(R.id.divider)
            this.topPadding = itemView.findViewById(R.id.topPadding)
        }

        /**
         * Called for every bind, including recycled holders, so each view field is set on every
         * call and none keeps a value from an earlier row.
         */
        fun bindResult(item: GroupedListItem<EventBagItem>) {
            this.item = item

            Tools.setGroupedListItemViews(this.item!!.type, backgroundTop, backgroundBottom, divider, topPadding)

            disclosure.setColorFilter(brandingColor)
            name.setText(this.item!!.item.name)
            // A null addedOn hides the details line; otherwise the time is formatted in the event
            // zone and followed by that zone's label for the same instant.
            if (this.item!!.item.addedOn != null) {
                val addedOn = df.format(this.item!!.item.addedOn) + " " + Tools.getTimeZoneLabel(displayTimeZone, this.item!!.item.addedOn)
                details.showText(addedOn)
            } else {
                details.hide()
            }

            // The listener captures this bind's non-null item and is replaced on each bind, so a
            // recycled row opens the exhibitor it now shows.
            itemView.setOnClickListener {
                val exhibitorId = item.item.otherItemId
                openExhibitor(exhibitorId)
            }
        }
    }

    private fun openExhibitor(exhibitorId: Long) {
        // The detail screen receives the item's otherItemId under the "ExhibitorID" key.
        val intent = Intent(this, ExhibitorDetailActivity::class.java).putExtra("ExhibitorID", exhibitorId)
        startActivity(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button just finishes, returning to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
