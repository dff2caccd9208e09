/*
 * Wraps the fragment's showDeleteDialog in a no-argument function object that holds the fragment.
 */
package com.telrerix.eventsential.fragment.hl.blogs

private class ShowDeleteDialogRef(
    private val receiver: ThriveBlogDetailFragment
): () -> Unit {
    override fun invoke() {
        receiver.showDeleteDialog()
    }
}
