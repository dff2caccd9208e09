package com.telrerix.eventsential.model.account

import com.telrerix.eventsential.greendao.UserProfile

/**
 * A person shown on an account profile card: the user's own profile or a linked organization
 * identity (keyed by its external key).
 */
data class DisplayPerson(
    val externalKey: String,
    val givenName: String,
    val familyName: String,
    val title: String?,
    val company: String?,
    val imageUrl: String?
) {
    val photoUrl: String?
        get() = imageUrl

    val uiName: String
        get() = "$givenName $familyName"

    /**
     * The first letters of the given and family names; an empty name adds nothing.
     */
    val uiInitials: String
        get() = "${givenName.take(1)}${familyName.take(1)}"

    companion object {
        fun fromProfile(profile: UserProfile): DisplayPerson = DisplayPerson(
            profile.id?.toString() ?: "",
            profile.givenName ?: "",
            profile.familyName ?: "",
            profile.title,
            profile.company,
            profile.displayPictureUrl
        )
    }
}
