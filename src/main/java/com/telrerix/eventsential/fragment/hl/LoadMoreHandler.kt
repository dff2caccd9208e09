/*
 * Callable object that forwards each invocation to the fragment's onLoadMoreRequested.
 */
package com.telrerix.eventsential.fragment.hl

class LoadMoreHandler(
    private val fragment: ThriveFeedFragment
) : () -> Unit {

    override fun invoke() {
        fragment.onLoadMoreRequested()
    }
}
