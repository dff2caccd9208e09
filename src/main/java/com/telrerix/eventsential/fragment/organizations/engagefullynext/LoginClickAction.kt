/*
 * Wraps the fragment's login handler as a no-argument callback that forwards every call.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

internal class LoginClickAction(
    private val fragment: ENMyAccountFragment
) : () -> Unit {
    override fun invoke() {
        fragment.onLoginClicked()
    }
}
