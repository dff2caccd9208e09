/*
 * Renders one bookable exhibitor slot as a card. A thin bar in the branding colour runs down the
 * left side, and the start and end times frame the slot's title, duration, optional location, host
 * section and request button. The host section follows a fixed order: an assigned host wins, then
 * a lone available host, then a list when there are two or more available hosts. If none of these
 * apply, no host section is drawn. Both time rows go through the private MeetingsBookableSlotTime
 * helper with the caller's formatter. The two previews build slots with fixed UTC times and fake
 * people, one for each host branch.
 */
package com.telrerix.eventsential.ui.compose.appts.listitem

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.data.fake.FakeDataFactory
import com.telrerix.eventsential.model.appts.ApptSlotStatus
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.DisplayPerson
import com.telrerix.eventsential.model.appts.ExhibitorApptSlot
import com.telrerix.eventsential.ui.compose.appts.component.ApptExhibitorAvailabilityMultipleHosts
import com.telrerix.eventsential.ui.compose.appts.component.ApptExhibitorAvailabilitySingleHost
import com.telrerix.eventsential.ui.compose.theme.ApptColors

import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import java.util.UUID

/**
 * A composable function representing a meeting slot.
 *
 * @param slot The meetings slot information.
 * @param onPersonClicked A lambda function called when a person is clicked. Accepts the person's
 * entityId.
 * @param onAutomaticHostBookingClicked A lambda function called when the "request this time"
 * button is clicked.
 * @param onManualHostBookingClicked A lambda function called when a host name is clicked. Accepts a
 * host entityId.
 */
@Composable
fun ApptExhibitorAvailabilitySlot(
    slot: ExhibitorApptSlot,
    onPersonClicked: (String) -> Unit,
    onAutomaticHostBookingClicked: () -> Unit,
    onManualHostBookingClicked: (String) -> Unit,
    timeFormatter: DateTimeFormatter,
    terminology: ApptTerminology,
    brandingColor: Color,
) {
    // The branding bar inside uses fillMaxHeight, so this Box needs a finite height to hand down.
    // The intrinsic minimum is taken from the Column's content, which lets the bar stretch exactly
    // as tall as the details.
    Box(
        modifier = Modifier
            .padding(
                top    = 16.dp,
                bottom = 16.dp
            )
            .fillMaxWidth()
            .height(IntrinsicSize.Min) // <-- Make the box height wrap the maximum height of its children
    ) {
        // Custom branding line
        Box(
            modifier = Modifier
                .padding(
                    start  = 12.dp,
                    top    = 6.dp,
                    bottom = 6.dp
                )
                .width(5.dp)
                .align(Alignment.CenterStart)
                .fillMaxHeight()
                .background(brandingColor, RoundedCornerShape(4.dp))
        )

        // Details
        Column(
            modifier            = Modifier
                .fillMaxWidth()
                .padding(start = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Start time
            MeetingsBookableSlotTime(
                formatter = timeFormatter,
                time = slot.startTime
            )

            // This 32dp gap is matched by the spacer above the end time, so the content sits
            // evenly between the two time lines.
            Spacer(modifier = Modifier.height(32.dp))

            // Title
            Text(
                modifier   = Modifier.padding(end = 24.dp),
                text       = slot.slotTitle,
                fontWeight = FontWeight.Medium,
                fontSize   = 16.sp,
                color      = ApptColors.primary
            )

            // Length
            val slotDurationLabel = stringResource(R.string.ApptSlotDurationLabel, slot.durationMinutes)

            // The label shows durationMinutes exactly as the slot carries it, without computing it
            // from startTime and endTime. A slot whose duration disagrees with its times will
            // display the stored number. For example, 30 is inserted into the
            // ApptSlotDurationLabel format.
            Text(
                modifier = Modifier.padding(
                    end = 24.dp,
                    top = 4.dp,
                    bottom = 4.dp
                ),
                text     = slotDurationLabel,
                fontSize = 12.sp,
                color    = ApptColors.tertiary
            )

            // Location
            slot.location?.let { location ->
                Text(
                    modifier = Modifier.padding(
                        end = 24.dp,
                        top = 6.dp,
                        bottom = 4.dp
                    ),
                    text     = location,
                    fontSize = 15.sp,
                    color    = ApptColors.secondary
                )
            }

            // Pre-selected host
            val preSelectedHost: DisplayPerson?
            val multipleHosts: List<DisplayPerson>?

            if (slot.assignedHost != null) {
                // An assigned host takes priority over any available hosts. PreviewSingleHost
                // carries three available hosts, yet still renders only this single host.
                preSelectedHost = slot.assignedHost
                multipleHosts   = null
            } else if (slot.availableHosts.size == 1) {
                // When exactly one host is available, that host is shown the same way as an
                // assigned host, with no manual-selection list.
                preSelectedHost = slot.availableHosts.first()
                multipleHosts   = null
            } else {
                preSelectedHost = null
                // With an empty availableHosts list, both values end up null. No host section is
                // drawn, but the request button below still appears.
                multipleHosts   = if (slot.availableHosts.size > 1) slot.availableHosts else null
            }

            // The assignment above makes these two branches exclusive, so at most one host
            // component is shown.
            if (preSelectedHost != null) {
                ApptExhibitorAvailabilitySingleHost(
                    modifier       = Modifier.padding(
                        top   = 8.dp,
                        end   = 16.dp
                    ),
                    person         = preSelectedHost,
                    onPersonClicked = onPersonClicked,
                    terminology    = terminology
                )
            } else if (!multipleHosts.isNullOrEmpty()) {
                // Only this path wires onManualHostBookingClicked, so picking a specific host's
                // entityId is possible only when two or more hosts are available.
                ApptExhibitorAvailabilityMultipleHosts(
                    modifier              = Modifier.padding(
                        top   = 8.dp,
                        end   = 16.dp
                    ),
                    hosts                 = multipleHosts,
                    onPersonClicked       = onPersonClicked,
                    onHostBookingClicked = onManualHostBookingClicked,
                    terminology           = terminology,
                    brandingColor         = brandingColor
                )
            }

            // Request slot, manually or otherwise
            val buttonText = stringResource(
                R.string.ApptSlotButtonLabel,
                terminology.verbTermPresent,
                terminology.nounTermSingular
            )
            // The button is shown in every host case. It calls onAutomaticHostBookingClicked
            // without any host id, even when a single host is displayed. Its label combines the
            // terminology's present-tense verb and singular noun through the ApptSlotButtonLabel
            // format.
            Button(
                modifier = Modifier
                    .padding(
                        top = 12.dp,
                        end = 16.dp
                    )
                    .fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor         = brandingColor
                ),
                onClick = onAutomaticHostBookingClicked
            ) {
                // The label text stays the theme's default content colour for buttons; only the
                // container takes the branding colour.
                Text(text = buttonText, fontWeight = FontWeight.Medium, fontSize = 13.sp)
            }

            Spacer(modifier = Modifier.height(32.dp))

            // End time
            MeetingsBookableSlotTime(
                formatter = timeFormatter,
                time = slot.endTime
            )
        }
    }
}

/**
 * Draws a time label followed by a horizontal rule that fills the rest of the row, forming the top
 * or bottom edge of the slot card.
 */
@Composable
private fun MeetingsBookableSlotTime(formatter: DateTimeFormatter, time: OffsetDateTime) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment     = Alignment.Top
    ) {
        // OffsetDateTime.format prints the time in the value's own offset unless the formatter
        // carries a zone override. With the previews' formatter, the UTC times appear as 9:30 and
        // 10:00, not converted to the device zone.
        Text(
            modifier = Modifier.align(Alignment.CenterVertically),
            text     = time.format(formatter),
            fontSize = 16.sp,
            color    = ApptColors.secondary
        )

        // The divider takes the width left after the text, and the 16dp start padding separates
        // the line from the time.
        HorizontalDivider(
            modifier  = Modifier
                .align(Alignment.CenterVertically)
                .padding(start = 16.dp),
            color     = ApptColors.gray_200
        )
    }
}

/**
 * Exercises the assigned-host branch. availableHosts is also filled, to show that the assigned
 * host overrides it.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewSingleHost() {
    // The 9:30 to 10:00 span matches durationMinutes = 30, so the times and the duration label
    // agree in this preview.
    val start = OffsetDateTime.of(LocalDateTime.of(2024, 3, 7, 9, 30), ZoneOffset.UTC)
    val end = OffsetDateTime.of(LocalDateTime.of(2024, 3, 7, 10, 0), ZoneOffset.UTC)

    val slot = ExhibitorApptSlot(
        null,
        hostedAppointmentConfigurationId = UUID.randomUUID().toString(),
        slotTitle = "Meeting Slot with a Long Title, Lorem Ipsum Dolor Sit Amet",
        startTime = start,
        endTime = end,
        durationMinutes = 30,
        location = "Booth 17B",
        status = ApptSlotStatus.OPEN,
        assignedHost = FakeDataFactory.fakeDisplayPerson(),
        availableHosts = FakeDataFactory.fakeDisplayPeople(3),
        attendee = null
    )

    // A SHORT localized time pattern is used with the default locale. In a US English locale, for
    // example, this renders the start as "9:30 AM".
    ApptExhibitorAvailabilitySlot(
        slot = slot,
        onPersonClicked = {},
        onAutomaticHostBookingClicked = {},
        onManualHostBookingClicked = {},
        timeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
            .withLocale(Locale.getDefault()),
        terminology = ApptTerminology.defaults(LocalContext.current),
        brandingColor = ApptColors.fakeBrandingColor
    )
}

/**
 * Exercises the multiple-hosts branch: assignedHost is null and four hosts are available, so the
 * list component with manual booking is rendered.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewMultipleAvailableHosts() {
    val start = OffsetDateTime.of(LocalDateTime.of(2024, 3, 7, 9, 30), ZoneOffset.UTC)
    val end = OffsetDateTime.of(LocalDateTime.of(2024, 3, 7, 10, 0), ZoneOffset.UTC)

    // Only assignedHost and the available-host count differ from the single-host preview, which
    // keeps the two renderings comparable.
    val slot = ExhibitorApptSlot(
        null,
        hostedAppointmentConfigurationId = UUID.randomUUID().toString(),
        slotTitle = "Meeting Slot with a Long Title, Lorem Ipsum Dolor Sit Amet",
        startTime = start,
        endTime = end,
        durationMinutes = 30,
        location = "Booth 17B",
        status = ApptSlotStatus.OPEN,
        assignedHost = null,
        availableHosts = FakeDataFactory.fakeDisplayPeople(4),
        attendee = null
    )

    // It uses the same no-op callbacks and formatter setup as the single-host preview. Only the
    // host section should differ between the two.
    ApptExhibitorAvailabilitySlot(
        slot = slot,
        onPersonClicked = {},
        onAutomaticHostBookingClicked = {},
        onManualHostBookingClicked = {},
        timeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
            .withLocale(Locale.getDefault()),
        terminology = ApptTerminology.defaults(LocalContext.current),
        brandingColor = ApptColors.fakeBrandingColor
    )
}
