/*
 * Wraps the activity's onEditLocationClicked as a no-argument function object that keeps the
 * activity it was built with.
 */
package com.telrerix.eventsential.activity.events.appts.hostview

/**
 * Bound reference to [HostedAppointmentsHostOnDemandSlotDetailActivity.onEditLocationClicked].
 */
internal class OnEditLocationClickedReference(private val receiver: HostedAppointmentsHostOnDemandSlotDetailActivity) : () -> Unit {

    /**
     * Each call forwards directly to the held activity.
     */
    override fun invoke() = receiver.onEditLocationClicked()

}
