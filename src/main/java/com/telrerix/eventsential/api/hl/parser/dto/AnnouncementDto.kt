/*
 * Holds one announcement as an immutable data class whose fields all default to null, plus a
 * mutable Builder for callers that fill fields one at a time. The Builder exposes most fields as
 * public vars, while isLoggingEnabled is private and can be set only through a chaining setter.
 */
package com.telrerix.eventsential.api.hl.parser.dto

import java.time.Instant

/**
 * One announcement posted to a community.
 */
data class AnnouncementDto(
    val announcementKey: String? = null,
    val announcementText: String? = null,
    val announcementTitle: String? = null,
    val announcementType: String? = null,
    val communityKey: String? = null,
    val communityName: String? = null,
    val createdByContactKey: String? = null,
    val contactDisplayName: String? = null,
    val linkToContactProfile: String? = null,
    val contactLargePictureUrl: String? = null,
    val contactSmallPictureUrl: String? = null,
    val createdOn: Instant? = null,
    val isLoggingEnabled: Boolean? = null,
    val linkText: String? = null,
    val linkUrl: String? = null,
    val micrositeGroupTypeRouteDesignKey: String? = null,
    val openNewWindow: Boolean? = null,
    val tags: List<TagDto>? = null,
    val updatedByContactKey: String? = null,
    val updatedOn: Instant? = null,
    val userPermissions: List<String?>? = null
) {
    /**
     * Each build() creates a new DTO from the current values, so one Builder can yield several
     * announcements.
     */
    class Builder {
        var announcementKey: String? = null
        var announcementText: String? = null
        var announcementTitle: String? = null
        var announcementType: String? = null
        var communityKey: String? = null
        var communityName: String? = null
        var createdByContactKey: String? = null
        var contactDisplayName: String? = null
        var linkToContactProfile: String? = null
        var contactLargePictureUrl: String? = null
        var contactSmallPictureUrl: String? = null
        var createdOn: Instant? = null
        /**
         * Kept private so that the flag is set through setIsLoggingEnabled, which takes a non-null
         * Boolean and returns the Builder for chaining.
         */
        private var isLoggingEnabled: Boolean? = null
        fun setIsLoggingEnabled(v: Boolean) = apply { isLoggingEnabled = v }
        var linkText: String? = null
        var linkUrl: String? = null
        var micrositeGroupTypeRouteDesignKey: String? = null
        var openNewWindow: Boolean? = null
        var tags: List<TagDto>? = null
        var updatedByContactKey: String? = null
        var updatedOn: Instant? = null
        var userPermissions: List<String?>? = null
        /**
         * Passes the fields positionally in the constructor's declared order, so adding or
         * reordering a constructor parameter means updating this call to match; any field never
         * set stays null.
         */
        fun build() = AnnouncementDto(announcementKey, announcementText, announcementTitle, announcementType, communityKey, communityName, createdByContactKey, contactDisplayName, linkToContactProfile, contactLargePictureUrl, contactSmallPictureUrl, createdOn, isLoggingEnabled, linkText, linkUrl, micrositeGroupTypeRouteDesignKey, openNewWindow, tags, updatedByContactKey, updatedOn, userPermissions)
    }
}
