package com.telrerix.eventsential.api.hl.parser.dto

/**
 * A list of communities.
 */
data class CommunitiesListDto(
    val items: List<CommunityDto> = emptyList()
)
