package com.telrerix.eventsential.model.appts

import java.time.Instant

/**
 * Holds slot JSON unparsed, alongside the Instant it was stored.
 */
data class CachedTimeSlots(
    val jsonData: String,           // Raw JSON
    val timestamp: Instant          // When data was cached
)
