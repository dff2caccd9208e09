/*
 * Turns on one loading indicator before a profile fetch, chosen by how the refresh was started.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

internal fun ENMyAccountFragment.showProfilesLoading(isPullToRefresh: Boolean) {
    if (isPullToRefresh) {
        showPullToRefreshLoading = true
    } else if (!hasFetchedOrgProfiles || hasFailedToFetchOrgProfiles) {
        showInitialLoading = true
    }
}
