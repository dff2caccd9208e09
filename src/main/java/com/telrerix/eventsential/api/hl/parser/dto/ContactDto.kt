/*
 * Models a member's full profile as an immutable data class of forty-two nullable fields, all null
 * by default, including four pairs of phone number and phone type, membership and blogger flags,
 * and an unread message count. A nested Builder assembles it by copying: each setter swaps its
 * held instance for a copy with one field changed and returns the builder, and build returns the
 * held instance. Equality and hashing come from the data class, so two profiles built with the
 * same setter calls compare equal.
 */
package com.telrerix.eventsential.api.hl.parser.dto

import java.time.Instant

/**
 * A community member's full profile, as returned for the signed-in member.
 */
data class ContactDto(
    val linkToProfile: String? = null,
    val pictureUrl: String? = null,
    val largePictureUrl: String? = null,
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
    val phone1: String? = null,
    val phone1Type: String? = null,
    val phone2: String? = null,
    val phone2Type: String? = null,
    val phone3: String? = null,
    val phone3Type: String? = null,
    val phone4: String? = null,
    val phone4Type: String? = null,
    val websiteUrl: String? = null,
    val memberAwardKey: String? = null,
    val isMember: Boolean? = null,
    val agreedToTermsDateTime: Instant? = null,
    val memberId: String? = null,
    val maidenName: String? = null,
    val primarySecurityGroupKey: String? = null,
    val middleName: String? = null,
    val isCompany: Boolean? = null,
    val companyLegacyContactKey: String? = null,
    val amsDirectoryOptOut: Boolean? = null,
    val hlDirectoryOptOut: Boolean? = null,
    val hlContactMeOptOut: Boolean? = null,
    val isBlogger: Boolean? = null,
    val unreadMessageCount: Int? = null,
    val linkToVolunteerProfile: String? = null
) {
    // Nested rather than inner, so it is created as ContactDto.Builder(). It keeps no record of
    // calls, only the latest instance, so the order of setters matters only when the same field is
    // set more than once; in that case the last call wins.
    class Builder {
        /**
         * Replaced, never mutated: each setter allocates a new ContactDto carrying all forty-two
         * fields, so setting ten fields creates ten intermediate instances before build.
         */
        private var d = ContactDto()
        fun setLinkToProfile(v: String) = apply { d = d.copy(linkToProfile = v) }
        fun setPictureUrl(v: String) = apply { d = d.copy(pictureUrl = v) }
        fun setLargePictureUrl(v: String) = apply { d = d.copy(largePictureUrl = v) }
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
        /**
         * Each phone number and its type are separate fields with separate setters, and nothing
         * ties them together; setPhone1 without setPhone1Type leaves phone1Type null.
         */
        fun setPhone1(v: String) = apply { d = d.copy(phone1 = v) }
        fun setPhone1Type(v: String) = apply { d = d.copy(phone1Type = v) }
        fun setPhone2(v: String) = apply { d = d.copy(phone2 = v) }
        fun setPhone2Type(v: String) = apply { d = d.copy(phone2Type = v) }
        fun setPhone3(v: String) = apply { d = d.copy(phone3 = v) }
        fun setPhone3Type(v: String) = apply { d = d.copy(phone3Type = v) }
        fun setPhone4(v: String) = apply { d = d.copy(phone4 = v) }
        fun setPhone4Type(v: String) = apply { d = d.copy(phone4Type = v) }
        fun setWebsiteUrl(v: String) = apply { d = d.copy(websiteUrl = v) }
        fun setMemberAwardKey(v: String) = apply { d = d.copy(memberAwardKey = v) }
        /**
         * Boolean setters take a non-null value, so isMember can be set to true or false but not
         * back to null through the builder.
         */
        fun setIsMember(v: Boolean) = apply { d = d.copy(isMember = v) }
        fun setAgreedToTermsDateTime(v: Instant) = apply { d = d.copy(agreedToTermsDateTime = v) }
        fun setMemberId(v: String) = apply { d = d.copy(memberId = v) }
        fun setMaidenName(v: String) = apply { d = d.copy(maidenName = v) }
        fun setPrimarySecurityGroupKey(v: String) = apply { d = d.copy(primarySecurityGroupKey = v) }
        fun setMiddleName(v: String) = apply { d = d.copy(middleName = v) }
        fun setIsCompany(v: Boolean) = apply { d = d.copy(isCompany = v) }
        fun setCompanyLegacyContactKey(v: String) = apply { d = d.copy(companyLegacyContactKey = v) }
        fun setAmsDirectoryOptOut(v: Boolean) = apply { d = d.copy(amsDirectoryOptOut = v) }
        fun setHlDirectoryOptOut(v: Boolean) = apply { d = d.copy(hlDirectoryOptOut = v) }
        fun setHlContactMeOptOut(v: Boolean) = apply { d = d.copy(hlContactMeOptOut = v) }
        fun setIsBlogger(v: Boolean) = apply { d = d.copy(isBlogger = v) }
        /**
         * Takes any Int, negatives included, with no range check; if never set, the field stays
         * null rather than 0.
         */
        fun setUnreadMessageCount(v: Int) = apply { d = d.copy(unreadMessageCount = v) }
        fun setLinkToVolunteerProfile(v: String) = apply { d = d.copy(linkToVolunteerProfile = v) }
        /**
         * Hands out the held instance. Later setters leave it unchanged because they assign a new
         * copy to d.
         */
        fun build() = d
    }
}
