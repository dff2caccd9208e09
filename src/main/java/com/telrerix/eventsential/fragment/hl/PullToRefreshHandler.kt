/*
 * Callable object that forwards each invocation to the fragment's onPullToRefresh.
 */
package com.telrerix.eventsential.fragment.hl

class PullToRefreshHandler(
    private val fragment: ThriveFeedFragment
) : () -> Unit {

    override fun invoke() {
        fragment.onPullToRefresh()
    }
}
