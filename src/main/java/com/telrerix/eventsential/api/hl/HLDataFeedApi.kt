/*
 * Turns a DataFeedRequestDto into the JSON body of a single POST, sends it on the calling thread,
 * and wraps the returned array of items in a DataFeedResultsDto. Before the callback sees a
 * successful page, its items are added to HLDataFeedCache.
 */
package com.telrerix.eventsential.api.hl

import android.content.Context
import android.util.JsonReader
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.cache.HLDataFeedCache
import com.telrerix.eventsential.api.hl.parser.DataFeedItemParser
import com.telrerix.eventsential.api.hl.parser.HLApiParser
import com.telrerix.eventsential.api.hl.parser.dto.DataFeedRequestDto
import com.telrerix.eventsential.api.hl.parser.dto.DataFeedResultsDto
import com.telrerix.eventsential.api.hl.parser.readArray
import com.telrerix.eventsential.model.hl.HLOAuthToken
import org.json.JSONArray
import org.json.JSONObject

/**
 * The community data feed: newest items first, a page at a time. The items are kept in
 * HLDataFeedCache.
 */
internal object HLDataFeedApi {
    /**
     * The endpoint answers with a bare JSON array; each element is read with its own
     * DataFeedItemParser.
     */
    private val resultsParser = object : HLApiParser<DataFeedResultsDto> {
        override fun readJsonStream(reader: JsonReader) = DataFeedResultsDto(reader.readArray { DataFeedItemParser().readJsonStream(it) })
    }

    /**
     * A request with a marker and direction "down" asks for the page after that item.
     */
    fun getData(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, request: DataFeedRequestDto,
                callback: (NetworkResponse<DataFeedResultsDto>) -> Unit) {
        val filter = request.filter
        // With org.json, a null value leaves its key out. A first page with a null marker
        // therefore sends no Marker, and a filter with null communityKeys sends no CommunityKeys,
        // while ItemTypes is always sent as an array.
        val body = JSONObject()
            .put("SearchQuery", request.searchQuery)
            .put("PageSize", request.pageSize)
            .put("Direction", request.direction)
            .put("Marker", request.marker)
            .put("Filter", JSONObject()
                .put("MyCommunitiesOnly", filter.myCommunitiesOnly)
                .put("CommunityKeys", filter.communityKeys?.let { JSONArray(it) })
                .put("ItemTypes", JSONArray(filter.itemTypes))
                .put("IncludeTags", filter.includeTags)
                .put("IncludeAttachments", filter.includeAttachments))
        HLApiCore.send(ctx, orgId, iamKey, token, "post", "/DataFeed/GetData", body, resultsParser, callback) {
            // A page whose items are null adds nothing to the cache.
            it.items?.let { items -> HLDataFeedCache.instance.add(items) }
        }
    }
}
