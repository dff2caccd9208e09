/*
 * Wraps the fragment's onViewOnWebClicked in a no-argument function object that holds the
 * fragment.
 */
package com.telrerix.eventsential.fragment.hl.blogs

private class OnViewOnWebClickedRef(
    private val receiver: ThriveBlogDetailFragment
): () -> Unit {
    override fun invoke() {
        receiver.onViewOnWebClicked()
    }
}
