/*
 * Renders one host availability slot as a tappable card: a thin branding-colored bar on the start
 * edge, a column with start time, title, duration, optional location, a book button and end time,
 * and a chevron on the end edge. The column click and the button both call onClicked with the
 * slot's start time, so the caller knows which slot was chosen only by that value. Both time rows
 * go through a private helper that formats with the formatter the caller supplies, and a preview
 * renders a sample open slot.
 */
package com.telrerix.eventsential.ui.compose.appts.listitem

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.appts.ApptLocationConfig
import com.telrerix.eventsential.model.appts.ApptSlotStatus
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.HostApptSlot
import com.telrerix.eventsential.ui.compose.theme.ApptColors

import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import java.util.UUID

/**
 * The caller owns the time formatter and terminology, so this composable does no locale or wording
 * logic of its own beyond the string resources.
 */
@Composable
fun ApptHostAvailabilitySlot(
    slot: HostApptSlot,
    onClicked: (OffsetDateTime) -> Unit,
    timeFormatter: DateTimeFormatter,
    terminology: ApptTerminology,
    brandingColor: Color
) {
    // Setting the height to IntrinsicSize.Min gives the Box a definite height equal to its
    // content's minimum intrinsic height, so the bar's fillMaxHeight spans the column instead of
    // facing an unbounded height inside a scrolling list.
    Box(
        modifier = Modifier
            .padding(vertical = 16.dp)
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
    ) {
        // Vertical branding color bar along the start edge
        Box(
            modifier = Modifier
                .padding(
                    start = 12.dp,
                    top = 6.dp,
                    bottom = 6.dp
                )
                .width(5.dp)
                .align(Alignment.CenterStart)
                .fillMaxHeight()
                .background(brandingColor, RoundedCornerShape(4.dp))
        )
        // The 32dp start padding clears the bar (12dp inset plus 5dp width). Because padding comes
        // before clickable, that strip is not part of the tap target or its ripple.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 32.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(),
                    onClick = { onClicked(slot.startTime) },
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The start and end time rows frame the slot's details, with a 32dp gap on each side.
            MeetingsBookableSlotTime(
                timeFormatter = timeFormatter,
                time = slot.startTime
            )

            // The fixed gap separates the time row from the details. It does not depend on the
            // slot's duration.
            Spacer(Modifier.height(32.dp))

            // The 24dp end padding here and on the later texts matches the chevron's footprint
            // (8dp end padding plus 16dp size), so long titles wrap before running under it.
            Text(
                modifier = Modifier
                    .padding(end = 24.dp),
                text = slot.slotTitle,
                color = ApptColors.primary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )

            // The duration label takes durationMinutes as its only format argument; the preview
            // passes 30.
            Text(
                modifier = Modifier
                    .padding(top = 4.dp, end = 24.dp, bottom = 4.dp),
                text = stringResource(R.string.ApptSlotDurationLabel, slot.durationMinutes),
                color = ApptColors.tertiary,
                fontSize = 14.sp,
            )

            // The location row appears only when location is neither null nor blank. Because of
            // that check, the text argument below can use the value as non-null.
            if (!slot.location.isNullOrBlank()) {
                Text(
                    modifier = Modifier
                        .padding(top = 6.dp, end = 24.dp, bottom = 4.dp),
                    text = slot.location,
                    color = ApptColors.secondary,
                    fontSize = 15.sp,
                )
            }

            // The button repeats the column's click action. Tapping it reports the same start time
            // as tapping anywhere else on the card.
            Button(
                onClick = { onClicked(slot.startTime) },
                modifier = Modifier.padding(top = 12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = brandingColor,
                ),
            ) {
                // The label's format arguments are the terminology's present verb and singular
                // noun, in that order.
                Text(
                    text = stringResource(
                        R.string.ApptSlotButtonLabel,
                        terminology.verbTermPresent,
                        terminology.nounTermSingular,
                    ),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                )
            }

            Spacer(Modifier.height(32.dp))

            // The end time uses the same helper and formatter as the start time, so both rows line
            // up identically.
            MeetingsBookableSlotTime(
                timeFormatter = timeFormatter,
                time = slot.endTime
            )
        }

        // The chevron is drawn over the Box's end edge, outside the column's clickable padding. A
        // null contentDescription makes accessibility services skip it.
        Icon(
            modifier = Modifier
                .padding(end = 8.dp)
                .size(16.dp)
                .align(Alignment.CenterEnd),
            painter = painterResource(R.drawable.ic_disclosure_plain),
            contentDescription = null,
            tint = Color.LightGray,
        )
    }
}

/**
 * Shows one time value followed by a divider that runs to the end of the row.
 */
@Composable
private fun MeetingsBookableSlotTime(
    timeFormatter: DateTimeFormatter,
    time: OffsetDateTime
) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Centering the text and the divider vertically in the Row puts the line at the middle of
        // the text height, even though the Row itself aligns to the top.
        Text(
            modifier = Modifier.align(Alignment.CenterVertically),
            text = time.format(timeFormatter),
            color = ApptColors.secondary,
            fontSize = 16.sp,
        )

        // The material3 HorizontalDivider fills the width available to it, so here it takes
        // whatever space the formatted time leaves in the row.
        HorizontalDivider(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(start = 16.dp),
            color = ApptColors.gray_200,
        )
    }
}

@Suppress("unused")
@Preview
@Composable
private fun Preview() {
    // The sample slot runs from 9:30 to 10:00, which agrees with the 30-minute duration argument.
    // It has a location string, so the optional location row is shown. The formatter is the
    // localized short time style for the device's default locale.
    ApptHostAvailabilitySlot(
        slot = HostApptSlot(
            1L,
            UUID.randomUUID().toString(),
            "Meeting Slot with a Long Title, Lorem Ipsum Dolor Sit Amet",
            OffsetDateTime.of(
                LocalDateTime.of(2024, 3, 7, 9, 30), ZoneOffset.UTC
            ),
            OffsetDateTime.of(
                LocalDateTime.of(2024, 3, 7, 10, 0), ZoneOffset.UTC
            ),
            30,
            "Booth 17B",
            ApptLocationConfig.ATTENDEE_DESIGNATED,
            "Here are some example instructions",
            ApptSlotStatus.OPEN,
            null,
            null,
            null,
            true,
        ),
        onClicked = { },
        timeFormatter = DateTimeFormatter
            .ofLocalizedTime(FormatStyle.SHORT)
            .withLocale(Locale.getDefault()),
        terminology = ApptTerminology.defaults(LocalContext.current),
        brandingColor = ApptColors.fakeBrandingColor,
    )
}
