package com.telrerix.eventsential.model

/**
 * One row of a grouped list: the item and its place in its group. The type changes when a group is
 * closed (see Tools.terminatePreviousGroupIfNecessary).
 */
class GroupedListItem<T>(var type: GroupedListItemType, val item: T)
