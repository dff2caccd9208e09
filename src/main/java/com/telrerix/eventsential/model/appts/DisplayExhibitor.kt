package com.telrerix.eventsential.model.appts

/**
 * An exhibitor as listed for booking meetings.
 */
data class DisplayExhibitor(
    val id: Long,
    val name: String?,
    val logoUrl: String?
)
