/*
 * Draws one tappable row of an invitation recipient list: the person's photo, name, an optional
 * title/company line, status lines and a trailing selection marker. The caller owns the checked,
 * sent and booked flags and gets a click callback; the row only reports taps and never changes any
 * state itself. Once an invitation is sent or the person is booked, taps are ignored and the
 * marker turns into a grey disc, so the row reads as locked. Three previews show the unchecked,
 * checked and locked states with fake data.
 */
package com.telrerix.eventsential.ui.compose.appts.listitem

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import com.telrerix.eventsential.data.fake.FakeDataFactory
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.DisplayRegistrant
import com.telrerix.eventsential.ui.compose.component.RegistrantPhoto
import com.telrerix.eventsential.ui.compose.theme.ApptColors

/**
 * isChecked only matters while both hasSentInvitation and isBooked are false. brandingColor tints
 * only the sent indicator, and booked always uses the theme green.
 */
@Composable
fun ApptInvitationRecipient(
    person: DisplayRegistrant,
    isChecked: Boolean,
    hasSentInvitation: Boolean,
    isBooked: Boolean,
    onClicked: () -> Unit,
    terminology: ApptTerminology,
    brandingColor: Color
) {

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding( horizontal = 16.dp, vertical = 16.dp)
            .clickable {
                // Either flag blocks the callback. For example, hasSentInvitation=false with
                // isBooked=true still skips onClicked, so a booked person can't be selected again.
                if(!hasSentInvitation && !isBooked) {
                    onClicked()
                }
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        RegistrantPhoto(
            person = person,
            size = 56.dp,
            initialsTextSize = 26.sp
        )

        // weight(1f) lets the text column take all width left after the photo, which pushes the
        // marker to the right edge whatever the name length.
        Column(
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = person.uiName,
                color = ApptColors.primary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium
            )
            // A blank title/company is skipped entirely, so no empty line with its 2dp top padding
            // is added.
            if(person.uiTitleAndCompany.isNotBlank()) {
                Text(
                    text = person.uiTitleAndCompany,
                    modifier = Modifier.padding(top = 2.dp),
                    color = ApptColors.secondary,
                    fontSize = 14.sp,
                )
            }
            // A single 4dp gap goes above the status lines, even when both of them show.
            if(hasSentInvitation || isBooked) {
                Spacer(
                    modifier = Modifier
                        .height(4.dp)
                )
            }
            // The sent and booked lines are independent and can stack, with sent drawn first.
            if(hasSentInvitation) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ms_check),
                        contentDescription = null,
                        tint = brandingColor,
                    )
                    Text(
                        text = stringResource(R.string.ApptInvitationsSentIndicator),
                        modifier = Modifier.padding( start =4.dp),
                        color = brandingColor,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
            if(isBooked) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ms_check),
                        contentDescription = null,
                        tint = ApptColors.green,
                    )
                    // verbTermPast is passed as the format argument of the booked string, so the
                    // wording follows the caller's terminology.
                    Text(
                        text = stringResource(R.string.ApptInvitationsBookedIndicator, terminology.verbTermPast),
                        modifier = Modifier.padding( start = 4.dp),
                        color = ApptColors.green,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }
        // Locked takes precedence over selection. For example, isChecked=true with isBooked=true
        // still draws the grey disc, not the green check.
        if(hasSentInvitation || isBooked) {
            // Unlike the icons, this has no explicit align, but the Row's CenterVertically
            // alignment still centers it.
            Canvas(modifier = Modifier.size(24.dp)) {
                drawCircle(Color.LightGray)
            }
        } else if(isChecked) {
            Icon(
                painter = painterResource(R.drawable.ms_check_circle),
                contentDescription = null,
                modifier = Modifier.size(24.dp).align(Alignment.CenterVertically),
                tint = ApptColors.green,
            )
        } else {
            Icon(
                painter = painterResource(R.drawable.ms_circle),
                contentDescription = null,
                modifier = Modifier.size(24.dp).align(Alignment.CenterVertically),
                tint = Color.LightGray,
            )

        }
    }
}

@Composable
@Preview(
    showBackground = true,
    backgroundColor = 0xFFFFFFFF
)
/**
 * Uses a fake registrant and the default terminology, which needs the current Context, and leaves
 * every flag off to show the empty outline marker.
 */
private fun PreviewUnchecked() {
    val registrant = FakeDataFactory.fakeDisplayRegistrant()
    val context = LocalContext.current
    ApptInvitationRecipient(
        person = registrant,
        isChecked = false,
        hasSentInvitation = false,
        isBooked = false,
        onClicked = {  },
        terminology = ApptTerminology.defaults(context),
        brandingColor = ApptColors.fakeBrandingColor
    )
}

@Composable
@Preview(
    showBackground = true,
    backgroundColor = 0xFFFFFFFF
)
/**
 * Only isChecked differs from the unchecked preview, so the marker switches to the green check
 * icon.
 */
private fun PreviewChecked() {
    val registrant = FakeDataFactory.fakeDisplayRegistrant()
    val context = LocalContext.current
    ApptInvitationRecipient(
        person = registrant,
        isChecked = true,
        hasSentInvitation = false,
        isBooked = false,
        onClicked = {  },
        terminology = ApptTerminology.defaults(context),
        brandingColor = ApptColors.fakeBrandingColor
    )
}

@Composable
@Preview(
    showBackground = true,
    backgroundColor = 0xFFFFFFFF
)
/**
 * Sets both flags, so both indicator lines, the shared gap and the grey disc all appear, and taps
 * do nothing.
 */
private fun PreviewDisabled() {
    val registrant = FakeDataFactory.fakeDisplayRegistrant()
    val context = LocalContext.current
    ApptInvitationRecipient(
        person = registrant,
        isChecked = false,
        hasSentInvitation = true,
        isBooked = true,
        onClicked = {  },
        terminology = ApptTerminology.defaults(context),
        brandingColor = ApptColors.fakeBrandingColor
    )
}
