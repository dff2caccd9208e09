/*
 * Orders HostOnDemandTimeSlot values by ascending startTime; MarkUnavailableTask uses it to
 * re-sort the fragment's slots list after a replacement.
 */
package com.telrerix.eventsential.fragment.events.appts.hostview

import com.telrerix.eventsential.model.appts.HostOnDemandTimeSlot

internal class SlotStartTimeComparator : Comparator<HostOnDemandTimeSlot> {
    override fun compare(a: HostOnDemandTimeSlot, b: HostOnDemandTimeSlot) = compareValues(
            a.startTime,
            b.startTime
    )
}
