package com.telrerix.eventsential.ui.compose.hl

/** The entries of the feed's context menu, so the chosen one can be highlighted. */
enum class ExpandableMenuItem {
    ALL_POSTS,
    MY_GROUPS,
    NEW_POST,
    MY_POSTS
}
