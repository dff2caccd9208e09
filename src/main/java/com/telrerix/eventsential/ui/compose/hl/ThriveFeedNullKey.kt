package com.telrerix.eventsential.ui.compose.hl

/**
 * Key function that returns null for every item, whatever is passed in.
 */
private object ThriveFeedNullKey : (Any?) -> Nothing? {

    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
