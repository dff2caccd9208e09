/*
 * A key function that returns null for every item it is given.
 */
package com.telrerix.eventsential.ui.compose.hl

private object ThriveFeedNullKey : (Any?) -> Nothing? {

    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
