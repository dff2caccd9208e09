package com.telrerix.eventsential.util.export

import android.content.Context
import com.telrerix.eventsential.greendao.Session
import com.telrerix.eventsential.model.TextFormat
import com.telrerix.eventsential.util.Extensions.appendLinebreak
import java.text.DateFormat

/**
 * Turns sessions, or their notes, into HTML or plain text.
 */
class SessionExporter(val ctx: Context) {

    /**
     * Appends the session's name, date and times and location to stringBuilder when given, else
     * to a new one, and returns it. Null formats default to a full date and a short time.
     */
    fun export(
        item: Session,
        textFormat: TextFormat,
        stringBuilder: StringBuilder?,
        dateFormat: DateFormat?,
        timeFormat: DateFormat?
    ): StringBuilder {
        val builder = stringBuilder ?: StringBuilder()
        val dateF = dateFormat ?: DateFormat.getDateInstance(DateFormat.FULL)
        val timeF = timeFormat ?: DateFormat.getTimeInstance(DateFormat.SHORT)
        if (builder.isNotEmpty()) {
            builder.appendLinebreak(textFormat)
            builder.appendLinebreak(textFormat)
        }
        if (textFormat == TextFormat.HTML) builder.append("<b>").append(item.name).append("</b>") else builder.append(item.name)
        item.startTime?.let { start ->
            builder.appendLinebreak(textFormat)
            builder.append(dateF.format(start)).append(" ").append(timeF.format(start))
            item.endTime?.let { end ->
                builder.append(if (textFormat == TextFormat.HTML) " &ndash; " else " -- ")
                builder.append(timeF.format(end))
            }
        }
        if (!item.location.isNullOrBlank()) {
            builder.appendLinebreak(textFormat)
            builder.append(item.location)
        }
        return builder
    }

    /**
     * Exports the sessions in order of start time, then name.
     */
    fun export(
        items: List<Session>,
        textFormat: TextFormat,
        stringBuilder: StringBuilder?,
        dateFormat: DateFormat?,
        timeFormat: DateFormat?
    ): StringBuilder {
        var builder = stringBuilder ?: StringBuilder()
        items.sortedWith(compareBy<Session>({ it.startTime }, { it.name })).forEach {
            builder = export(it, textFormat, builder, dateFormat, timeFormat)
        }
        return builder
    }

    /**
     * Each session's name followed by the user's notes on it; sessions without notes are left out.
     */
    fun exportNotes(items: List<Session>, textFormat: TextFormat, stringBuilder: StringBuilder?): StringBuilder {
        val builder = stringBuilder ?: StringBuilder()
        items.filter { !it.notes.isNullOrBlank() }.sortedWith(compareBy<Session>({ it.startTime }, { it.name })).forEach {
            appendNote(builder, it.name, it.notes, textFormat)
        }
        return builder
    }

    companion object {
        internal fun appendNote(builder: StringBuilder, name: String?, notes: String?, textFormat: TextFormat) {
            if (textFormat == TextFormat.HTML) {
                builder.append("<b>").append(name).append("</b>")
                builder.appendLinebreak(textFormat)
                builder.append(notes?.replace("\n", "<br>"))
            } else {
                builder.append(name)
                builder.appendLinebreak(textFormat)
                builder.append(notes)
            }
            builder.appendLinebreak(textFormat)
            builder.appendLinebreak(textFormat)
        }
    }
}
