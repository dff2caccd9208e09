/*
 * Compares two HostOnDemandTimeSlot items by startTime, so that a sort puts slots in ascending
 * start order.
 */
package com.telrerix.eventsential.fragment.events.appts.hostview

import com.telrerix.eventsential.model.appts.HostOnDemandTimeSlot

import java.util.Comparator

import kotlin.comparisons.compareValues

class `HostedAppointmentsHostOnDemandDashboardFragment$onSlotsLoadingCompleted$$inlined$sortedBy$1`<T> : Comparator<T> {
    /**
     * Both arguments are cast first, so an element of any other type throws ClassCastException.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as HostOnDemandTimeSlot).startTime, (b as HostOnDemandTimeSlot).startTime)
}
