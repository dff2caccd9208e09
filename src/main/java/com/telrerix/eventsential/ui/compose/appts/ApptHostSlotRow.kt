/*
 * Draws one host slot through ApptHostSlot and decides only whether that slot is in the middle of
 * a status change. Every other argument passes straight through, and the light branding colour
 * becomes the slot's branding colour.
 */
package com.telrerix.eventsential.ui.compose.appts

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.HostApptSlot
import com.telrerix.eventsential.ui.compose.appts.listitem.ApptHostSlot
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

/**
 * One dashboard row: the slot, shown as changing status while its start and end stand in
 * statusChangingSlots.
 */
@Composable
fun ApptHostSlotRow(
    slot: HostApptSlot,
    statusChangingSlots: List<Pair<OffsetDateTime, OffsetDateTime>>,
    onSlotClicked: (HostApptSlot) -> Unit,
    onAppointmentClicked: (Long) -> Unit,
    onMarkAsUnavailableClicked: (HostApptSlot) -> Unit,
    onMarkAsAvailableClicked: (Long) -> Unit,
    timeFormatter: DateTimeFormatter,
    terminology: ApptTerminology,
    brandingColorLight: Color
) {
    // The match uses a start/end Pair, so OffsetDateTime equality applies: both the local time and
    // the offset must be equal, and the same instant written with another offset does not count.
    ApptHostSlot(
        slot = slot,
        onSlotClicked = onSlotClicked,
        onAppointmentClicked = onAppointmentClicked,
        onMarkAsUnavailableClicked = onMarkAsUnavailableClicked,
        onMarkAsAvailableClicked = onMarkAsAvailableClicked,
        isChangingStatus = statusChangingSlots.contains(Pair(slot.startTime, slot.endTime)),
        timeFormatter = timeFormatter,
        terminology = terminology,
        brandingColor = brandingColorLight
    )
}
