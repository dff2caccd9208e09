package com.telrerix.eventsential.api.hl.parser

import android.util.JsonReader
import com.telrerix.eventsential.api.hl.parser.dto.DataFeedItemDto

/**
 * Reads the signed-in member's own contributions, an array of data feed items.
 */
class MyContributionsParser : HLApiParser<List<DataFeedItemDto>> {
    override fun readJsonStream(reader: JsonReader): List<DataFeedItemDto> =
        reader.readArray { DataFeedItemParser().readJsonStream(it) }
}
