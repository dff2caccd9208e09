/*
 * Represents a library document as an immutable data class of twenty-eight fields. It nests the
 * shared member record for its creator and recommenders, along with comment and attachment lists,
 * related links and tags. Most fields default to null, but comments and contactsWhoRecommend
 * default to empty lists, so code reading those two never meets null. The nested Builder sets
 * fields one at a time by replacing its held instance with a one-field copy, and build returns
 * that instance.
 */
package com.telrerix.eventsential.api.hl.parser.dto

import com.telrerix.eventsential.model.hl.ThriveRelatedLink
import java.time.Instant

/**
 * One library document with its attachments and comments.
 */
data class DocumentDto(
    val documentKey: String? = null,
    val documentTitle: String? = null,
    val description: String? = null,
    val createdByContact: ContactConciseDto? = null,
    val createdOn: Instant? = null,
    val libraryKey: String? = null,
    val legacyDocumentKey: String? = null,
    val serializedData: String? = null,
    val libraryName: String? = null,
    val libraryFolderName: String? = null,
    val communityName: String? = null,
    val communityKey: String? = null,
    val commentCount: Int? = null,
    val viewCount: Int? = null,
    val downloadCount: Int? = null,
    val ratingCount: Int? = null,
    val comments: List<CommentDto> = emptyList(),
    val paginatedComments: List<CommentDto>? = null,
    val attachments: List<DocumentAttachmentDto>? = null,
    val relatedLinks: List<ThriveRelatedLink>? = null,
    val attachmentCount: Int? = null,
    val linkToLibraryDocument: String? = null,
    val contactsWhoRecommend: List<ContactConciseDto> = emptyList(),
    val authenticatedUserRecommends: Boolean? = null,
    val authenticatedUserFavorite: Boolean? = null,
    val userPermissions: List<String>? = null,
    val isFollowing: Boolean? = null,
    val tags: List<TagDto>? = null
) {
    /**
     * Created as DocumentDto.Builder(). Setters chain through apply, and a repeated setter keeps
     * the last value.
     */
    class Builder {
        private var d = DocumentDto()
        fun setDocumentKey(v: String) = apply { d = d.copy(documentKey = v) }
        fun setDocumentTitle(v: String) = apply { d = d.copy(documentTitle = v) }
        fun setDescription(v: String) = apply { d = d.copy(description = v) }
        fun setCreatedByContact(v: ContactConciseDto) = apply { d = d.copy(createdByContact = v) }
        fun setCreatedOn(v: Instant) = apply { d = d.copy(createdOn = v) }
        fun setLibraryKey(v: String) = apply { d = d.copy(libraryKey = v) }
        fun setLegacyDocumentKey(v: String) = apply { d = d.copy(legacyDocumentKey = v) }
        fun setSerializedData(v: String) = apply { d = d.copy(serializedData = v) }
        fun setLibraryName(v: String) = apply { d = d.copy(libraryName = v) }
        fun setLibraryFolderName(v: String) = apply { d = d.copy(libraryFolderName = v) }
        fun setCommunityName(v: String) = apply { d = d.copy(communityName = v) }
        fun setCommunityKey(v: String) = apply { d = d.copy(communityKey = v) }
        fun setCommentCount(v: Int) = apply { d = d.copy(commentCount = v) }
        fun setViewCount(v: Int) = apply { d = d.copy(viewCount = v) }
        fun setDownloadCount(v: Int) = apply { d = d.copy(downloadCount = v) }
        fun setRatingCount(v: Int) = apply { d = d.copy(ratingCount = v) }
        /**
         * Replaces the whole list rather than appending to it. The list is stored as passed, since
         * copy is shallow, and commentCount is not derived from it. Example: setComments(listOf(a,
         * b)) leaves commentCount null unless setCommentCount(2) is also called.
         */
        fun setComments(v: List<CommentDto>) = apply { d = d.copy(comments = v) }
        /**
         * paginatedComments is kept apart from comments and stays null until set; neither setter
         * touches the other list.
         */
        fun setPaginatedComments(v: List<CommentDto>) = apply { d = d.copy(paginatedComments = v) }
        fun setAttachments(v: List<DocumentAttachmentDto>) = apply { d = d.copy(attachments = v) }
        fun setRelatedLinks(v: List<ThriveRelatedLink>) = apply { d = d.copy(relatedLinks = v) }
        fun setAttachmentCount(v: Int) = apply { d = d.copy(attachmentCount = v) }
        fun setLinkToLibraryDocument(v: String) = apply { d = d.copy(linkToLibraryDocument = v) }
        /**
         * Like setComments, this replaces the list. Because the default is an empty list, a
         * document whose recommenders were never set reports none rather than null.
         */
        fun setContactsWhoRecommend(v: List<ContactConciseDto>) = apply { d = d.copy(contactsWhoRecommend = v) }
        fun setAuthenticatedUserRecommends(v: Boolean) = apply { d = d.copy(authenticatedUserRecommends = v) }
        fun setAuthenticatedUserFavorite(v: Boolean) = apply { d = d.copy(authenticatedUserFavorite = v) }
        fun setUserPermissions(v: List<String>) = apply { d = d.copy(userPermissions = v) }
        fun setIsFollowing(v: Boolean) = apply { d = d.copy(isFollowing = v) }
        fun setTags(v: List<TagDto>) = apply { d = d.copy(tags = v) }
        /**
         * Returns the held instance itself; setters called afterwards build new copies and leave
         * it unchanged.
         */
        fun build() = d
    }
}
