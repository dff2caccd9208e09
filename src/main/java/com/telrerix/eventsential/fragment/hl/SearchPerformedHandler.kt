/*
 * Forwards the entered search text, unchanged, to the fragment's onSearchPerformed.
 */
package com.telrerix.eventsential.fragment.hl

class SearchPerformedHandler(
    private val fragment: ThriveFeedFragment
) : (String) -> Unit {

    override fun invoke(searchText: String) {
        fragment.onSearchPerformed(searchText)
    }
}
