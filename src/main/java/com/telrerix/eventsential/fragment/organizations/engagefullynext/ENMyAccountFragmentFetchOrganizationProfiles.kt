/*
 * Loads the user's identity profiles for one organization. Then, on the main thread, it records
 * whether the load succeeded, rebuilds the identity source cards and clears both loading
 * indicators.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

import androidx.fragment.app.FragmentActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.greendao.Tenant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

internal suspend fun ENMyAccountFragment.fetchOrganizationProfiles(ctx: FragmentActivity, org: Tenant) {
    EFAccountManager.getOrganizationProfiles(ctx, org.id).also { response ->
        val dto = response.data
        //Make sure changes to variables and UI occur on main thread.
        withContext(Dispatchers.Main) {
            // Success needs both the success flag and non-null data, so a successful call with
            // null data takes the failure branch.
            if (response.success && dto != null) {
                hasFetchedOrgProfiles = true
                hasFailedToFetchOrgProfiles = false
                if (dto.isNotEmpty()) {
                    Timber.v("Fetched user organization identity profiles successfully")
                    buildIdentitySourceCards(dto)
                } else {
                    Timber.v("Fetched user organization identity profiles successfully, but none were found")
                    // An empty list is passed on as null, so the card builder gets the same input
                    // as on failure.
                    buildIdentitySourceCards(null)
                }
            } else {
                hasFetchedOrgProfiles = false
                hasFailedToFetchOrgProfiles = true
                Timber.e("Failed to fetch user identities: ${response.statusCode}")
                buildIdentitySourceCards(null)
            }
            // Both indicators are cleared on every outcome, whichever one showProfilesLoading
            // turned on.
            showInitialLoading = false
            showPullToRefreshLoading = false
        }
    }
}
