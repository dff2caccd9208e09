/*
 * Wraps the activity's onRemoveAttendeeClicked as a function object taking a Long, bound to one
 * activity instance.
 */
package com.telrerix.eventsential.activity.events.appts.hostview

/**
 * Bound reference to [HostedAppointmentsHostOnDemandSlotDetailActivity.onRemoveAttendeeClicked].
 */
internal class OnRemoveAttendeeClickedReference(private val receiver: HostedAppointmentsHostOnDemandSlotDetailActivity) : (Long) -> Unit {

    /**
     * Passes the registrant id through unchanged to the held activity and returns its result.
     */
    override fun invoke(
        registrantId: Long
    ) = receiver.onRemoveAttendeeClicked(registrantId)

}
