package com.telrerix.eventsential.ui.compose.hl

/**
 * Default lambda that yields null for every item.
 */
private object DefaultItemKeyAlt : (Any?) -> Any?
{
    /**
     * Behaves like DefaultItemKey: item is ignored and null is returned.
     */
    override fun invoke(item: Any?): Any? = null
}
