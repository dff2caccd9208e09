/*
 * Renders one appointment slot row on a host's dashboard. It picks a colored status bar and one of
 * five content layouts from the slot's status. ApptHostSlot draws the bar in the left gutter, then
 * hands off to the layout for that status. Each layout indents its content 32dp, starts with a
 * start-time label and ends with an end-time label from MeetingsBookableSlotTime, and sends taps
 * back through the caller's callbacks. Open, unavailable and occupied slots pass the whole slot;
 * booked and canceled slots pass the appointment ID, and only when it exists. The caller's
 * isChangingStatus flag is read only by the open and unavailable layouts, which show a spinner in
 * place of their action button while a status change is pending.
 */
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
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.remember
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.ui.text.style.TextAlign
import com.telrerix.eventsential.ui.compose.component.Spinner
import androidx.compose.material3.HorizontalDivider
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.PreviewLightDark
import com.telrerix.eventsential.data.fake.FakeDataFactory
import com.telrerix.eventsential.model.appts.ApptLocationConfig
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.FormatStyle
import java.util.Locale
import androidx.compose.ui.tooling.preview.Preview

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
    // IntrinsicSize.Min sizes this Box to the intrinsic height of its tallest child, so the bar's
    // fillMaxHeight below has a finite height to match. Without it, inside a vertically scrolling
    // list the bar would get no bounded height to fill and would not track the content.
    Box(
        modifier = Modifier
            .padding(vertical = 16.dp)
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        contentAlignment = Alignment.TopStart
    ) {

        // Maps each status to its bar color. Booked slots use the caller's branding color, open
        // slots a light gray, unavailable and occupied slots share a darker gray, and canceled
        // slots red. This is an exhaustive expression with no else, so a new status value fails to
        // compile until it gets a color here and a branch in the layout switch below.
        val color = when (slot.status) {
            ApptSlotStatus.BOOKED -> brandingColor
            ApptSlotStatus.OPEN -> ApptColors.gray_200
            ApptSlotStatus.UNAVAILABLE -> ApptColors.gray_400
            ApptSlotStatus.OCCUPIED -> ApptColors.gray_400
            ApptSlotStatus.CANCELED -> ApptColors.red
        }

        // The start padding comes before width, so the bar itself is 5dp wide and sits 12dp to
        // 17dp from the start edge. The status layouts start at 32dp, which leaves a 15dp gap. The
        // 6dp top and bottom padding shortens the bar, so a 100dp row gets an 88dp bar. Background
        // comes after padding, so only that inner area is painted.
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

        // Box stacks its children, so the bar and the status layout overlap in the same space.
        // Only each layout's 32dp start padding keeps the text clear of the bar.
        when (slot.status) { // Depending on appointment slot state
            // Booked slots get no slot-click or mark-status callbacks. A tap is routed only to the
            // appointment, by its ID.
            ApptSlotStatus.BOOKED -> BookedSlot(
                slot,
                onAppointmentClicked,
                timeFormatter,
                terminology,
                brandingColor
            )

            // Open slots get the slot-click callback and the mark-unavailable callback. Both
            // receive the whole slot object.
            ApptSlotStatus.OPEN -> OpenSlot(
                slot,
                onSlotClicked,
                onMarkAsUnavailableClicked,
                isChangingStatus,
                timeFormatter,
                brandingColor,
                terminology
            )

            // Unavailable slots take a mark-available callback that receives a Long ID instead of
            // the slot. The layout passes it the slot's unavailableTimeSlotId.
            ApptSlotStatus.UNAVAILABLE -> UnavailableSlot(
                slot,
                onSlotClicked,
                onMarkAsAvailableClicked,
                isChangingStatus,
                timeFormatter,
                brandingColor,
                terminology
            )

            // Occupied slots get only the slot-click callback and no branding color. Their status
            // row uses fixed theme colors.
            ApptSlotStatus.OCCUPIED -> OccupiedSlot(slot, onSlotClicked, timeFormatter, terminology)

            // Canceled slots route taps to the appointment like booked slots do. They show no
            // action button.
            ApptSlotStatus.CANCELED -> CanceledSlot(
                slot,
                onAppointmentClicked,
                timeFormatter,
                terminology
            )
        }
    }
}

// Draws one booked appointment slot: start time, title, location, the booking attendee and end time.
@Composable
private fun BookedSlot(
    slot: HostApptSlot,
    onAppointmentClicked: (Long) -> Unit,
    timeFormatter: DateTimeFormatter,
    terminology: ApptTerminology,
    brandingColor: Color
) {
    // The whole column is one tap target. When appointmentId is null the ripple still plays, but
    // no callback runs.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 32.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = {
                    if (slot.appointmentId != null) {
                        // The null check just above lets the ID be passed where a non-null Long is
                        // required.
                        onAppointmentClicked(slot.appointmentId)
                    }
                }
            )
    ) {
        // Start-time label first. The matching end-time label closes the column, so the content
        // sits between two time rules.
        MeetingsBookableSlotTime(timeFormatter, slot.startTime)
        Spacer(Modifier.height(16.dp))

        // The new-item label sits above the title, with 2dp of bottom padding. It is shown only
        // when the slot's own flag is set.
        if (slot.showNewIndicator) {
            Text(
                text = stringResource(R.string.ApptNewIndicator),
                modifier = Modifier.padding(bottom = 2.dp),
                color = ApptColors.Red,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium
            )
        }

        // The 24dp end padding makes a long title wrap before it reaches the trailing edge.
        Text(
            text = slot.slotTitle,
            modifier = Modifier.padding(end = 24.dp),
            color = ApptColors.Primary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )

        // Null, empty and whitespace-only locations are all skipped along with their 8dp spacer,
        // so no blank gap is left.
        if (!slot.location.isNullOrBlank()) {
            Spacer(Modifier.height(8.dp))
            Text(
                text = slot.location,
                modifier = Modifier.padding(end = 24.dp),
                color = ApptColors.Secondary,
                fontSize = 14.sp
            )
        }

        // This 16dp gap separates the title block from the booked-by row, or from the end time
        // when there is no attendee.
        Spacer(Modifier.height(16.dp))

        // The booked-by row and the attendee card appear only when an attendee is attached. The
        // label string is filled with terminology.verbTermPast.
        if (slot.attendee != null) {
            Row(
                modifier = Modifier.padding(bottom = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon uses the same formatted label as its content description and the same
                // branding tint as the text beside it.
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

            // Both lambda arguments here are empty, so those actions do nothing from this row. The
            // new indicator comes from the attendee's own flag, which is separate from the
            // slot-level flag checked above.
            ApptAttendeeSmall(
                slot.attendee,
                {},
                {},
                terminology,
                showNewIndicator = slot.attendee.showNewIndicator
            )
        }

        // This gap and the end-time label mirror the start of the column, so the slot is framed by
        // its two times.
        Spacer(Modifier.height(16.dp))
        MeetingsBookableSlotTime(timeFormatter, slot.endTime)
    }
}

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
    // The interaction source is remembered so the ripple state survives recomposition of this
    // slot.
    val source = remember { MutableInteractionSource() }

    // Taps anywhere in the column go to onSlotClicked with the slot. The Button below handles its
    // own taps, so pressing it does not also fire the column's click.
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

        // Start-time rule above the title row.
        MeetingsBookableSlotTime(timeFormatter, slot.startTime)

        // The row splits into a weighted title column and a status column that wraps its content.
        // The status side is measured first, and the title takes whatever width is left.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) takes the width the status column leaves, so a long title wraps instead
            // of pushing the status off screen.
            Column(
                modifier = Modifier.weight(1f)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The 16dp top gap lines the title up with the status column, which uses the same
                // top padding.
                Spacer(Modifier.height(16.dp))

                Text(
                    text = slot.slotTitle,
                    modifier = Modifier.padding(end = 24.dp),
                    color = ApptColors.secondary,
                    fontSize = 16.sp
                )
            }

            // The status column is centered horizontally, so the status line and the button or
            // spinner under it share a center line.
            Column(
                modifier = Modifier.padding(horizontal = 8.dp)
                    .padding(top = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // The status row shows an icon and a label. While a change is pending only the
                // label is shown.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The available icon is hidden while a change is pending, so only the changing
                    // label remains.
                    if (!isChangingStatus) {
                        Icon(
                            painter = painterResource(R.drawable.ms_event_available),
                            contentDescription = stringResource(R.string.ApptHostAppointmentStatusAvailable),
                            modifier = Modifier.padding(end = 4.dp).size(20.dp),
                            tint = brandingColor
                        )
                    }

                    // While isChangingStatus is true the label reads as changing; otherwise it
                    // reads as available. Both come from string resources.
                    val status = if (isChangingStatus) {
                        stringResource(R.string.ApptHostAppointmentStatusChanging)
                    } else {
                        stringResource(R.string.ApptHostAppointmentStatusAvailable)
                    }

                    // The status text uses the branding color, matching the bar drawn for booked
                    // slots.
                    Text(
                        text = status,
                        color = brandingColor,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    )
                }

                // A 4dp gap separates the status line from the control beneath it.
                Spacer(Modifier.height(4.dp))

                // While a change is pending the spinner takes the button's place. The
                // mark-unavailable action cannot be tapped again until the caller clears
                // isChangingStatus.
                if (isChangingStatus) {
                    Spinner(brandingColor)
                } else {
                    // The button passes the whole slot to the callback. Its background is the
                    // theme red at 80% opacity, with white content.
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

        // The 16dp gap before the closing end-time label matches the other status layouts.
        Spacer(Modifier.height(16.dp))

        // End-time rule closes the slot.
        MeetingsBookableSlotTime(timeFormatter, slot.endTime)
    }
}

/**
 * Draws an unavailable slot: start and end times, title, optional location, a red unavailable
 * status and a mark-available button. The button appears only when the slot has an
 * unavailableTimeSlotId. While isChangingStatus is true, the icon is hidden and the status line
 * and spinner take the branding color.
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
    // A column tap sends the whole slot to onSlotClicked, just as it does for open slots.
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
        // Start-time rule above the content row.
        MeetingsBookableSlotTime(timeFormatter, slot.startTime)

        // As in the open layout, the left column gets the width the status column leaves over.
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier
                .weight(1f)
                .fillMaxWidth()) {

                // The 16dp top gap lines the title up with the top padding of the status column.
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
                    // Reached only for non-null, non-blank locations, so the spacer never leaves a
                    // gap above an empty line.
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
                // The icon and label sit on one centered line above the control.
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Event icon.
                    if (!isChangingStatus) {
                        // The unavailable icon is tinted red to match the status text and is
                        // hidden while a change is pending.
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
                            // The changing label replaces the unavailable label while a request is
                            // pending.
                            isChangingStatus -> stringResource(R.string.ApptHostAppointmentStatusChanging)
                            else -> stringResource(R.string.ApptHostAppointmentStatusUnavailable)
                        },
                        color = when {
                            // The label turns to the branding color while changing, matching the
                            // spinner below; otherwise it is red.
                            isChangingStatus -> brandingColor
                            else -> ApptColors.red
                        },
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    )
                }

                // A 4dp gap separates the status line from the spinner or button.
                Spacer(modifier = Modifier.height(4.dp))

                // Mark as available button or waiting spinner.
                if (isChangingStatus) {
                    // The spinner replaces the button while the change is pending, so a second
                    // request cannot be started from this row.
                    Spinner(brandingColor)
                } else if (slot.unavailableTimeSlotId != null) {
                    // The button shows only when an unavailableTimeSlotId exists, and the callback
                    // receives that ID, not appointmentId. With no ID and no pending change, only
                    // the status line is shown.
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

        // The gap before the closing time label matches the other layouts.
        Spacer(modifier = Modifier.height(16.dp))

        // End-time rule closes the slot.
        MeetingsBookableSlotTime(timeFormatter, slot.endTime)
    }
}

// Draws one occupied host slot: its clickable area, start and end time labels,
// title and location, and the occupied-status row.
@Composable
private fun OccupiedSlot(
    slot: HostApptSlot,
    onSlotClicked: (HostApptSlot) -> Unit,
    formatter: DateTimeFormatter,
    terminology: ApptTerminology
) {
    // The modifier is built before the Column and passed in. The trailing lambda on clickable is
    // its onClick, which sends the whole slot to onSlotClicked.
    val dashboardSlotHostItemModifier = Modifier
        .padding(start = 32.dp)
        .fillMaxWidth()
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = ripple()
        ){
            // Every tap on an occupied slot goes here. There is no button inside this layout to
            // take the tap instead.
            onSlotClicked(slot)
        }

    // The column uses the modifier above, so the whole slot area is one tap target.
    Column(
        modifier = dashboardSlotHostItemModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){

        // Start-time rule above the content row.
        MeetingsBookableSlotTime(formatter, slot.startTime)
        // The content row puts a weighted title column next to a fixed status column.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ){
            // The weighted column shrinks to whatever width the status column leaves.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The top gap lines the title up with the 16dp top padding of the status column.
                Spacer(modifier= Modifier.height(16.dp))

                // Here the title uses medium weight; the open, unavailable and canceled layouts
                // use the default weight.
                Text(
                    text = slot.slotTitle,
                    modifier = Modifier.padding(end = 24.dp),
                    color = ApptColors.secondary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )

                // The location is skipped when it is null or blank, together with its spacer.
                if (!slot.location.isNullOrBlank()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    // The null check above means the template always produces the location text
                    // itself, never the word null.
                    Text(
                        text = "${slot.location}",
                        modifier = Modifier.padding(end = 24.dp),
                        color = ApptColors.secondary,
                        fontSize = 14.sp,
                    )
                }

            }

            // The status column has 16dp of end padding, while the open and unavailable layouts
            // use 8dp. This one has no button beneath the status line.
            Column(
                modifier = Modifier
                    .padding(start = 8.dp, end = 16.dp)
                    .padding(top = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // The status row has only the icon and label. There is no spinner or button,
                // because occupied slots take no status-change action here.
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // The icon is tinted with the theme's tertiary color. The label next to it
                    // uses the same color.
                    Icon(
                        painter = painterResource(R.drawable.ms_event_unavailable),
                        contentDescription = stringResource(R.string.ApptHostAppointmentStatusOccupied),
                        modifier = Modifier
                            .padding(end = 4.dp)
                            .size(20.dp),
                        tint = ApptColors.tertiary
                    )

                    // The occupied label is also used as the icon's content description.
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
        // The gap before the closing time label matches the other layouts.
        Spacer(modifier = Modifier.height(16.dp))
        // End-time rule closes the slot.
        MeetingsBookableSlotTime(formatter, slot.endTime)
    }

}

// Lays out a canceled slot: its start time, title, canceled status and end time.
@Composable
private fun CanceledSlot(
    slot: HostApptSlot,
    onAppointmentClicked: (Long) -> Unit,
    timeFormatter: DateTimeFormatter,
    terminology: ApptTerminology
) {

    // The remembered interaction source keeps the ripple state across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    // The click lambda is remembered and keyed on the slot and the callback. A new lambda is built
    // only when one of them changes; otherwise the same instance is handed to clickable.
    val onClick: () -> Unit = remember(slot, onAppointmentClicked) {
        {
            // When appointmentId is null, let is skipped and the tap does nothing; otherwise the
            // ID goes to onAppointmentClicked.
            slot.appointmentId?.let(onAppointmentClicked)
        }
    }
    // The whole column is clickable through the remembered lambda above.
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
        // Start-time rule above the content row.
        MeetingsBookableSlotTime(timeFormatter, slot.startTime)
        // The title column and the status column share this row, as in the other non-booked
        // layouts.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weighted title column takes the width left after the status column is measured.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The 16dp gap lines the title up with the status column's top padding.
                Spacer(modifier = Modifier.height(16.dp))
                // Canceled slots show only the title. No location is drawn, even when one is set.
                Text(
                    modifier = Modifier
                        .padding(end = 24.dp),
                    text = slot.slotTitle,
                    color = ApptColors.secondary,
                    fontSize = 16.sp,
                )
            }

            // The status column has 8dp start and 16dp end padding, the same as the occupied
            // layout.
            Column(
                modifier = Modifier
                    .padding(start = 8.dp, end = 16.dp)
                    .padding(top = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The icon and label are centered on one line.
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon is tinted red, the same red as the canceled bar color chosen in
                    // ApptHostSlot.
                    Icon(
                        painter = painterResource(id = R.drawable.ms_event_unavailable),
                        contentDescription = stringResource(R.string.ApptHostAppointmentStatusCanceled),
                        modifier = Modifier.padding(end = 4.dp).size(20.dp),
                        tint = ApptColors.red
                    )
                    // The canceled label is also used as the icon's content description.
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
        // The gap before the closing time label matches the other layouts.
        Spacer(modifier = Modifier.height(16.dp))
        // End-time rule closes the slot.
        MeetingsBookableSlotTime(timeFormatter, slot.endTime)
    }
}

// Time label followed by a divider line filling the rest of the row.
@Composable
private fun MeetingsBookableSlotTime(
    formatter: DateTimeFormatter,
    time: OffsetDateTime,
) {
    // The text is measured first, and the divider takes the rest of the row's width.
    Row {
        // The time is formatted with the caller's formatter. With a SHORT localized time style in
        // a US English locale, 09:30 comes out as 9:30 AM. The offset is not shown.
        Text(
            time.format(formatter),
            modifier = Modifier.align(Alignment.CenterVertically),
            color = ApptColors.secondary,
            fontSize = 16.sp,
        )
        // The divider is centered vertically on the text and starts 16dp after it, so the line
        // runs level with the time.
        HorizontalDivider(
            color = ApptColors.gray_200,
            modifier =
                Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = 16.dp),
        )
    }
}

/**
 * Light and dark preview of a booked slot. It has an attendee and a non-blank location, so it
 * shows the booked-by row and the location line, but not the new label.
 */
@PreviewLightDark
@Composable
private fun PreviewBooked() {
    // The booked preview uses the attendee-designated location config. Only the booked layout
    // reads location, attendee and showNewIndicator from this slot.
    val slot =
        HostApptSlot(
            appointmentId = 1L,
            hostedAppointmentConfigurationId = "1",
            slotTitle = "Meeting Slot with a Long Title, Lorem Ipsum Dolor Sit Amet",
            startTime =
                OffsetDateTime.of(
                    LocalDateTime.of(2024, 3, 7, 9, 30),
                    ZoneOffset.UTC,
                ),
            endTime =
                OffsetDateTime.of(
                    LocalDateTime.of(2024, 3, 7, 10, 0),
                    ZoneOffset.UTC,
                ),
            durationMinutes = 30,
            location = "Across the street at the Burger King",
            locationConfig = ApptLocationConfig.ATTENDEE_DESIGNATED,
            instructions = "Test instructions",
            status = ApptSlotStatus.BOOKED,
            unavailableTimeSlotId = null,
            host = FakeDataFactory.fakeDisplayPerson(),
            attendee = FakeDataFactory.fakeDisplayRegistrant(),
            showNewIndicator = false,
        )
    // The formatter follows the default locale, so the time labels in the preview change with the
    // machine's locale.
    val formatter =
        DateTimeFormatter
            .ofLocalizedTime(FormatStyle.SHORT)
            .withLocale(Locale.getDefault())
    // All callbacks are empty, so taps in the preview do nothing. Terminology defaults are built
    // from the preview's Context.
    ApptHostSlot(
        slot = slot,
        onSlotClicked = {},
        onAppointmentClicked = {},
        onMarkAsUnavailableClicked = {},
        onMarkAsAvailableClicked = {},
        isChangingStatus = false,
        timeFormatter = formatter,
        terminology = ApptTerminology.defaults(LocalContext.current),
        brandingColor = ApptColors.fakeBrandingColor,
    )
}

/**
 * Light and dark preview of an open slot, with the available status and the mark-unavailable
 * button shown.
 */
@PreviewLightDark
@Composable
private fun PreviewOpen() {
    // The attendee is set here, but the open layout never reads it, so no attendee block appears.
    // The location is set too, and the open layout does not draw it either.
    val slot =
        HostApptSlot(
            appointmentId = 1L,
            hostedAppointmentConfigurationId = "1",
            slotTitle = "Meeting Slot with a Long Title, Lorem Ipsum Dolor Sit Amet",
            startTime =
                OffsetDateTime.of(
                    LocalDateTime.of(2024, 3, 7, 9, 30),
                    ZoneOffset.UTC,
                ),
            endTime =
                OffsetDateTime.of(
                    LocalDateTime.of(2024, 3, 7, 10, 0),
                    ZoneOffset.UTC,
                ),
            durationMinutes = 30,
            location = "Booth 17B",
            locationConfig = ApptLocationConfig.ASSIGNED_TO_HOST,
            instructions = null,
            status = ApptSlotStatus.OPEN,
            unavailableTimeSlotId = null,
            host = FakeDataFactory.fakeDisplayPerson(),
            attendee = FakeDataFactory.fakeDisplayRegistrant(),
            showNewIndicator = false,
        )
    // This is the same locale-dependent short time formatter as the booked preview.
    val formatter =
        DateTimeFormatter
            .ofLocalizedTime(FormatStyle.SHORT)
            .withLocale(Locale.getDefault())
    // isChangingStatus is false, so the button shows; setting it to true previews the spinner and
    // changing-label state.
    ApptHostSlot(
        slot = slot,
        onSlotClicked = {},
        onAppointmentClicked = {},
        onMarkAsUnavailableClicked = {},
        onMarkAsAvailableClicked = {},
        isChangingStatus = false,
        timeFormatter = formatter,
        terminology = ApptTerminology.defaults(LocalContext.current),
        brandingColor = ApptColors.fakeBrandingColor,
    )
}

/**
 * Only this preview sets an unavailableTimeSlotId (1234L); the other two pass null, so status and unavailableTimeSlotId are
 * the only fields that differ across the three previews.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewUnavailable() {
    // Start and end are 9:30 and 10:00 UTC, a 30-minute gap that matches durationMinutes = 30;
    // keep all three values in step when editing any of them.
    ApptHostSlot(
        slot = HostApptSlot(
            appointmentId = 1,
            hostedAppointmentConfigurationId = "1",
            slotTitle = "Meeting Slot with a Long Title, Lorem Ipsum Dolor Sit Amet",
            startTime = OffsetDateTime.of(
                LocalDateTime.of(2024, 3, 7, 9, 30),
                ZoneOffset.UTC
            ),
            endTime = OffsetDateTime.of(
                LocalDateTime.of(2024, 3, 7, 10, 0),
                ZoneOffset.UTC
            ),
            durationMinutes = 30,
            location = "Booth 17B",
            locationConfig = ApptLocationConfig.ASSIGNED_TO_HOST,
            instructions = null,
            status = ApptSlotStatus.UNAVAILABLE,
            unavailableTimeSlotId = 1234L,
            host = FakeDataFactory.fakeDisplayPerson(),
            attendee = FakeDataFactory.fakeDisplayRegistrant(),
            showNewIndicator = false,
        ),
        timeFormatter = DateTimeFormatter
            .ofLocalizedTime(FormatStyle.SHORT)
            .withLocale(Locale.getDefault()),
        onSlotClicked = {},
        onAppointmentClicked = {},
        onMarkAsUnavailableClicked = {},
        onMarkAsAvailableClicked = {},
        isChangingStatus = false,
        terminology = ApptTerminology.defaults(LocalContext.current),
        brandingColor = ApptColors.fakeBrandingColor,
    )
}

/**
 * showNewIndicator is false in every preview here, so none of them renders the new-item
 * indicator.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewOccupied() {
    // The occupied preview uses a single light background. The occupied layout uses only
    // onSlotClicked, so it draws no button or spinner.
    ApptHostSlot(
        slot = HostApptSlot(
            appointmentId = 1,
            hostedAppointmentConfigurationId = "1",
            slotTitle = "Meeting Slot with a Long Title, Lorem Ipsum Dolor Sit Amet",
            startTime = OffsetDateTime.of(
                LocalDateTime.of(2024, 3, 7, 9, 30),
                ZoneOffset.UTC
            ),
            endTime = OffsetDateTime.of(
                LocalDateTime.of(2024, 3, 7, 10, 0),
                ZoneOffset.UTC
            ),
            durationMinutes = 30,
            location = "Booth 17B",
            locationConfig = ApptLocationConfig.ASSIGNED_TO_HOST,
            instructions = null,
            status = ApptSlotStatus.OCCUPIED,
            unavailableTimeSlotId = null,
            host = FakeDataFactory.fakeDisplayPerson(),
            attendee = FakeDataFactory.fakeDisplayRegistrant(),
            showNewIndicator = false,
        ),
        timeFormatter = DateTimeFormatter
            .ofLocalizedTime(FormatStyle.SHORT)
            .withLocale(Locale.getDefault()),
        onSlotClicked = {},
        onAppointmentClicked = {},
        onMarkAsUnavailableClicked = {},
        onMarkAsAvailableClicked = {},
        isChangingStatus = false,
        terminology = ApptTerminology.defaults(LocalContext.current),
        brandingColor = ApptColors.fakeBrandingColor,
    )
}

/**
 * A single-theme preview with a background, unlike the light and dark pair used for the booked and
 * open previews.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewCanceled() {
    // The canceled layout draws the title, the red canceled status and both time rules, but not
    // the location set here. Since appointmentId is 1, a tap would call the empty appointment
    // callback.
    ApptHostSlot(
        slot = HostApptSlot(
            appointmentId = 1,
            hostedAppointmentConfigurationId = "1",
            slotTitle = "Meeting Slot with a Long Title, Lorem Ipsum Dolor Sit Amet",
            startTime = OffsetDateTime.of(
                LocalDateTime.of(2024, 3, 7, 9, 30),
                ZoneOffset.UTC
            ),
            endTime = OffsetDateTime.of(
                LocalDateTime.of(2024, 3, 7, 10, 0),
                ZoneOffset.UTC
            ),
            durationMinutes = 30,
            location = "Booth 17B",
            locationConfig = ApptLocationConfig.ASSIGNED_TO_HOST,
            instructions = null,
            status = ApptSlotStatus.CANCELED,
            unavailableTimeSlotId = null,
            host = FakeDataFactory.fakeDisplayPerson(),
            attendee = FakeDataFactory.fakeDisplayRegistrant(),
            showNewIndicator = false,
        ),
        timeFormatter = DateTimeFormatter
            .ofLocalizedTime(FormatStyle.SHORT)
            .withLocale(Locale.getDefault()),
        onSlotClicked = {},
        onAppointmentClicked = {},
        onMarkAsUnavailableClicked = {},
        onMarkAsAvailableClicked = {},
        isChangingStatus = false,
        terminology = ApptTerminology.defaults(LocalContext.current),
        brandingColor = ApptColors.fakeBrandingColor,
    )
}
