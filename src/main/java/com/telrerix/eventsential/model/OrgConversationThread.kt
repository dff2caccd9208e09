package com.telrerix.eventsential.model

import java.util.Date

/**
 * One thread of the conversation thread picker: the organization's own messages or one event's,
 * with its latest message and unread count.
 */
class OrgConversationThread(
    val threadId: Long?,
    val threadName: String?,
    val brandingColor: Int,
    val latestMessageContent: String?,
    val latestMessageDate: Date?,
    val isLatestMessageIsOutgoing: Boolean,
    val unreadMessageCount: Long
)
