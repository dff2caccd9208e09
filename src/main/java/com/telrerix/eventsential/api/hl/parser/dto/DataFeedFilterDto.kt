package com.telrerix.eventsential.api.hl.parser.dto

/**
 * Which items the data feed returns: those of the member's own communities, or of the given
 * communities (null: all viewable ones), of the given item types.
 */
data class DataFeedFilterDto(
    val myCommunitiesOnly: Boolean,
    val communityKeys: List<String>?,
    val itemTypes: List<String>,
    val includeTags: Boolean = true,
    val includeAttachments: Boolean = true
)
