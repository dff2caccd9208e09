package com.telrerix.eventsential.ui.compose.appts.listitem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.telrerix.eventsential.model.appts.ApptSlotStatus
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.HostApptSlot
import com.telrerix.eventsential.ui.compose.theme.ApptColors
import java.time.format.DateTimeFormatter

// Draws a slot's colored bar and the content for the slot's status.
@Composable
fun ApptHostSlot(
    slot: HostApptSlot,
    onSlotClicked: (HostApptSlot) -> Unit,
    onAppointmentClicked: (Long) -> Unit,
    onMarkAsUnavailableClicked: (HostApptSlot) -> Unit,
    onMarkAsAvailableClicked: (Long) -> Unit,
    isChangingStatus: Boolean,
    timeFormatter: DateTimeFormatter,
    terminology: ApptTerminology,
    brandingColor: Color
) {
    // The min intrinsic height sizes this Box to its content, so the bar's fillMaxHeight can
    // stretch to match each row's height.
    Box(
        modifier = Modifier
            .padding(vertical = 16.dp)
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        contentAlignment = Alignment.TopStart
    ) {

        // This expression has no else branch, so a new status will not compile until it gets a
        // color here.
        val color = when (slot.status) {
            ApptSlotStatus.BOOKED -> brandingColor
            ApptSlotStatus.OPEN -> ApptColors.gray_200
            ApptSlotStatus.UNAVAILABLE -> ApptColors.gray_400
            // Unavailable and occupied share a color and differ only in the content drawn for
            // them.
            ApptSlotStatus.OCCUPIED -> ApptColors.gray_400
            ApptSlotStatus.CANCELED -> ApptColors.red
        }

        // Padding comes before width and background, so only the 5dp strip is colored, inset 12dp
        // from the start and 6dp top and bottom. It is drawn first, so the status content draws
        // over it.
        Box(
            modifier = Modifier
                .padding(start = 12.dp, top = 6.dp, end = 0.dp, bottom = 6.dp)
                .width(5.dp)
                .align(Alignment.CenterStart)
                .fillMaxHeight()
                .background(
                    color = color,
                    shape = RoundedCornerShape(4.dp)
                )
        )

        when (slot.status) { // Depending on appointment slot state
            ApptSlotStatus.BOOKED -> BookedSlot(
                slot,
                onAppointmentClicked,
                timeFormatter,
                terminology,
                brandingColor
            )

            ApptSlotStatus.OPEN -> OpenSlot(
                slot,
                onSlotClicked,
                onMarkAsUnavailableClicked,
                isChangingStatus,
                timeFormatter,
                brandingColor,
                terminology
            )

            ApptSlotStatus.UNAVAILABLE -> UnavailableSlot(
                slot,
                onSlotClicked,
                onMarkAsAvailableClicked,
                isChangingStatus,
                timeFormatter,
                brandingColor,
                terminology
            )

            ApptSlotStatus.OCCUPIED -> OccupiedSlot(slot, onSlotClicked, timeFormatter, terminology)

            // Canceled slots, like booked ones, route clicks to the appointment callback rather
            // than the slot one.
            ApptSlotStatus.CANCELED -> CanceledSlot(
                slot,
                onAppointmentClicked,
                timeFormatter,
                terminology
            )
        }
    }
}
