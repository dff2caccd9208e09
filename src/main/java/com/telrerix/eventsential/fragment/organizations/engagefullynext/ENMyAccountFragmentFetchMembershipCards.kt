/*
 * Asks the account manager to fetch membership cards, passing a new random UUID on each call.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

import androidx.fragment.app.FragmentActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import java.util.UUID

internal fun ENMyAccountFragment.fetchMembershipCards(ctx: FragmentActivity) {
    EFAccountManager.fetchMembershipCards(ctx, UUID.randomUUID())
}
