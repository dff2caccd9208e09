/*
 * Card for an organisation identity that is linked. Person and email must be non-null here, and
 * the full identity record travels with the card.
 */
package com.telrerix.eventsential.model.account

/**
 * Only parcel is kept on this class; every other argument is passed up to the base class
 * unchanged.
 */
class LinkedOrgIdentityProfileCard(
    sourceId: Long,
    title: String,
    helpText: String,
    logoUrl: String?,
    person: DisplayPerson,
    email: String,
    phone: String?,
    website: String?,
    buttonLabel: String,
    errorMessage: String?,
    val parcel: ParcelableOrgIdentity
) : OrgIdentityProfileCard(
    sourceId = sourceId,
    title = title,
    helpText = helpText,
    logoUrl = logoUrl,
    person = person,
    email = email,
    phone = phone,
    website = website,
    buttonLabel = buttonLabel,
    errorMessage = errorMessage
)
