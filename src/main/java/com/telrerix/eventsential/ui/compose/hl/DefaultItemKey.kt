package com.telrerix.eventsential.ui.compose.hl

/**
 * Default lambda that yields null for every item.
 */
private object DefaultItemKey : (Any?) -> Any?
{
    /**
     * Ignores p1 and returns null for every input, null included.
     */
    override fun invoke(p1: Any?): Any? = null
}
