/*
 * Callable object that forwards each invocation to the fragment's onComposeDiscussionClicked.
 */
package com.telrerix.eventsential.fragment.hl

class ComposeDiscussionHandler(
    private val fragment: ThriveFeedFragment
) : () -> Unit {

    override fun invoke() {
        fragment.onComposeDiscussionClicked()
    }
}
