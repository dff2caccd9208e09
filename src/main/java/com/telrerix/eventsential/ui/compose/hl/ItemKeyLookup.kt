/*
 * Turns a list index into an item key by applying key to that item.
 */
package com.telrerix.eventsential.ui.compose.hl

/**
 * Item key lookup.
 */
private class ItemKeyLookup(
    private val key: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any?
{
    override fun invoke(index: Int): Any?
    {
        val item = items[index]

        return key(item)
    }
}
