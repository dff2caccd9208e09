package com.telrerix.eventsential.api.hl.parser.dto

/**
 * One topic tag of a topic community.
 */
data class TopicTagDto(
    val name: String? = null,
    val tagKey: String? = null
)
