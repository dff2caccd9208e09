package com.telrerix.eventsential.model

import com.telrerix.eventsential.greendao.TenantSocialProfile

/**
 * The other party of a conversation: an event profile for event messages, or an organization
 * profile for organization messages.
 */
class SocialProfileContainer private constructor(
    val eventProfile: EventUserProfile?,
    val orgProfile: TenantSocialProfile?
) {
    constructor(eventProfile: EventUserProfile) : this(eventProfile, null)

    constructor(orgProfile: TenantSocialProfile) : this(null, orgProfile)

    val userId: String?
        get() = eventProfile?.profile?.id ?: orgProfile?.userId
}
