package com.telrerix.eventsential.api.hl.parser.dto

/**
 * The answers of a question thread.
 */
data class PaginatedAnswersDto(
    val answers: List<AnswerDto> = emptyList()
)
