/*
 * Key function that returns null for every item, so no key is given.
 */
package com.telrerix.eventsential.ui.compose.appts

object ApptHostItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
