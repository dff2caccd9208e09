/*
 * Asks the API through EFAccountManager to create an unavailable time slot with one host slot's
 * start and end, then patches the fragment's shared lists from the reply. On success the matching
 * entry in slots, then in apiSlots, is swapped for a copy marked unavailable with the returned id.
 * If slots has no match, everything is reloaded instead. On failure a toast is shown.
 */
package com.telrerix.eventsential.fragment.events.appts.hostview

import androidx.fragment.app.FragmentActivity

import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.model.appts.HostApptSlot
import com.telrerix.eventsential.model.appts.HostOnDemandTimeSlot
import com.telrerix.eventsential.util.Extensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

internal class MarkUnavailableTask(
    private val ctx: FragmentActivity,
    private val eventId: Long,
    private val slot: HostApptSlot,
    private val fragment: HostedAppointmentsHostOnDemandDashboardFragment
) {
    fun run() {
        EFAccountManager.createUnavailableTimeSlotInAPI(
            ctx,
            eventId,
            slot.startTime,
            slot.endTime
        ) { success: Boolean, id: Long? ->
            try {
                // The pending key is removed before success is checked, so the slot leaves the
                // in-progress set whether or not the call worked.
                fragment.statusChangingSlots.remove(Pair(slot.startTime, slot.endTime))
                if (success) {
                    // Success!

                    // Update slot status in slots list...
                    var updatedSlot: HostOnDemandTimeSlot? = null
                    for (s in fragment.slots) {
                        // Times are compared as instants, so equal moments match even if written
                        // with different offsets; the first match wins.
                        if (s.startTime.toInstant() == slot.startTime.toInstant() && s.endTime.toInstant() == slot.endTime.toInstant()) {
                            updatedSlot = s
                            break
                        }
                    }
                    if (updatedSlot != null) {
                        // The copy is appended at the end, so the list is re-sorted by start time;
                        // a one-entry list skips the sort.
                        fragment.slots.remove(updatedSlot)
                        updatedSlot = updatedSlot.copy(
                            isAvailable = false,
                            unavailableTimeSlotId = id
                        )
                        fragment.slots.add(updatedSlot)
                        if (fragment.slots.size > 1)
                            fragment.slots.sortWith(SlotStartTimeComparator())

                        // Update slot status in apiSlots list...
                        updatedSlot = null
                        // apiSlots is searched only after slots matched; if apiSlots has no match
                        // it is left untouched and nothing reloads.
                        for (s in fragment.apiSlots) {
                            if (s.startTime.toInstant() == slot.startTime.toInstant() && s.endTime.toInstant() == slot.endTime.toInstant()) {
                                updatedSlot = s
                                break
                            }
                        }
                        if (updatedSlot != null) {
                            fragment.apiSlots.remove(updatedSlot)
                            updatedSlot = updatedSlot.copy(
                                isAvailable = false,
                                unavailableTimeSlotId = id
                            )

                            fragment.apiSlots.add(updatedSlot)
                            if (fragment.apiSlots.size > 1)
                                fragment.apiSlots.sortWith(SlotStartTimeComparatorAlt())
                        }
                    } else {
                        // With no local entry to patch, a full reload on the IO dispatcher
                        // rebuilds the lists instead.
                        Timber.e("Failed to find existing time slot to update its status; refreshing the whole list.")
                        CoroutineScope(Dispatchers.IO).launch {
                            fragment.loadDataFromApi(false)
                        }
                    }
                } else {
                    // Failure! Inform the user.
                    fragment.activity?.let {
                        // The toast appears only while the fragment still has an activity;
                        // otherwise the failure passes silently.
                        with(Extensions) {
                            it.toast(fragment.getString(R.string.ApptSlotBookingScreenMarkAsUnavailableFailure))
                        }
                    }
                }
            } catch (e: Exception) {
                // Exceptions are logged, not thrown back into the API callback.
                Timber.e(e, "Exception caught in onMarkAsUnavailableClicked callback")
            }
        }
    }
}
