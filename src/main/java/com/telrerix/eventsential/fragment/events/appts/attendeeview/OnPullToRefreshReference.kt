/*
 * Wraps the fragment in a no-argument callback that runs its onPullToRefresh on each invocation.
 */
package com.telrerix.eventsential.fragment.events.appts.attendeeview

@Suppress("FunctionName")
internal class OnPullToRefreshReference(
    private val fragment: HostedAppointmentsAttendeeOnDemandDashboardFragment,
) : ()->Unit {
    override fun invoke() {
        fragment.onPullToRefresh()
    }
}
