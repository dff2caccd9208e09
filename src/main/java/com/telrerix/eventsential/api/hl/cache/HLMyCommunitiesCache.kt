/*
 * Stores the user's communities in one shared map keyed by community key, filled through add or
 * set and read by key, by key list or as a whole. For topic communities it also resolves topic
 * tags. It flattens the tag groups of a cached community and then maps tag names given by the
 * caller to their tag keys. Both lookups depend on the community having been cached first, and
 * they return empty lists otherwise.
 */
package com.telrerix.eventsential.api.hl.cache

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid
import com.telrerix.eventsential.api.hl.parser.dto.CommunityDto
import com.telrerix.eventsential.api.hl.parser.dto.TopicTagDto
import com.telrerix.eventsential.util.Extensions

class HLMyCommunitiesCache private constructor() {

    private val myCommunitiesCache: MutableMap<String, CommunityDto> = mutableMapOf()

    operator fun get(communityKey: String): CommunityDto? {
        return myCommunitiesCache[communityKey]
    }

    operator fun get(communityKeys: List<String>): List<CommunityDto> {
        return myCommunitiesCache.filterKeys { communityKeys.contains(it) }.values.toList()
    }

    fun getAll(): Collection<CommunityDto> {
        return myCommunitiesCache.values
    }

    val all: Collection<CommunityDto>
        /**
         * The getter is renamed on the JVM because its default name, getAll, would clash with the
         * getAll() function above. Both return the same live values view.
         */
        @JvmName("allCommunities") get() = myCommunitiesCache.values

    fun remove(communityKey: String) {
        myCommunitiesCache.remove(communityKey)
    }

    fun getTopicTagsForCommunity(communityKey: String): List<TopicTagDto> {
        val community = myCommunitiesCache[communityKey] ?: return emptyList()
        // Only an isTopicCommunity of exactly true yields tags, and null or false gives an empty
        // list. Groups with null or empty tag lists are dropped before flattening.
        return if (community.isTopicCommunity == true) {
            community.topicTagGroups
                ?.filter { !it.tags.isNullOrEmpty() }
                ?.flatMap { it.tags!! }
                ?: emptyList()
        } else {
            emptyList()
        }
    }

    fun getTopicTagKeysForCommunityItem(communityKey: String?, topicTagNames: List<String>): List<String> {
        if (communityKey == null) return emptyList()
        // Example: names [A, B] against cached tags A (key k1), B (blank key) and C (key k3) give
        // [k1]. Output order follows the community's tag groups, not topicTagNames.
        return getTopicTagsForCommunity(communityKey)
            .filter { tag -> tag.name in topicTagNames && !tag.tagKey.isNullOrBlankOrStrNullOrEmptyGuid() }
            .map { it.tagKey!! }
    }

    operator fun set(communityKey: String, dto: CommunityDto) {
        myCommunitiesCache[communityKey] = dto
    }

    fun add(items: List<CommunityDto>) {
        items.forEach { dto ->
            if (!dto.communityKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
                myCommunitiesCache[dto.communityKey!!] = dto
            }
        }
    }

    fun clear() {
        myCommunitiesCache.clear()
    }

    companion object {
        @JvmField val instance: HLMyCommunitiesCache = HLMyCommunitiesCache()
        fun getInstance() = instance
    }
}
