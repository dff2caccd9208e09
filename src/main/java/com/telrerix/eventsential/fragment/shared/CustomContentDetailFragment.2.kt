package com.telrerix.eventsential.fragment.shared

import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.View
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.greendao.CustomListDefinition
import com.telrerix.eventsential.model.Constants
import com.telrerix.eventsential.util.Extensions.configureDividers
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showIf
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Extensions.withMaxSize
import com.telrerix.eventsential.util.PicassoHttp
import com.telrerix.eventsential.util.Tools
import timber.log.Timber
import java.text.DateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.TreeMap
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Detail screen for one custom list item. The list definition's included fields and related item
 * types decide which sections appear.
 */
class CustomContentDetailFragment : ContentDetailFragment() {

    private val userRoles = HashSet<String>()
    private var listDefinition: CustomListDefinition? = null
    private var dateStyle = Constants.DateStyle.NONE
    private lateinit var dateFormat: DateFormat
    private var defaultTimeZone: TimeZone? = null
    private var overrideTimeZone: TimeZone? = null
    private var userTimeZone: TimeZone? = null
    private var customSelected: Drawable? = null
    private var customUnselected: Drawable? = null
    private var hideTimes = false
    private var itemId = 0L



    /**
     * Fills every section from item and listDefinition, showing or hiding each view as it goes.
     * Failures are reported with a toast and a log entry.
     */
    fun loadDetails() {
        // Without an attached activity nothing is loaded, not even the menu update.
        val activity = activity ?: return

        try {
            val item = item
            if (item == null) {
                Timber.e("Failed to load custom list item $itemId")
                activity.toast(getString(R.string.ErrorUnableToLoadNonspecific))
                return
            }

            // listDefinition must already be set before this method is called.
            if (listDefinition == null) {
                Timber.e("Failed to load list definition for list ID ${item.listDefinitionId}")
                activity.toast(getString(R.string.ErrorUnableToLoadNonspecific))
                return
            }

            // The field names are pipe-separated and matched exactly, including case. For example,
            // "Name|Date|Phone" enables only those three sections.
            val includedFields = listDefinition?.includedFields?.split("|")?.toSet() ?: HashSet()

            // The event's zone takes precedence, then the list definition's zone ID, then the
            // device zone. TimeZone.getTimeZone returns GMT for an ID it does not recognise.
            defaultTimeZone = EFApp.instance.selectedEvent?.timeZone ?: if (!listDefinition?.defaultTimeZone.isNullOrBlank()) TimeZone.getTimeZone(listDefinition?.defaultTimeZone) else TimeZone.getDefault()
            if (item.overrideTimeZone != null) {
                overrideTimeZone = TimeZone.getTimeZone(item.overrideTimeZone)
            }
            userTimeZone = TimeZone.getDefault()

            userRoles.clear()
            EFApp.instance.selectedEvent?.apply {
                userRoles.addAll(Tools.getUserRoles(id))
            }

            if (includedFields.contains("Date")) {
                dateStyle = when (listDefinition?.dateStyle) {
                    "Date" -> Constants.DateStyle.DATE
                    "DateTime" -> Constants.DateStyle.DATETIME
                    "Span" -> Constants.DateStyle.SPAN
                    else -> Constants.DateStyle.NONE
                }

                dateFormat = when (dateStyle) {
                    Constants.DateStyle.DATE -> DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault())
                    Constants.DateStyle.DATETIME -> DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, Locale.getDefault())
                    // When hideTimes is set, a span shows dates only.
                    Constants.DateStyle.SPAN -> if (hideTimes) DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()) else DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, Locale.getDefault())
                    else -> DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault())
                }
            }

            // Elvis binds tighter than !=, so this is (overrideTimeZone ?: defaultTimeZone) !=
            // userTimeZone: the second date line is wanted only when the zone used for display
            // differs from the device zone.
            var showDate2 = overrideTimeZone ?: defaultTimeZone != userTimeZone
            // This is set again on every call because the second date line below switches the same
            // formatter to the device zone.
            dateFormat.timeZone = overrideTimeZone ?: defaultTimeZone


            //
            // NAME
            //
            if (includedFields.contains("Name")) {
                binding.name.showText(item.name)
            }
            else {
                binding.name.hide()
            }


            //
            // PHOTO
            //
            val photoImageUrl = item.photoImageUrl
            // A URL stored as the literal text "null" counts as no photo.
            if (includedFields.contains("PhotoImage") && !photoImageUrl.isNullOrBlank() && photoImageUrl != "null") {
                val diameter = resources.getDimension(R.dimen.detail_photo_size).roundToInt()
                PicassoHttp.getInstance(activity)?.load(item.photoImageUrl.withMaxSize(diameter))
                        ?.resize(diameter, diameter)?.centerCrop()?.into(binding.photoImage)
                binding.photoImage.show()
            }
            else {
                binding.photoImage.hide()
            }


            //
            // DATE/TIME
            //
            val startTime = item.startTime
            val endTime = item.endTime

            if (includedFields.contains("Date") && startTime != null) {
                if (dateStyle == Constants.DateStyle.SPAN && endTime != null) {
                    if (hideTimes) {
                        binding.date1.showText(
                            "${dateFormat.format(startTime)} - ${dateFormat.format(endTime)}"
                        )
                    }
                    else {
                        binding.date1.showText(
                                "${dateFormat.format(startTime)} - ${dateFormat.format(endTime)} ${
                                    Tools.getTimeZoneLabel(
                                        dateFormat.timeZone,
                                        startTime
                                    )
                                }"
                        )
                    }
                }
                else {
                    binding.date1.showText(
                            "${dateFormat.format(startTime)} ${
                                Tools.getTimeZoneLabel(
                                    dateFormat.timeZone,
                                    startTime
                                )
                            }"
                    )
                }
            }
            else {
                binding.date1.hide()
                // The second date line is never shown without the first.
                showDate2 = false
            }

            if (showDate2 && userTimeZone != null && userTimeZone != dateFormat.timeZone) {
                // This changes the shared formatter, so every format call after this point renders
                // in the device zone.
                dateFormat.timeZone = userTimeZone

                if (dateStyle == Constants.DateStyle.SPAN && endTime != null) {
                    if (hideTimes) {
                        binding.date2.showText("${dateFormat.format(startTime)} - ${dateFormat.format(endTime)}")
                    }
                    else {
                        binding.date2.showText("${dateFormat.format(startTime)} - ${dateFormat.format(endTime)} ${Tools.getTimeZoneLabel(dateFormat.timeZone, startTime)}")
                    }
                }
                else {
                    // startTime is non-null here, because a null start hides date1 and forces
                    // showDate2 to false above.
                    binding.date2.showText("${dateFormat.format(startTime)} ${Tools.getTimeZoneLabel(dateFormat.timeZone, startTime)}")
                }
            }
            else {
                binding.date2.hide()
            }


            //
            // LOGO
            //
            val logoImageUrl = item.logoImageUrl
            if (includedFields.contains("LogoImage") && !logoImageUrl.isNullOrBlank() && logoImageUrl != "null") {
                var logoWidth = resources.getDimension(R.dimen.custom_list_detail_logo_scalewidth).roundToInt()

                // Prevent the logo from being wider than the screen
                val dm = DisplayMetrics()
                activity.windowManager.defaultDisplay.getMetrics(dm)
                // For example, a 900 px scale width on a 720 px wide screen becomes 720.
                logoWidth = min(logoWidth, dm.widthPixels)

                PicassoHttp.getInstance(activity)?.load(item.logoImageUrl.withMaxSize(logoWidth))
                        ?.resize(logoWidth, 0)?.into(binding.logoImage)
                binding.logoImage.show()
            }
            else {
                binding.logoImage.hide()
            }


            //
            // INFORMATION
            //
            val description = StringBuilder()
            val tags = item.tags
            val tenantTags = item.tenantTags
            // Event tags take precedence. Tenant tags are rendered only when the item has no event
            // tags.
            if (!tags.isNullOrEmpty()) {
                Timber.v("Found tags: ${tags.size}")

                // TreeMap orders the rows by group name, and one group name always yields one row.
                val sortedTags = TreeMap<String, String>()
                val tagDao = EFApp.instance.daoSession.tagDao
                val tagGroupDao = EFApp.instance.daoSession.tagGroupDao
                for (itemTag in tags) {
                    val tag = tagDao.load(itemTag.tagId)
                    if (tag != null) {
                        // A tag whose group cannot be loaded is skipped, and so is a tag that
                        // cannot be loaded at all.
                        val tagGroup = tagGroupDao.load(tag.groupId)
                        if (tagGroup == null) {
                            Timber.w("TagGroup is null")
                            continue
                        }

                        // Group tags in a single row, separated by commas
                        if (sortedTags.containsKey(tagGroup.name)) {
                            // For example, tags "A" then "B" in group "Track" give the value "A,
                            // B", in the order the item lists them.
                            sortedTags[tagGroup.name] = "${sortedTags[tagGroup.name]}, ${tag.name}"
                        }
                        else {
                            sortedTags[tagGroup.name] = tag.name
                        }
                    }
                }

                for (group in sortedTags) {
                    description
                            .append("<b>")
                            .append(group.key)
                            .append(":</b> ")
                            .append(group.value)
                            .append("<br/>")
                    // An extra break after the last group separates the tag block from the about
                    // content that follows.
                    if (group.key == sortedTags.lastKey()) {
                        description.append("<br/>")
                    }
                }
            }
            else if (!tenantTags.isNullOrEmpty()) {
                Timber.v("Found year-round tags: ${tenantTags.size}")

                val sortedTags = TreeMap<String, String>()
                val tenantTagDao = EFApp.instance.daoSession.tenantTagDao
                val tenantTagGroupDao = EFApp.instance.daoSession.tenantTagGroupDao
                for (itemTenantTag in tenantTags) {
                    val tenantTag = tenantTagDao.load(itemTenantTag.tenantTagId)
                    if (tenantTag != null) {
                        val tenantTagGroup = tenantTagGroupDao.load(tenantTag.groupId)
                        if (tenantTagGroup == null) {
                            Timber.w("TenantTagGroup is null")
                            continue
                        }

                        // Group tags in a single row, separated by commas
                        if (sortedTags.containsKey(tenantTagGroup.name)) {
                            sortedTags[tenantTagGroup.name] = "${sortedTags[tenantTagGroup.name]}, ${tenantTag.name}"
                        }
                        else {
                            sortedTags[tenantTagGroup.name] = tenantTag.name
                        }
                    }
                }

                for (group in sortedTags) {
                    description.append("<b>").append(group.key).append(":</b> ").append(group.value)
                    // Unlike event tags, tenant tags get no break after the last row.
                    if (group.key != sortedTags.lastKey()) {
                        description.append("<br/>")
                    }
                }
            }

            if (includedFields.contains("AboutContent") && !item.aboutContent.isNullOrBlank()) {
                description.append(item.aboutContent)
            }

            var showInformation = false

            // The custom fields are shown before the tags and about content
            var custom1 = ""
            if (includedFields.contains("Custom1") && !item.custom1.isNullOrBlank()) {
                // The label is left out when it is blank. For example, label "Room" and value
                // "101" give "<p><b>Room:</b> 101</p>".
                val custom1Label = if (listDefinition?.custom1Label.isNullOrBlank()) "" else "<b>${listDefinition?.custom1Label}:</b> "
                custom1 = "<p>$custom1Label${item.custom1}</p>"
                showInformation = true
            }

            var custom2 = ""
            if (includedFields.contains("Custom2") && !item.custom2.isNullOrBlank()) {
                val custom2Label = if (listDefinition?.custom2Label.isNullOrBlank()) "" else "<b>${listDefinition?.custom2Label}:</b> "
                custom2 = "<p>$custom2Label${item.custom2}</p>"
                showInformation = true
            }

            // The custom fields come first, then the tags, then the about content.
            val desc = "$custom1$custom2$description"
            if (desc.isNotBlank()) {
                // The combined string is parsed as HTML before it is trimmed, so tag values and
                // about content can carry markup.
                binding.description.showText(Tools.trim(Tools.fromHtml(desc)))
                binding.informationContainer.show()
                showInformation = true
            }
            else {
                binding.informationContainer.hide()
            }


            //
            // CONTACT INFORMATION
            //
            var showContact = false
            if (includedFields.contains("WebsiteUrl") && !item.websiteUrl.isNullOrBlank()) {
                binding.website.text = item.websiteUrl
                binding.websiteRow.show()
                showContact = true
            }
            else {
                binding.websiteRow.hide()
            }

            if (includedFields.contains("Phone") && !item.phone.isNullOrBlank()) {
                binding.phone.text = item.phone
                binding.phoneRow.show()
                showContact = true
            }
            else {
                binding.phoneRow.hide()
            }

            if (includedFields.contains("Email") && !item.email.isNullOrBlank()) {
                binding.email.text = item.email
                binding.emailRow.show()
                showContact = true
            }
            else {
                binding.emailRow.hide()
            }

            // The headers follow the same flags as their containers, so an empty section shows no
            // header.
            binding.informationHeader.showIf(showInformation)
            binding.informationContainer.showIf(showInformation)
            binding.contactInfoHeader.showIf(showContact)
            binding.contactInfoContainer.showIf(showContact)

            if (listDefinition?.isSelectable == true) {
                // An interestLevel of 1 means selected. The id and interest level are stored on
                // the view for onToggleClicked.
                if (this.item?.interestLevel == 1) {
                    binding.toggle.setImageDrawable(customSelected)
                }
                else {
                    binding.toggle.setImageDrawable(customUnselected)
                }

                binding.toggle.setTag(R.id.itemId, this.item?.id)
                binding.toggle.setTag(R.id.interestLevel, this.item?.interestLevel)
                binding.toggle.setOnClickListener { onToggleClicked(it) }
                binding.toggle.show()
            }
            else {
                binding.toggle.hide()
            }


            //
            // RELATED
            //
            val relatedItemTypes = listDefinition?.relatedItemTypes?.split("|")?.toSet() ?: HashSet()

            if (relatedItemTypes.contains("Handout")) {
                // An event-scoped list loads event handouts in preference to tenant ones. If the
                // list has neither an event ID nor a tenant ID, the resource views are left
                // unchanged.
                if (listDefinition?.eventId != null) {
                    loadRelatedEventResources()
                }
                else if (listDefinition?.tenantId != null) {
                    loadRelatedTenantResources()
                }
            }
            else {
                binding.resourcesHeader.hide()
                binding.resourcesContainer.hide()
                binding.resourcesNoItemsContainer.hide()
            }

            if (relatedItemTypes.contains("Session")) {
                loadRelatedSessions()
            }
            else {
                binding.sessionsHeader.hide()
                binding.sessionsItemsContainer.hide()
            }

            if (relatedItemTypes.contains("Speaker")) {
                loadRelatedSpeakers()
            }
            else {
                binding.speakersHeader.hide()
                binding.speakersItemsContainer.hide()
            }

            if (relatedItemTypes.contains("Exhibitor")) {
                loadRelatedExhibitors()
            }
            else {
                binding.exhibitorsHeader.hide()
                binding.exhibitorsItemsContainer.hide()
            }

            if (relatedItemTypes.contains("Custom")) {
                loadRelatedCustomItems()
            }
            else {
                binding.customItemsContainer.hide()
            }
        }
        catch (ex: Exception) {
            Timber.e(ex, "Failed to load custom list item details")
        }

        // Dividers are configured only while the contact container is visible.
        if (binding.contactInfoContainer.visibility == View.VISIBLE) {
            binding.contactInfoContainer.configureDividers()
        }

        updateMenuItems()
    }

}
