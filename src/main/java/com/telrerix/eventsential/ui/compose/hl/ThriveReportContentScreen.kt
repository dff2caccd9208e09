/*
 * Draws a full-screen form for reporting content. It has a fixed top bar with Cancel and Send,
 * optional headings on a branding-colored band, a single-choice list of violation types, a
 * free-text notes field and an optional community guidelines link. Only the chosen type and the
 * notes are held here, in remembered state. Dialog visibility comes in as flags, and every user
 * action goes back out through a callback rather than being acted on locally. Neither dialog
 * closes itself, so each stays up until the caller sets its flag back to false.
 */
package com.telrerix.eventsential.ui.compose.hl

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.ui.compose.theme.quicksandFamily
import com.telrerix.eventsential.util.Extensions

/**
 * Apart from the two remembered form fields, nothing here is decided locally: this function only
 * reads the flags and fires the callbacks. brandingColor tints the bar buttons, the heading band,
 * the radio buttons, the guidelines icon, the progress spinner and the cancel dialog's buttons.
 */
@Composable
fun ThriveReportContentScreen(
    topHeading: String,
    mainHeading: String,
    subHeading: String,
    communityGuidelinesUrl: String,
    showCancelDialog: Boolean,
    showLoadingDialog: Boolean,
    onSend: (String, String) -> Unit,
    onCancelRequested: () -> Unit,
    onCancelConfirmed: () -> Unit,
    onCancelDialogDismissed: () -> Unit,
    onCommunityGuidelinesClicked: () -> Unit,
    brandingColor: Color,
    modifier: Modifier = Modifier
) {
    // Labels are resolved from resources on each recomposition. The same text is what the user
    // sees and what onSend receives, so the reported type is the localized label, not an index or
    // key. Selection below compares entries by string equality, so the three labels must be
    // distinct.
    val typesOfViolation = listOf(
        stringResource(R.string.ThriveReportTypeSpam),
        stringResource(R.string.ThriveReportTypeHarassment),
        stringResource(R.string.ThriveReportTypeOther)
    )
    // Defaults to the first label, so pressing Send without touching the list reports that type.
    // The initial value is read only once, when the state is first remembered.
    var selectedType by remember { mutableStateOf(typesOfViolation[0]) }
    // Starts empty and is sent unchanged, so onSend receives an empty string when the user writes
    // nothing.
    var notes by remember { mutableStateOf("") }

    // The Box lets the dialogs below be laid over the form, which fills the whole screen beneath
    // them.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier
                .background(Color.White)
                .fillMaxSize()
        ) {
            // The bar sits outside the scrolling column, so it stays fixed while the body scrolls.
            // Its small shadow separates it from the content below.
            Surface(
                color = Color.White,
                tonalElevation = 0.dp,
                shadowElevation = 2.dp
            ) {
                Row(
                    modifier = Modifier
                        .background(Color.White)
                        .height(48.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Only reports the request; whether the confirmation dialog appears is decided
                    // by the caller through showCancelDialog.
                    TextButton(onClick = onCancelRequested) {
                        Text(
                            text = stringResource(android.R.string.cancel),
                            color = brandingColor,
                            fontSize = 17.sp
                        )
                    }

                    // Weight 1f gives the title all the width left between the two buttons.
                    // Limiting it to one ellipsized line keeps a long title from pushing Cancel or
                    // Send off the bar.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.ActivityTitleReportContent),
                            color = Color.Black,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }

                    // No validation happens here: the current selection and notes are passed
                    // straight through, and checking or sending them belongs to the caller.
                    TextButton(onClick = { onSend(selectedType, notes) }) {
                        Text(
                            text = stringResource(R.string.ThriveReportSend),
                            color = brandingColor,
                            fontSize = 17.sp
                        )
                    }
                }
            }

            // Only this body scrolls. Its branding-colored background shows as a band behind the
            // headings and around the rounded top corners of the white card.
            Column(
                modifier = Modifier
                    .background(brandingColor)
                    .padding(top = 20.dp)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
            ) {
                // Each of the three headings is skipped when isNullOrBlankOrStrNull returns true
                // for it. Any subset can therefore be shown without leaving an empty padded line.
                if (!topHeading.isNullOrBlankOrStrNull()) {
                    Text(
                        text = topHeading,
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = ThriveColors.tertiary_inverse,
                        fontSize = 13.sp,
                        lineHeight = 18.sp
                    )
                }

                if (!mainHeading.isNullOrBlankOrStrNull()) {
                    Text(
                        text = mainHeading,
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = ThriveColors.primary_inverse,
                        fontSize = 20.sp,
                        lineHeight = 25.sp,
                        fontWeight = FontWeight.Medium
                    )
                }

                if (!subHeading.isNullOrBlankOrStrNull()) {
                    Text(
                        text = subHeading,
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = ThriveColors.secondary_inverse,
                        fontSize = 13.sp,
                        lineHeight = 18.sp
                    )
                }

                // The 24 dp top padding leaves a strip of branding color between the headings and
                // the card. Only the top corners are rounded, because the card runs down to the
                // end of the content.
                Surface(
                    modifier = Modifier
                        .padding(top = 24.dp)
                        .fillMaxSize(),
                    shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
                    color = Color.White,
                    tonalElevation = 0.dp,
                    shadowElevation = 4.dp
                ) {
                    Column(modifier = Modifier
                        .padding(top = 8.dp)
                        .fillMaxSize()
                    ) {
                        Text(
                            text = stringResource(R.string.ThriveReportTypeOfViolationHeader),
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
                            color = ThriveColors.secondary,
                            fontSize = 17.sp,
                            lineHeight = 22.sp,
                            fontFamily = quicksandFamily,
                            fontWeight = FontWeight.SemiBold
                        )

                        HorizontalDivider(color = ThriveColors.divider)

                        // selectableGroup, together with each row's Role.RadioButton, lets
                        // accessibility services present the rows as one single-choice group.
                        Column(modifier = Modifier.selectableGroup()) {
                            typesOfViolation.forEach { type ->
                                val isSelected = type == selectedType
                                // The whole 56 dp row is the click target. Tapping it stores that
                                // row's label in selectedType, which recomposes every row and
                                // moves the selection mark.
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(56.dp)
                                        .selectable(
                                            selected = isSelected,
                                            onClick = { selectedType = type },
                                            role = Role.RadioButton
                                        )
                                        .padding(horizontal = 16.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // With onClick null the button only draws its state and has no
                                    // click handling of its own, so a tap on it reaches the row's
                                    // selectable handler instead.
                                    RadioButton(
                                        selected = (type == selectedType),
                                        onClick = null,
                                        colors = RadioButtonDefaults.colors(selectedColor = brandingColor)
                                    )
                                    Text(
                                        text = type,
                                        modifier = Modifier.padding(start = 16.dp),
                                        fontSize = 17.sp,
                                        lineHeight = 22.sp
                                    )
                                }

                                // Inset dividers go between rows only. With three labels, the
                                // first two each get an inset divider and the last gets none here,
                                // because the full-width divider after the loop closes the list.
                                if (type != typesOfViolation.last()) {
                                    HorizontalDivider(
                                        modifier = Modifier.padding(start = 16.dp),
                                        color = ThriveColors.divider
                                    )
                                }
                            }
                            HorizontalDivider(color = ThriveColors.divider)
                        }

                        Spacer(modifier = Modifier.height(16.dp))

                        Text(
                            text = stringResource(R.string.ThriveReportNotesHeader),
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
                            color = ThriveColors.secondary,
                            fontSize = 17.sp,
                            lineHeight = 22.sp,
                            fontFamily = quicksandFamily,
                            fontWeight = FontWeight.SemiBold
                        )

                        // Every keystroke replaces notes with the field's new text, and that is
                        // what Send later reads. No length limit or trimming is applied.
                        OutlinedTextField(
                            value = notes,
                            onValueChange = { notes = it },
                            modifier = Modifier
                                .padding(horizontal = 16.dp)
                                .fillMaxSize(),
                            textStyle = TextStyle(
                                color = ThriveColors.primary,
                                fontSize = 17.sp,
                                lineHeight = 22.sp
                            ),
                            placeholder = {
                                Text(text = stringResource(R.string.ThriveReportNotesPlaceholder))
                            },
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedContainerColor = Color.White,
                                unfocusedContainerColor = Color.White,
                                focusedBorderColor = ThriveColors.gray_400,
                                unfocusedBorderColor = ThriveColors.gray_200,
                                disabledBorderColor = Color.White
                            )
                        )

                        Spacer(modifier = Modifier.height(24.dp))

                        Text(
                            text = stringResource(R.string.ThriveReportFooter),
                            modifier = Modifier.padding(horizontal = 16.dp),
                            color = ThriveColors.secondary,
                            fontSize = 17.sp,
                            lineHeight = 22.sp
                        )

                        Spacer(modifier = Modifier.height(8.dp))

                        // The URL is only tested for presence and is not used further here. A tap
                        // simply calls onCommunityGuidelinesClicked, so opening the link is left
                        // to the caller.
                        if (!communityGuidelinesUrl.isNullOrBlankOrStrNull()) {
                            Row(
                                modifier = Modifier
                                    .padding(horizontal = 16.dp)
                                    .fillMaxWidth()
                                    .clickable(onClick = onCommunityGuidelinesClicked),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The SrcAtop tint paints brandingColor only where the drawable
                                // already has pixels, so the icon keeps its shape and its
                                // transparent background.
                                Image(
                                    painter = painterResource(R.drawable.message_duo),
                                    contentDescription = stringResource(R.string.ThriveCommunityTabGuidelines),
                                    modifier = Modifier.size(24.dp),
                                    colorFilter = ColorFilter.tint(
                                        brandingColor,
                                        blendMode = BlendMode.SrcAtop
                                    )
                                )

                                // The vertical padding on the text sets the row's height, and with
                                // it the size of the tap area.
                                Text(
                                    text = stringResource(R.string.ThriveCommunityTabGuidelines),
                                    modifier = Modifier
                                        .padding(start = 16.dp, top = 16.dp, bottom = 16.dp)
                                        .fillMaxWidth()
                                )
                            }
                        }

                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }
            }
        }

        // When both flags are true only the loading dialog is shown, so the cancel dialog is never
        // stacked over an in-progress send.
        if (showLoadingDialog) {
            // Back press and outside taps are disabled and the dismiss handler is empty, so
            // nothing the user does closes this. It goes away only when the caller sets
            // showLoadingDialog to false.
            Dialog(
                onDismissRequest = { /* cannot dismiss */ },
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false
                )
            ) {
                Box(
                    modifier = Modifier
                        .size(100.dp)
                        .background(Color.White, RoundedCornerShape(8.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = brandingColor)
                }
            }
        } else if (showCancelDialog) {
            // The empty dismiss handler ignores back press and outside taps, so the dialog leaves
            // only through its two buttons. Even then, it closes only once the caller clears
            // showCancelDialog in response to onCancelConfirmed or onCancelDialogDismissed.
            AlertDialog(
                onDismissRequest = { /* closed only through its buttons */ },
                modifier = Modifier.align(Alignment.Center),
                confirmButton = {
                    TextButton(onClick = onCancelConfirmed) {
                        Text(
                            text = stringResource(R.string.ThriveReportCancelYes),
                            color = brandingColor
                        )
                    }
                },
                dismissButton = {
                    TextButton(onClick = onCancelDialogDismissed) {
                        Text(
                            text = stringResource(R.string.ThriveReportCancelNo),
                            color = brandingColor
                        )
                    }
                },
                icon = {
                    Icon(
                        painter = painterResource(R.drawable.message_duo),
                        contentDescription = null
                    )
                },
                title = {
                    Text(text = stringResource(R.string.ThriveReportCancelTitle))
                },
                text = {
                    Text(text = stringResource(R.string.ThriveReportCancelMessage))
                },
                containerColor = Color.White
            )
        }
    }
}

@Preview
@Composable
private fun Preview() {
    // Renders the form alone, with both dialog flags false and no-op callbacks. The sample values
    // make all three headings and the guidelines link appear.
    ThriveReportContentScreen(
        topHeading = "Reporting Discussion",
        mainHeading = "Post Name Lorem Ipsum Sit Dolor Amet",
        subHeading = "Posted yesterday by Firstname Lastname",
        communityGuidelinesUrl = "https://example.com",
        showCancelDialog = false,
        showLoadingDialog = false,
        onSend = { _, _ -> },
        onCancelRequested = {},
        onCancelConfirmed = {},
        onCancelDialogDismissed = {},
        onCommunityGuidelinesClicked = {},
        brandingColor = ThriveColors.fakeBrandingColor
    )
}
