package com.telrerix.eventsential.ui.compose.appts.listitem

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.HostApptSlot
import com.telrerix.eventsential.ui.compose.theme.ApptColors
import java.time.format.DateTimeFormatter

// Lays out a canceled slot: its start time, title, canceled status and end time.
@Composable
private fun CanceledSlot(
    slot: HostApptSlot,
    onAppointmentClicked: (Long) -> Unit,
    timeFormatter: DateTimeFormatter,
    terminology: ApptTerminology
) {

    // Remembered so the clickable's press state survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    // Keyed on slot and callback so the same lambda is reused across recompositions and is rebuilt
    // only when either input changes.
    val onClick: () -> Unit = remember(slot, onAppointmentClicked) {
        {
            // A null appointmentId makes the click a no-op, though the ripple still shows.
            slot.appointmentId?.let(onAppointmentClicked)
        }
    }
    Column(
        modifier = Modifier
            .padding(start = 32.dp)
            .fillMaxWidth()
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(),
                onClick = onClick
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Start time sits above the title row and end time below it, bracketing the slot like a
        // timeline entry.
        MeetingsBookableSlotTime(timeFormatter, slot.startTime)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title whatever width the status column leaves, so a long title
            // wraps instead of pushing the canceled label off the row.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // This 16dp matches the status column's 16dp top padding, so the title and the
                // canceled label start at the same height.
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    modifier = Modifier
                        .padding(end = 24.dp),
                    text = slot.slotTitle,
                    color = ApptColors.secondary,
                    fontSize = 16.sp,
                )
            }

            Column(
                modifier = Modifier
                    .padding(start = 8.dp, end = 16.dp)
                    .padding(top = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ms_event_unavailable),
                        contentDescription = stringResource(R.string.ApptHostAppointmentStatusCanceled),
                        modifier = Modifier.padding(end = 4.dp).size(20.dp),
                        tint = ApptColors.red
                    )
                    Text(
                        text = stringResource(R.string.ApptHostAppointmentStatusCanceled),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        color = ApptColors.red,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
        // Keeps the end time 16dp clear of the title row.
        Spacer(modifier = Modifier.height(16.dp))
        MeetingsBookableSlotTime(timeFormatter, slot.endTime)
    }
}
