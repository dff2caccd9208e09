/*
 * Keeps a process-wide map from question key to QuestionThreadDto behind the single shared
 * instance; callers read and write it with the indexing operators.
 */
package com.telrerix.eventsential.api.hl.cache

import com.telrerix.eventsential.api.hl.parser.dto.QuestionThreadDto

/**
 * The question threads fetched so far, by question key.
 */
class HLQuestionsCache private constructor() {

    private val questionsCache: MutableMap<String, QuestionThreadDto> = mutableMapOf()

    operator fun get(itemKey: String): QuestionThreadDto? = questionsCache[itemKey]

    operator fun set(itemKey: String, item: QuestionThreadDto) {
        questionsCache[itemKey] = item
    }

    /**
     * Drops every stored thread at once; there is no per-key removal.
     */
    fun clear() {
        questionsCache.clear()
    }

    companion object {
        @JvmField val instance: HLQuestionsCache = HLQuestionsCache()
        fun getInstance() = instance
    }
}
