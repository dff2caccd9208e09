package com.telrerix.eventsential.api.hl.parser.dto

/**
 * The time zone an event is held in.
 */
data class TimeZoneRefDto(
    val timeZoneId: String? = null
)
