/*
 * Callback object that passes the tapped HostApptSlot unchanged to the fragment's onSlotClicked
 * handler for general slot clicks.
 */
package com.telrerix.eventsential.fragment.events.appts.hostview

import com.telrerix.eventsential.model.appts.HostApptSlot

internal class SlotClickRef(
    private val fragment: HostedAppointmentsHostOnDemandDashboardFragment
) : Function1<HostApptSlot, Unit> {
    override fun invoke(slot: HostApptSlot) {
        fragment.onSlotClicked(slot)
    }
}
