/*
 * Wraps the fragment's event-profile management call as a no-argument callback that forwards every
 * call.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

internal class ManageEventProfileAction(
    private val fragment: ENMyAccountFragment
) : () -> Unit {
    override fun invoke() {
        fragment.manageEventProfile()
    }
}
