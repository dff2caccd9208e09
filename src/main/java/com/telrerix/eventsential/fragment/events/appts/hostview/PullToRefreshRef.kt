/*
 * Callback object with no arguments that triggers the fragment's onPullToRefresh handler when
 * invoked.
 */
package com.telrerix.eventsential.fragment.events.appts.hostview

internal class PullToRefreshRef(
    private val fragment: HostedAppointmentsHostOnDemandDashboardFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.onPullToRefresh()
    }
}
