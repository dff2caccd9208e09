/*
 * Holds community records in one process-wide map keyed by community key, reached through the
 * single instance made in the companion object. Callers read by one key or by a list of keys, and
 * write with set or add. add skips records whose key fails the blank, null-text or empty-GUID
 * check, and for a key already cached it keeps the earlier membership flags.
 */
package com.telrerix.eventsential.api.hl.cache

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid
import com.telrerix.eventsential.api.hl.parser.dto.CommunityDto
import com.telrerix.eventsential.util.Extensions

class HLCommunityInfoCache private constructor() {

    private val communityInfoCache: MutableMap<String, CommunityDto> = mutableMapOf()

    operator fun get(itemKey: String): CommunityDto? {
        return communityInfoCache[itemKey]
    }

    operator fun get(itemKeys: List<String>): List<CommunityDto> {
        // Results follow the map's insertion order, not the order of itemKeys. Keys not cached are
        // left out, and a key repeated in itemKeys still yields one entry.
        return communityInfoCache.filterKeys { itemKeys.contains(it) }.values.toList()
    }

    operator fun set(itemKey: String, item: CommunityDto) {
        communityInfoCache[itemKey] = item
    }

    fun add(items: List<CommunityDto>) {
        for (dto in items) {
            if (!dto.communityKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
                val existing = communityInfoCache[dto.communityKey]
                // The stored flags win over the incoming record's, and a null stored flag becomes
                // false. For example, a cached canUserJoin of null paired with a new record's true
                // is saved as false.
                if (existing != null) {
                    // Keep the membership state already known for this community
                    val updated = dto.copy(
                        isUserMember = existing.isUserMember ?: false,
                        canUserJoin = existing.canUserJoin ?: false
                    )
                    communityInfoCache[dto.communityKey!!] = updated
                } else {
                    communityInfoCache[dto.communityKey!!] = dto
                }
            }
        }
    }

    fun clear() {
        communityInfoCache.clear()
    }

    companion object {
        @JvmField val instance: HLCommunityInfoCache = HLCommunityInfoCache()
        fun getInstance() = instance
    }
}
