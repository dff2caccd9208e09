/*
 * Wraps the fragment in a (Long)->Unit callback that passes each clicked exhibitor id straight to
 * its onExhibitorClicked.
 */
package com.telrerix.eventsential.fragment.events.appts.attendeeview

@Suppress("FunctionName")
internal class OnExhibitorClickedReference(
    private val fragment: HostedAppointmentsAttendeeOnDemandDashboardFragment,
) : (Long)->Unit {
    override fun invoke(
        exhibitorId: Long,
    ) {
        fragment.onExhibitorClicked(exhibitorId)
    }
}
