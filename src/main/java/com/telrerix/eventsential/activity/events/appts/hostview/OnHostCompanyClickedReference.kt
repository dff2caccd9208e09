/*
 * Wraps the activity's onHostCompanyClicked as a no-argument function object bound to one activity
 * instance.
 */
package com.telrerix.eventsential.activity.events.appts.hostview

/**
 * Bound reference to [HostedAppointmentsHostOnDemandSlotDetailActivity.onHostCompanyClicked].
 */
internal class OnHostCompanyClickedReference(private val receiver: HostedAppointmentsHostOnDemandSlotDetailActivity) : () -> Unit {

    /**
     * Each call forwards directly to the held activity.
     */
    override fun invoke() = receiver.onHostCompanyClicked()

}
