package com.telrerix.eventsential.model.membershipcards

/**
 * One custom label/value pair shown on a membership card's details.
 */
data class MembershipCardCustomDataModel(
    val label: String?,
    val value: String?
)
