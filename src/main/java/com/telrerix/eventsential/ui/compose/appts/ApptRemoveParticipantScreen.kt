/*
 * Lays out a host-facing confirmation screen for removing a participant from an appointment slot,
 * with an optional message the host can type. The message lives in local Compose state and reaches
 * the caller only through onRemoveButtonClicked when the button is tapped, so the screen performs
 * no removal itself. The caller reports progress back through isCommunicating, which swaps the
 * button for a spinner. The 200-character limit is enforced only in the UI, by a live counter and
 * by disabling the button past the limit.
 */
package com.telrerix.eventsential.ui.compose.appts

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.telrerix.eventsential.model.appts.DisplayRegistrant
import com.telrerix.eventsential.model.appts.HostApptSlot
import com.telrerix.eventsential.ui.compose.component.FullWidthSpinner
import com.telrerix.eventsential.ui.compose.component.RegistrantPhoto
import com.telrerix.eventsential.ui.compose.theme.ApptColors

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneOffset

@Composable
fun ApptRemoveParticipantScreen(
    slot: HostApptSlot,
    participant: DisplayRegistrant,
    infoText: String,
    onRemoveButtonClicked: (optionalMessage: String) -> Unit,
    isCommunicating: Boolean,
    terminology: ApptTerminology,
    brandingColor: Color,
    modifier: Modifier = Modifier
) {
    // Held with remember, so the typed text survives recompositions such as isCommunicating
    // flipping, but not a configuration change, because it is not rememberSaveable.
    var optionalMessage: String by remember { mutableStateOf("") }
    Column(
        modifier = modifier.fillMaxSize()
    ) {
        // weight(1f) gives this scrolling area all the height left after the bottom bar is
        // measured, so the bar stays pinned to the bottom while long info text scrolls.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 24.dp)
                .weight(1f)
        ) {
            Text(
                text = slot.slotTitle,
                fontSize = 20.sp,
                color = ApptColors.primary,
                fontWeight = FontWeight.Medium
            )
            Text(
                text = stringResource(R.string.ApptRemoveParticipantSubtitle, participant.uiName),
                color = ApptColors.secondary,
                fontSize = 16.sp,
                modifier = Modifier.padding(top = 4.dp)
            )
            Spacer(modifier = Modifier.height(16.dp))
            RegistrantPhoto(participant, size = 48.dp, initialsTextSize = 22.sp)
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = infoText,
                fontSize = 16.sp,
                color = ApptColors.secondary
            )
            Spacer(modifier = Modifier.height(32.dp))
            Text(
                text = stringResource(R.string.ApptRemoveParticipantAddAMessageHeader),
                color = ApptColors.secondary,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(bottom = 8.dp)
            )
            // Input is not truncated at 200 characters; the user can keep typing past the limit,
            // and the counter and button react instead.
            TextField(
                value = optionalMessage,
                    onValueChange = { optionalMessage = it },
                placeholder = { Text(stringResource(R.string.ApptCancelAppointmentDetailsPlaceholder)) },
                textStyle = LocalTextStyle.current.copy(fontSize = 14.sp),
                modifier = Modifier
                    .height(132.dp)
                    .fillMaxWidth(),
            )
            // Remaining characters out of the 200 allowed; shown in red once exceeded
            val remainingCharacters = 200 - optionalMessage.length
            // The count is passed twice, once to pick the plural form and once as the format
            // argument; it goes negative past the limit, so 215 typed characters gives -15.
            Text(
                text = pluralStringResource(R.plurals.TextFieldCharacterLimit, remainingCharacters, remainingCharacters),
                fontSize = 13.sp,
                color = if (optionalMessage.length > 200) ApptColors.red else ApptColors.tertiary
            )
        }
        // Sits outside the scrolling column, so the action stays visible however much content
        // scrolls above it.
        Column(
            modifier = Modifier
                .background(ApptColors.gray_150)
                .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 24.dp)
                .fillMaxWidth()
        ) {
            // While a request is in flight the button is removed rather than disabled, so no
            // second tap can send the removal again until the caller clears the flag.
            if (isCommunicating) {
                FullWidthSpinner(brandingColor = brandingColor)
            } else {
                // Uses the same threshold as the red counter colour: exactly 200 characters still
                // enables the button, and 201 disables it.
                val buttonEnabled = optionalMessage.length <= 200
                // Sends the text exactly as typed; an untouched field sends an empty string, not
                // null.
                Button(
                    onClick = { onRemoveButtonClicked(optionalMessage) },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = ApptColors.red),
                    enabled = buttonEnabled
                ) {
                    Text(stringResource(R.string.ApptRemoveParticipantButtonLabel))
                }
            }
        }
    }
}

// MARK: Preview

@Preview
@Composable
private fun Preview() {
    val participant = FakeDataFactory.fakeDisplayRegistrant()
    val terminology = ApptTerminology.defaults(LocalContext.current)
    // A booked group from 09:30 to 10:00 UTC, whose 30-minute span equals unitMinutes.
    val slot = FakeDataFactory.fakeHostApptSlot(
        slotGroupStartsAt = OffsetDateTime.of(LocalDateTime.of(LocalDate.of(2024, 3, 12), LocalTime.of(9, 30)), ZoneOffset.UTC),
        slotGroupEndsAt = OffsetDateTime.of(LocalDateTime.of(LocalDate.of(2024, 3, 12), LocalTime.of(10, 0)), ZoneOffset.UTC),
        unitMinutes = 30,
        status = ApptSlotStatus.BOOKED,
        participant = FakeDataFactory.fakeDisplayRegistrant()
    )
    // Builds the info text the way a caller would, filling in the lowercased singular noun from
    // the default terminology and the participant's given name.
    val infoText = stringResource(R.string.ApptRemoveParticipantAndMarkAsUnavailableMessage, terminology.nounTermSingular.lowercase(), participant.givenName)
    // Passes isCommunicating as false so the preview shows the enabled red button rather than the
    // spinner.
    ApptRemoveParticipantScreen(
        slot,
        participant,
        infoText,
        {},
        isCommunicating = false,
        terminology,
        ApptColors.fakeBrandingColor
    )
}
