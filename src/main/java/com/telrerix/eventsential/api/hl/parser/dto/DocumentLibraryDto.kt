/*
 * Describes a community document library as an immutable data class of seventeen nullable fields.
 * These cover the owning community, permission flags, counts of approved entries, files, images
 * and videos, and the creation dates of the latest approved items. A nested Builder fills it field
 * by field through copies, and build returns the result.
 */
package com.telrerix.eventsential.api.hl.parser.dto

import java.time.Instant

/**
 * A community's document library.
 */
data class DocumentLibraryDto(
    val community: CommunityDto? = null,
    val entryCount: Int? = null,
    val createdOn: Instant? = null,
    val isCommunityRelated: Boolean? = null,
    val canPost: Boolean? = null,
    val canView: Boolean? = null,
    val lastApprovedDocumentCreatedOn: Instant? = null,
    val lastApprovedDocumentOrFileCreatedOn: Instant? = null,
    val lastApprovedFileCreatedOn: Instant? = null,
    val libraryDescription: String? = null,
    val libraryKey: String? = null,
    val libraryName: String? = null,
    val libraryUrl: String? = null,
    val numApprovedEntries: Int? = null,
    val numApprovedFiles: Int? = null,
    val numApprovedImages: Int? = null,
    val numApprovedVideos: Int? = null
) {
    class Builder {
        private var d = DocumentLibraryDto()
        /**
         * Stores the given CommunityDto reference as is; copy is shallow, so the library shares
         * that object rather than cloning it.
         */
        fun setCommunity(v: CommunityDto) = apply { d = d.copy(community = v) }
        fun setEntryCount(v: Int) = apply { d = d.copy(entryCount = v) }
        fun setCreatedOn(v: Instant) = apply { d = d.copy(createdOn = v) }
        fun setIsCommunityRelated(v: Boolean) = apply { d = d.copy(isCommunityRelated = v) }
        fun setCanPost(v: Boolean) = apply { d = d.copy(canPost = v) }
        fun setCanView(v: Boolean) = apply { d = d.copy(canView = v) }
        fun setLastApprovedDocumentCreatedOn(v: Instant) = apply { d = d.copy(lastApprovedDocumentCreatedOn = v) }
        fun setLastApprovedDocumentOrFileCreatedOn(v: Instant) = apply { d = d.copy(lastApprovedDocumentOrFileCreatedOn = v) }
        fun setLastApprovedFileCreatedOn(v: Instant) = apply { d = d.copy(lastApprovedFileCreatedOn = v) }
        fun setLibraryDescription(v: String) = apply { d = d.copy(libraryDescription = v) }
        fun setLibraryKey(v: String) = apply { d = d.copy(libraryKey = v) }
        fun setLibraryName(v: String) = apply { d = d.copy(libraryName = v) }
        fun setLibraryUrl(v: String) = apply { d = d.copy(libraryUrl = v) }
        /**
         * The count setters take independent values; nothing ties entryCount or numApprovedEntries
         * to the file, image and video counts.
         */
        fun setNumApprovedEntries(v: Int) = apply { d = d.copy(numApprovedEntries = v) }
        fun setNumApprovedFiles(v: Int) = apply { d = d.copy(numApprovedFiles = v) }
        fun setNumApprovedImages(v: Int) = apply { d = d.copy(numApprovedImages = v) }
        fun setNumApprovedVideos(v: Int) = apply { d = d.copy(numApprovedVideos = v) }
        /**
         * Returns the held instance, which later setter calls leave unchanged.
         */
        fun build() = d
    }
}
