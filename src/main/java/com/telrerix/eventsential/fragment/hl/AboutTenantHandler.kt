package com.telrerix.eventsential.fragment.hl

/**
 * Callable object that forwards each invocation to the fragment's onAboutTenantClicked.
 */
class AboutTenantHandler(
    private val fragment: ThriveFeedFragment
) : () -> Unit {

    override fun invoke() {
        fragment.onAboutTenantClicked()
    }
}
