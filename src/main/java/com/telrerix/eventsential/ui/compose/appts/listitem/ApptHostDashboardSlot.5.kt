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
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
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

// Draws one occupied host slot: its clickable area, start and end time labels,
// title and location, and the occupied-status row.
@Composable
private fun OccupiedSlot(
    slot: HostApptSlot,
    onSlotClicked: (HostApptSlot) -> Unit,
    formatter: DateTimeFormatter,
    terminology: ApptTerminology
) {
    // The 32dp start inset comes before clickable, so the ripple and tap area begin after the
    // inset, not at the row's left edge.
    val dashboardSlotHostItemModifier = Modifier
        .padding(start = 32.dp)
        .fillMaxWidth()
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = ripple()
        ){
            onSlotClicked(slot)
        }

    Column(
        modifier = dashboardSlotHostItemModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){

        // Start time sits above the slot body and end time below it, both formatted with the same
        // formatter.
        MeetingsBookableSlotTime(formatter, slot.startTime)
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ){
            // weight(1f) gives this column only the width left after the status column is
            // measured, so a long title wraps instead of pushing the status off screen.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                Spacer(modifier= Modifier.height(16.dp))

                Text(
                    text = slot.slotTitle,
                    modifier = Modifier.padding(end = 24.dp),
                    color = ApptColors.secondary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )

                // Null or blank locations show nothing, and the spacer lives inside the check so
                // no empty gap is left.
                if (!slot.location.isNullOrBlank()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = "${slot.location}",
                        modifier = Modifier.padding(end = 24.dp),
                        color = ApptColors.secondary,
                        fontSize = 14.sp,
                    )
                }

            }

            Column(
                modifier = Modifier
                    .padding(start = 8.dp, end = 16.dp)
                    .padding(top = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    Icon(
                        painter = painterResource(R.drawable.ms_event_unavailable),
                        contentDescription = stringResource(R.string.ApptHostAppointmentStatusCanceled),
                        modifier = Modifier
                            .padding(end = 4.dp)
                            .size(20.dp),
                        tint = ApptColors.tertiary
                    )

                    Text(
                        text = stringResource(R.string.ApptHostAppointmentStatusOccupied),
                        color = ApptColors.tertiary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    )

                }
            }

        }
        // Keeps the end time 16dp clear of the title, location and status above.
        Spacer(modifier = Modifier.height(16.dp))
        MeetingsBookableSlotTime(formatter, slot.endTime)
    }

}
