/*
 * Sets one of the fragment's two loading flags to true, showPullToRefreshLoading when
 * isPullToRefresh is set and showFullScreenLoading otherwise; neither flag is cleared here.
 */
package com.telrerix.eventsential.fragment.events.appts.hostview

internal class LoadDataFromApiIndicator(
    private val isPullToRefresh: Boolean,
    private val fragment: HostedAppointmentsHostOnDemandDashboardFragment
) {
    fun run() {
        if (isPullToRefresh)
            fragment.showPullToRefreshLoading.value = true
        else
            fragment.showFullScreenLoading.value = true
    }
}
