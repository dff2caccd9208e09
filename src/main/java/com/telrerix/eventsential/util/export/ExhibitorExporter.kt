package com.telrerix.eventsential.util.export

import android.content.Context
import com.telrerix.eventsential.greendao.Exhibitor
import com.telrerix.eventsential.model.TextFormat

/**
 * Turns the user's notes on exhibitors into HTML or plain text.
 */
class ExhibitorExporter(val ctx: Context) {

    /**
     * Each exhibitor's name followed by the user's notes on it, by name; exhibitors without notes
     * are left out.
     */
    fun exportNotes(items: List<Exhibitor>, textFormat: TextFormat, stringBuilder: StringBuilder?): StringBuilder {
        val builder = stringBuilder ?: StringBuilder()
        items.filter { !it.notes.isNullOrBlank() }.sortedBy { it.name?.lowercase() }.forEach {
            SessionExporter.appendNote(builder, it.name, it.notes, textFormat)
        }
        return builder
    }
}
