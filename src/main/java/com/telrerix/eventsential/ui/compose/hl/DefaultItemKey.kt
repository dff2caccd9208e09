package com.telrerix.eventsential.ui.compose.hl

/**
 * Default lambda that yields null for every item.
 */
private object DefaultItemKey : (Any?) -> Any?
{
    /**
     * Ignores item and returns null for every input, null included.
     */
    override fun invoke(item: Any?): Any? = null
}
