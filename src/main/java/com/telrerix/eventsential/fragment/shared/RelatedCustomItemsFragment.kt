/*
 * Shows the custom list items held in the app-wide related-items cache as a grouped list, and
 * opens either a web page or the item's details when a row is tapped. loadData rebuilds the
 * grouped list from the cache and loads the list definition of the first item. From that
 * definition it sets the display flags, date format and time zone that the adapter reads for every
 * row. getView stores each row's item id and website URL as view tags, which the click listener
 * set up in onActivityCreated reads back. loadData must run before rows are bound, because the
 * flags and format it sets decide what each row shows.
 */
package com.telrerix.eventsential.fragment.shared

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView.OnItemClickListener
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.greendao.CustomListDefinition
import com.telrerix.eventsential.greendao.CustomListItem
import com.telrerix.eventsential.model.Constants.DateStyle
import com.telrerix.eventsential.model.GroupedListItem
import com.telrerix.eventsential.model.GroupedListItemType
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Extensions.withMaxSize
import com.telrerix.eventsential.util.PicassoHttp
import com.telrerix.eventsential.util.Tools
import timber.log.Timber
import java.text.DateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Lists the custom list items related to the current content.
 */
class RelatedCustomItemsFragment : RelatedContentListFragment() {
    /**
     * Definition of the first cached item, set by loadData; it decides whether a tap opens a URL
     * and whether rows show the interest toggle. It keeps its previous value when the cache is
     * empty.
     */
    private var _listDefinition: CustomListDefinition? = null

    /**
     * Backing list handed to the adapter, so clearing and refilling it, then calling
     * notifyDataSetChanged, refreshes the rows in place.
     */
    private val items = ArrayList<GroupedListItem<CustomListItem>>()

    private var adapter: ContentAdapter? = null

    private var shouldShowYear = false
    /**
     * Display flags come from the definition's pipe-separated field list. They keep their earlier
     * values when that list is null.
     */
    private var showDate = false
    private var showCustom1 = false
    private var showCustom2 = false
    private var showImage = false
    private var dateStyle: DateStyle = DateStyle.NONE
    private var hideTimes = false
    /**
     * One format object is shared by all rows, and getView changes its time zone for each row, so
     * every row must set the zone before formatting.
     */
    private var dateFormat: DateFormat? = null
    private var defaultTimeZone: TimeZone? = null

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Returns without setup when the fragment is not attached to an activity.
        val ctx = activity ?: return

        unselected = AppCompatResources.getDrawable(ctx, R.drawable.custom_unselected)
        selected = AppCompatResources.getDrawable(ctx, R.drawable.custom_selected)
        // Only the selected drawable is tinted with the branding colour; SRC_ATOP keeps the
        // drawable's shape and replaces its colour.
        selected?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)

        binding.apply {
            //	To detect item selections (i.e. users tapping on items), we need to set a listener for the listview, and
            // this listener allows us to respond to presses in the rows. Pressing the interest level images does not trigger
            // this action.
            listView.onItemClickListener = OnItemClickListener { parent, view, position, id ->
                // If there's a definition and the item is meant to show up as an HTML URL, then show the URL and bail...
                if (_listDefinition?.hideDetails == true) {
                    // Tag is written by getView from the item's websiteUrl. A null or blank value
                    // gives a toast instead of opening anything.
                    val url = view.getTag(R.id.url) as? String
                    if (url.isNullOrBlank()) {
                        activity?.toast(R.string.ErrorUnableToLoadURL)
                        return@OnItemClickListener
                    }
                    openUrl(url)
                    return@OnItemClickListener
                }
                // Otherwise, we'll simply show the details of the custom list item.
                val itemId = view.getTag(R.id.itemId) as? Long
                // The id tag is also set in getView, and the safe cast yields null when the tag is
                // absent, so the tap is then ignored.
                if (itemId != null) {
                    // If we're in tablet mode, highlight the selected entry...
                    if (EFApp.instance.isTabletMode) {
                        // The refresh makes getView redraw the arrows, so only the row with this
                        // id shows the filled disclosure drawable.
                        adapter?.selectedId = itemId
                        adapter?.notifyDataSetChanged()
                    }
                    openCustomItemDetails(itemId)
                }
            }
        }
    }

    /**
     * Load data to display.
     */
    override fun loadData() {
        val ctx = activity ?: return
        val selectedEvent = EFApp.instance.selectedEvent

        // The cache is read again on every call, so each load reflects its current contents.
        val items = EFApp.instance.relatedCustomItemsCache
        this.items.clear()
        // The first cached item is marked FIRST_IN_GROUP and every later one MIDDLE_OF_GROUP. The
        // whole list is then passed to Tools before the adapter sees it, so one group spans all
        // items.
        for (item in items) {
            this.items.add(
                if (this.items.isEmpty()) GroupedListItem(GroupedListItemType.FIRST_IN_GROUP, item)
                else GroupedListItem(GroupedListItemType.MIDDLE_OF_GROUP, item)
            )
        }
        Tools.terminatePreviousGroupIfNecessary(this.items)

        // With an empty cache the definition and flags are left untouched, but the adapter is
        // still created or notified.
        if (items.isNotEmpty()) {
            // Only the first item's definition is loaded, and its settings apply to every row.
            val listDefinitionId = items.first().listDefinitionId
            val definition =
                EFApp.instance.daoSession.customListDefinitionDao.load(listDefinitionId)

            // Returns after a toast when the definition is missing, so the adapter is neither
            // created nor notified on this call.
            if (definition == null) {
                Timber.e("Failed to load list definition for list ID $listDefinitionId")
                activity?.toast(getString(R.string.ErrorUnableToLoadNonspecific))
                return
            }
            _listDefinition = definition

            // Defaults to true when no event is selected.
            shouldShowYear = if (selectedEvent != null) {
                Tools.shouldShowYear(selectedEvent)
            } else {
                true
            }

            // Exact names are matched. For example, "Date|Custom1|PhotoImage" sets showDate,
            // showCustom1 and showImage to true and showCustom2 to false.
            val displayFieldNames =
                definition.listDisplayFields?.split("|")

            displayFieldNames?.apply {
                showDate = contains("Date")
                showCustom1 = contains("Custom1")
                showCustom2 = contains("Custom2")
                showImage = contains("PhotoImage")
            }

            if (showDate) {
                // dateStyle
                val dateStyleAsString = definition.dateStyle
                // Null or unknown style strings map to NONE, which leaves dateFormat null, and
                // getView then hides every date.
                dateStyle = when (dateStyleAsString) {
                    "Date" -> DateStyle.DATE
                    "DateTime" -> DateStyle.DATETIME
                    "Span" -> DateStyle.SPAN
                    else -> DateStyle.NONE
                }

                // Date Format
                hideTimes = definition.hideTimeComponents ?: false
                // DATE uses a medium date and DATETIME a medium date with a short time. SPAN uses
                // short values and drops the time when hideTimes is set.
                dateFormat = when (dateStyle) {
                    DateStyle.DATE -> DateFormat.getDateInstance(
                        DateFormat.MEDIUM, Locale.getDefault()
                    )
                    DateStyle.DATETIME -> DateFormat.getDateTimeInstance(
                        DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault()
                    )
                    DateStyle.SPAN -> if (hideTimes) {
                        DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
                    } else {
                        DateFormat.getDateTimeInstance(
                            DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault()
                        )
                    }
                    else -> null
                }

                // Timezone
                if (selectedEvent != null) {
                    // Uses the event's display time zone when an event is selected, otherwise the
                    // device default.
                    defaultTimeZone =
                        Tools.getEventDisplayTimezone(ctx, selectedEvent)
                    dateFormat?.timeZone = defaultTimeZone
                } else {
                    defaultTimeZone = TimeZone.getDefault()
                }
            }
        }

        // The adapter is created once, around this.items, and later loads only notify it.
        if (adapter == null) {
            adapter = ContentAdapter(ctx, R.layout.listitem_custom_list_item, this.items)
            binding.listView.adapter = adapter
        } else adapter?.notifyDataSetChanged()
    }

    /**
     * Updates a custom item's interest level for the selected event.
     */
    private fun updateAgendaSelection(itemId: Long, interestLevel: Int) {
        // Does nothing when no event is selected.
        val selectedEvent = EFApp.instance.selectedEvent ?: return
        EFApp.instance.updateCustomItemFlag(itemId, selectedEvent.id, interestLevel)
    }

    /**
     * ContentAdapter sets up the list items.
     */
    private inner class ContentAdapter(
        val ctx: Context,
        val resource: Int,
        items: ArrayList<GroupedListItem<CustomListItem>>
    ) : ArrayAdapter<GroupedListItem<CustomListItem>>(ctx, resource, items) {
        /**
         * -1 means no row is highlighted.
         */
        var selectedId = -1L
        /**
         * 64 dp converted to pixels; used for both the URL size hint and the resize.
         */
        private val photoSize = Tools.convertDipsIntoPx(ctx, 64)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val groupedItem = getItem(position)
            val item = groupedItem?.item

            // Reuses the recycled row when given, otherwise builds a RelativeLayout and inflates
            // the item layout into it.
            val row =
                convertView as RelativeLayout? ?: ctx.let { RelativeLayout(it) }.also {
                    layoutInflater.inflate(resource, it, true)
                }

            // A missing item gets an empty layout instead of the inflated row.
            if (groupedItem == null || item == null) return RelativeLayout(ctx)

            // The holder is cached in the row's tag, so the findViewById lookups run only the
            // first time a row is built.
            val holder =
                (row.getTag(R.id.viewHolder) as? ContentViewHolder) ?: ContentViewHolder(
                    row.findViewById(R.id.title),
                    row.findViewById(R.id.date),
                    row.findViewById(R.id.details1),
                    row.findViewById(R.id.details2),
                    row.findViewById(R.id.photo),
                    row.findViewById(R.id.toggle),
                    row.findViewById(R.id.selectionArrow),
                    row.findViewById(R.id.backgroundTop),
                    row.findViewById(R.id.backgroundBottom),
                    row.findViewById(R.id.divider),
                    row.findViewById(R.id.sectionHeader),
                    row.findViewById(R.id.topPadding)
                ).also { row.setTag(R.id.viewHolder, it) }

            Tools.setGroupedListItemViews(
                groupedItem.type,
                holder.backgroundTop,
                holder.backgroundBottom,
                holder.divider,
                holder.topPadding
            )

            // Title...
            holder.title.showText(item.name?.trim())

            // Header: Disable header fields.
            holder.sectionHeader.hide()

            // Date...
            if (showDate && dateFormat != null && item.startTime != null) {
                // Time zone precedence is the item's override zone, then defaultTimeZone, then the
                // device default. It is reapplied on every bind because the format is shared.
                dateFormat?.let { format ->
                    val tz = defaultTimeZone
                    if (item.overrideTimeZone.isNullOrBlank()) {
                        if (tz != null) {
                            format.timeZone = tz
                        } else {
                            format.timeZone = TimeZone.getDefault()
                        }
                    } else {
                        format.timeZone = TimeZone.getTimeZone(item.overrideTimeZone)
                    }
                    // A span with an end time shows "start - end", plus the zone's short name when
                    // defaultTimeZone is set. That name uses daylight or standard form according
                    // to the start time.
                    if (dateStyle == DateStyle.SPAN && item.endTime != null) {
                        holder.date.showText(
                            if (tz != null) "${format.format(item.startTime)} - ${format.format(
                                item.endTime
                            )} ${format.timeZone.getDisplayName(
                                format.timeZone.inDaylightTime(item.startTime),
                                TimeZone.SHORT
                            )}"
                            else "${format.format(item.startTime)} - ${format.format(item.endTime)}"

                        )
                    } else {
                        // Other styles, or a span without an end time, show only the start.
                        holder.date.showText(format.format(item.startTime))
                    }
                }
            } else {
                holder.date.hide()
            }

            // Details1...
            if (showCustom1) {
                holder.details1.showText(item.custom1?.trim())
            } else {
                holder.details1.hide()
            }

            // Details2...
            if (showCustom2) {
                holder.details2.showText(item.custom2?.trim())
            } else {
                holder.details2.hide()
            }

            // Image...
            if (showImage && item.photoImageUrl.isNullOrBlank().not() && item.photoImageUrl != "null") {
                PicassoHttp.getInstance(ctx)?.apply {
                    // The URL carries a size hint, and the image is resized to a square of
                    // photoSize and center-cropped into the photo view.
                    load(
                        item.photoImageUrl.withMaxSize(photoSize)
                    )
                        ?.resize(photoSize, photoSize)
                        ?.centerCrop()
                        ?.into(holder.photo)
                }
                holder.photo.show()
            } else {
                holder.photo.hide()
            }

            // Selection.
            if (_listDefinition?.isSelectable == true) {
                holder.toggle.show()
                // The listener is reassigned on every bind because rows are recycled, so it
                // captures the item now shown.
                holder.toggle.setOnClickListener {
                    try {
                        // Tapping writes 0 when the stored level is 1, and 1 otherwise, then swaps
                        // the icon to match.
                        val active = item.interestLevel != 1
                        updateAgendaSelection(item.id, if (active) 1 else 0)
                        (it as? ImageView)?.setImageDrawable(if (active) selected else unselected)
                        it.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                    } catch (e: Exception) {
                        Timber.e(e, "Exception caught while attempting to update session selection")
                    }
                }

                // The icon reflects the level stored on the item when the row is bound.
                if (item.interestLevel == 1) {
                    holder.toggle.setImageDrawable(selected)
                } else {
                    holder.toggle.setImageDrawable(unselected)
                }
            } else {
                holder.toggle.hide()
                // Clearing the listener stops a recycled row from keeping one from a selectable
                // list.
                holder.toggle.setOnClickListener(null)
            }

            // The filled arrow appears only in tablet mode and only on the row whose id matches
            // selectedId.
            if (EFApp.instance.isTabletMode) {
                if (item.id != null && item.id == selectedId) {
                    holder.selectionArrow.setImageDrawable(disclosureDrawableFilled)
                } else {
                    holder.selectionArrow.setImageDrawable(disclosureDrawable)
                }
            } else {
                holder.selectionArrow.setImageDrawable(disclosureDrawable)
            }

            row.apply {
                // These tags are what the list's click listener reads to choose between opening
                // the URL and opening the details.
                setTag(R.id.itemId, item.id)
                setTag(R.id.url, item.websiteUrl)
            }

            return row
        }
    }

    // Implement ViewHolder
    private inner class ContentViewHolder(
        var title: TextView,
        var date: TextView,
        var details1: TextView,
        var details2: TextView,
        var photo: ImageView,
        var toggle: ImageView,
        var selectionArrow: ImageView,
        var backgroundTop: View,
        var backgroundBottom: View,
        var divider: View,
        var sectionHeader: TextView,
        var topPadding: View
    )
}
