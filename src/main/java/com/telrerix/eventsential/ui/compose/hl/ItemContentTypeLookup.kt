/*
 * Turns a list index into a content type by passing that index's item to contentType.
 */
package com.telrerix.eventsential.ui.compose.hl

/**
 * Item content type lookup.
 */
private class ItemContentTypeLookup(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any?
{
    override fun invoke(index: Int): Any?
    {
        val item = items[index]

        return contentType(item)
    }
}
