/*
 * Turns an index into a content type by applying contentType to items[index].
 */
package com.telrerix.eventsential.ui.compose.hl

private class ThriveFeedContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>

) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
