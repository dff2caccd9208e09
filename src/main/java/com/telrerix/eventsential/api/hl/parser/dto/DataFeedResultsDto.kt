package com.telrerix.eventsential.api.hl.parser.dto

/**
 * One page of the community data feed.
 */
data class DataFeedResultsDto(
    val items: List<DataFeedItemDto>? = null
)
