/*
 * Holds the short member record nested in comments, documents and discussion posts of this package
 * as an immutable data class with twenty-five nullable fields, all null by default. Its Builder
 * starts from that all-null value, and each setter replaces it with a copy that differs in one
 * field, so build returns whatever has been set so far.
 */
package com.telrerix.eventsential.api.hl.parser.dto

import java.time.Instant

/**
 * A short form of a community member, as nested in other items.
 */
data class ContactConciseDto(
    val linkToProfile: String? = null,
    val pictureUrl: String? = null,
    val contactKey: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val displayName: String? = null,
    val emailAddress: String? = null,
    val contactStatusCode: String? = null,
    val prefixCode: String? = null,
    val updatedOn: Instant? = null,
    val updatedByContactKey: String? = null,
    val companyName: String? = null,
    val companyTitle: String? = null,
    val suffixCode: String? = null,
    val designation: String? = null,
    val legacyContactKey: String? = null,
    val informalName: String? = null,
    val middleName: String? = null,
    val isCompany: Boolean? = null,
    val companyLegacyContactKey: String? = null,
    val amsDirectoryOptOut: Boolean? = null,
    val hlDirectoryOptOut: Boolean? = null,
    val hlContactMeOptOut: Boolean? = null,
    val largePictureUrl: String? = null,
    val agreedToTermsDateTime: Instant? = null
) {
    class Builder {
        /**
         * Starts with every field null, so a field never passed to a setter stays null in the
         * built value; an unset Boolean such as isCompany is null, not false.
         */
        private var d = ContactConciseDto()
        fun setLinkToProfile(v: String) = apply { d = d.copy(linkToProfile = v) }
        fun setPictureUrl(v: String) = apply { d = d.copy(pictureUrl = v) }
        fun setContactKey(v: String) = apply { d = d.copy(contactKey = v) }
        fun setFirstName(v: String) = apply { d = d.copy(firstName = v) }
        fun setLastName(v: String) = apply { d = d.copy(lastName = v) }
        fun setDisplayName(v: String) = apply { d = d.copy(displayName = v) }
        fun setEmailAddress(v: String) = apply { d = d.copy(emailAddress = v) }
        fun setContactStatusCode(v: String) = apply { d = d.copy(contactStatusCode = v) }
        fun setPrefixCode(v: String) = apply { d = d.copy(prefixCode = v) }
        fun setUpdatedOn(v: Instant) = apply { d = d.copy(updatedOn = v) }
        fun setUpdatedByContactKey(v: String) = apply { d = d.copy(updatedByContactKey = v) }
        fun setCompanyName(v: String) = apply { d = d.copy(companyName = v) }
        fun setCompanyTitle(v: String) = apply { d = d.copy(companyTitle = v) }
        fun setSuffixCode(v: String) = apply { d = d.copy(suffixCode = v) }
        fun setDesignation(v: String) = apply { d = d.copy(designation = v) }
        fun setLegacyContactKey(v: String) = apply { d = d.copy(legacyContactKey = v) }
        fun setInformalName(v: String) = apply { d = d.copy(informalName = v) }
        fun setMiddleName(v: String) = apply { d = d.copy(middleName = v) }
        /**
         * Setters take non-null types, so once isCompany or an opt-out flag is set the builder
         * cannot put it back to null; start a fresh Builder or call copy on the result to do that.
         */
        fun setIsCompany(v: Boolean) = apply { d = d.copy(isCompany = v) }
        fun setCompanyLegacyContactKey(v: String) = apply { d = d.copy(companyLegacyContactKey = v) }
        fun setAmsDirectoryOptOut(v: Boolean) = apply { d = d.copy(amsDirectoryOptOut = v) }
        fun setHlDirectoryOptOut(v: Boolean) = apply { d = d.copy(hlDirectoryOptOut = v) }
        fun setHlContactMeOptOut(v: Boolean) = apply { d = d.copy(hlContactMeOptOut = v) }
        fun setLargePictureUrl(v: String) = apply { d = d.copy(largePictureUrl = v) }
        fun setAgreedToTermsDateTime(v: Instant) = apply { d = d.copy(agreedToTermsDateTime = v) }
        /**
         * Returns the current instance, not a copy. Setters replace d instead of mutating it, so a
         * value built earlier is not changed by setters called after it.
         */
        fun build() = d
    }
}
