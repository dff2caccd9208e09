/*
 * Draws one host appointment slot for a given lazy-list index. It is a callable object whose
 * constructor holds the slot list, the set of slots whose status is changing, and all callbacks.
 * Each call looks up the slot, checks whether it is mid status change, and passes everything to
 * ApptHostSlot.
 */
package com.telrerix.eventsential.ui.compose.appts

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.HostApptSlot
import com.telrerix.eventsential.ui.compose.appts.listitem.ApptHostSlot
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

internal class ApptHostItemsContent(
    private val items: List<HostApptSlot>,
    private val statusChangingSlots: List<Pair<OffsetDateTime, OffsetDateTime>>,
    private val onSlotClicked: (HostApptSlot) -> Unit,
    private val onAppointmentClicked: (Long) -> Unit,
    private val onMarkAsUnavailableClicked: (HostApptSlot) -> Unit,
    private val onMarkAsAvailableClicked: (Long) -> Unit,
    private val timeFormatter: DateTimeFormatter,
    private val terminology: ApptTerminology,
    private val brandingColor: Color
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException, so the list size given to the
        // lazy list must match items.
        val slot = items[index]

        // The check compares Pairs by value, so a slot counts as changing only when both its start
        // and end equal an entry's. OffsetDateTime equality also compares offsets, so the same
        // instant written with another offset does not match.
        val statusChanging = statusChangingSlots.contains(slot.startTime to slot.endTime)

        ApptHostSlot(
            slot = slot,
            onSlotClicked = onSlotClicked,
            onAppointmentClicked = onAppointmentClicked,
            onMarkAsUnavailableClicked = onMarkAsUnavailableClicked,
            onMarkAsAvailableClicked = onMarkAsAvailableClicked,
            isChangingStatus = statusChanging,
            timeFormatter = timeFormatter,
            terminology = terminology,
            brandingColor = brandingColor
        )
    }
}
