/*
 * Wraps the fragment's onEditClicked in a no-argument function object that holds the fragment.
 */
package com.telrerix.eventsential.fragment.hl.blogs

private class OnEditClickedRef(
    private val receiver: ThriveBlogDetailFragment
): () -> Unit {
    override fun invoke() {
        receiver.onEditClicked()
    }
}
