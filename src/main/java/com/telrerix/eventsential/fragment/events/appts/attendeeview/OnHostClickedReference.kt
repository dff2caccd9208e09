/*
 * Wraps the fragment in a (String)->Unit callback that passes each clicked host string straight to
 * its onHostClicked.
 */
package com.telrerix.eventsential.fragment.events.appts.attendeeview

@Suppress("FunctionName")
internal class OnHostClickedReference(
    private val fragment: HostedAppointmentsAttendeeOnDemandDashboardFragment,
) : (String)->Unit {
    override fun invoke(
        host: String,
    ) {
        fragment.onHostClicked(host)
    }
}
