/*
 * Wraps the activity's onMarkAsUnavailableClicked as a no-argument function object bound to one
 * activity instance.
 */
package com.telrerix.eventsential.activity.events.appts.hostview

/**
 * Bound reference to [HostedAppointmentsHostOnDemandSlotDetailActivity.onMarkAsUnavailableClicked].
 */
internal class OnMarkAsUnavailableClickedReference(private val receiver: HostedAppointmentsHostOnDemandSlotDetailActivity) : () -> Unit {

    /**
     * Each call forwards directly to the held activity.
     */
    override fun invoke() = receiver.onMarkAsUnavailableClicked()

}
