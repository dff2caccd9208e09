package com.telrerix.eventsential.model

import com.telrerix.eventsential.greendao.CustomListItem

/**
 * A custom list item with whether the user's roles grant access to it.
 */
class CustomListItemContainer(val item: CustomListItem, val hasAccess: Boolean)
