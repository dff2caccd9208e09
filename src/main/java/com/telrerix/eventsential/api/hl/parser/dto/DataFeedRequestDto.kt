package com.telrerix.eventsential.api.hl.parser.dto

/**
 * One data feed page request. With a marker and direction "down" it asks for the items after the
 * item carrying that marker.
 */
data class DataFeedRequestDto(
    val searchQuery: String?,
    val filter: DataFeedFilterDto,
    val pageSize: Int = 25,
    val direction: String? = null,
    val marker: String? = null
)
