/*
 * Sorts HostOnDemandTimeSlot items by ascending startTime, with the same key and direction as the
 * other slot comparators.
 */
package com.telrerix.eventsential.fragment.events.appts.hostview

import com.telrerix.eventsential.model.appts.HostOnDemandTimeSlot

import java.util.Comparator

import kotlin.comparisons.compareValues

class `HostedAppointmentsHostOnDemandDashboardFragment$startActivityForAvailabilityResult$lambda$0$$inlined$sortBy$4`<T> : Comparator<T> {
    /**
     * A null startTime comes before any non-null one, and elements of another type throw
     * ClassCastException.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as HostOnDemandTimeSlot).startTime, (b as HostOnDemandTimeSlot).startTime)
}
