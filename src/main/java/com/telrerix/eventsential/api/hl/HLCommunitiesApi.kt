/*
 * Wraps the community endpoints of the remote API. Each method builds a URL from the token's
 * apiRootUrl and runs a parsed request through HLApiCore. When the response succeeds and has data,
 * the method updates up to three caches before passing the response to the callback.
 * HLCommunityInfoCache collects every community seen, keyed by community key.
 * HLViewableCommunitiesCache and HLMyCommunitiesCache mirror their list endpoints, and join and
 * leave patch entries in them in place. The callback runs synchronously after the request returns,
 * and an exception is logged and reported as a FailureNetworkResponse instead of being thrown.
 */
package com.telrerix.eventsential.api.hl

import android.content.Context
import com.telrerix.eventsential.api.ef.FailureNetworkResponse
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.cache.HLCommunityInfoCache
import com.telrerix.eventsential.api.hl.cache.HLMyCommunitiesCache
import com.telrerix.eventsential.api.hl.cache.HLViewableCommunitiesCache
import com.telrerix.eventsential.api.hl.parser.ArrayOfBooleansParser
import com.telrerix.eventsential.api.hl.parser.CommunitiesParser
import com.telrerix.eventsential.api.hl.parser.CommunityParser
import com.telrerix.eventsential.api.hl.parser.dto.CommunitiesListDto
import com.telrerix.eventsential.api.hl.parser.dto.CommunityDto
import com.telrerix.eventsential.model.hl.HLOAuthToken
import timber.log.Timber
import java.net.URL

internal object HLCommunitiesApi {
    /**
     * The default leaves statistics out of the request.
     */
    fun getViewableCommunities(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, includeStatistics: Boolean = false,
                               callback: (NetworkResponse<CommunitiesListDto>) -> Unit) {
        try {
            // The Boolean renders through the string template as the literal text, giving for
            // example a URL ending in "GetViewableCommunities?includeStatistics=false".
            val networkResponse = HLApiCore.doParsedApiRequest(ctx, orgId, URL( token.apiRootUrl + "/Communities/GetViewableCommunities?includeStatistics=$includeStatistics"), "get",
                iamKey, token, null, CommunitiesParser())
            val dto = networkResponse.data
            if (networkResponse.success && dto != null) {
                // Clearing before adding drops communities no longer returned by the server. The
                // info cache is only added to, so it keeps entries that came from the other lists.
                HLViewableCommunitiesCache.getInstance().clear()
                HLViewableCommunitiesCache.getInstance().add(dto.items)
                HLCommunityInfoCache.getInstance().add(dto.items)
            }
            callback(networkResponse)
        }
        catch(e: Exception) {
            Timber.e(e, "Exception in HLCommunitiesApi.getViewableCommunities()")
            callback(FailureNetworkResponse())
        }
    }

    fun getJoinableCommunities(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, includeStatistics: Boolean = false,
                               callback: (NetworkResponse<CommunitiesListDto>) -> Unit) {
        try {
            val networkResponse = HLApiCore.doParsedApiRequest(ctx, orgId, URL( token.apiRootUrl + "/Communities/GetCommunitiesICanJoin?includeStatistics=$includeStatistics"), "get",
                iamKey, token, null, CommunitiesParser())
            val dto = networkResponse.data
            if (networkResponse.success && dto != null) {
                // Membership flags come from which endpoint answered, not from the parser. Every
                // item here is forced to non-member and joinable. This list has no cache of its
                // own and is only merged into the info cache.
                dto.items.forEach {
                    it.isUserMember = false
                    it.canUserJoin = true
                }
                HLCommunityInfoCache.getInstance().add(dto.items)
            }
            callback(networkResponse)
        }
        catch(e: Exception) {
            Timber.e(e, "Exception in HLCommunitiesApi.getJoinableCommunities()")
            callback(FailureNetworkResponse())
        }
    }

    fun getMyCommunities(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, includeStatistics: Boolean = false,
                               callback: (NetworkResponse<CommunitiesListDto>) -> Unit) {
        try {
            val networkResponse = HLApiCore.doParsedApiRequest(ctx, orgId, URL( token.apiRootUrl + "/Communities/GetMyCommunities?includeStatistics=$includeStatistics"), "get",
                iamKey, token, null, CommunitiesParser())
            val dto = networkResponse.data
            if (networkResponse.success && dto != null) {
                // Members also get canUserJoin = true, the same value that joinCommunity and
                // leaveCommunity set, so the three paths agree.
                dto.items.forEach {
                    it.isUserMember = true
                    it.canUserJoin = true
                }
                // The cache is replaced wholesale, so a community the user left on another device
                // disappears after this call.
                HLMyCommunitiesCache.getInstance().clear()
                HLMyCommunitiesCache.getInstance().add(dto.items)
                HLCommunityInfoCache.getInstance().add(dto.items)
            }
            callback(networkResponse)
        }
        catch(e: Exception) {
            Timber.e(e, "Exception in HLCommunitiesApi.getMyCommunities()")
            callback(FailureNetworkResponse())
        }
    }

    fun getCommunity(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, communityKey: String,
                     callback: (NetworkResponse<CommunityDto>) -> Unit) {
        try {
            val networkResponse = HLApiCore.doParsedApiRequest(ctx, orgId, URL( token.apiRootUrl + "/Communities/Get?communityKey=$communityKey"), "get",
                iamKey, token, null, CommunityParser())
            val dto = networkResponse.data
            if (networkResponse.success && dto != null) {
                // Membership flags are not part of this response; carry them over from the cached entry
                val knownDto = HLCommunityInfoCache.getInstance().get(communityKey)
                // With no cached entry, both flags default to false. A community fetched before
                // any list call therefore shows as neither a member nor joinable until a list
                // endpoint or join runs.
                dto.isUserMember = knownDto?.isUserMember?: false
                dto.canUserJoin = knownDto?.canUserJoin?: false
                // The fetched DTO replaces the cached one, so any other fields refresh from the
                // server while the flags above are kept.
                HLCommunityInfoCache.getInstance().set(communityKey, dto)
            }
            callback(networkResponse)
        }
        catch(e: Exception) {
            Timber.e(e, "Exception in HLCommunitiesApi.getCommunity()")
            callback(FailureNetworkResponse())
        }
    }

    fun joinCommunity(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, communityKey: String,
                      callback: (NetworkResponse<CommunityDto>) -> Unit) {
        try {
            // The join is a POST whose response is the community itself. That object is stored in
            // all three caches, so the lists reflect the join without a refetch.
            val networkResponse = HLApiCore.doParsedApiRequest(ctx, orgId, URL( token.apiRootUrl + "/Communities/JoinCommunity?communityKey=$communityKey"), "post",
                iamKey, token, null, CommunityParser())
            val dto = networkResponse.data
            if (networkResponse.success && dto != null) {
                dto.isUserMember = true
                dto.canUserJoin = true
                HLCommunityInfoCache.getInstance().set(communityKey, dto)
                HLViewableCommunitiesCache.getInstance().set(communityKey, dto)
                HLMyCommunitiesCache.getInstance().set(communityKey, dto)
            }
            callback(networkResponse)
        }
        catch(e: Exception) {
            Timber.e(e, "Exception in HLCommunitiesApi.joinCommunity()")
            callback(FailureNetworkResponse())
        }
    }

    fun leaveCommunity(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, communityKey: String,
                      callback: (NetworkResponse<List<Boolean>>) -> Unit) {
        try {
            // Only success is checked; the list of booleans the parser returns is not inspected
            // here.
            val networkResponse = HLApiCore.doParsedApiRequest(ctx, orgId, URL( token.apiRootUrl + "/Communities/LeaveCommunity?communityKey=$communityKey"), "delete",
                iamKey, token, null, ArrayOfBooleansParser())
            if (networkResponse.success) {
                // The var is reused for two different caches. Each cached entry is replaced by a
                // copy with flipped flags rather than mutated, so any holder of the old object
                // keeps the old values.
                var dto = HLCommunityInfoCache.getInstance().get(communityKey)
                if (dto != null) {
                    dto = dto.copy(isUserMember = false, canUserJoin = true)
                    HLCommunityInfoCache.getInstance().set(communityKey, dto)
                }
                // The community stays in the viewable list, now marked as joinable, instead of
                // being removed.
                dto = HLViewableCommunitiesCache.getInstance().get(communityKey)
                if (dto != null) {
                    dto = dto.copy(isUserMember = false, canUserJoin = true)
                    HLViewableCommunitiesCache.getInstance().set(communityKey, dto)
                }
                // Removal from my communities happens regardless of whether the key was cached.
                HLMyCommunitiesCache.getInstance().remove(communityKey)
            }
            callback(networkResponse)
        }
        catch(e: Exception) {
            Timber.e(e, "Exception in HLCommunities.leaveCommunity()")
            callback(FailureNetworkResponse())
        }
    }
}
