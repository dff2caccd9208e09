/*
 * Resolves an index to a key by reading that item and passing it to key.
 */
package com.telrerix.eventsential.ui.compose.hl

/**
 * Item key lookup.
 */
private class ItemKeyLookupAlt(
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
