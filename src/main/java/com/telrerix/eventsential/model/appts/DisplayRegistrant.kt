/*
 * Same display derivations as DisplayPerson, keyed by registrantId with an optional userId. It has
 * no bookable flag and no conversion method.
 */
package com.telrerix.eventsential.model.appts

data class DisplayRegistrant(
    val registrantId: Long,
    val userId: String?,
    val exhibitorId: Long?,
    val givenName: String,
    val familyName: String,
    val title: String?,
    val companyName: String?,
    val photoUrl: String?,
    val companyLogoUrl: String?,
    var showNewIndicator: Boolean = false
) {
    val uiName: String
        get() = "$givenName $familyName"

    /**
     * Throws if either name is empty, since first() needs at least one character.
     */
    val uiInitials: String
        get() = "${givenName.first()}${familyName.first()}"

    val uiTitleAndCompany: String
        get() = when {
            !title.isNullOrBlank() && !companyName.isNullOrBlank() -> "$title, $companyName"
            !title.isNullOrBlank() -> title
            !companyName.isNullOrBlank() -> companyName
            else -> ""
        }
}
