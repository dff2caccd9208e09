/*
 * Wraps the fragment's preferences handler as a no-argument callback that forwards every call.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

internal class PreferencesClickAction(
    private val fragment: ENMyAccountFragment
) : () -> Unit {
    override fun invoke() {
        fragment.onPreferencesClicked()
    }
}
