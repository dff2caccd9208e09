package com.telrerix.eventsential.model.hl

import com.telrerix.eventsential.api.hl.parser.dto.CommunityStatisticsDto

/**
 * Data class that represents a community.
 * Contains community information including supported item types.
 */
data class ThriveCommunity(
    /**
     * The unique identifier for the community.
     */
    val communityKey: String,
    
    /**
     * The display name of the community.
     */
    val communityName: String,
    
    /**
     * The discussion ID associated with the community (if any).
     */
    val discussionKey: String? = null,
    
    /**
     * The library ID associated with the community (if any).
     */
    val libraryKey: String? = null,
    
    /**
     * The number of members in the community.
     */
    val memberCount: Int? = null,
    
    /**
     * Whether the current member is a member of this community.
     */
    val isUserMember: Boolean = false,
    
    /**
     * Flags that indicate which types of items are supported by this community.
     */
    val supportedItemTypes: List<ThriveItemType> = emptyList(),

    /**
     * Is this a topic community?
     */
    val isTopicCommunity: Boolean = false,

    val statistics: CommunityStatisticsDto? = null
)
