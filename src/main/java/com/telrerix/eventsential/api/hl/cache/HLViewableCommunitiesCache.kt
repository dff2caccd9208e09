package com.telrerix.eventsential.api.hl.cache

import com.telrerix.eventsential.api.hl.parser.dto.CommunityDto
import com.telrerix.eventsential.api.hl.parser.dto.TopicTagDto
import com.telrerix.eventsential.api.hl.parser.dto.TopicTagGroupDto
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid

/**
 * A singleton in-memory cache to store [CommunityDto] objects that describes the Higher Logic
 * communities that are viewable by an Eventsential attendee.
 */
class HLViewableCommunitiesCache private constructor() {
    companion object {
        /**
         * Created eagerly when the companion is initialised, so every caller shares this one map.
         */
        @JvmField val instance = HLViewableCommunitiesCache()

        /**
         * For access to the singleton instance of the cache.
         */
        fun getInstance(): HLViewableCommunitiesCache = instance
    }

    /**
     * Backed by mutableMapOf, which keeps insertion order. The list overload of get therefore
     * returns entries in cache order, not in the order of the requested keys, and leaves out keys
     * that are not cached.
     */
    private val viewableCommunitiesCache: MutableMap<String, CommunityDto> = mutableMapOf()

    /**
     * For access to the cache in order to retrieve the machine-readable [CommunityDto] dictionary
     * object stored at a particular key.
     *
     * @param itemKey
     * the Higher Logic resource item key
     */
    fun get(itemKey: String): CommunityDto? = viewableCommunitiesCache[itemKey]

    /**
     * Fetch items in the cache based on a filter of keys.
     * @param itemKeys
     * the Higher Logic resource item keys to filter by
     */
    fun get(itemKeys: List<String>): List<CommunityDto> =
        viewableCommunitiesCache.filterKeys { itemKeys.contains(it) }.values.toList()

    /**
     * For use in enabling creation of community-based posts in Higher Logic, taking into account
     * community membership and the existing presence of a library. In the Higher Logic domain, a
     * Microsite community must have its library initialized prior to enabling community-based posts
     * to be created in the community.
     *
     * @param communityKey
     * the Higher Logic microsite (community) key
     */
    fun userCanPostToCommunity(communityKey: String): Boolean {
        val community = viewableCommunitiesCache[communityKey] ?: return false
        // A null isUserMember counts as not a member. Posting also needs both a discussion key and
        // a library key that pass the key check.
        return community.isUserMember == true &&
                !community.discussionKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
                !community.libraryKey.isNullOrBlankOrStrNullOrEmptyGuid()
    }

    /**
     * For use in enabling creation of community-based questions in Higher Logic, taking into
     * account community membership and the existing presence of a library. In the Higher Logic
     * domain, a Microsite community must have its library initialized prior to enabling
     * community-based posts to be created in the community.
     *
     * @param communityKey
     * the Higher Logic microsite (community) key
     */
    fun userCanPostQuestionsToCommunity(communityKey: String): Boolean {
        val community = viewableCommunitiesCache[communityKey] ?: return false
        // Same rules as userCanPostToCommunity, plus canPostQuestions, which must be explicitly
        // true.
        return community.isUserMember == true &&
                !community.discussionKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
                !community.libraryKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
                community.canPostQuestions == true
    }

    /**
     * For use in enabling creation of community-based posts in Higher Logic for any community,
     * taking into account community membership and the existing presence of a library. In the
     * Higher Logic domain, a Microsite community must have its library initialized prior to
     * enabling community-based posts to be created in the community.
     */
    fun userCanPostToAnyCommunity(): Boolean =
        viewableCommunitiesCache.any {
            it.value.isUserMember == true &&
                    !it.value.discussionKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
                    !it.value.libraryKey.isNullOrBlankOrStrNullOrEmptyGuid()
        }

    /**
     * For use in enabling creation of community-based questions in Higher Logic for any community,
     * taking into account community membership and the existing presence of a library. In the
     * Higher Logic domain, a Microsite community must have its library initialized prior to
     * enabling community-based posts to be created in the community.
     */
    fun userCanPostQuestionsToAnyCommunity(): Boolean =
        viewableCommunitiesCache.any {
            it.value.isUserMember == true &&
                    !it.value.discussionKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
                    !it.value.libraryKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
                    it.value.canPostQuestions == true
        }

    /**
     * For use in enabling creation of community-based posts in Higher Logic with topic tags, for
     * supported communities. Equates to a list of flattened tags (excluding tag groups).
     * @param communityKey
     * the Higher Logic microsite (community) key
     */
    fun getTopicTagsForCommunity(communityKey: String): List<TopicTagDto> {
        viewableCommunitiesCache[communityKey] ?: return emptyList()

        // Only topic communities yield tags. A cached community whose isTopicCommunity is false or
        // null returns an empty list, the same as an unknown key.
        if (viewableCommunitiesCache[communityKey]!!.isTopicCommunity == true) {
            viewableCommunitiesCache[communityKey]!!.topicTagGroups ?: return emptyList()

            // Groups with null or empty tags are dropped and the rest are flattened in group
            // order, so a tag listed in two groups appears twice. The non-null assertions come
            // only after the null checks above.
            return viewableCommunitiesCache[communityKey]!!
                .topicTagGroups!!.filter { !it.tags.isNullOrEmpty() }
                .flatMap { it.tags!! }
        } else {
            return emptyList()
        }
    }

    /**
     * For use in determining topic community tag keys for a collection of named topic tags, within
     * a community microsite.
     */
    fun getTopicTagKeysForCommunityItem(
        communityKey: String?,
        topicTagNames: List<String>
    ): List<String> {

        communityKey ?: return emptyList()

        return getTopicTagsForCommunity(communityKey)
            .filter {
                // Names are matched case-sensitively with equals, and unmatched names are dropped
                // without notice. Tags whose tagKey fails isNullOrBlankOrStrNullOrEmptyGuid are
                // excluded, so the assertion in map holds. The output follows tag order, not
                // topicTagNames order.
                topicTagNames.contains(
                    it.name
                ) && !it.tagKey.isNullOrBlankOrStrNullOrEmptyGuid()
            }
            .map { topicTag -> topicTag.tagKey!! }
    }

    /**
     * For storing new entries in the cache or updating an existing entry by its key.
     *
     * @param itemKey
     * the Higher Logic resource item key which represents the Higher Logic Community's key
     * @param item
     * its repository pattern dictionary object representation
     */
    operator fun set(itemKey: String, item: CommunityDto) {
        // Unlike add, the key is stored without validation and need not match item.communityKey.
        viewableCommunitiesCache[itemKey] = item
    }

    /**
     * For adding a list of items to the Microsite Community Cache. This method will not recreate
     * the cache type (a [MutableMap]), but each [CommunityDto] item that has a Higher Logic
     * Community Key will be added to the cache under that community key.
     * @param items
     * a list of items to add to the cache.
     */
    fun add(items: List<CommunityDto>) {
        items.forEach { item ->
            if (!item.communityKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
                // A later item with the same key replaces an earlier one. Entries not present in
                // items stay in the cache, so callers wanting a fresh set must call clear first.
                viewableCommunitiesCache[item.communityKey!!] = item
            }
        }
    }

    /**
     * For clearing out the cache's contents.
     */
    fun clear() {
        viewableCommunitiesCache.clear()
    }
}
