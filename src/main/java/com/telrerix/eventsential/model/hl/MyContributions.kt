/*
 * Holds one member's contribution counts of each type in a community and derives combined totals
 * on each read.
 */
package com.telrerix.eventsential.model.hl

/**
 * A member's contribution counts within a community.
 */
class MyContributions(
    val communityKey: String?,
    val discussionPostCount: Int,
    val questionCount: Int,
    val libraryEntryCount: Int,
    val blogCount: Int
) {
    val discussionPostAndQuestionCount: Int
        get() = discussionPostCount + questionCount

    /**
     * Recomputed on every access, not stored.
     */
    val total: Int
        get() = discussionPostCount + questionCount + libraryEntryCount + blogCount
}
