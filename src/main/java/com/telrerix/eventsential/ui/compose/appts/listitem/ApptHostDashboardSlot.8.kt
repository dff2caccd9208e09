package com.telrerix.eventsential.ui.compose.appts.listitem

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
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

/**
 * Only this preview sets an orderId (1234L); the other two pass null, so status and orderId are
 * the only fields that differ across the three previews.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewUnavailable() {
    // Start and end are 9:30 and 10:00 UTC, a 30-minute gap that matches slotDurationInMins = 30;
    // keep all three values in step when editing any of them.
    ApptHostSlot(
        slot = HostApptSlot(
            id = 1,
            slotsBlockId = "1",
            title = "Meeting Slot with a Long Title, Lorem Ipsum Dolor Sit Amet",
            startTime = OffsetDateTime.of(
                LocalDateTime.of(2024, 3, 7, 9, 30),
                ZoneOffset.UTC
            ),
            endTime = OffsetDateTime.of(
                LocalDateTime.of(2024, 3, 7, 10, 0),
                ZoneOffset.UTC
            ),
            slotDurationInMins = 30,
            eventLocation = "Booth 17B",
            apptLocationConfig = ApptLocationConfig.ASSIGNED_TO_HOST,
            apptLocation = null,
            status = ApptSlotStatus.UNAVAILABLE,
            orderId = 1234L,
            organizer = FakeDataFactory.fakeDisplayPerson(),
            attendee = FakeDataFactory.fakeDisplayRegistrant(),
            isAbleToCancel = false,
        ),
        formatter = DateTimeFormatter
            .ofLocalizedTime(FormatStyle.SHORT)
            .withLocale(Locale.getDefault()),
        onClicked = {},
        onCancelClicked = {},
        onRegistrantClicked = {},
        onOrganizerClicked = {},
        showDebugInfo = false,
        terminology = ApptTerminology.defaults(LocalContext.current),
        brandingColor = ApptColors.fakeBrandingColor,
    )
}

/**
 * isAbleToCancel is false in every preview here, so none of them renders a slot that allows
 * cancelling.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewOccupied() {
    // The formatter uses the localized SHORT style with Locale.getDefault(), so the rendered times
    // follow the default locale of whatever environment draws the preview, such as 12-hour or
    // 24-hour clock.
    ApptHostSlot(
        slot = HostApptSlot(
            id = 1,
            slotsBlockId = "1",
            title = "Meeting Slot with a Long Title, Lorem Ipsum Dolor Sit Amet",
            startTime = OffsetDateTime.of(
                LocalDateTime.of(2024, 3, 7, 9, 30),
                ZoneOffset.UTC
            ),
            endTime = OffsetDateTime.of(
                LocalDateTime.of(2024, 3, 7, 10, 0),
                ZoneOffset.UTC
            ),
            slotDurationInMins = 30,
            eventLocation = "Booth 17B",
            apptLocationConfig = ApptLocationConfig.ASSIGNED_TO_HOST,
            apptLocation = null,
            status = ApptSlotStatus.OCCUPIED,
            orderId = null,
            organizer = FakeDataFactory.fakeDisplayPerson(),
            attendee = FakeDataFactory.fakeDisplayRegistrant(),
            isAbleToCancel = false,
        ),
        formatter = DateTimeFormatter
            .ofLocalizedTime(FormatStyle.SHORT)
            .withLocale(Locale.getDefault()),
        onClicked = {},
        onCancelClicked = {},
        onRegistrantClicked = {},
        onOrganizerClicked = {},
        showDebugInfo = false,
        terminology = ApptTerminology.defaults(LocalContext.current),
        brandingColor = ApptColors.fakeBrandingColor,
    )
}

/**
 * Terminology is built from LocalContext.current, which can only be read inside a composable, so
 * it cannot be moved into a shared top-level value the way the slot fields could.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewCanceled() {
    ApptHostSlot(
        slot = HostApptSlot(
            id = 1,
            slotsBlockId = "1",
            title = "Meeting Slot with a Long Title, Lorem Ipsum Dolor Sit Amet",
            startTime = OffsetDateTime.of(
                LocalDateTime.of(2024, 3, 7, 9, 30),
                ZoneOffset.UTC
            ),
            endTime = OffsetDateTime.of(
                LocalDateTime.of(2024, 3, 7, 10, 0),
                ZoneOffset.UTC
            ),
            slotDurationInMins = 30,
            eventLocation = "Booth 17B",
            apptLocationConfig = ApptLocationConfig.ASSIGNED_TO_HOST,
            apptLocation = null,
            status = ApptSlotStatus.CANCELED,
            orderId = null,
            organizer = FakeDataFactory.fakeDisplayPerson(),
            attendee = FakeDataFactory.fakeDisplayRegistrant(),
            isAbleToCancel = false,
        ),
        formatter = DateTimeFormatter
            .ofLocalizedTime(FormatStyle.SHORT)
            .withLocale(Locale.getDefault()),
        onClicked = {},
        onCancelClicked = {},
        onRegistrantClicked = {},
        onOrganizerClicked = {},
        showDebugInfo = false,
        terminology = ApptTerminology.defaults(LocalContext.current),
        brandingColor = ApptColors.fakeBrandingColor,
    )
}
