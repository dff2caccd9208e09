/*
 * Turns Appointment records into shareable text and calendar intents. The single-item export
 * appends name, date and times, location and about content to a StringBuilder in HTML or another
 * text format. The list export sorts appointments and feeds each through it, threading one builder
 * and one pair of formats. exportCalendarEvent builds an ACTION_EDIT calendar intent holding only
 * the fields that are present.
 */
package com.telrerix.eventsential.util.export

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import com.telrerix.eventsential.greendao.Appointment
import com.telrerix.eventsential.model.TextFormat
import com.telrerix.eventsential.util.Extensions.appendLinebreak
import com.telrerix.eventsential.util.Tools
import java.text.DateFormat
import kotlin.comparisons.compareBy

class AppointmentExporter(val ctx: Context) {

    fun export(
        item: Appointment,
        textFormat: TextFormat,
        stringBuilder: StringBuilder?,
        dateFormat: DateFormat?,
        timeFormat: DateFormat?
    ): StringBuilder {
        val builder = stringBuilder ?: StringBuilder()
        // The defaults are the default locale's full date style and short time style.
        val dateFormatToUse = dateFormat ?: DateFormat.getDateInstance(DateFormat.FULL)
        val timeFormatToUse = timeFormat ?: DateFormat.getTimeInstance(DateFormat.SHORT)
        // Two line breaks separate this entry from earlier content, while the first entry in an
        // empty builder gets none.
        if (builder.isNotEmpty()) {
            builder.appendLinebreak(textFormat)
            builder.appendLinebreak(textFormat)
        }
        when (textFormat) {
            TextFormat.HTML -> {
                builder.append("<b>")
                builder.append(item.name)
                builder.append("</b>")
                item.startTime?.let {
                    builder.appendLinebreak(textFormat)
                    builder.append(dateFormatToUse.format(item.startTime))
                    builder.append(" ")
                    builder.append(Tools.fromHtml(timeFormatToUse.format(item.startTime)))
                }
                item.endTime?.let {
                    // Only the end time follows the dash, without a date, so the range reads as
                    // the start date and time, then the end time.
                    builder.append(Tools.fromHtml(" &ndash; "))
                    builder.append(timeFormatToUse.format(item.endTime))
                }
                if (!item.location.isNullOrBlank()) {
                    builder.appendLinebreak(textFormat)
                    builder.append(item.location)
                }
                // The HTML branch appends about content unchanged, while the plain branch below
                // converts it from HTML to text first.
                if (!item.aboutContent.isNullOrBlank()) {
                    builder.appendLinebreak(textFormat)
                    builder.append(item.aboutContent)
                }
            }
            else -> {
                builder.append(item.name)
                item.startTime?.let {
                    builder.appendLinebreak(textFormat)
                    builder.append(dateFormatToUse.format(item.startTime))
                    builder.append(" ")
                    builder.append(timeFormatToUse.format(item.startTime))
                }
                item.endTime?.let {
                    // The plain-text branch uses "--" where HTML uses an en dash.
                    builder.append(" -- ")
                    builder.append(timeFormatToUse.format(item.endTime))
                }
                if (!item.location.isNullOrBlank()) {
                    builder.appendLinebreak(textFormat)
                    builder.append(item.location)
                }
                if (!item.aboutContent.isNullOrBlank()) {
                    builder.appendLinebreak(textFormat)
                    builder.append(Tools.fromHtml(item.aboutContent).toString())
                }
            }
        }
        return builder
    }

    fun export(
        items: List<Appointment>,
        textFormat: TextFormat,
        stringBuilder: StringBuilder?,
        dateFormat: DateFormat?,
        timeFormat: DateFormat?
    ): StringBuilder {
        // Formats are resolved once and passed on, so every item uses the same ones, and each call
        // returns the builder it was given.
        var builder = stringBuilder ?: StringBuilder()
        val dateFormatToUse = dateFormat ?: DateFormat.getDateInstance(DateFormat.FULL)
        val timeFormatToUse = timeFormat ?: DateFormat.getTimeInstance(DateFormat.SHORT)
        // Sorted by start time, then name; compareBy puts null start times first.
        val sortedItems = items.sortedWith(compareBy(Appointment::getStartTime, Appointment::getName))
        // Two items with the same start time named "B" and "A" come out as A then B, separated by
        // two line breaks.
        sortedItems.forEach { item ->
            builder = export(item, textFormat, builder, dateFormatToUse, timeFormatToUse)
        }
        return builder
    }

    fun exportCalendarEvent(item: Appointment): Intent {
        val calendarIntent = Intent()
        calendarIntent.action = Intent.ACTION_EDIT
        // The MIME type for a single calendar event makes the intent open a calendar editor.
        calendarIntent.type = "vnd.android.cursor.item/event"
        // Names stored as the literal text "null" are skipped like blank ones, and the same
        // applies to location and about content below.
        if (!item.name.isNullOrBlank() && item.name != "null") {
            calendarIntent.putExtra(
                CalendarContract.Events.TITLE, Tools.fromHtml(item.name).toString()
            )
        }
        if (item.startTime != null) {
            // Begin and end times are passed as epoch milliseconds.
            calendarIntent.putExtra(
                CalendarContract.EXTRA_EVENT_BEGIN_TIME, item.startTime.time
            )
        }
        if (item.endTime != null) {
            calendarIntent.putExtra(
                CalendarContract.EXTRA_EVENT_END_TIME, item.endTime.time
            )
        }
        if (!item.location.isNullOrBlank() && item.location != "null") {
            calendarIntent.putExtra(
                CalendarContract.Events.EVENT_LOCATION, Tools.fromHtml(item.location).toString()
            )
        }
        // Description joins about content and notes with a blank line. For example, about "Agenda"
        // and notes "Bring badge" give "Agenda\n\nBring badge", notes alone give only the notes,
        // and notes are not checked for "null".
        var description = ""
        if (!item.aboutContent.isNullOrBlank() && item.aboutContent != "null") {
            description = Tools.fromHtml(item.aboutContent).toString()
        }
        if (!item.notes.isNullOrBlank()) {
            if (!description.isBlank()) description += "\n\n"
            description += item.notes
        }
        // When both parts are missing the description extra is left out entirely.
        if (description.isNotBlank()) {
            calendarIntent.putExtra(CalendarContract.Events.DESCRIPTION, description)
        }
        return calendarIntent
    }
}
