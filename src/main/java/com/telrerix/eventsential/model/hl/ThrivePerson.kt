package com.telrerix.eventsential.model.hl

import com.telrerix.eventsential.api.hl.parser.dto.ContactConciseDto
import com.telrerix.eventsential.api.hl.parser.dto.ContributorDto

/**
 * A community member as shown on screen. name is the display name; without it the first and last
 * names are joined.
 */
class ThrivePerson(
    key: String?,
    firstName: String?,
    lastName: String?,
    name: String?,
    title: String? = null,
    companyName: String? = null,
    thumb100pxPictureUrl: String? = null,
    profileLink: String? = null
) {
    constructor(dto: ContactConciseDto) : this(dto.contactKey, dto.firstName, dto.lastName, dto.displayName,
        dto.companyTitle, dto.companyName, dto.pictureUrl, dto.linkToProfile)

    constructor(dto: ContributorDto) : this(dto.contactKey, dto.firstName, dto.lastName, dto.displayName,
        null, null, dto.pictureUrl, dto.viewUrl)

    val contactKey = key
    val photoUrl = thumb100pxPictureUrl
    val uiName: String = name?.takeIf { it.isNotBlank() }
        ?: listOf(firstName, lastName).filter { !it.isNullOrBlank() }.joinToString(" ")

    /**
     * For example "Host, Org"; only the one that is present otherwise, or "".
     */
    val uiTitleAndCompany: String = listOf(title, companyName).filter { !it.isNullOrBlank() }.joinToString(", ")

    /**
     * First letters of the first and last names, else of the first two words of uiName.
     */
    val uiInitials: String = (if (!firstName.isNullOrBlank() || !lastName.isNullOrBlank()) listOf(firstName, lastName)
        else uiName.split(" ").take(2)).mapNotNull { it?.trim()?.firstOrNull() }.joinToString("").uppercase()
}
