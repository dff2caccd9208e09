/*
 * Sets one of the fragment's two loading flags, picked by whether pull-to-refresh started the
 * load; neither flag is cleared here.
 */
package com.telrerix.eventsential.fragment.events.appts.attendeeview

internal fun HostedAppointmentsAttendeeOnDemandDashboardFragment.setLoadingState(
    isPullToRefresh: Boolean,
) {
    if (isPullToRefresh) {
        showPullToRefreshLoading.value = true
    }
    else {
        showFullScreenLoading.value = true
    }
}
