package com.telrerix.eventsential.model.hl

/**
 * Who may read a blog; the constant names are the values the community API uses.
 */
enum class ThriveBlogViewPermissions {
    Public,
    Authenticated,
    MembersOnly
}
