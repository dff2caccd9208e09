package com.telrerix.eventsential.api.hl.parser.dto

/**
 * A named group of a topic community's tags.
 */
data class TopicTagGroupDto(
    val name: String? = null,
    val tags: List<TopicTagDto>? = null
)
