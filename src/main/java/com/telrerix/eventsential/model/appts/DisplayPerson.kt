/*
 * Holds a person's display fields and derives the UI strings for full name, initials and a
 * combined title-and-company line. toOnDemandHost copies these fields into an OnDemandHost tied to
 * an event and configuration. showNewIndicator is the only mutable field.
 */
package com.telrerix.eventsential.model.appts

data class DisplayPerson(
    val id: String,
    val exhibitorId: Long?,
    val givenName: String,
    val familyName: String,
    val title: String?,
    val companyName: String?,
    val photoUrl: String?,
    val companyLogoUrl: String?,
    val isBookable: Boolean = true,  // Whether this person can be booked
    var showNewIndicator: Boolean = false
) {
    val uiName: String
        get() = "$givenName $familyName"

    /**
     * first() throws on an empty string, so givenName and familyName must both be non-empty.
     */
    val uiInitials: String
        get() = "${givenName.first()}${familyName.first()}"

    val uiTitleAndCompany: String
        get() = when {
            // A blank or null title and company are skipped. For example, "Director" with a blank
            // company gives "Director", and both blank gives "".
            !title.isNullOrBlank() && !companyName.isNullOrBlank() -> "$title, $companyName"
            !title.isNullOrBlank() -> title
            !companyName.isNullOrBlank() -> companyName
            else -> ""
        }

    /**
     * Convert to OnDemandHost.
     */
    fun toOnDemandHost(eventId: Long, configId: String): OnDemandHost {
        // Arguments are positional. Fields this class lacks are filled with fixed literals, so
        // this order must match OnDemandHost's constructor.
        return OnDemandHost(
            0L,
            eventId,
            configId,
            this.id,
            this.givenName,
            this.familyName,
            this.title,
            this.companyName,
            this.photoUrl,
            null,
            this.exhibitorId,
            this.companyLogoUrl,
            true,
            this.isBookable,
            false,
            null,
            null
        )
    }
}
