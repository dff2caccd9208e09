/*
 * Builds a shareable text block for one speaker, appending to the caller's builder or a new one.
 * The name comes first, in bold for HTML. Title and company follow on one line, then each contact
 * detail on its own line, then the biography after a blank line. Line breaks come from
 * appendLinebreak for the chosen format.
 */
package com.telrerix.eventsential.util.export

import android.content.Context
import com.telrerix.eventsential.greendao.Speaker
import com.telrerix.eventsential.model.TextFormat
import com.telrerix.eventsential.util.Extensions.appendLinebreak
import com.telrerix.eventsential.util.Tools

/**
 * Turns a speaker into HTML or plain text for sharing.
 */
class SpeakerExporter(val ctx: Context) {

    /**
     * The speaker's name, title and company, contact details and biography; empty parts are left
     * out. A null format is plain text.
     */
    fun export(item: Speaker, textFormat: TextFormat?, stringBuilder: StringBuilder?): StringBuilder {
        val format = textFormat ?: TextFormat.PLAINTEXT
        val builder = stringBuilder ?: StringBuilder()
        // First and last name are joined by a space, with null parts dropped. For example,
        // firstName Ada with a null lastName gives "Ada". If both are null or the result is blank,
        // the single name field is used, or an empty string when that is null too.
        val name = listOfNotNull(item.firstName, item.lastName).joinToString(" ").ifBlank { item.name ?: "" }
        if (format == TextFormat.HTML) builder.append("<b>").append(name).append("</b>") else builder.append(name)
        val position = listOf(item.title, item.company).filter { !it.isNullOrBlank() }.joinToString(", ")
        if (position.isNotEmpty()) {
            builder.appendLinebreak(format)
            builder.append(position)
        }
        // Email, phone and website are written in that order, each on its own line, and blank ones
        // are skipped.
        for (contact in listOf(item.email, item.phone, item.websiteUrl)) {
            if (!contact.isNullOrBlank()) {
                builder.appendLinebreak(format)
                builder.append(contact)
            }
        }
        if (!item.bio.isNullOrBlank()) {
            builder.appendLinebreak(format)
            builder.appendLinebreak(format)
            // HTML output keeps the bio's markup as it is. Plain text passes it through
            // Tools.fromHtml, takes the resulting text and trims surrounding whitespace.
            builder.append(if (format == TextFormat.HTML) item.bio else Tools.fromHtml(item.bio).toString().trim())
        }
        return builder
    }
}
