/*
 * Wraps the activity's onPersonClicked as a one-argument function object bound to one activity
 * instance.
 */
package com.telrerix.eventsential.activity.events.appts.hostview

/**
 * Bound reference to [HostedAppointmentsHostOnDemandSlotDetailActivity.onPersonClicked].
 */
internal class OnPersonClickedReference(private val receiver: HostedAppointmentsHostOnDemandSlotDetailActivity) : (String) -> Unit {

    /**
     * Passes the user id string through unchanged to the held activity.
     */
    override fun invoke(userId: String) = receiver.onPersonClicked(userId)

}
