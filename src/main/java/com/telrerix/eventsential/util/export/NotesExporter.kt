package com.telrerix.eventsential.util.export

import android.content.Context
import com.telrerix.eventsential.greendao.Exhibitor
import com.telrerix.eventsential.greendao.Session
import com.telrerix.eventsential.model.TextFormat
import com.telrerix.eventsential.util.EventTerminologyHelper
import com.telrerix.eventsential.util.EventTerminologyHelper.TerminologyStyle
import com.telrerix.eventsential.util.Extensions.appendLinebreak

/**
 * The user's notebook: all notes on sessions and on exhibitors, each kind under its heading.
 */
class NotesExporter(val ctx: Context) {

    /**
     * A kind with no notes gets no heading, so no notes at all give an empty text. A null format
     * is plain text.
     */
    fun exportAllNotes(sessions: List<Session>, exhibitors: List<Exhibitor>, textFormat: TextFormat?): StringBuilder {
        val format = textFormat ?: TextFormat.PLAINTEXT
        val builder = StringBuilder()
        if (sessions.any { !it.notes.isNullOrBlank() }) {
            heading(builder, EventTerminologyHelper.getSessionName(ctx, TerminologyStyle.COLLECTIVE), format)
            SessionExporter(ctx).exportNotes(sessions, format, builder)
        }
        if (exhibitors.any { !it.notes.isNullOrBlank() }) {
            heading(builder, EventTerminologyHelper.getExhibitorName(ctx, TerminologyStyle.COLLECTIVE), format)
            ExhibitorExporter(ctx).exportNotes(exhibitors, format, builder)
        }
        return builder
    }

    private fun heading(builder: StringBuilder, title: String, format: TextFormat) {
        if (format == TextFormat.HTML) builder.append("<h3>").append(title).append("</h3>") else builder.append(title.uppercase())
        builder.appendLinebreak(format)
        builder.appendLinebreak(format)
    }
}
