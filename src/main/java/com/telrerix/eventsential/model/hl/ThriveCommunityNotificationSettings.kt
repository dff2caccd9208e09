/*
 * Holds one community's notification switches: a key and name, an optional discussion key, and one
 * flag per content kind or reply scope.
 */
package com.telrerix.eventsential.model.hl

data class ThriveCommunityNotificationSettings(
    val communityKey: String,
    val communityName: String,
    val discussionKey: String?,
    val notifyNewThreads: Boolean,
    val notifyAllReplies: Boolean,
    val notifyRepliesToMyContent: Boolean,
    val notifyAnnouncements: Boolean,
    val notifyQuestions: Boolean,
    val notifyBlogs: Boolean,
    val notifyLibraries: Boolean
)
