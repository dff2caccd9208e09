/*
 * Holds a question together with its answers. It carries the same fields as QuestionDto plus two
 * more at the front: answerCount, and answerContainer, whose PaginatedAnswersDto carries the
 * answer list. Nothing in this class ties answerCount to the size of that list, so the two are set
 * and read independently. Every field except tags defaults to null, and tags defaults to an empty
 * list. The nested Builder starts from that all-default instance and replaces it with a one-field
 * copy on each setter call.
 */
package com.telrerix.eventsential.api.hl.parser.dto

import java.time.Instant

/**
 * A question with its answers.
 */
data class QuestionThreadDto(
    val answerCount: Int? = null,
    val answerContainer: PaginatedAnswersDto? = null,
    val questionKey: String? = null,
    val title: String? = null,
    val hasBestAnswer: Boolean? = null,
    val hasReplied: Boolean? = null,
    val bestAnswerOn: Instant? = null,
    val isThreadClosed: Boolean? = null,
    val threadClosedOn: Instant? = null,
    val threadClosedBy: ContactConciseDto? = null,
    val isFollowing: Boolean? = null,
    val content: String? = null,
    val publishedOn: Instant? = null,
    val community: CommunityDto? = null,
    val author: ContactConciseDto? = null,
    val attachments: List<DocumentAttachmentDto>? = null,
    val isAnonymous: Boolean? = null,
    val creator: ContactConciseDto? = null,
    val editedOn: Instant? = null,
    val editedBy: ContactConciseDto? = null,
    val isModerated: Boolean? = null,
    val recommendationCount: Int? = null,
    val hasRecommended: Boolean? = null,
    val tags: List<TagDto> = emptyList(),
    val userPermissions: List<String>? = null
) {
    /**
     * Chained setters each return the builder. A later call for the same field overwrites the
     * earlier one. The setters take non-null values, so a field cannot be cleared through the
     * builder once set.
     */
    class Builder {
        private var d = QuestionThreadDto()
        fun setAnswerCount(v: Int) = apply { d = d.copy(answerCount = v) }
        fun setAnswerContainer(v: PaginatedAnswersDto) = apply { d = d.copy(answerContainer = v) }
        fun setQuestionKey(v: String) = apply { d = d.copy(questionKey = v) }
        fun setTitle(v: String) = apply { d = d.copy(title = v) }
        fun setHasBestAnswer(v: Boolean) = apply { d = d.copy(hasBestAnswer = v) }
        fun setHasReplied(v: Boolean) = apply { d = d.copy(hasReplied = v) }
        fun setBestAnswerOn(v: Instant) = apply { d = d.copy(bestAnswerOn = v) }
        fun setIsThreadClosed(v: Boolean) = apply { d = d.copy(isThreadClosed = v) }
        fun setThreadClosedOn(v: Instant) = apply { d = d.copy(threadClosedOn = v) }
        fun setThreadClosedBy(v: ContactConciseDto) = apply { d = d.copy(threadClosedBy = v) }
        fun setIsFollowing(v: Boolean) = apply { d = d.copy(isFollowing = v) }
        fun setContent(v: String) = apply { d = d.copy(content = v) }
        fun setPublishedOn(v: Instant) = apply { d = d.copy(publishedOn = v) }
        fun setCommunity(v: CommunityDto) = apply { d = d.copy(community = v) }
        fun setAuthor(v: ContactConciseDto) = apply { d = d.copy(author = v) }
        fun setAttachments(v: List<DocumentAttachmentDto>) = apply { d = d.copy(attachments = v) }
        fun setIsAnonymous(v: Boolean) = apply { d = d.copy(isAnonymous = v) }
        fun setCreator(v: ContactConciseDto) = apply { d = d.copy(creator = v) }
        fun setEditedOn(v: Instant) = apply { d = d.copy(editedOn = v) }
        fun setEditedBy(v: ContactConciseDto) = apply { d = d.copy(editedBy = v) }
        fun setIsModerated(v: Boolean) = apply { d = d.copy(isModerated = v) }
        fun setRecommendationCount(v: Int) = apply { d = d.copy(recommendationCount = v) }
        fun setHasRecommended(v: Boolean) = apply { d = d.copy(hasRecommended = v) }
        fun setTags(v: List<TagDto>) = apply { d = d.copy(tags = v) }
        fun setUserPermissions(v: List<String>) = apply { d = d.copy(userPermissions = v) }
        /**
         * Hands out the current instance; because d is swapped rather than changed, later setter
         * calls do not alter an instance already built.
         */
        fun build() = d
    }
}
