package com.telrerix.eventsential.model

import com.telrerix.eventsential.greendao.Message
import java.util.Date

/**
 * One conversation of the conversations list: the other party, the time of the latest message,
 * how many messages are unread and the messages themselves.
 */
class Conversation(
    var otherUserProfile: SocialProfileContainer?,
    var latestMessageTimestamp: Date?,
    var unreadMessageCount: Int,
    val messages: MutableList<Message>
)
