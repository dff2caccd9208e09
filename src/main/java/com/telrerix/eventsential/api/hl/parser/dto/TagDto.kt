package com.telrerix.eventsential.api.hl.parser.dto

/**
 * A tag attached to a community item.
 */
data class TagDto(
    val tag: String = ""
)
