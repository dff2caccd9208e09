package com.telrerix.eventsential.ui.compose.hl

/**
 * Default lambda that yields null for every item.
 */
private object DefaultItemKeyAlt : (Any?) -> Any?
{
    /**
     * Behaves like DefaultItemKey: p1 is ignored and null is returned.
     */
    override fun invoke(p1: Any?): Any? = null
}
