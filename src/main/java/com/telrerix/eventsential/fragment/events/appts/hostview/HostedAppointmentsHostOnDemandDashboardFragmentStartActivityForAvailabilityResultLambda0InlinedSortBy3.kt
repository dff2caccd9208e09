/*
 * Compares HostOnDemandTimeSlot items by startTime so that slots earlier by that value sort ahead
 * of later ones.
 */
package com.telrerix.eventsential.fragment.events.appts.hostview

import com.telrerix.eventsential.model.appts.HostOnDemandTimeSlot

import java.util.Comparator

import kotlin.comparisons.compareValues

class `HostedAppointmentsHostOnDemandDashboardFragment$startActivityForAvailabilityResult$lambda$0$$inlined$sortBy$3`<T> : Comparator<T> {
    /**
     * The result's sign comes from compareValues, so startTime's own natural ordering decides the
     * order.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as HostOnDemandTimeSlot).startTime, (b as HostOnDemandTimeSlot).startTime)
}
