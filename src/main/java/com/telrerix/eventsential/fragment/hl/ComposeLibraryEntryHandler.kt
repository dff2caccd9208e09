/*
 * Callable object that forwards each invocation to the fragment's onComposeLibraryEntryClicked.
 */
package com.telrerix.eventsential.fragment.hl

class ComposeLibraryEntryHandler(
    private val fragment: ThriveFeedFragment
) : () -> Unit {

    override fun invoke() {
        fragment.onComposeLibraryEntryClicked()
    }
}
