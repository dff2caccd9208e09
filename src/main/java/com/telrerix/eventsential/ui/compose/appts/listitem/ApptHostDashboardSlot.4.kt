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
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.HostApptSlot
import com.telrerix.eventsential.ui.compose.component.Spinner
import com.telrerix.eventsential.ui.compose.theme.ApptColors
import java.time.format.DateTimeFormatter

/**
 * Draws an unavailable host slot between its start and end times. The status label and the action
 * switch to a "changing" state while isChangingStatus is true.
 */
@Composable
private fun UnavailableSlot(
    slot: HostApptSlot,
    onSlotClicked: (slot: HostApptSlot) -> Unit,
    onMarkAsAvailableClicked: (timeSlotId: Long) -> Unit,
    isChangingStatus: Boolean,
    timeFormatter: DateTimeFormatter,
    brandingColor: Color,
    terminology: ApptTerminology,
) {
    // The whole slot is tappable and opens it through onSlotClicked. The nested button handles its
    // own taps separately.
    Column(
        modifier = Modifier
            .padding(start = 32.dp)
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = { onSlotClicked(slot) },
            ),
    ) {
        MeetingsBookableSlotTime(timeFormatter, slot.startTime)

        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the title column only the width the buttons column leaves, so long
            // titles wrap instead of pushing the buttons off screen.
            Column(modifier = Modifier
                .weight(1f)
                .fillMaxWidth()) {

                Spacer(modifier = Modifier.height(16.dp))

                // Title
                Text(
                    text = slot.slotTitle,
                    modifier = Modifier.padding(end = 24.dp),
                    color = ApptColors.secondary,
                    fontSize = 16.sp
                )

                // Location
                slot.location?.takeIf { it.isNotBlank() }?.let {
                    // The spacer sits inside the let, so a null or blank location leaves no empty
                    // gap.
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = it,
                        modifier = Modifier.padding(end = 24.dp),
                        color = ApptColors.secondary,
                        fontSize = 14.sp
                    )
                }
            }

            // Buttons
            Column(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .padding(top = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Event icon.
                    if (!isChangingStatus) {
                        // The icon is hidden while changing, so only the centred "changing" text
                        // shows.
                        Icon(
                            painter = painterResource(id = R.drawable.ms_event_unavailable),
                            contentDescription = stringResource(R.string.ApptHostAppointmentStatusUnavailable),
                            modifier = Modifier
                                .padding(end = 4.dp)
                                .size(20.dp),
                            tint = ApptColors.red,
                        )
                    }

                    // Text.
                    Text(
                        text = when {
                            // The same flag drives both the wording and the colour, so the two
                            // always change together.
                            isChangingStatus -> stringResource(R.string.ApptHostAppointmentStatusChanging)
                            else -> stringResource(R.string.ApptHostAppointmentStatusUnavailable)
                        },
                        color = when {
                            isChangingStatus -> brandingColor
                            else -> ApptColors.red
                        },
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    )
                }

                Spacer(modifier = Modifier.height(4.dp))

                // Mark as available button or waiting spinner.
                if (isChangingStatus) {
                    // While a status change is in flight the spinner replaces the button, so "mark
                    // as available" cannot be sent a second time before the first change finishes.
                    Spinner(brandingColor)
                } else if (slot.unavailableTimeSlotId != null) {
                    // The button needs an id to pass to onMarkAsAvailableClicked. With a null id
                    // no button is drawn, and the row can only be tapped as a whole.
                    Button(
                        onClick = { onMarkAsAvailableClicked(slot.unavailableTimeSlotId) },
                        content = {
                            Text(
                                text = stringResource(R.string.ApptHostAppointmentUnavailableMarkAsAvailable),
                                fontSize = 14.sp,
                            )
                        },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = brandingColor.copy(alpha = 0.8f),
                            contentColor = Color.White,
                        )
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        MeetingsBookableSlotTime(timeFormatter, slot.endTime)
    }
}
