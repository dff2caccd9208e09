/*
 * Calls the contact endpoints: one reads a profile, the other reads a page of published
 * contributions. The profile result is stored through setMyProfile. Contributions are split by the
 * community they were posted in and merged into the contributions cache, and then the cache's
 * timestamp is bumped. Both methods follow the same pattern: request through HLApiCore, update the
 * cache on success with data, invoke the callback, and on an exception log it and report a
 * FailureNetworkResponse.
 */
package com.telrerix.eventsential.api.hl

import android.content.Context
import com.telrerix.eventsential.api.ef.FailureNetworkResponse
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.cache.HLContactCache
import com.telrerix.eventsential.api.hl.cache.HLMyContributionsCache
import com.telrerix.eventsential.api.hl.parser.ContactParser
import com.telrerix.eventsential.api.hl.parser.MyContributionsParser
import com.telrerix.eventsential.api.hl.parser.dto.ContactDto
import com.telrerix.eventsential.api.hl.parser.dto.DataFeedItemDto
import com.telrerix.eventsential.model.hl.HLOAuthToken
import org.json.JSONObject
import timber.log.Timber
import java.net.URL

internal object HLContactsApi {
    fun getWhoAmI(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken,
                     callback: (NetworkResponse<ContactDto>) -> Unit) {
        try {
            val networkResponse = HLApiCore.doParsedApiRequest(ctx, orgId, URL( token.apiRootUrl + "/Contacts/GetWhoAmI"), "get",
                iamKey, token, null, ContactParser())
            val dto = networkResponse.data
            if (networkResponse.success && dto != null) {
                HLContactCache.getInstance().setMyProfile(dto)
            }
            callback(networkResponse)
        }
        catch(e: Exception) {
            Timber.e(e, "Exception in HLContactsApi.getWhoAmI()")
            callback(FailureNetworkResponse())
        }
    }

    fun getMyContributions(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken,
                           marker: String?, pageSize: Int = 25, callback: (NetworkResponse<List<DataFeedItemDto>>, Int) -> Unit) {
        try {
            // A first page sends
            // {"ItemStatus":"Published","SortOrder":"desc","NumberToReturn":25}. A later page adds
            // "Direction":"down" and the marker, continuing downward from the marker in descending
            // order.
            val reqBody = JSONObject()
            reqBody.put("ItemStatus", "Published")
            reqBody.put("SortOrder", "desc")
            reqBody.put("NumberToReturn", pageSize)
            if (marker != null) {
                reqBody.put("Direction", "down")
                reqBody.put("Marker", marker)
            }
            val networkResponse = HLApiCore.doParsedApiRequest(ctx, orgId, URL( token.apiRootUrl + "/Contacts/GetMyContributions"), "post",
                iamKey, token, reqBody.toString(), MyContributionsParser())
            val dto = networkResponse.data
            if (networkResponse.success && dto != null) {
                // Cache contributions per community they were posted in
                dto.groupBy { it.parentContainer?.containerKey }.forEach { (communityKey, items) ->
                    if (communityKey != null) {
                        // Items whose parentContainer or containerKey is null land in the null
                        // group and are never cached, though the callback still receives them.
                        HLMyContributionsCache.getInstance().addItemsForCommunity(communityKey, items.toMutableList())
                    }
                }
                // The timestamp is bumped after every successful response with data, even an empty
                // page.
                HLMyContributionsCache.getInstance().updateTimestamp()
            }
            // pageSize is passed back on both the success and failure paths, so the callback
            // always gets the size that was requested.
            callback(networkResponse, pageSize)
        }
        catch(e: Exception) {
            Timber.e(e, "Exception in HLContactsApi.getMyContributions()")
            callback(FailureNetworkResponse(), pageSize)
        }
    }
}
