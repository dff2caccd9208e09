/*
 * Wraps the activity's onRemoveFromScheduleClicked as a no-argument function object bound to one
 * activity instance.
 */
package com.telrerix.eventsential.activity.events.appts.hostview

/**
 * Bound reference to [HostedAppointmentsHostOnDemandSlotDetailActivity.onRemoveFromScheduleClicked].
 */
internal class OnRemoveFromScheduleClickedReference(private val receiver: HostedAppointmentsHostOnDemandSlotDetailActivity) : () -> Unit {

    /**
     * Each call forwards directly to the held activity.
     */
    override fun invoke() = receiver.onRemoveFromScheduleClicked()

}
