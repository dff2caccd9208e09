/*
 * Base display data for an organisation identity card, where person, contact fields and
 * errorMessage may be null.
 */
package com.telrerix.eventsential.model.account

open class OrgIdentityProfileCard(
    val sourceId: Long,
    val title: String,
    val helpText: String,
    val logoUrl: String?,
    val person: DisplayPerson?,
    val email: String?,
    val phone: String?,
    val website: String?,
    val buttonLabel: String,
    val errorMessage: String?
)
