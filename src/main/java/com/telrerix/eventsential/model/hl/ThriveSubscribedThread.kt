/*
 * Holds a discussion thread's title with the community and thread keys identifying it.
 */
package com.telrerix.eventsential.model.hl

data class ThriveSubscribedThread(
    val threadTitle: String,
    val communityKey: String,
    val discussionThreadKey: String
)
