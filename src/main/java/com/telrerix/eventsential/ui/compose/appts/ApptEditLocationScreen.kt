/*
 * Renders a screen where the viewer edits the free-text location of a booked appointment and
 * submits it. The draft text lives in remembered state seeded from appointment.location, and every
 * recomposition derives validation and a character counter from it against a 200-character limit.
 * Comparing the viewer's id with the host's id picks whose subtitle, photo and name are shown: the
 * attendee for a host, the host for anyone else. The save button hands the current draft to
 * onSaveButtonClicked, and a spinner replaces the button while isCommunicating is true.
 */
package com.telrerix.eventsential.ui.compose.appts

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.data.fake.FakeDataFactory
import com.telrerix.eventsential.model.appts.ApptSlotStatus
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.BookedAppointment
import com.telrerix.eventsential.model.appts.DisplayPerson
import com.telrerix.eventsential.ui.compose.component.FullWidthSpinner
import com.telrerix.eventsential.ui.compose.component.PersonPhoto
import com.telrerix.eventsential.ui.compose.theme.ApptColors

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneOffset

@Composable
fun ApptEditLocationScreen(
    appointment: BookedAppointment,
    viewingUser: DisplayPerson,
    onSaveButtonClicked: (location: String) -> Unit,
    isCommunicating: Boolean,
    terminology: ApptTerminology,
    brandingColor: Color,
    modifier: Modifier = Modifier
) {
    // Host detection is by id only. A host viewing an appointment with no attendee falls through
    // every branch below, so the subtitle, photo and info text are all omitted and only the
    // heading and input remain.
    val isUserHost = viewingUser.id == appointment.host.id
    // remember has no key, so the draft is seeded once; a later appointment with a different
    // location passed to the same composition does not reset what the user has typed.
    val editTextInput = remember { mutableStateOf(appointment.location) }
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f, false) lets this scrolling area shrink to the space left after the button
        // column without forcing it to fill that space, so the buttons stay visible and sit
        // directly below short content.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(16.dp, 24.dp)
                .weight(1f, false),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Heading
            Text(
                text = appointment.slotTitle,
                color = ApptColors.primary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium
            )

            // The same three-way choice (host with attendee, host without, non-host) is repeated
            // for the photo and the info text, and the three conditions must stay in step.
            if (isUserHost && appointment.attendee != null) {
                Text(
                    modifier = Modifier.padding(top = 4.dp),
                    text = stringResource(R.string.ApptEditLocationAsHostSubtitle, terminology.verbTermPast, appointment.attendee.uiName),
                    color = ApptColors.secondary,
                    fontSize = 16.sp
                )
            } else if (!isUserHost) {
                Text(
                    modifier = Modifier.padding(top = 4.dp),
                    text = stringResource(R.string.ApptEditLocationAsAttendeeSubtitle, terminology.verbTermPast, appointment.host.uiName),
                    color = ApptColors.secondary,
                    fontSize = 16.sp
                )
            }
            Spacer(Modifier.height(16.dp))
            if (isUserHost && appointment.attendee != null) {
                PersonPhoto(appointment.attendee, Modifier, 48.dp, 22.sp)
            } else if (!isUserHost) {
                PersonPhoto(appointment.host, Modifier, 48.dp, 22.sp)
            }
            Spacer(Modifier.height(24.dp))
            if (isUserHost && appointment.attendee != null) {
                Text(
                    text = stringResource(R.string.ApptEditLocationInfoText, appointment.attendee.givenName),
                    color = ApptColors.secondary,
                    fontSize = 16.sp
                )
            } else if (!isUserHost) {
                Text(
                    text = stringResource(R.string.ApptEditLocationInfoText, appointment.host.givenName),
                    color = ApptColors.secondary,
                    fontSize = 16.sp
                )
            }
            Spacer(Modifier.height(32.dp))
            Text(
                modifier = Modifier.padding(bottom = 8.dp),
                text = stringResource(R.string.ApptEditLocationInputHeader),
                color = ApptColors.secondary,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium
            )

            // Text Field
            val charLimit = 200
            // The field itself does not cap input, so text can exceed charLimit; the counter turns
            // red and the save button is disabled instead.
            TextField(
                value = editTextInput.value,
                onValueChange = { newText -> editTextInput.value = newText },
                modifier = Modifier
                    .height(132.dp)
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
                textStyle = LocalTextStyle.current.copy(fontSize = 14.sp),
                placeholder = { Text(text = stringResource(R.string.ApptEditLocationInputHeader)) }
            )

            // Text Field Label
            val charactersLeft = charLimit - editTextInput.value.length
            // charactersLeft goes negative past the limit: 150 characters gives 50 left, while 205
            // gives -5, which is passed as both the plural count and the format argument. An empty
            // field shows the required label instead of any count.
            if (editTextInput.value.isEmpty()) {
                Text(
                    text = stringResource(R.string.TextFieldRequiredLabel),
                    color = ApptColors.red,
                    fontSize = 13.sp
                )
            } else {
                Text(
                    text = pluralStringResource(R.plurals.TextFieldCharacterLimit, charactersLeft, charactersLeft),
                    color = if (editTextInput.value.length <= charLimit) ApptColors.tertiary else ApptColors.red,
                    fontSize = 13.sp
                )
            }
        }

        // Buttons
        Column(
            modifier = Modifier
                .background(ApptColors.gray150)
                .padding(16.dp, 12.dp, 16.dp, 24.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Replacing the button with the spinner removes any way to submit again while a
            // request is in flight.
            if (isCommunicating) {
                FullWidthSpinner(brandingColor)
            } else {
                // The literal 200 must match charLimit above, or the counter colour and the
                // button's enabled state would disagree. Whitespace-only text counts as non-empty
                // here and is sent untrimmed.
                val isTextInputValid = editTextInput.value.isNotEmpty() && editTextInput.value.length <= 200

                Button(
                    modifier = Modifier.fillMaxWidth(),
                    enabled = isTextInputValid,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = brandingColor
                    ),
                    onClick = {
                        onSaveButtonClicked(editTextInput.value)
                    }
                ) {
                    // The label is formatted with the singular noun term from the supplied
                    // terminology.
                    Text(text = stringResource(R.string.ApptEditLocationSubmitButton, terminology.nounTermSingular))
                }
            }
        }
    }
}

@Preview
@Composable
private fun Preview() {
    // The host comes from a one-person list and the attendee from the end of a two-person list.
    val fakeUser1 = FakeDataFactory.fakeDisplayPeople(1).first()
    val fakeUser2 = FakeDataFactory.fakeDisplayPeople(2).last()

    // A 30-minute BOOKED slot, 09:30 to 10:00 UTC, with capacity 30.
    val appt = FakeDataFactory.fakeBookedAppt(
        id = 1,
        start = OffsetDateTime.of(LocalDateTime.of(LocalDate.of(2024, 3, 12), LocalTime.of(9, 30)), ZoneOffset.UTC),
        end = OffsetDateTime.of(LocalDateTime.of(LocalDate.of(2024, 3, 12), LocalTime.of(10, 0)), ZoneOffset.UTC),
        capacity = 30,
        host = fakeUser1,
        status = ApptSlotStatus.BOOKED,
        attendee = fakeUser2
    )

    // Viewing as the attendee shows the non-host branch with the host's photo and name, provided
    // the two fake people have different ids.
    ApptEditLocationScreen(
        appointment = appt,
        viewingUser = fakeUser2,
        onSaveButtonClicked = {},
        isCommunicating = false,
        terminology = ApptTerminology.defaults(LocalContext.current),
        brandingColor = ApptColors.fakeBrandingColor
    )
}
