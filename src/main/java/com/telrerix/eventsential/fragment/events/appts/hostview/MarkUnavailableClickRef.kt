/*
 * Callback object that passes the whole tapped HostApptSlot, not just an id, to the fragment's
 * onMarkAsUnavailableClicked handler.
 */
package com.telrerix.eventsential.fragment.events.appts.hostview

import com.telrerix.eventsential.model.appts.HostApptSlot

internal class MarkUnavailableClickRef(
    private val fragment: HostedAppointmentsHostOnDemandDashboardFragment
) : Function1<HostApptSlot, Unit> {
    override fun invoke(slot: HostApptSlot) {
        fragment.onMarkAsUnavailableClicked(slot)
    }
}
