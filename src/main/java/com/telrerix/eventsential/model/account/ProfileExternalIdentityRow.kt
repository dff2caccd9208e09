package com.telrerix.eventsential.model.account

/**
 * One linked external identity (social network) listed on a profile.
 */
data class ProfileExternalIdentityRow(
    val iconId: Int?,
    val value: String?,
    val caption: String?,
    val uri: String?
)
