/*
 * Requests the user's external identities for one organization and logs only the outcome, on the
 * main thread. The response data is neither stored nor shown, and no fragment state changes here.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

import androidx.fragment.app.FragmentActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.greendao.Tenant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

internal suspend fun ENMyAccountFragment.fetchOrganizationIdentities(ctx: FragmentActivity, org: Tenant) {
    EFAccountManager.getOrganizationIdentities(ctx, org.id).also { response ->
        withContext(Dispatchers.Main) {
            // A failed response is logged as an error together with its status code.
            if (response.success) {
                Timber.v("Fetched user's external identities for organization ${org.id} successfully")
            } else {
                Timber.e("Failed to fetch user's external identities for organization ${org.id}: ${response.statusCode}")
            }
        }
    }
}
