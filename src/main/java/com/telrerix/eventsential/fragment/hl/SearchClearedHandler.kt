/*
 * Callable object that forwards each invocation to the fragment's onSearchCleared.
 */
package com.telrerix.eventsential.fragment.hl

class SearchClearedHandler(
    private val fragment: ThriveFeedFragment
) : () -> Unit {

    override fun invoke() {
        fragment.onSearchCleared()
    }
}
