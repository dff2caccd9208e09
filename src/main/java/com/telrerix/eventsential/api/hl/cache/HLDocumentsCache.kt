/*
 * Keeps document records in one shared map keyed by document key, reached through the companion's
 * instance. add stores each record whose key passes the blank or empty-GUID check and replaces any
 * earlier record with that key. set writes under whatever key the caller gives, unchecked.
 */
package com.telrerix.eventsential.api.hl.cache

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid
import com.telrerix.eventsential.api.hl.parser.dto.DocumentDto
import com.telrerix.eventsential.util.Extensions

class HLDocumentsCache private constructor() {

    private val documentsCache: MutableMap<String, DocumentDto> = mutableMapOf()

    operator fun get(itemKey: String): DocumentDto? = documentsCache[itemKey]

    operator fun get(itemKeys: List<String>): List<DocumentDto> {
        // Returns cached documents in the map's insertion order. Keys that are not cached are
        // omitted.
        return documentsCache.filterKeys { itemKeys.contains(it) }.values.toList()
    }

    operator fun set(itemKey: String, item: DocumentDto) {
        documentsCache[itemKey] = item
    }

    fun add(items: List<DocumentDto>) {
        items.forEach { doc ->
            if (!doc.documentKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
                documentsCache[doc.documentKey!!] = doc
            }
        }
    }

    fun remove(itemKey: String) {
        documentsCache.remove(itemKey)
    }

    fun clear() {
        documentsCache.clear()
    }

    companion object {
        @JvmField val instance: HLDocumentsCache = HLDocumentsCache()
        fun getInstance() = instance
    }
}
