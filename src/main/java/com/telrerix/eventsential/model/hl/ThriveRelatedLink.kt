/*
 * Holds a related link's key and URL along with its Instant.
 */
package com.telrerix.eventsential.model.hl

import java.time.Instant

data class ThriveRelatedLink(
    val relatedLinkKey: String,
    val timestamp: Instant,
    val url: String
)
