/*
 * Orders HostOnDemandTimeSlot values by ascending startTime, as SlotStartTimeComparator does;
 * MarkUnavailableTask uses it when re-sorting the fragment's apiSlots list.
 */
package com.telrerix.eventsential.fragment.events.appts.hostview

import com.telrerix.eventsential.model.appts.HostOnDemandTimeSlot

internal class SlotStartTimeComparatorAlt : Comparator<HostOnDemandTimeSlot> {
    override fun compare(a: HostOnDemandTimeSlot, b: HostOnDemandTimeSlot) = compareValues(
            a.startTime,
            b.startTime
    )
}
