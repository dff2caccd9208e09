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
import androidx.compose.material3.ripple
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.HostApptSlot
import com.telrerix.eventsential.ui.compose.component.Spinner
import com.telrerix.eventsential.ui.compose.theme.ApptColors
import java.time.format.DateTimeFormatter

// Draws one open slot: its start and end times, its title, its availability status
// and the button that marks it as unavailable.
@Composable
private fun OpenSlot(
    slot: HostApptSlot,
    onSlotClicked : (HostApptSlot) -> Unit,
    onMarkAsUnavailableClicked : (HostApptSlot) -> Unit,
    isChangingStatus : Boolean,
    timeFormatter: DateTimeFormatter,
    brandingColor : Color,
    terminology: ApptTerminology
) {
    // Remembered so the same interaction source is kept across recompositions; a new one each time
    // would drop the ripple state of an in-progress press.
    val source = remember { MutableInteractionSource() }

    // The whole block is clickable. Taps on the nested Button are consumed by the Button, so they
    // trigger only onMarkAsUnavailableClicked, not onSlotClicked.
    Column (
        modifier = Modifier.padding(start = 32.dp)
            .fillMaxWidth()
            .clickable(
                interactionSource = source,
                indication = ripple(),
                onClick = { onSlotClicked(slot) }
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The start time sits above the title and status row, and the end time below it, so the
        // slot's body reads as the span between them.
        MeetingsBookableSlotTime(timeFormatter, slot.startTime)

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the title whatever width the status column leaves, so a long title
            // wraps instead of pushing the status and button off screen.
            Column(
                modifier = Modifier.weight(1f)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // Matches the 16.dp top padding of the status column so the title lines up with
                // the status text.
                Spacer(Modifier.height(16.dp))

                Text(
                    text = slot.slotTitle,
                    modifier = Modifier.padding(end = 24.dp),
                    color = ApptColors.secondary,
                    fontSize = 16.sp
                )
            }

            Column(
                modifier = Modifier.padding(horizontal = 8.dp)
                    .padding(top = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // While the status is changing, the icon is hidden and the label switches to
                    // the changing text.
                    if (!isChangingStatus) {
                        Icon(
                            painter = painterResource(R.drawable.ms_event_available),
                            contentDescription = stringResource(R.string.ApptHostAppointmentStatusAvailable),
                            modifier = Modifier.padding(end = 4.dp).size(20.dp),
                            tint = brandingColor
                        )
                    }

                    val status = if (isChangingStatus) {
                        stringResource(R.string.ApptHostAppointmentStatusChanging)
                    } else {
                        stringResource(R.string.ApptHostAppointmentStatusAvailable)
                    }

                    Text(
                        text = status,
                        color = brandingColor,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    )
                }

                Spacer(Modifier.height(4.dp))

                // The Spinner replaces the Button while a change is in progress, so the
                // mark-as-unavailable action cannot be fired again until isChangingStatus is
                // false.
                if (isChangingStatus) {
                    Spinner(brandingColor)
                } else {
                    Button(
                        onClick = { onMarkAsUnavailableClicked(slot) },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = ApptColors.red
                                .copy(alpha = 0.8f),
                            contentColor = Color.White
                        ),

                        content = { Text("Mark as Unavailable") }
                    )
                }
            }
        }

        Spacer(Modifier.height(16.dp))

        MeetingsBookableSlotTime(timeFormatter, slot.endTime)
    }
}
