/*
 * Keeps one process-wide map from discussion post key to DiscussionPostDto, reached only through
 * the shared instance, since the constructor is private.
 */
package com.telrerix.eventsential.api.hl.cache

import com.telrerix.eventsential.api.hl.parser.dto.DiscussionPostDto

/**
 * The discussion posts fetched so far, by post key.
 */
class HLDiscussionPostsCache private constructor() {

    private val discussionPostsCache: MutableMap<String, DiscussionPostDto> = mutableMapOf()

    /**
     * Returns null for a key that was never stored or was dropped by clear().
     */
    operator fun get(itemKey: String): DiscussionPostDto? = discussionPostsCache[itemKey]

    operator fun set(itemKey: String, item: DiscussionPostDto) {
        discussionPostsCache[itemKey] = item
    }

    fun clear() {
        discussionPostsCache.clear()
    }

    companion object {
        @JvmField val instance: HLDiscussionPostsCache = HLDiscussionPostsCache()
        fun getInstance() = instance
    }
}
