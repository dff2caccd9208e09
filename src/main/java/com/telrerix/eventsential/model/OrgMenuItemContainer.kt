package com.telrerix.eventsential.model

import com.telrerix.eventsential.greendao.TenantNavMenuItem
import com.telrerix.eventsential.greendao.TenantNavMenuItemGroup

/**
 * One entry of an organization menu: a menu item (with whether the user's roles grant access to
 * it) or a group heading.
 */
class OrgMenuItemContainer private constructor(
    val item: TenantNavMenuItem?,
    val group: TenantNavMenuItemGroup?,
    private val accessGranted: Boolean
) {
    constructor(item: TenantNavMenuItem, hasAccess: Boolean = true) : this(item, null, hasAccess)

    constructor(group: TenantNavMenuItemGroup) : this(null, group, true)

    val isGroup: Boolean
        get() = group != null

    val isItem: Boolean
        get() = item != null

    fun hasAccess(): Boolean = accessGranted
}
