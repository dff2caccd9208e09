/*
 * Renders a scrollable screen where an attendee of a booked appointment sees the host's details,
 * the appointment's day, location and time span, can type an optional message, and can withdraw.
 * The composable holds no state of its own except the typed message. Appointment data, the viewing
 * user and the communicating flag come in as parameters, and each user action leaves through a
 * callback: person, company or withdraw. While isCommunicating is true, a spinner takes the
 * withdraw button's place. A private preview feeds it fake data.
 */
package com.telrerix.eventsential.ui.compose.appts

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.telrerix.eventsential.R
import com.telrerix.eventsential.data.fake.FakeDataFactory
import com.telrerix.eventsential.model.appts.ApptSlotStatus
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.BookedAppointment
import com.telrerix.eventsential.model.appts.DisplayPerson
import com.telrerix.eventsential.ui.compose.component.FullWidthSpinner
import com.telrerix.eventsential.ui.compose.component.PersonPhoto
import com.telrerix.eventsential.ui.compose.placeholders.placeholderPainter
import com.telrerix.eventsential.ui.compose.theme.ApptColors

import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.format.TextStyle
import java.util.Locale

/**
 * The withdraw request itself is left to onWithdrawClicked, which receives the message exactly as
 * typed, possibly an empty string. This screen only switches between button and spinner from
 * isCommunicating. timeFormatter formats both the start and end times, while locale is used only
 * for the weekday name.
 */
@Composable
fun ApptAttendeeWithdrawScreen(
    appointment: BookedAppointment,
    viewingUser: DisplayPerson,
    onPersonClicked: (personId: String) -> Unit,
    onCompanyClicked: () -> Unit,
    onWithdrawClicked: (userMessage: String) -> Unit,
    isCommunicating: Boolean,
    timeFormatter: DateTimeFormatter,
    locale: Locale,
    terminology: ApptTerminology,
    brandingColor: Color,
    modifier: Modifier = Modifier,
) {
    // Padding comes after verticalScroll, so it sits inside the scroll container and scrolls along
    // with the content.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 24.dp)
            .fillMaxSize()
    ) {
        val host = appointment.host
        // The photo, name, title and company lines all call onPersonClicked with the host id, so
        // tapping any of them has the same effect. Only the logo below calls onCompanyClicked.
        PersonPhoto(
            person = host,
            modifier = Modifier
                .padding(bottom = 16.dp)
                .align(Alignment.CenterHorizontally)
                .clickable { onPersonClicked(appointment.host.id) },
            size = 72.dp,
            initialsTextSize = 32.sp,
        )
        Text(
            text = appointment.host.uiName,
            color = ApptColors.primary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier
                .padding(bottom = 2.dp)
                .align(Alignment.CenterHorizontally)
                .clickable { onPersonClicked(appointment.host.id) }
        )
        // A title that is null or only whitespace, such as "   ", hides the whole line rather than
        // leaving an empty gap. The company line below follows the same rule.
        if (!appointment.host.title.isNullOrBlank()) {
            Text(
                text = appointment.host.title!!,
                color = ApptColors.secondary,
                fontSize = 13.sp,
                modifier = Modifier
                    .padding(top = 2.dp)
                    .align(Alignment.CenterHorizontally)
                    .clickable { onPersonClicked(appointment.host.id) }
            )
        }
        if (!appointment.host.companyName.isNullOrBlank()) {
            Text(
                text = appointment.host.companyName!!,
                color = ApptColors.secondary,
                fontSize = 13.sp,
                modifier = Modifier
                    .padding(top = 2.dp)
                    .align(Alignment.CenterHorizontally)
                    .clickable { onPersonClicked(appointment.host.id) }
            )
        }
        // The logo appears only when a URL is present. Its content description is the company
        // name, which can still be null if only a logo URL is set. ContentScale.Fit keeps the
        // logo's aspect ratio within the 160 by 80 dp box, and the placeholder painter shows while
        // Coil loads the image.
        if (!appointment.host.companyLogoUrl.isNullOrBlank()) {
            val context = LocalContext.current
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(appointment.host.companyLogoUrl)
                    .crossfade(true)
                    .build(),
                contentDescription = appointment.host.companyName,
                placeholder = placeholderPainter(),
                contentScale = ContentScale.Fit,
                modifier = Modifier
                    .padding(top = 32.dp)
                    .size(width = 160.dp, height = 80.dp)
                    .align(Alignment.CenterHorizontally)
                    .clickable { onCompanyClicked() }
            )
        }
        Spacer(modifier = Modifier.height(32.dp))
        // Today and Tomorrow are picked by matching the start time's date against the device
        // clock's date at the start time's offset. Any other day shows the full standalone weekday
        // name in the given locale. On the last day of a year, plusDays(1) rolls into the next year.
        val day = when (appointment.startTime.toLocalDate()) {
            LocalDate.now(appointment.startTime.offset) -> stringResource(id = R.string.ApptSlotBookingScreenToday)
            LocalDate.now(appointment.startTime.offset).plusDays(1) -> stringResource(id = R.string.ApptSlotBookingScreenTomorrow)
            else -> appointment.startTime.dayOfWeek.getDisplayName(TextStyle.FULL_STANDALONE, locale)
        }
        // The canceled wording is chosen only when both checks pass: the viewer takes part in the
        // appointment and its status is CANCELED. A canceled appointment that does not involve the
        // viewer gets the normal wording. Both string resources take the day and the location as
        // arguments, in that order.
        val timeAndLocation = if (viewingUser.id.let { appointment.involvesUser(it) } && appointment.status == ApptSlotStatus.CANCELED)
            stringResource(
                id = R.string.ApptSlotBookingScreenTimeAndLocationCanceled,
                day, appointment.location
            )
        else
            stringResource(id = R.string.ApptSlotBookingScreenTimeAndLocation, day, appointment.location)
        Text(
            text = timeAndLocation,
            color = ApptColors.secondary,
            fontSize = 16.sp,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
        // Lays out the start time, a bar in the branding color, then the end time, all centered
        // vertically.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .padding(top = 8.dp, bottom = 4.dp)
                .fillMaxWidth()
        ) {
            Text(
                text = appointment.startTime.format(timeFormatter),
                color = ApptColors.secondary,
                fontSize = 13.sp
            )
            // weight(1f) gives the bar all the width left over after the two time texts. Its 16 dp
            // horizontal padding keeps the bar from touching them.
            Box(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .height(5.dp)
                    .weight(1f)
                    .fillMaxWidth()
                    .background(
                        shape = RoundedCornerShape(4.dp),
                        color = brandingColor
                    )
            )
            Text(
                text = appointment.endTime.format(timeFormatter),
                color = ApptColors.secondary,
                fontSize = 13.sp
            )
        }
        // The duration comes from the durationMinutes field and is not computed from the start and
        // end times, so the two could disagree. In the preview, 30 matches the 9:30 to 10:00 span.
        Text(
            text = stringResource(id = R.string.ApptSlotDurationLabel, appointment.durationMinutes),
            color = ApptColors.tertiary,
            fontSize = 13.sp,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(bottom = 32.dp)
        )
        Text(
            text = stringResource(id = R.string.ApptSendInvitationsAddAMessageHeader),
            color = ApptColors.secondary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(bottom = 8.dp)
        )
        // remember keeps the text across recompositions, but not across removal from composition
        // or a configuration change, since this is not rememberSaveable. The text starts empty.
        val userMessage = remember { mutableStateOf("") }
        // The field has a fixed height of 132 dp. The placeholder hint shows up to three lines
        // while the value is empty.
        TextField(
            value = userMessage.value,
            onValueChange = { userMessage.value = it },
            textStyle = LocalTextStyle.current.copy(fontSize = 14.sp),
            placeholder = {
                Text(
                    text = stringResource(id = R.string.ApptSendInvitationsPersonalMessageHint),
                    color = ApptColors.hint,
                    fontSize = 14.sp,
                    maxLines = 3
                )
            },
            modifier = Modifier
                .padding(bottom = 8.dp)
                .height(132.dp)
                .fillMaxWidth()
        )
        Spacer(modifier = Modifier.height(16.dp))
        // The text field above stays editable while the spinner shows. Only the button is
        // replaced.
        if (isCommunicating)
            FullWidthSpinner(brandingColor = brandingColor)
        else {
            val buttonColors = ButtonDefaults.buttonColors(containerColor = brandingColor)
            // The lambda reads userMessage.value at click time, so the latest typed text is sent.
            Button(
                onClick = {onWithdrawClicked(userMessage.value) },
                colors = buttonColors,
                modifier = Modifier
                    .padding(vertical = 16.dp)
                    .fillMaxWidth()
            ) {
                // The label is formatted with the singular noun from terminology, so the wording
                // follows the configured term.
                Text(text = stringResource(R.string.ApptSlotBookingScreenWithdrawButtonLabel,
                terminology.nounTermSingular))
            }
        }
    }
}

/**
 * The two annotations render the screen with default and German resources. The locale parameter,
 * supplied by the parameter provider, separately drives the weekday name and the time format.
 */
@Preview(showBackground = true)
@Preview(showBackground = true, locale = "de")
@Composable
private fun Preview(
    @PreviewParameter(LocalePreviewParamsProvider::class) locale: Locale = Locale.US,
) {
    // The host is taken from a one-person fake list. The viewing user is the last entry of a
    // two-person list and is also passed as the attendees.
    val displayPerson = FakeDataFactory.fakeDisplayPeople(1).first()
    val viewingUser = FakeDataFactory.fakeDisplayPeople(2).last()
    // The start time falls on a fixed day, so the day label reads Today or Tomorrow only when the
    // preview renders on that day or the day before, and otherwise shows the weekday name. Status
    // BOOKED selects the normal time-and-location wording.
    ApptAttendeeWithdrawScreen(
        appointment = FakeDataFactory.fakeBookedAppt(
            id = 1L,
            startTime = LocalDate.of(2024, 3, 12).atTime(9, 30).atOffset(ZoneOffset.UTC),
            endTime = LocalDate.of(2024, 3, 12).atTime(10, 0).atOffset(ZoneOffset.UTC),
            durationMinutes = 30,
            host = displayPerson,
            status = ApptSlotStatus.BOOKED,
            attendees = viewingUser,
        ),
        viewingUser = viewingUser,
        onPersonClicked = {},
        onCompanyClicked = {},
        onWithdrawClicked = {},
        isCommunicating = false,
        timeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).withLocale(locale),
        locale = locale,
        terminology = ApptTerminology.defaults(LocalContext.current),
        brandingColor = ApptColors.fakeBrandingColor
    )
}
