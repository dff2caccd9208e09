/*
 * Callable object that forwards each invocation to the fragment's onViewMyCommunitiesClicked.
 */
package com.telrerix.eventsential.fragment.hl

class ViewMyCommunitiesHandler(
    private val fragment: ThriveFeedFragment
) : () -> Unit {

    override fun invoke() {
        fragment.onViewMyCommunitiesClicked()
    }
}
