/*
 * Immutable tag option whose group name may be null, meaning the tag has no group.
 */
package com.telrerix.eventsential.model.hl

data class ThriveTopicTagChoice(
    val tagKey: String,
    val tagName: String,
    val groupName: String?
)
