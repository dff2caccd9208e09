/*
 * Holds one answer as an immutable data class with nullable fields, except attachments, which
 * defaults to an empty list. Its Builder collects values in vars, keeps the three is-flags private
 * behind chaining setters, and build() turns a null attachments into an empty list.
 */
package com.telrerix.eventsential.api.hl.parser.dto

import java.time.Instant

/**
 * One answer to a question.
 */
data class AnswerDto(
    val answerKey: String? = null,
    val parentKey: String? = null,
    val content: String? = null,
    val publishedOn: Instant? = null,
    val community: CommunityDto? = null,
    val author: ContactConciseDto? = null,
    val attachments: List<DocumentAttachmentDto> = emptyList(),
    val isAnonymous: Boolean? = null,
    val isBestAnswer: Boolean? = null,
    val bestAnswerOn: Instant? = null,
    val creator: ContactConciseDto? = null,
    val editedOn: Instant? = null,
    val editedBy: ContactConciseDto? = null,
    val isModerated: Boolean? = null,
    val recommendationCount: Int? = null,
    val hasRecommended: Boolean? = null,
    val tags: List<TagDto>? = null,
    val userPermissions: List<String?>? = null
) {
    class Builder {
        var answerKey: String? = null
        var parentKey: String? = null
        var content: String? = null
        var publishedOn: Instant? = null
        var community: CommunityDto? = null
        var author: ContactConciseDto? = null
        /**
         * Nullable here, unlike the DTO field, so an unset list becomes emptyList() in build().
         */
        var attachments: List<DocumentAttachmentDto>? = null
        /**
         * The is-flags are private, so they can be set only to a non-null value through
         * setIsAnonymous, setIsBestAnswer and setIsModerated, each of which returns this Builder.
         */
        private var isAnonymous: Boolean? = null
        fun setIsAnonymous(v: Boolean) = apply { isAnonymous = v }
        private var isBestAnswer: Boolean? = null
        fun setIsBestAnswer(v: Boolean) = apply { isBestAnswer = v }
        var bestAnswerOn: Instant? = null
        var creator: ContactConciseDto? = null
        var editedOn: Instant? = null
        var editedBy: ContactConciseDto? = null
        private var isModerated: Boolean? = null
        fun setIsModerated(v: Boolean) = apply { isModerated = v }
        var recommendationCount: Int? = null
        var hasRecommended: Boolean? = null
        var tags: List<TagDto>? = null
        var userPermissions: List<String?>? = null
        /**
         * Arguments follow the constructor's positional order, so any change to AnswerDto's
         * parameters must be matched here.
         */
        fun build() = AnswerDto(answerKey, parentKey, content, publishedOn, community, author, attachments ?: emptyList(), isAnonymous, isBestAnswer, bestAnswerOn, creator, editedOn, editedBy, isModerated, recommendationCount, hasRecommended, tags, userPermissions)
    }
}
