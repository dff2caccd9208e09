package com.telrerix.eventsential.model

/**
 * A row's place in its group, which decides the rounded top, rounded bottom and divider drawn for
 * it (see Tools.setGroupedListItemViews).
 */
enum class GroupedListItemType {
    FIRST_IN_GROUP,
    MIDDLE_OF_GROUP,
    LAST_IN_GROUP,
    ONLY_ITEM_IN_GROUP,
    NOT_IN_GROUP
}
