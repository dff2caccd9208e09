/*
 * Builds a related-items section inside a caller-supplied LinearLayout for a content detail
 * screen. It loads active custom list items by id, groups them by list definition, keeps only
 * definitions whose related item types include the given content type, and adds a header plus up
 * to five rows for each one. A "View All" row is added when a definition has more items. Each
 * definition's display fields, date style, time zone and sort fields decide how its rows look and
 * in what order they appear. Row taps read a website URL or item id from tags set on the row;
 * selection toggles are stored through updateCustomItemSelection; the full list for View All is
 * handed over through a cache on the application instance.
 */
package com.telrerix.eventsential.fragment.shared

import com.telrerix.eventsential.util.Extensions.configureDividers
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.RelatedContentListActivity
import com.telrerix.eventsential.activity.shared.CustomListDetailActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.activity.system.AccessDeniedActivity
import com.telrerix.eventsential.greendao.CustomListDefinition
import com.telrerix.eventsential.greendao.CustomListItem
import com.telrerix.eventsential.greendao.dao.CustomListDefinitionDao
import com.telrerix.eventsential.greendao.dao.CustomListItemDao
import com.telrerix.eventsential.model.Constants
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Extensions.withMaxSize
import com.telrerix.eventsential.util.PicassoHttp
import com.telrerix.eventsential.util.Tools
import timber.log.Timber
import java.io.Serializable
import java.text.DateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt

/**
 * Open base for detail fragments with no fields of its own; each helper reads activity, resources
 * and brandingColor at call time, so it must run while the fragment is attached.
 */
open class ContentDetailFragment : BaseFragment() {

    /**
     * Pieces that don't parse as Long are dropped, so "12|abc||7" becomes [12, 7], and an empty
     * string gives an empty list, which leaves the container hidden.
     */
    protected fun loadRelatedCustomItems(customItemsContainer: LinearLayout, relatedItemIdsString: String, contentType: String) {
        val relatedItemIds = relatedItemIdsString.split("|")
            .mapNotNull { it.toLongOrNull() }
        
        loadRelatedCustomItems(customItemsContainer, relatedItemIds, contentType)
    }

    /**
     * Returns without touching the container when the fragment has no activity. The container is
     * shown as soon as any active item matches and an inflater is available, before definitions
     * are filtered by content type.
     */
    protected fun loadRelatedCustomItems(customItemsContainer: LinearLayout, relatedItemIds: List<Long>, contentType: String) {
        val activity = activity ?: return
        // This zone is the last fallback for row dates: the selected event's display zone, or the
        // device zone when no event is selected.
        val timeZone = EFApp.getInstance().selectedEvent?.let { Tools.getEventDisplayTimezone(activity, it) } ?: TimeZone.getDefault()
        
        // Declared once for the whole call and reassigned only for definitions that show a date;
        // rows read it only when that definition produced a dateFormat.
        var dateStyle = Constants.DateStyle.NONE
        // The selected icon is tinted with brandingColor in SRC_ATOP mode, which keeps the icon's
        // shape and replaces its colour; the same drawable instances are shared by every toggle
        // row.
        val galleryOff: Drawable? = AppCompatResources.getDrawable(activity, R.drawable.custom_unselected)
        val galleryOn: Drawable? = AppCompatResources.getDrawable(activity, R.drawable.custom_selected)?.apply {
            setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        }
        // One tinted chevron drawable instance is shared by every row.
        val disclosure = AppCompatResources.getDrawable(activity, R.drawable.ic_disclosure)?.apply {
            setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        }

        // Hiding first means an empty id list, no active matches or a missing inflater all leave
        // the section invisible.
        customItemsContainer.hide()
        if (relatedItemIds.isNotEmpty()) {
            // Only active items are fetched, so unknown or inactive ids simply produce no row, and
            // an id given twice still matches a single item.
            val relatedCustomItems = EFApp.getInstance().daoSession.customListItemDao.queryBuilder()
                .where(CustomListItemDao.Properties.Id.`in`(relatedItemIds), CustomListItemDao.Properties.IsActive.eq(true))
                .list()

            if (!relatedCustomItems.isNullOrEmpty()) {
                // If the system service can't be cast to LayoutInflater, nothing is inflated and
                // the section stays hidden.
                val inflater = this.activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
                if (inflater != null) {
                    customItemsContainer.show()
                    // Clearing old children lets a repeated call replace the section instead of
                    // appending a second copy.
                    customItemsContainer.removeAllViews()

                    // Items A and B in definition 3 and item C in definition 9 give {3: [A, B], 9:
                    // [C]}; the keys feed the definition query below.
                    val itemsByListDefinition = relatedCustomItems.groupBy { it.listDefinitionId }.toMutableMap()
                    if (itemsByListDefinition.keys.isNotEmpty()) {
                        // All needed definitions are loaded in one query, and any whose related
                        // item types lack contentType are removed next.
                        val customListDefinitions = EFApp.getInstance().daoSession.customListDefinitionDao.queryBuilder()
                            .where(CustomListDefinitionDao.Properties.Id.`in`(itemsByListDefinition.keys))
                            .list()
                        
                        // Only show list types configured for this content type
                        customListDefinitions.removeAll { !it.relatedItemTypes.contains(contentType) }

                        // Pairs each surviving definition with its items; the map itself has no
                        // order, and the sort below sets the order of sections.
                        val listDefinitions = HashMap<CustomListDefinition, List<CustomListItem>>()
                        customListDefinitions.forEach { definition -> itemsByListDefinition[definition.id]?.let { listDefinitions[definition] = it } }

                        // One pixel size drives both the width and height query parameters on
                        // photo URLs and the Picasso resize.
                        val defaultSize = resources.getDimension(R.dimen.default_photo_size).roundToInt()

                        // Sections are ordered by sortOrder, then by name; two definitions with
                        // sortOrder 1 named "Speakers" and "Sponsors" come before one with
                        // sortOrder 2, and null values sort first.
                        listDefinitions.entries.sortedWith(compareBy({ it.key.sortOrder }, { it.key.name })).forEach { listDefinitionEntry ->
                            val listDefinition = listDefinitionEntry.key
                            val listItems = listDefinitionEntry.value
                            var sortedItems: List<CustomListItem> = listItems

                            if (sortedItems.isNotEmpty()) {
                                // Display fields are pipe-delimited tokens; "Date|Custom1" shows
                                // the date and first detail line but hides the second detail line
                                // and photo, and a null value hides all of them while the title
                                // still shows.
                                val listDisplayFields = listDefinition.listDisplayFields?.split("|")
                                val hasDate = listDisplayFields?.contains("Date") ?: false
                                val hasCustom1 = listDisplayFields?.contains("Custom1") ?: false
                                val hasCustom2 = listDisplayFields?.contains("Custom2") ?: false
                                val hasPhotoImage = listDisplayFields?.contains("PhotoImage") ?: false

                                var dateFormat: DateFormat? = null
                                var legacyDateTimeZone: TimeZone? = null
                                var isSpanTimeOfDay = false
                                if (hasDate) {
                                    // Any dateStyle other than the three known strings, including
                                    // null, maps to NONE, which yields no dateFormat, so the date
                                    // view is hidden.
                                    dateStyle = if (listDefinition.dateStyle == "Date") {
                                        Constants.DateStyle.DATE
                                    } else if (listDefinition.dateStyle == "DateTime") {
                                        Constants.DateStyle.DATETIME
                                    } else if (listDefinition.dateStyle == "Span") {
                                        Constants.DateStyle.SPAN
                                    } else {
                                        Constants.DateStyle.NONE
                                    }

                                    // Besides picking a date-only format for SPAN, this flag also
                                    // drops the time-zone label from single-date rows of any
                                    // style.
                                    isSpanTimeOfDay = listDefinition.hideTimeComponents ?: false
                                    // DATE uses a medium date, DATETIME a medium date with short
                                    // time, and SPAN a short date alone when times are hidden or a
                                    // short date and time otherwise; all use the device locale.
                                    dateFormat = when (dateStyle) {
                                        Constants.DateStyle.DATE -> DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
                                        Constants.DateStyle.DATETIME -> DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault())
                                        Constants.DateStyle.SPAN -> if (isSpanTimeOfDay) {
                                            DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
                                        } else {
                                            DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault())
                                        }
                                        else -> null
                                    }
                                    
                                    if (listDefinition.defaultTimeZone != null) {
                                        // The definition's default zone takes precedence over the
                                        // event zone but yields to a per-item override; Java's
                                        // TimeZone.getTimeZone returns GMT for an id it doesn't
                                        // recognise.
                                        legacyDateTimeZone = TimeZone.getTimeZone(listDefinition.defaultTimeZone!!)
                                    }
                                }

                                // Sort items based on ListDefinition SortByFields
                                try {
                                    // Only the first pipe-delimited entry is used, written as
                                    // Property^reverse; "Date^true" sorts by startTime descending,
                                    // while "Custom1" or "Custom1^false" sorts ascending, since
                                    // toBoolean is true only for "true" in any case.
                                    val sortFields = listDefinition.sortByFields?.split("|")
                                    if (!sortFields.isNullOrEmpty()) {
                                        val sortPart = sortFields[0].split("^")
                                        val propertyName = sortPart[0]
                                        val isReverse = sortPart.size > 1 && sortPart[1].toBoolean()
                                        
                                        // compareBy puts null values first in ascending order; an
                                        // unknown property logs a warning and sorts by name.
                                        val comparator: Comparator<CustomListItem> = when (propertyName) {
                                            "Name" -> compareBy { it.name }
                                            "Date" -> compareBy { it.startTime }
                                            "Sorting" -> compareBy { it.sorting }
                                            "Custom1" -> compareBy { it.custom1 }
                                            "Custom2" -> compareBy { it.custom2 }
                                            else -> {
                                                Timber.w("Unrecognized sort field for first property: $propertyName")
                                                compareBy { it.name }
                                            }
                                        }
                                        
                                        // asReversed gives a reversed view of the sorted list, so
                                        // a reversed sort also moves null values to the end.
                                        sortedItems = sortedItems.sortedWith(comparator).let { if (isReverse) it.asReversed() else it }
                                    } else {
                                        // Default fallback sort
                                        sortedItems = sortedItems.sortedWith(compareBy({ it.sorting }, { it.name }))
                                    }
                                } catch (e: Exception) {
                                    // Any exception while parsing the sort fields or sorting is
                                    // logged, and the section falls back to sorting the original
                                    // items by sorting value, then name.
                                    Timber.e(e, "Failed to sort list items")
                                    // Fallback sort
                                    sortedItems = listItems.sortedWith(compareBy({ it.sorting }, { it.name }))
                                }

                                // Inflating with attachToRoot false keeps the layout params from
                                // the parent, and the header is then added explicitly so it sits
                                // above this definition's rows.
                                val childHeaderView = inflater.inflate(R.layout.listitem_related_header, customItemsContainer, false) as FrameLayout
                                childHeaderView.findViewById<TextView>(R.id.header).showText(listDefinition.name)
                                customItemsContainer.addView(childHeaderView)

                                // Rows are added to this per-definition container, which joins the
                                // section only after all rows are built.
                                val containerView = inflater.inflate(R.layout.listitem_related_container, customItemsContainer, false) as LinearLayout
                                
                                // Limit to first 5 items
                                val displayItems = sortedItems.take(5)
                                
                                for (customItem in displayItems) {
                                    // Each row is inflated into the definition's container layout;
                                    // most lookups are null-tolerant through ?., but the date,
                                    // detail and disclosure views are used as if always present.
                                    val childView = inflater.inflate(R.layout.listitem_related_custom, containerView, false) as RelativeLayout
                                    val titleText = childView.findViewById<TextView>(R.id.title)
                                    val dateText = childView.findViewById<TextView>(R.id.date)
                                    val details1Text = childView.findViewById<TextView>(R.id.details1)
                                    val details2Text = childView.findViewById<TextView>(R.id.details2)
                                    val photoImage = childView.findViewById<ImageView>(R.id.photo)
                                    val toggleImage = childView.findViewById<ImageView>(R.id.toggle)
                                    val disclosureImage = childView.findViewById<ImageView>(R.id.disclosure)

                                    // The trimmed name is shown for every row regardless of the
                                    // display fields.
                                    titleText?.showText(customItem.name?.trim()) // Name
                                    try {
                                        // The date is hidden when the definition doesn't show
                                        // dates, its style has no format, or the item has no start
                                        // time.
                                        if (!hasDate || dateFormat == null || customItem.startTime == null) {
                                            dateText!!.hide()
                                        } else {
                                            // The dateFormat instance is shared by every row of
                                            // this definition, so its zone is set on each row;
                                            // otherwise one item's override would carry over to
                                            // the next. Precedence is item override, then
                                            // definition default, then event or device zone.
                                            if (!customItem.overrideTimeZone.isNullOrBlank()) {
                                                dateFormat.timeZone = TimeZone.getTimeZone(customItem.overrideTimeZone)
                                            } else if (legacyDateTimeZone != null) {
                                                dateFormat.timeZone = legacyDateTimeZone
                                            } else {
                                                dateFormat.timeZone = timeZone
                                            }

                                            // A span needs an end time; a SPAN item without one
                                            // falls through to the single-date branch. With times
                                            // shown the text reads start - end followed by the
                                            // zone label for the start time.
                                            if (dateStyle == Constants.DateStyle.SPAN && customItem.endTime != null) {
                                                if (isSpanTimeOfDay) { // Just show date
                                                    dateText!!.showText("${dateFormat.format(customItem.startTime)} - ${dateFormat.format(customItem.endTime)}")
                                                } else { // Show dates and times
                                                    dateText!!.showText("${dateFormat.format(customItem.startTime)} - ${dateFormat.format(customItem.endTime)} ${Tools.getTimeZoneLabel(dateFormat.timeZone, customItem.startTime)}")
                                                }
                                            } else { // Just a single date
                                                // The zone label is appended unless the style is
                                                // DATE or time components are hidden.
                                                dateText!!.showText("${dateFormat.format(customItem.startTime)}${if (dateStyle == Constants.DateStyle.DATE || isSpanTimeOfDay) "" else " ${Tools.getTimeZoneLabel(dateFormat.timeZone, customItem.startTime)}"}")
                                            }
                                        }
                                    } catch (e: Exception) {
                                        // A formatting failure is logged and the row is still
                                        // built with its other fields.
                                        Timber.e(e, "Exception caught while attempting to display date")
                                    }

                                    // The first detail line shows only when Custom1 is among the
                                    // display fields, and the second only when Custom2 is.
                                    if (hasCustom1) { // Details1
                                        details1Text!!.showText(customItem.custom1?.trim())
                                    } else {
                                        details1Text!!.hide()
                                    }
                                    if (hasCustom2) { // Details2
                                        details2Text!!.showText(customItem.custom2?.trim())
                                    } else {
                                        details2Text!!.hide()
                                    }

                                    // A photo loads only when PhotoImage is a display field and
                                    // the URL is neither blank nor the literal text "null".
                                    if (hasPhotoImage && !customItem.photoImageUrl.isNullOrBlank() && customItem.photoImageUrl != "null") {
                                        var photoUrl = customItem.photoImageUrl!!.trim()
                                        // Add sizing parameters to the image URL
                                        val separator = if (photoUrl.contains("?")) "&" else "?"
                                        // The separator keeps existing query strings intact: with
                                        // defaultSize 120, "/a.jpg" becomes
                                        // "/a.jpg?width=120&height=120" and "/a.jpg?v=2" becomes
                                        // "/a.jpg?v=2&width=120&height=120".
                                        photoUrl = "$photoUrl${separator}width=$defaultSize&height=$defaultSize"
                                        
                                        val picassoHttp = PicassoHttp.getInstance(activity)
                                        // Picasso resizes and centre-crops to a defaultSize
                                        // square; if no PicassoHttp instance is returned nothing
                                        // loads, though the image view is still shown.
                                        picassoHttp?.load(photoUrl.withMaxSize(defaultSize))
                                            ?.resize(defaultSize, defaultSize)
                                            ?.centerCrop()
                                            ?.into(photoImage)
                                        photoImage?.show()
                                    } else {
                                        photoImage?.hide()
                                    }

                                    // Only an explicit true makes rows selectable; null or false
                                    // hides the toggle and removes any click listener.
                                    if (listDefinition.isSelectable == true) {
                                        toggleImage?.show()
                                        toggleImage?.setOnClickListener {
                                            try {
                                                // The level flips between 1 and 0, where anything
                                                // other than 1 counts as unselected. The change is
                                                // stored first, so if storing throws, the in-memory
                                                // item and icon stay as they were.
                                                val interestLevel = if (customItem.interestLevel != 1) 1 else 0
                                                updateCustomItemSelection(customItem.id, interestLevel)
                                                customItem.interestLevel = interestLevel
                                                if (it is ImageView) it.setImageDrawable(if (interestLevel == 1) galleryOn else galleryOff)
                                                it.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                                            } catch (e: Exception) {
                                                Timber.e(e, "Exception caught while attempting to update session selection")
                                            }
                                        }
                                        
                                        // The starting icon reflects the stored interest level,
                                        // and later taps update it through the listener above.
                                        if (customItem.interestLevel != 1) {
                                            toggleImage?.setImageDrawable(galleryOff)
                                        } else {
                                            toggleImage?.setImageDrawable(galleryOn)
                                        }
                                    } else {
                                        toggleImage?.hide()
                                        toggleImage?.setOnClickListener(null)
                                    }
                                    
                                    // The disclosure view is dereferenced without a null check,
                                    // unlike the photo and toggle views.
                                    disclosureImage.setImageDrawable(disclosure)

                                    // Making the row focusable lets it be reached and clicked
                                    // without touch, for example by keyboard.
                                    childView.setFocusable(true)

                                    // Navigation
                                    if (listDefinition.hideDetails == true) {
                                        // With hideDetails true, a tap opens the item's website
                                        // rather than a detail screen; the URL comes from the
                                        // row's url tag, and a blank or missing one shows an error
                                        // toast.
                                        childView.setOnClickListener { v ->
                                            val customWebsiteUrl = v.getTag(R.id.url) as? String
                                            if (customWebsiteUrl.isNullOrBlank()) {
                                                this@ContentDetailFragment.activity?.toast(R.string.ErrorUnableToLoadURL)
                                            } else {
                                                try {
                                                    var normalizedUrl: String = customWebsiteUrl
                                                    if (!normalizedUrl.startsWith("http")) {
                                                        normalizedUrl = "http://$normalizedUrl"
                                                    }
                                                    // Tools chooses between the external browser through
                                                    // ACTION_VIEW and the in-app WebViewActivity, which
                                                    // is given ContentType "URL" and the address.
                                                    if (Tools.shouldOpenUrlInExternalBrowser(normalizedUrl)) {
                                                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(normalizedUrl)))
                                                    } else {
                                                        startActivity(Intent(this@ContentDetailFragment.activity, WebViewActivity::class.java)
                                                            .putExtra("ContentType", "URL")
                                                            .putExtra("URL", normalizedUrl))
                                                    }
                                                } catch (e: Exception) {
                                                    // Errors such as no activity being able to handle
                                                    // the view intent are logged and shown with the same
                                                    // toast as a missing URL.
                                                    Timber.e(e, "Unable to open website")
                                                    this@ContentDetailFragment.activity?.toast(R.string.ErrorUnableToLoadURL)
                                                }
                                            }
                                        }
                                    } else {
                                        // Otherwise a tap opens CustomListDetailActivity with the
                                        // item id under "id"; nothing happens if the tag isn't a
                                        // Long or the fragment has been detached.
                                        childView.setOnClickListener { v ->
                                            val itemId = v.getTag(R.id.itemId) as? Long
                                            if (itemId != null && this@ContentDetailFragment.activity != null) {
                                                startActivity(Intent(this@ContentDetailFragment.activity, CustomListDetailActivity::class.java).putExtra("id", itemId))
                                            }
                                        }
                                    }

                                    // Both tags are set here and read only when the row is
                                    // clicked, which is why the listeners above can be attached
                                    // before them.
                                    childView.setTag(R.id.itemId, customItem.id)
                                    childView.setTag(R.id.url, customItem.websiteUrl)
                                    containerView.addView(childView)
                                }

                                // The row container follows its header, so each definition appears
                                // as a header and its rows.
                                customItemsContainer.addView(containerView)

                                // The View All row is added only when more than five items exist
                                // and goes at the end of the same row container.
                                if (sortedItems.size > 5) {
                                    // Add "View All" button
                                    (inflater.inflate(R.layout.listitem_view_all, containerView, false) as RelativeLayout).apply {
                                        // The full sorted list is captured, not just the five rows
                                        // shown, so the next screen receives every item in display
                                        // order.
                                        val finalSortedItems = sortedItems
                                        val finalActivity = activity
                                        setOnClickListener { _ ->
                                            // Pass items to RelatedContentListActivity via cache
                                            EFApp.getInstance().relatedCustomItemsCache.clear()
                                            EFApp.getInstance().relatedCustomItemsCache.addAll(finalSortedItems)
                                            
                                            val intent = Intent(finalActivity, RelatedContentListActivity::class.java)
                                            // The event id is null when no event is selected; the
                                            // extra is still added.
                                            intent.putExtra("ContextEventID", EFApp.getInstance().selectedEvent?.id as Serializable?)
                                            intent.putExtra("ContentType", "Custom")
                                            startActivity(intent)
                                        }
                                        containerView.addView(this)
                                    }
                                }
                            }
                        }
                        // Dividers are configured once, after every header and container has been
                        // added to the section.
                        customItemsContainer.configureDividers()
                    }
                }
            }
        }
    }

    /**
     * Returns without storing anything when no event is selected; the toggle listener then still
     * updates the item's in-memory level and icon.
     */
    protected fun updateCustomItemSelection(itemId: Long, interestLevel: Int) {
        val selectedEvent = EFApp.getInstance().selectedEvent ?: return
        EFApp.getInstance().updateCustomItemFlag(itemId, selectedEvent.id, interestLevel)
    }

    /**
     * Starts AccessDeniedActivity with the title under "Title" and the instructions, which may be
     * null, under "Subtitle".
     */
    protected fun openAccessDeniedUI(title: String, instructions: String?) {
        val i = Intent(activity, AccessDeniedActivity::class.java)
        i.putExtra("Title", title)
        i.putExtra("Subtitle", instructions)
        startActivity(i)
    }
}
