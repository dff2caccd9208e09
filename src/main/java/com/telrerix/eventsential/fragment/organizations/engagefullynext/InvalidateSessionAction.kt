/*
 * Wraps the fragment's session invalidation as a no-argument callback that forwards every call.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

internal class InvalidateSessionAction(
    private val fragment: ENMyAccountFragment
) : () -> Unit {
    override fun invoke() {
        fragment.invalidateSession()
    }
}
