/*
 * Pairs a tag id with the id of the tag group it belongs to.
 */
package com.telrerix.eventsential.model.appts

data class ApptFilteringTag(
    val tagId: Long,
    val tagGroupId: Long,
)
