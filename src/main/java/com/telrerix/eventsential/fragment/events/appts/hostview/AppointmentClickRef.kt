/*
 * Callback object that forwards a clicked appointment's id unchanged to the dashboard fragment's
 * onAppointmentClicked handler.
 */
package com.telrerix.eventsential.fragment.events.appts.hostview

internal class AppointmentClickRef(
    private val fragment: HostedAppointmentsHostOnDemandDashboardFragment
) : Function1<Long, Unit> {
    override fun invoke(appointmentId: Long) {
        fragment.onAppointmentClicked(appointmentId)
    }
}
