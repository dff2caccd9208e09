package com.telrerix.eventsential.api.hl.parser.dto

/**
 * The community (or other container) a feed item was posted in.
 */
data class DataFeedContainerDto(
    val containerKey: String? = null,
    val containerName: String? = null
)
