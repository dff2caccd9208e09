/*
 * Card for an organisation identity that is not yet linked. Title, help text, logo and button
 * label go to the base class, while person, contact fields and errorMessage are null.
 */
package com.telrerix.eventsential.model.account

class UnlinkedOrgIdentityProfileCard(
    sourceId: Long,
    title: String,
    helpText: String,
    logoUrl: String?,
    buttonLabel: String
) : OrgIdentityProfileCard(
    sourceId = sourceId,
    title = title,
    helpText = helpText,
    logoUrl = logoUrl,
    person = null,
    email = null,
    phone = null,
    website = null,
    buttonLabel = buttonLabel,
    errorMessage = null
)
