/*
 * Holds a process-wide map from blog key to BlogDto, shared through the single instance; entries
 * last until clear() empties it.
 */
package com.telrerix.eventsential.api.hl.cache

import com.telrerix.eventsential.api.hl.parser.dto.BlogDto

/**
 * The blog posts fetched so far, by blog key.
 */
class HLBlogsCache private constructor() {

    private val blogsCache: MutableMap<String, BlogDto> = mutableMapOf()

    operator fun get(itemKey: String): BlogDto? = blogsCache[itemKey]

    /**
     * Storing under a key already present replaces the earlier post.
     */
    operator fun set(itemKey: String, item: BlogDto) {
        blogsCache[itemKey] = item
    }

    fun clear() {
        blogsCache.clear()
    }

    companion object {
        @JvmField val instance: HLBlogsCache = HLBlogsCache()
        fun getInstance() = instance
    }
}
