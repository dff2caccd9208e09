/*
 * Wraps the fragment's logout handler as a no-argument callback that forwards every call.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

internal class LogoutClickAction(
    private val fragment: ENMyAccountFragment
) : () -> Unit {
    override fun invoke() {
        fragment.onLogoutClicked()
    }
}
