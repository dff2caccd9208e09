/*
 * Wraps a JSON array of community objects, each read by CommunityParser in array order, into one
 * CommunitiesListDto; an empty array gives an empty list.
 */
package com.telrerix.eventsential.api.hl.parser

import android.util.JsonReader
import com.telrerix.eventsential.api.hl.parser.dto.CommunitiesListDto

/**
 * Reads an array of communities.
 */
class CommunitiesParser : HLApiParser<CommunitiesListDto> {
    override val description = "Higher Logic communities"

    override fun readJsonStream(reader: JsonReader): CommunitiesListDto =
        CommunitiesListDto(reader.readArray { CommunityParser().readJsonStream(it) })
}
