package com.telrerix.eventsential.api.hl.parser

import android.util.JsonReader
import com.telrerix.eventsential.api.hl.parser.dto.DocumentAttachmentDto

/**
 * Reads an array of document attachments, keeping their order.
 */
class DocumentAttachmentsParser : HLApiParser<List<DocumentAttachmentDto>> {
    override fun readJsonStream(reader: JsonReader): List<DocumentAttachmentDto> =
        reader.readArray { DocumentAttachmentParser().readJsonStream(it) }
}
