/*
 * Shows a confirmation screen for sending invitations to a list of registrants. A scrolling upper
 * area holds a pluralized title, a short name summary, overlapping photos, instructions built from
 * the terminology, and a message field with a live character counter. A fixed bottom panel shows
 * how many invitations remain, followed by either a spinner or the send button. The message is
 * local state and leaves this composable only through onSendButtonClicked. One 200-character limit
 * drives both the counter color and whether the button is enabled.
 */
package com.telrerix.eventsential.ui.compose.appts

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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
import androidx.compose.material3.LocalTextStyle
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.telrerix.eventsential.R
import com.telrerix.eventsential.data.fake.FakeDataFactory
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.DisplayRegistrant
import com.telrerix.eventsential.ui.compose.component.FullWidthSpinner
import com.telrerix.eventsential.ui.compose.component.RegistrantPhoto
import com.telrerix.eventsential.ui.compose.theme.ApptColors

@Composable
fun ApptInvitationsSendConfirmScreen(
    recipients: List<DisplayRegistrant>,
    invitationsRemaining: Int,
    onSendButtonClicked: (String) -> Unit,
    isCommunicating: Boolean,
    terminology: ApptTerminology,
    brandingColor: Color,
    modifier: Modifier = Modifier,
) {
    // The TextField accepts text beyond this limit. The limit is enforced only by coloring the
    // counter and disabling the send button.
    val maxAllowedMessageChars = 200
    // The message starts empty and survives recomposition, so the counter first reports 200
    // remaining.
    var message by remember { mutableStateOf("") }

    Column(
        modifier.fillMaxSize()
    ) {
        // weight(1f) gives this scrolling column all the height the bottom panel leaves, which
        // keeps that panel pinned to the bottom of the screen.
        Column(
            Modifier
                .verticalScroll(rememberScrollState())
                .padding(16.dp, 24.dp)
                .weight(1f)
        ) {
            Text(
                pluralStringResource(
                    R.plurals.ApptSendInvitationsTitle,
                    recipients.count(),
                    recipients.count()
                ),
                color = ApptColors.primary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium,
            )
            // The summary depends on the recipient count. Zero gives null, so no Text is shown.
            // One gives that given name. Two joins both names with a resource separator. With
            // more, e.g. 5 recipients, the first two names are followed by a resource formatted
            // with the remaining 3.
            val nameList = when (recipients.count()) {
                0 -> null
                1 -> recipients[0].givenName
                2 -> recipients[0].givenName +
                        stringResource(R.string.ApptSendInvitationsNameListTwo) +
                        recipients[1].givenName
                else -> recipients[0].givenName +
                        ", " + recipients[1].givenName + ", " +
                        stringResource(
                            R.string.ApptSendInvitationsNameListLong,
                            recipients.count() - 2
                        )
            }
            // A blank result is also skipped, for example a single recipient whose given name is
            // blank.
            if (!nameList.isNullOrBlank())
                Text(
                    nameList,
                    Modifier.padding(top = 4.dp),
                    color = ApptColors.secondary,
                    fontSize = 16.sp,
                )
            Spacer(Modifier.height(16.dp))
            Row(Modifier.fillMaxWidth()) {
                // Photos are laid side by side and then shifted left by 16dp per index, so the
                // photo at index 2 moves -32dp. Each 48dp photo therefore starts 32dp after the
                // previous one.
                recipients.forEachIndexed { index, registrant ->
                    RegistrantPhoto(
                        registrant,
                        Modifier
                            .offset((-16 * index).dp)
                            // Photos overlap; earlier ones are drawn on top
                            .zIndex(-index.toFloat()),
                        48.dp,
                        22.sp,
                    )
                }
            }
            Spacer(Modifier.height(24.dp))
            // The instructions string gets four arguments: lowercased noun, lowercased verb, the
            // article chosen by useArticleAn, and the lowercased noun again.
            val nounLowerCase = terminology.nounTermSingular.lowercase()
            val verbLowerCase = terminology.verbTermPresent.lowercase()
            val an = if (terminology.useArticleAn) "an" else "a"
            Text(
                stringResource(
                    R.string.ApptSendInvitationsInstructions,
                    nounLowerCase,
                    verbLowerCase,
                    an,
                    terminology.nounTermSingular.lowercase()
                ),
                color = ApptColors.secondary,
                fontSize = 16.sp,
            )

            Spacer(Modifier.height(32.dp))
            Text(
                stringResource(R.string.ApptSendInvitationsAddAMessageHeader),
                Modifier.padding(bottom = 8.dp),
                color = ApptColors.secondary,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium
            )
            TextField(message, { message = it }, Modifier.height(132.dp).fillMaxWidth(),
                textStyle = LocalTextStyle.current.copy(fontSize = 14.sp),
                placeholder = { Text(stringResource(R.string.ApptSendInvitationsAddAMessageHeader)) })
            // The remaining count goes negative past the limit, e.g. 205 characters gives -5. That
            // value is used as both the plural quantity and the format argument.
            val characterCountFormat = pluralStringResource(
                R.plurals.TextFieldCharacterLimit,
                maxAllowedMessageChars - message.length,
                maxAllowedMessageChars - message.length)
            // The counter turns red only when strictly over the limit. At exactly 200 characters
            // it stays tertiary and the button stays enabled.
            Text(
                characterCountFormat,
                Modifier.padding(top = 8.dp),
                if (message.length > maxAllowedMessageChars) ApptColors.red else ApptColors.tertiary,
                fontSize = 13.sp,
            )
        }
        Column(
            Modifier
                .background(ApptColors.gray_150)
                .padding(16.dp, 24.dp)
                .fillMaxWidth(),
        ) {
            // The sentence is built from a plain prefix, the count in bold branding color, and a
            // suffix pluralized by the same count, so only the number is styled.
            Text(
                buildAnnotatedString {
                    append(stringResource(R.string.ApptSendInvitationsNumberRemaining))
                    withStyle(SpanStyle(color = brandingColor, fontWeight = FontWeight.Bold)) {
                        append(invitationsRemaining.toString())
                    }
                    append(
                        pluralStringResource(
                            R.plurals.ApptInvitationsRemaining, invitationsRemaining
                        )
                    )
                },
                Modifier.fillMaxWidth(),
                color = ApptColors.secondary,
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(16.dp))
            // While isCommunicating is true, the spinner replaces the button, so no send can be
            // triggered until it turns false.
            if (isCommunicating) FullWidthSpinner(brandingColor) else {
                // The third positional argument is enabled, which ties the button to the message
                // being within the character limit.
                Button(
                    onClick = { onSendButtonClicked(message) },
                    Modifier.fillMaxWidth(),
                    message.length <= maxAllowedMessageChars,
                    colors = ButtonDefaults.buttonColors(containerColor = brandingColor)
                ) {
                    // The label resource is formatted with the number of recipients.
                    Text(
                        stringResource(
                            R.string.ApptSendInvitationsButtonLabel,
                            recipients.count()
                        )
                    )
                }
            }
        }
    }
}

@Preview
@Composable
private fun Preview() {
    // Fake registrants, 46 remaining invitations, a no-op send callback and a non-communicating
    // state fill the screen for the design preview.
    val recipients = FakeDataFactory.fakeDisplayRegistrants()
    ApptInvitationsSendConfirmScreen(
        recipients,
        46,
        { },
        false,
        ApptTerminology.defaults(LocalContext.current),
        ApptColors.fakeBrandingColor
    )
}
