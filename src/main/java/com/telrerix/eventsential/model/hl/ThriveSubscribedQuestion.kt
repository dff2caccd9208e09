/*
 * Holds a question's title with the community and question keys that identify it.
 */
package com.telrerix.eventsential.model.hl

data class ThriveSubscribedQuestion(
    val questionTitle: String,
    val communityKey: String,
    val questionKey: String
)
