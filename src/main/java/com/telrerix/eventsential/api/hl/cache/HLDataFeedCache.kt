package com.telrerix.eventsential.api.hl.cache

import com.telrerix.eventsential.api.hl.parser.dto.DataFeedItemDto

/**
 * The data feed items fetched so far, by item key, so that detail screens can show an item and
 * write back changes (likes) that the feed list then picks up.
 */
class HLDataFeedCache private constructor() {

    private val dataFeedCache: MutableMap<String, DataFeedItemDto> = mutableMapOf()

    operator fun get(itemKey: String?): DataFeedItemDto? = itemKey?.let { dataFeedCache[it] }

    /**
     * Results follow the cache's insertion order; keys not cached are left out.
     */
    operator fun get(itemKeys: List<String>): List<DataFeedItemDto> =
        dataFeedCache.filterKeys { itemKeys.contains(it) }.values.toList()

    operator fun set(itemKey: String?, item: DataFeedItemDto) {
        if (itemKey != null) dataFeedCache[itemKey] = item
    }

    fun add(items: List<DataFeedItemDto>) {
        items.forEach { item -> item.itemKey?.let { dataFeedCache[it] = item } }
    }

    fun remove(itemKey: String) {
        dataFeedCache.remove(itemKey)
    }

    fun clear() {
        dataFeedCache.clear()
    }

    companion object {
        @JvmField val instance: HLDataFeedCache = HLDataFeedCache()
        fun getInstance() = instance
    }
}
