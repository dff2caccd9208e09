/*
 * Collects the user's feed items per community key and counts them by item type to build
 * MyContributions stats. Items are appended through the add methods. The timestamp, however, is
 * set only by updateTimestamp, so isEmptyOrStale stays true until a caller calls it after loading.
 * Clearing removes items but leaves the timestamp as it is.
 */
package com.telrerix.eventsential.api.hl.cache

import com.telrerix.eventsential.api.hl.parser.dto.DataFeedItemDto
import com.telrerix.eventsential.model.hl.MyContributions
import java.time.Instant
import java.time.temporal.ChronoUnit

class HLMyContributionsCache private constructor() {

    private var cachedOn: Instant? = null
    private val myContributionsCache = HashMap<String, MutableList<DataFeedItemDto>>()

    fun getStatsForCommunity(communityKey: String): MyContributions {
        val community = myContributionsCache[communityKey]
            ?: return MyContributions(communityKey, 0, 0, 0, 0)
        // Counts posts, questions, library entries and blogs in that order. Items of any other
        // itemType are ignored. For example, [Question, Blog, Blog] gives 0, 1, 0, 2.
        return MyContributions(
            communityKey,
            community.count { it.itemType == "MessagePost" },
            community.count { it.itemType == "Question" },
            community.count { it.itemType == "LibraryEntry" },
            community.count { it.itemType == "Blog" },
        )
    }

    fun addItemsForCommunity(communityKey: String, items: MutableList<DataFeedItemDto>) {
        if (myContributionsCache.containsKey(communityKey)) {
            myContributionsCache[communityKey]!!.addAll(items)
        } else {
            // The caller's list object itself is stored, so later adds for this key append to that
            // same list.
            myContributionsCache[communityKey] = items
        }
    }

    fun addItemForCommunity(communityKey: String, item: DataFeedItemDto) {
        if (myContributionsCache.containsKey(communityKey)) {
            myContributionsCache[communityKey]!!.add(item)
        } else {
            myContributionsCache[communityKey] = mutableListOf(item)
        }
    }

    fun clearCommunity(communityKey: String) {
        myContributionsCache.remove(communityKey)
    }

    fun clearAll() {
        myContributionsCache.clear()
    }

    fun updateTimestamp() {
        cachedOn = Instant.now()
    }

    /**
     * True if no community has items, if updateTimestamp was never called, or if it last ran more
     * than one day ago.
     */
    fun isEmptyOrStale(): Boolean =
        myContributionsCache.isEmpty() || (cachedOn?.isBefore(Instant.now().minus(1, ChronoUnit.DAYS)) ?: true)

    companion object {
        @JvmField val instance: HLMyContributionsCache = HLMyContributionsCache()
        fun getInstance() = instance
    }
}
