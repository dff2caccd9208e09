/*
 * Gives an ascending startTime ordering for HostOnDemandTimeSlot items, and matches the other slot
 * comparators here.
 */
package com.telrerix.eventsential.fragment.events.appts.hostview

import com.telrerix.eventsential.model.appts.HostOnDemandTimeSlot

import java.util.Comparator

import kotlin.comparisons.compareValues

class `HostedAppointmentsHostOnDemandDashboardFragment$startActivityForAvailabilityResult$lambda$0$$inlined$sortBy$2`<T> : Comparator<T> {
    /**
     * The generic T is only nominal: each argument must really be a HostOnDemandTimeSlot, or the
     * cast throws.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as HostOnDemandTimeSlot).startTime, (b as HostOnDemandTimeSlot).startTime)
}
