/*
 * Orders HostOnDemandTimeSlot items by their startTime in ascending order, with equal start times
 * comparing as zero.
 */
package com.telrerix.eventsential.fragment.events.appts.hostview

import com.telrerix.eventsential.model.appts.HostOnDemandTimeSlot

import java.util.Comparator

import kotlin.comparisons.compareValues

class `HostedAppointmentsHostOnDemandDashboardFragment$startActivityForAvailabilityResult$lambda$0$$inlined$sortBy$1`<T> : Comparator<T> {
    /**
     * compareValues ranks a null startTime below any non-null one, and a non-slot element fails
     * the cast.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as HostOnDemandTimeSlot).startTime, (b as HostOnDemandTimeSlot).startTime)
}
