/*
 * Maps a list index to a key by applying key to that item.
 */
package com.telrerix.eventsential.activity.account

class SearchResultsItemKey(val key: (Any?) -> Any?, val items: List<Any?>) : (Int) -> Any? {

    override fun invoke(index: Int) = key(items[index])
}
