/*
 * Resolves an index to the content type of its item through contentType.
 */
package com.telrerix.eventsential.ui.compose.hl

/**
 * Item content type lookup.
 */
private class ItemContentTypeLookupAlt(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any?
{
    override fun invoke(index: Int): Any?
    {
        // An index outside items makes this lookup throw.
        val item = items[index]

        return contentType(item)
    }
}
