/*
 * Callback object that passes the id of an unavailable slot to the fragment's
 * onMarkAsAvailableClicked handler.
 */
package com.telrerix.eventsential.fragment.events.appts.hostview

internal class MarkAvailableClickRef(
    private val fragment: HostedAppointmentsHostOnDemandDashboardFragment
) : Function1<Long, Unit> {
    override fun invoke(unavailableSlotId: Long) {
        fragment.onMarkAsAvailableClicked(unavailableSlotId)
    }
}
