/*
 * Holds one blog post as an immutable data class with nullable scalars and non-null comment and
 * recommender lists that default to empty. Its Builder differs from the var-based builders: it
 * keeps a private BlogDto and replaces it with a copy on each setter, so every setter takes a
 * non-null value and returns the Builder for chaining.
 */
package com.telrerix.eventsential.api.hl.parser.dto

import com.telrerix.eventsential.model.hl.ThriveRelatedLink
import java.time.Instant

/**
 * One blog post with its comments.
 */
data class BlogDto(
    val author: ContactConciseDto? = null,
    val blogKey: String? = null,
    val community: CommunityDto? = null,
    val createdOn: Instant? = null,
    val blogText: String? = null,
    val isPublished: Boolean? = null,
    val linkToReadBlog: String? = null,
    val publishedOn: Instant? = null,
    val blogTitle: String? = null,
    val updatedOn: Instant? = null,
    val viewPermission: String? = null,
    val commentPermission: String? = null,
    val viewCount: Int? = null,
    val commentCount: Int? = null,
    val comments: List<CommentDto> = emptyList(),
    val ratingCount: Int? = null,
    val relatedLinks: List<ThriveRelatedLink>? = null,
    val contactsWhoRecommend: List<ContactConciseDto> = emptyList(),
    val authenticatedUserRecommends: Boolean? = null,
    val authenticatedUserFavorite: Boolean? = null
) {
    class Builder {
        /**
         * Starts as the all-default post; fields never set keep those defaults, e.g. comments
         * stays an empty list and blogTitle stays null.
         */
        private var d = BlogDto()
        /**
         * Each setter rebuilds d with copy(), so calling the same setter twice keeps only the last
         * value.
         */
        fun setAuthor(v: ContactConciseDto) = apply { d = d.copy(author = v) }
        fun setBlogKey(v: String) = apply { d = d.copy(blogKey = v) }
        fun setCommunity(v: CommunityDto) = apply { d = d.copy(community = v) }
        fun setCreatedOn(v: Instant) = apply { d = d.copy(createdOn = v) }
        fun setBlogText(v: String) = apply { d = d.copy(blogText = v) }
        fun setIsPublished(v: Boolean) = apply { d = d.copy(isPublished = v) }
        fun setLinkToReadBlog(v: String) = apply { d = d.copy(linkToReadBlog = v) }
        fun setPublishedOn(v: Instant) = apply { d = d.copy(publishedOn = v) }
        fun setBlogTitle(v: String) = apply { d = d.copy(blogTitle = v) }
        fun setUpdatedOn(v: Instant) = apply { d = d.copy(updatedOn = v) }
        fun setViewPermission(v: String) = apply { d = d.copy(viewPermission = v) }
        fun setCommentPermission(v: String) = apply { d = d.copy(commentPermission = v) }
        fun setViewCount(v: Int) = apply { d = d.copy(viewCount = v) }
        fun setCommentCount(v: Int) = apply { d = d.copy(commentCount = v) }
        fun setComments(v: List<CommentDto>) = apply { d = d.copy(comments = v) }
        fun setRatingCount(v: Int) = apply { d = d.copy(ratingCount = v) }
        fun setRelatedLinks(v: List<ThriveRelatedLink>) = apply { d = d.copy(relatedLinks = v) }
        fun setContactsWhoRecommend(v: List<ContactConciseDto>) = apply { d = d.copy(contactsWhoRecommend = v) }
        fun setAuthenticatedUserRecommends(v: Boolean) = apply { d = d.copy(authenticatedUserRecommends = v) }
        fun setAuthenticatedUserFavorite(v: Boolean) = apply { d = d.copy(authenticatedUserFavorite = v) }
        /**
         * Returns the held instance itself; because the DTO is immutable and later setters replace
         * d, a post already built is not changed by further setter calls on the same Builder.
         */
        fun build() = d
    }
}
