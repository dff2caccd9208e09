package com.telrerix.eventsential.model.hl

/**
 * Who may comment on a blog; the constant names are the values the community API uses.
 */
enum class ThriveBlogCommentPermissions {
    MembersOnly,
    NoComments;

    companion object {
        /**
         * Unknown or missing values count as MembersOnly.
         */
        fun fromApiValue(value: String?): ThriveBlogCommentPermissions =
            entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: MembersOnly
    }
}
