/*
 * Key function that returns null for every item, so no item gets its own key.
 */
package com.telrerix.eventsential.activity.account

object SearchResultsItemKeyDefault : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
