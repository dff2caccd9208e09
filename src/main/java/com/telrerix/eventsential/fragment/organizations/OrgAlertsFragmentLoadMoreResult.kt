package com.telrerix.eventsential.fragment.organizations

import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.greendao.TenantAlert

import timber.log.Timber

/**
 * Handles a page of older alerts: the API call has already stored them, so the list is reloaded.
 * Paging goes on from the returned next-page link; without one, or with an empty page, the
 * load-more indicator is turned off.
 */
internal fun loadMoreResult(result: NetworkResponse<List<TenantAlert>>, fragment: OrgAlertsFragment, org: Tenant) {
    if (!result.success) {
        Timber.e("Failed to load more alerts for organization ${org.id}: ${result.statusCode}")
        return
    }

    fragment.loadMoreNextPageUrl = result.nextPageUrl
    fragment.showLoadMoreIndicator = !result.nextPageUrl.isNullOrBlank() && !result.data.isNullOrEmpty()
    fragment.loadAlerts()
}
