package com.telrerix.eventsential.ui.compose.appts.listitem

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.data.fake.FakeDataFactory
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

// Time label followed by a divider line filling the rest of the row.
@Composable
private fun MeetingsBookableSlotTime(
    formatter: DateTimeFormatter,
    time: OffsetDateTime,
) {
    Row {
        // Both children are centred vertically so the line sits level with the middle of the text.
        Text(
            time.format(formatter),
            modifier = Modifier.align(Alignment.CenterVertically),
            color = ApptColors.secondary,
            fontSize = 16.sp,
        )
        // The divider stretches across the whole row by default, so it gets only the width left
        // after the time label because it comes second; putting it first would push the label out.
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
 * Renders this preview once in the light theme and once in the dark theme.
 */
@PreviewLightDark
@Composable
private fun PreviewBooked() {
    // The 9:30–10:00 span matches durationMinutes = 30; the long title and text values test
    // wrapping in the booked layout.
    val slot =
        HostApptSlot(
            id = 1L,
            sessionId = "1",
            title = "Meeting Slot with a Long Title, Lorem Ipsum Dolor Sit Amet",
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
            locationDescription = "Across the street at the Burger King",
            locationConfig = ApptLocationConfig.ATTENDEE_DESIGNATED,
            instruction = "Test instructions",
            status = ApptSlotStatus.BOOKED,
            onlineMeetingToken = null,
            host = FakeDataFactory.fakeDisplayPerson(),
            registrant = FakeDataFactory.fakeDisplayRegistrant(),
            isLoggedUserTheHost = false,
        )
    // SHORT localized time follows the device locale, e.g. 9:30 shows as "9:30 AM" in en-US and
    // "09:30" in de-DE. The value is printed in the slot's own UTC offset, not the device zone.
    val formatter =
        DateTimeFormatter
            .ofLocalizedTime(FormatStyle.SHORT)
            .withLocale(Locale.getDefault())
    // Callbacks are no-ops because previews take no input; only the non-compact form is shown.
    ApptHostSlot(
        slot = slot,
        onSlotClick = {},
        onTimeClick = {},
        onBookClick = {},
        onRemoveClick = {},
        isCompact = false,
        formatter = formatter,
        terminology = ApptTerminology.defaults(LocalContext.current),
        color = ApptColors.fakeBrandingColor,
    )
}

@PreviewLightDark
@Composable
private fun PreviewOpen() {
    // The open slot has a null instruction, so this previews the case with no instruction.
    val slot =
        HostApptSlot(
            id = 1L,
            sessionId = "1",
            title = "Meeting Slot with a Long Title, Lorem Ipsum Dolor Sit Amet",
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
            locationDescription = "Booth 17B",
            locationConfig = ApptLocationConfig.ASSIGNED_TO_HOST,
            instruction = null,
            status = ApptSlotStatus.OPEN,
            onlineMeetingToken = null,
            host = FakeDataFactory.fakeDisplayPerson(),
            registrant = FakeDataFactory.fakeDisplayRegistrant(),
            isLoggedUserTheHost = false,
        )
    val formatter =
        DateTimeFormatter
            .ofLocalizedTime(FormatStyle.SHORT)
            .withLocale(Locale.getDefault())
    ApptHostSlot(
        slot = slot,
        onSlotClick = {},
        onTimeClick = {},
        onBookClick = {},
        onRemoveClick = {},
        isCompact = false,
        formatter = formatter,
        terminology = ApptTerminology.defaults(LocalContext.current),
        color = ApptColors.fakeBrandingColor,
    )
}
