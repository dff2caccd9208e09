package com.telrerix.eventsential.api.hl.parser

import android.util.JsonReader
import com.telrerix.eventsential.api.hl.parser.dto.TagDto

/**
 * Reads an array of tag objects ({"Tag": name}). Tags without a name are dropped.
 */
class TagsParser : HLApiParser<List<TagDto>> {
    override fun readJsonStream(reader: JsonReader): List<TagDto> = reader.readArray {
        var tag: String? = null
        it.readObject { name ->
            if (name == "tag") tag = it.nextString()
            name == "tag"
        }
        tag?.let { t -> TagDto(t) }
    }.filterNotNull()
}
