/*
 * Wraps the fragment's onPostReportClicked in a no-argument function object that holds the
 * fragment.
 */
package com.telrerix.eventsential.fragment.hl.blogs

private class OnPostReportClickedRef(
    private val receiver: ThriveBlogDetailFragment
): () -> Unit {
    override fun invoke() {
        receiver.onPostReportClicked()
    }
}
