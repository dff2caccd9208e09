/*
 * Wraps the activity's onLocationClicked as a one-argument function object bound to one activity
 * instance.
 */
package com.telrerix.eventsential.activity.events.appts.hostview

/**
 * Bound reference to [HostedAppointmentsHostOnDemandSlotDetailActivity.onLocationClicked].
 */
internal class OnLocationClickedReference(private val receiver: HostedAppointmentsHostOnDemandSlotDetailActivity) : (String) -> Unit {

    /**
     * Passes the location string through unchanged to the held activity.
     */
    override fun invoke(location: String) = receiver.onLocationClicked(location)

}
