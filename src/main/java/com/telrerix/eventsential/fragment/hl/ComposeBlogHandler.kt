/*
 * Callable object that forwards each invocation to the fragment's onComposeBlogClicked.
 */
package com.telrerix.eventsential.fragment.hl

class ComposeBlogHandler(
    private val fragment: ThriveFeedFragment
) : () -> Unit {

    override fun invoke() {
        fragment.onComposeBlogClicked()
    }
}
