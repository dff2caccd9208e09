/*
 * Wraps the fragment's identity-card click handler as a one-argument callback that passes the
 * clicked card through unchanged.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

import com.telrerix.eventsential.model.account.OrgIdentityProfileCard

internal class OrgIdentityCardAction(
    private val fragment: ENMyAccountFragment
) : (OrgIdentityProfileCard) -> Unit {
    override fun invoke(card: OrgIdentityProfileCard) {
        fragment.onOrgIdentityCardClicked(card)
    }
}
