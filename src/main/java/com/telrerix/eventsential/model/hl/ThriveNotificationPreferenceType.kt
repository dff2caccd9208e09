/*
 * Names six notification preference categories as plain constants with no labels.
 */
package com.telrerix.eventsential.model.hl

enum class ThriveNotificationPreferenceType {
    DISCUSSIONS,
    REPLIES_TO_MY_CONTENT,
    ANNOUNCEMENTS,
    QUESTIONS,
    BLOGS,
    LIBRARIES
}
