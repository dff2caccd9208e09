package com.telrerix.eventsential.api.hl.parser

import android.util.JsonReader
import com.telrerix.eventsential.api.hl.parser.dto.ContactConciseDto

/**
 * Reads an array of contacts, keeping their order.
 */
class ContactConciseListParser : HLApiParser<List<ContactConciseDto>> {
    override fun readJsonStream(reader: JsonReader): List<ContactConciseDto> =
        reader.readArray { ContactConciseParser().readJsonStream(it) }
}
