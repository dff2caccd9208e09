/*
 * A function object that takes a card string and passes it to the fragment's membership card click
 * handler.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

internal class ENMyAccountFragmentMembershipCardClick(private val fragment: ENMyAccountFragment) : (String) -> Unit {
    override fun invoke(card: String) {
        fragment.onMembershipCardClicked(card)
    }
}
