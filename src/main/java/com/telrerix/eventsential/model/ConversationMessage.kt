package com.telrerix.eventsential.model

import com.telrerix.eventsential.greendao.Message

/**
 * A message row of a conversation with its send state: stored messages are SUCCESSFUL, a message
 * being sent is PENDING until the server answers.
 */
class ConversationMessage(
    var message: Message?,
    var status: Status? = Status.SUCCESSFUL
) {
    enum class Status {
        PENDING,
        SUCCESSFUL,
        FAILED
    }
}
