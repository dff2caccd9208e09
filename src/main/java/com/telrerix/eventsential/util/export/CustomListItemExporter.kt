/*
 * Renders custom list items as HTML or plain text into a StringBuilder, and builds calendar edit
 * intents from them. The single-item export writes the name, an optional date and time span, the
 * custom fields and the about text. When the item carries related ids, it hands them to
 * exportRelatedItems, which parses the '|'-separated ids and passes them to a private overload
 * that loads the active items and their list definitions through the app's DAO session. The list
 * export sorts the items and feeds each one through the single-item export, passing one
 * StringBuilder along so all output builds up in order.
 */
package com.telrerix.eventsential.util.export

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.greendao.CustomListDefinition
import com.telrerix.eventsential.greendao.CustomListItem
import com.telrerix.eventsential.greendao.dao.CustomListDefinitionDao
import com.telrerix.eventsential.greendao.dao.CustomListItemDao
import com.telrerix.eventsential.model.Constants
import com.telrerix.eventsential.model.TextFormat
import com.telrerix.eventsential.util.Extensions.appendLinebreak
import com.telrerix.eventsential.util.Tools
import java.text.DateFormat
import java.util.Locale

/**
 * Holds only the Context it is given; the related-item export builds a second instance with the
 * same Context.
 */
class CustomListItemExporter(
    val ctx: Context
) {

    /**
     * @param item item to be exported
     * @param textFormat desired text format
     * @param stringBuilder optional stringbuilder to use to insert content
     * @param dateFormat date formatter (defaults to localized full date)
     * @param timeFormat time formatter (defaults to localized short time)
     * @return the stringbuilder holding the exported content
     */
    fun export(
        item: CustomListItem,
        textFormat: TextFormat,
        stringBuilder: StringBuilder? = null,
        dateFormat: DateFormat? = null,
        timeFormat: DateFormat? = null
    ): StringBuilder {
        // Appending to the caller's builder lets the list export chain many items into one buffer.
        // Default formatters are created only when the caller passes null.
        var sb = stringBuilder ?: StringBuilder()
        val dateF = dateFormat ?: DateFormat.getDateInstance(DateFormat.FULL)
        val timeF = timeFormat ?: DateFormat.getTimeInstance(DateFormat.SHORT)
        when (textFormat) {
            // The HTML branch bolds the name and writes the start date, a space and then the start
            // time. An end time follows a dash without repeating the date, so a span reads as one
            // date with two times.
            TextFormat.HTML -> {
                sb.append("<b>")
                sb.append(item.name)
                sb.append("</b>")
                if (item.startTime != null) {
                    sb.appendLinebreak(textFormat)
                    sb.append(dateF.format(item.startTime))
                    sb.append(" ")
                    sb.append(Tools.fromHtml(timeF.format(item.startTime)))
                }
                // This check does not depend on the start time, so an item with only an end time
                // gets the dash and time right after the name, with no line break.
                if (item.endTime != null) {
                    sb.append(Tools.fromHtml(" &ndash; "))
                    sb.append(timeF.format(item.endTime))
                }
            }

            else -> {
                sb.append(item.name)
                if (item.startTime != null) {
                    sb.appendLinebreak(textFormat)
                    sb.append(dateF.format(item.startTime))
                    sb.append(" ")
                    sb.append(timeF.format(item.startTime))
                }
                if (item.endTime != null) {
                    // Plain text uses " -- " where the HTML branch uses an en dash entity.
                    sb.append(" -- ")
                    sb.append(timeF.format(item.endTime))
                }
            }
        }
        // Each optional field is skipped when it is null, empty or whitespace-only. Each field
        // that is written starts on its own line, so no break follows the last one.
        if (!item.custom1.isNullOrBlank()) {
            sb.appendLinebreak(textFormat)
            sb.append(item.custom1)
        }
        if (!item.custom2.isNullOrBlank()) {
            sb.appendLinebreak(textFormat)
            sb.append(item.custom2)
        }
        if (!item.aboutContent.isNullOrBlank()) {
            sb.appendLinebreak(textFormat)
            sb.append(item.aboutContent)
        }
        if (!item.relatedItemIds.isNullOrBlank()) {
            sb.appendLinebreak(textFormat)
            // The related block goes into the same builder, and the builder returned from it
            // becomes the result of this export.
            sb = CustomListItemExporter(ctx).exportRelatedItems(item.relatedItemIds, textFormat, sb)
        }
        return sb
    }

    /**
     * Output is ordered by start time, then by name.
     * @param items List of custom list items to export
     * @param textFormat desired text format
     * @param stringBuilder optional stringbuilder to use to insert content
     * @param dateFormat date formatter (defaults to localized full date)
     * @param timeFormat time formatter (defaults to localized short time)
     * @return a reference to the passed stringbuilder, created if not yet assigned
     */
    fun export(
        items: List<CustomListItem>,
        textFormat: TextFormat,
        stringBuilder: StringBuilder? = null,
        dateFormat: DateFormat? = null,
        timeFormat: DateFormat? = null
    ): StringBuilder {
        var sb = stringBuilder ?: StringBuilder()
        val dateF = dateFormat ?: DateFormat.getDateInstance(DateFormat.FULL)
        val timeF = timeFormat ?: DateFormat.getTimeInstance(DateFormat.SHORT)

        //order by
        val getEverything = items.sortedWith(compareBy(
            {it.startTime},
            {it.name}
        ))
        // compareBy orders by startTime and breaks ties by name. Kotlin's compareValues puts null
        // before any value, so items without a start time come first. sortedWith returns a new
        // list and leaves the caller's list unchanged. Every item is rendered with the same
        // resolved formatters.
        for (bod in getEverything) {
            sb = export(bod, textFormat, sb, dateF, timeF)
        }
        return sb
    }

    /**
     * Parses a '|'-separated string of item ids and exports the related items.
     *
     * @param relatedItemIdsString '|'-separated ids of the linked items
     */
    fun exportRelatedItems(
        relatedItemIdsString: String,
        textFormat: TextFormat,
        stringBuilder: StringBuilder? = null,
    ): StringBuilder{
        val sb = stringBuilder ?: StringBuilder()
        val myIds = ArrayList<Long>()
        // Tokens that are not valid longs are dropped. For example, "3|abc|7|" splits into "3",
        // "abc", "7" and "", which yields the ids 3 and 7.
        relatedItemIdsString.split("|").forEach { idstr ->
            val id = idstr.toLongOrNull()
            if (id != null) {
                myIds.add(id)
            }
        }

        //Export related items from collected IDs.
        return exportRelatedItems(myIds, textFormat, sb)
    }
    /**
     * Given a list of item ids, append to the stringbuilder all active items found,
     * split by list type, prefixed by the list name.
     *
     * @param idList ids of the linked items
     */
    private fun exportRelatedItems(
        idList: List<Long>,
        f: TextFormat,
        builder: StringBuilder? = null
    ): StringBuilder {
        // Writes one block per list: the list name, a blank line, then each related item with the
        // fields that the list's listDisplayFields enables.
        val sb = builder ?: StringBuilder()
        var dateStyle = Constants.DateStyle.NONE
        // With no ids, nothing is queried and the builder is returned unchanged.
        if (idList.isNotEmpty()) {
            // Only items whose id is in the list and that are marked active are loaded; ids that
            // match nothing are silently ignored.
            val relatedItems = EFApp.instance.daoSession.customListItemDao
                .queryBuilder()
                .where(
                    CustomListItemDao.Properties.Id.`in`(idList),
                    CustomListItemDao.Properties.IsActive.eq(true) //only if active
                ).list()
            if (!relatedItems.isNullOrEmpty()) {
                // Items are grouped by their list definition id, and each group keeps the order of
                // the query result.
                val relatedItemsMap = relatedItems.groupBy { it.listDefinitionId }

                val relatedItemsMapByList = relatedItemsMap.toMutableMap()
                val listIds = relatedItemsMapByList.keys

                if (listIds.isNotEmpty()) {
                    val relatedListDefinition = EFApp.instance.daoSession.customListDefinitionDao
                        .queryBuilder()
                        .where(
                            CustomListDefinitionDao.Properties.Id.`in`(listIds)
                        ).list()

                    val relatedBodiesGroupedByList = HashMap<CustomListDefinition, List<CustomListItem>>()

                    // Only definitions the query found are iterated, so items whose list
                    // definition id matches no definition produce no output.
                    relatedListDefinition.forEach { listDef ->
                        val listId = listDef.id
                        val items = relatedItemsMapByList[listId]
                        if (items != null) {
                            relatedBodiesGroupedByList[listDef] = items
                        }
                    }
                    // Declared outside the loop, so it keeps the previous list's formatter when a
                    // list has no Date field. It is only read when showDate is true, and in that
                    // case it has just been reassigned.
                    var dateF:DateFormat? = null
                    // Lists are written in order of their names.
                    relatedBodiesGroupedByList.entries
                        .sortedBy { it.key.name }
                        .forEach { (myList, listBody) ->
                        if (listBody.isNotEmpty()) {
                            // listDisplayFields is a '|'-separated set of exact tokens. For
                            // example, "Date|Custom1" turns on the date and custom1 but not
                            // custom2.
                            val dispFields = myList.listDisplayFields?.split("|")
                            val showDate = dispFields != null && dispFields.contains("Date")
                            val showCustom1 = dispFields != null && dispFields.contains("Custom1")
                            val showCustom2 = dispFields != null && dispFields.contains("Custom2")
                            if (showDate) {
                                // Any dateStyle other than Date, DateTime or Span maps to NONE,
                                // which gives no formatter, so no dates are printed for that list.
                                dateStyle = when (myList.dateStyle) {
                                    "Date" -> Constants.DateStyle.DATE
                                    "DateTime" -> Constants.DateStyle.DATETIME
                                    "Span" -> Constants.DateStyle.SPAN
                                    else -> Constants.DateStyle.NONE
                                }

                                // DATE prints a medium date only. DATETIME prints a medium date
                                // with a short time. SPAN prints a short date and time for each
                                // end of the span.
                                dateF = when (dateStyle) {
                                    Constants.DateStyle.DATE -> DateFormat.getDateInstance(
                                        DateFormat.MEDIUM,
                                        Locale.getDefault()
                                    )

                                    Constants.DateStyle.DATETIME -> DateFormat.getDateTimeInstance(
                                        DateFormat.MEDIUM,
                                        DateFormat.SHORT,
                                        Locale.getDefault()
                                    )

                                    Constants.DateStyle.SPAN -> DateFormat.getDateTimeInstance(
                                        DateFormat.SHORT,
                                        DateFormat.SHORT,
                                        Locale.getDefault()
                                    )

                                    else -> null
                                }
                            }
                            // The list name is bolded for HTML and written as-is for other
                            // formats.
                            when (f) {
                                TextFormat.HTML -> {
                                    sb.append("<b>")
                                    sb.append(myList.name)
                                    sb.append("</b>")
                                }

                                else -> {
                                    sb.append(myList.name)
                                }
                            }
                            // The two breaks leave a blank line between the list heading and its
                            // first item.
                            sb.appendLinebreak(f)
                            sb.appendLinebreak(f)
                            // Each item writes its trimmed name on its own line, then the optional
                            // date and custom lines, then an extra break that separates it from
                            // the next item.
                            listBody.forEach { bodyItem ->
                                sb.append(bodyItem.name?.trim())
                                sb.appendLinebreak(f)
                                // A date line needs the Date field enabled, a formatter and a
                                // start time. Items without a start time get no date line at all.
                                if (showDate && dateF != null && bodyItem.startTime != null) {
                                    // Only a Span list with an end time shows "start - end", both
                                    // formatted with the same formatter. Otherwise only the start
                                    // is printed.
                                    sb.append(
                                        if (dateStyle == Constants.DateStyle.SPAN && bodyItem.endTime != null) {
                                            "${dateF!!.format(bodyItem.startTime)} - ${
                                                dateF!!.format(
                                                    bodyItem.endTime
                                                )
                                            }"
                                        } else {
                                            dateF!!.format(bodyItem.startTime)
                                        }
                                    )
                                    sb.appendLinebreak(f)
                                }
                                // An enabled custom field always writes its line, so a blank value
                                // still leaves an empty line.
                                if (showCustom1) {
                                    sb.append(bodyItem.custom1?.trim())
                                    sb.appendLinebreak(f)
                                }
                                if (showCustom2) {
                                    sb.append(bodyItem.custom2?.trim())
                                    sb.appendLinebreak(f)
                                }
                                sb.appendLinebreak(f) //separator
                            }
                        }
                    }
                }
            }
        }

        // The same builder that was passed in, or a new one, is returned even when nothing was
        // appended.
        return sb
    }

    /**
     * Builds an [Intent.ACTION_EDIT] intent for a Calendar app event
     *
     * @return intent for calendar entries
     */
    fun exportCalendarEvent(
        item: CustomListItem
    ): Intent {
        // ACTION_EDIT with the event item MIME type asks a calendar app to open its event editor,
        // prefilled with the extras below.
        val intent = Intent()
        intent.action = Intent.ACTION_EDIT
        intent.type = "vnd.android.cursor.item/event"
        // The title is skipped when the name is null or blank, or when it is the literal text
        // "null". Otherwise it goes through Tools.fromHtml and is turned into a String.
        if (!item.name.isNullOrBlank() && item.name != "null") {
            intent.putExtra(CalendarContract.Events.TITLE, "${Tools.fromHtml(item.name)}")
        }
        // Calendar begin and end extras take epoch milliseconds, so each Date's time value is
        // passed directly, and each end is set only when present.
        if (item.startTime != null) {
            intent.putExtra(
                CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                item.startTime.time
            )
        }
        if (item.endTime != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, item.endTime.time)
        }
        // The description is always built in plain text, whatever format the other exports use,
        // and each field is preceded by a break, including the first.
        val eventDescription = StringBuilder()
        if (!item.custom1.isNullOrBlank()) {
            eventDescription.appendLinebreak(TextFormat.PLAINTEXT)
            eventDescription.append(item.custom1)
        }
        if (!item.custom2.isNullOrBlank()) {
            eventDescription.appendLinebreak(TextFormat.PLAINTEXT)
            eventDescription.append(item.custom2)
        }
        // Unlike the custom fields, aboutContent is also skipped when it holds the literal text
        // "null".
        if (!item.aboutContent.isNullOrBlank() && item.aboutContent != "null") {
            eventDescription.appendLinebreak(TextFormat.PLAINTEXT)
            eventDescription.append(item.aboutContent)
        }
        val descStr = eventDescription.toString()
        // The description extra is added only when at least one field contributed non-blank text.
        if (!descStr.isBlank()) {
            intent.putExtra(
                CalendarContract.Events.DESCRIPTION,
                descStr
            )
        }
        return intent
    }

}
