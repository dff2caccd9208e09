package com.telrerix.eventsential.ui.compose.appts.listitem

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.HostApptSlot
import com.telrerix.eventsential.ui.compose.theme.ApptColors
import java.time.format.DateTimeFormatter

// Draws one booked appointment slot: start time, title, location, the booking attendee and end time.
@Composable
private fun BookedSlot(
    slot: HostApptSlot,
    onAppointmentClicked: (Long) -> Unit,
    timeFormatter: DateTimeFormatter,
    terminology: ApptTerminology,
    brandingColor: Color
) {
    // The remembered interaction source stays the same across recompositions, so the ripple state
    // is not reset while the column redraws.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 32.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = {
                    if (slot.appointmentId != null) {
                        // The click only acts when the slot has an appointment id. Otherwise the
                        // ripple still shows but nothing is reported.
                        onAppointmentClicked(slot.appointmentId)
                    }
                }
            )
    ) {
        // The start time goes at the top and the end time at the bottom, both using the same
        // formatter.
        MeetingsBookableSlotTime(timeFormatter, slot.startTime)
        Spacer(Modifier.height(16.dp))

        if (slot.showNewIndicator) {
            Text(
                text = stringResource(R.string.ApptNewIndicator),
                modifier = Modifier.padding(bottom = 2.dp),
                color = ApptColors.Red,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium
            )
        }

        Text(
            text = slot.slotTitle,
            modifier = Modifier.padding(end = 24.dp),
            color = ApptColors.Primary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )

        // Null, empty and whitespace-only locations are all skipped. The spacer sits inside the
        // check so no gap is left behind.
        if (!slot.location.isNullOrBlank()) {
            Spacer(Modifier.height(8.dp))
            Text(
                text = slot.location,
                modifier = Modifier.padding(end = 24.dp),
                color = ApptColors.Secondary,
                fontSize = 14.sp
            )
        }

        Spacer(Modifier.height(16.dp))

        // With no attendee, the whole booked-by block and its 12dp bottom padding are left out.
        // The two fixed 16dp spacers around it still stay, leaving a 32dp gap before the end time.
        if (slot.attendee != null) {
            Row(
                modifier = Modifier.padding(bottom = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(R.drawable.ms_event_available),
                    contentDescription = stringResource(
                        R.string.ApptHostTimeSlotBookedByLabel,
                        terminology.verbTermPast
                    ),
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .size(20.dp),
                    tint = brandingColor
                )
                // This uses the same label as the icon's content description, filled with the
                // event's past-tense verb term.
                Text(
                    text = stringResource(
                        R.string.ApptHostTimeSlotBookedByLabel,
                        terminology.verbTermPast
                    ),
                    color = brandingColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            // Both callbacks are no-ops here. The column's click is the only action wired on this
            // slot.
            ApptAttendeeSmall(
                slot.attendee,
                {},
                {},
                terminology,
                showNewIndicator = slot.attendee.showNewIndicator
            )
        }

        Spacer(Modifier.height(16.dp))
        MeetingsBookableSlotTime(timeFormatter, slot.endTime)
    }
}
