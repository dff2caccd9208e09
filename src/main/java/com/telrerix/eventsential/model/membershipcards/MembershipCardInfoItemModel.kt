package com.telrerix.eventsential.model.membershipcards

/**
 * Represents a single info item within a membership card
 */
data class MembershipCardInfoItemModel(
    val title: String?,
    val description: String?,
    val imageUrl: String?,
    val actionUrl: String?,
    val actionButtonLabel: String?
)
