/*
 * Turns an item-to-content-type function into an index lookup over items.
 */
package com.telrerix.eventsential.activity.account

class SearchResultsItemContentType(
    val contentType: (Any?) -> Any?,
    val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
