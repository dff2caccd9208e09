/*
 * Shows a full-screen editor where a discussion's title is fixed and only its body text can be
 * edited. A header holds Cancel and Send buttons. A confirmation or loading dialog can be laid
 * over the editor. The caller owns both dialog flags, and the screen only reports user actions
 * through its callbacks. The typed text lives in saveable local state, which is filled from the
 * body parameter. When both flags are true, the loading dialog is shown and the cancel dialog is
 * hidden.
 */
package com.telrerix.eventsential.ui.compose.hl.discussions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

/**
 * The screen never changes showCancelDialog or showLoadingDialog itself. Pressing Cancel only
 * calls onCancelRequested, so the confirmation dialog appears only when the caller then passes
 * showCancelDialog as true. Each dialog likewise stays on screen until the caller clears its flag.
 */
@Composable
fun ThriveDiscussionEditScreen(
    title: String,
    body: String,
    showCancelDialog: Boolean,
    showLoadingDialog: Boolean,
    onSend: (body: String) -> Unit,
    onCancelRequested: () -> Unit,
    onCancelConfirmed: () -> Unit,
    onCancelDialogDismissed: () -> Unit,
    brandingColor: Color,
    modifier: Modifier = Modifier,
) {
    // TextFieldValue.Saver stores both the text and the selection, so the cursor position also
    // survives recreation. The editor starts empty and gets its text from the effect below.
    val state = rememberSaveable(stateSaver = TextFieldValue.Saver) {
        mutableStateOf(value = TextFieldValue(""))
    }
    // The body most recently copied into the editor, kept across recreation.
    val seededBody = rememberSaveable { mutableStateOf<String?>(null) }
    // Copy the incoming body into the editor whenever it changes.
    LaunchedEffect(key1 = body) {
        // seededBody stops a restored screen from overwriting the user's edits. For example, body
        // is "Hi" and the user types "Hi there", then the screen is recreated. The editor comes
        // back as "Hi there" and seededBody as "Hi", so the effect sees no change and leaves the
        // editor alone. On the very first run seededBody is null, so the body is copied in.
        if (seededBody.value != body) {
            seededBody.value = body
            // The value is replaced only when the text differs, because a new TextFieldValue(body)
            // puts the cursor at position zero. Skipping an identical body keeps the user's
            // current selection.
            if (state.value.text != body) {
                state.value = TextFieldValue(body)
            }
        }
    }
    // Main box.
    Box(modifier = modifier.fillMaxSize()) {
        // Main column.
        Column(modifier = Modifier.fillMaxSize()) {
            // Header row.
            Surface(
                modifier = Modifier.height(height = 48.dp),
                color = Color.White,
                tonalElevation = 0.dp,
                shadowElevation = 2.dp
            ) {
                // Cancel sits at the start, the weighted title area in the middle, and Send at the
                // end. Top alignment keeps both buttons at the top of the 48dp bar.
                Row(
                    Modifier
                        .background(color = Color.White)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // This button does not close the screen or show a dialog itself. It only asks
                    // the caller to react.
                    TextButton(onClick = onCancelRequested) {
                        Text(
                            text = stringResource(id = android.R.string.cancel),
                            color = brandingColor,
                            fontSize = 17.sp,
                        )
                    }

                    // weight(1F) gives this row all the width left between the two buttons, so the
                    // icon and heading are centred in that space rather than across the whole bar.
                    Row(
                        Modifier
                            .weight(weight = 1F)
                            .fillMaxHeight(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.thrive_type_discussion),
                            contentDescription = stringResource(id = R.string.ThriveItemTypeDiscussion),
                            modifier = Modifier.width(18.dp),
                            tint = ThriveColors.content_discussion
                        )
                        // A 6dp gap separates the 18dp icon from the heading text.
                        Spacer(modifier = Modifier.width(width = 6.dp))
                        // maxLines = 1 with Ellipsis cuts a long heading short instead of letting
                        // it push the Send button out of the bar.
                        Text(
                            text = stringResource(id = R.string.ThriveDiscussionEditTitle),
                            color = Color.Black,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }

                    // Send is enabled only when the text has at least one non-whitespace
                    // character, so "   " leaves it disabled. The text is passed to onSend exactly
                    // as typed, including leading and trailing spaces.
                    TextButton(
                        onClick = { onSend(state.value.text) },
                        enabled = state.value.text.isNotBlank()
                    ) {
                        // The label uses brandingColor even while the button is disabled, because
                        // the color is set directly on the Text.
                        Text(
                            text = stringResource(id = R.string.ThriveDiscussionComposeSend),
                            color = brandingColor,
                            fontSize = 17.sp,
                        )
                    }
                }
            }
            // Editing column.
            Column(modifier = Modifier
                .background(color = brandingColor)
                .fillMaxWidth()
            ) {
                // The branded background shows behind the title label and title. It also shows at
                // the rounded top corners of the white body surface.
                Spacer(modifier = Modifier.height(height = 16.dp))
                // Title (above).
                Text(
                    text = stringResource(id = R.string.ThriveDiscussionComposeTitleLabel),
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = ThriveColors.tertiary_inverse, fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 18.sp
                )
                // Title (static).
                Text(
                    text = title,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(bottom = 16.dp)
                        .fillMaxWidth(),
                    color = ThriveColors.primary_inverse, fontSize = 20.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 25.sp
                )
                // Body (below).
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
                    color = Color.White,
                    tonalElevation = 0.dp,
                    shadowElevation = 4.dp
                ) {
                    // The field fills the rest of the surface, and imePadding keeps its content
                    // above the on-screen keyboard. Every indicator color is transparent, so no
                    // underline is drawn in any state.
                    TextField(
                        value = state.value,
                        onValueChange = { state.value = it },
                        modifier = Modifier
                            .fillMaxSize()
                            .imePadding(),
                        textStyle = TextStyle(
                            color = ThriveColors.primary,
                            fontSize = 17.sp,
                            lineHeight = 22.sp
                        ),
                        placeholder = {
                            Text(text = stringResource(id = R.string.ThriveDiscussionComposeBodyPlaceholder))
                        },
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = Color.White,
                            unfocusedContainerColor = Color.White,
                            cursorColor = brandingColor,
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent,
                            disabledIndicatorColor = Color.Transparent,
                        )
                    )
                }
            }
        }
        // Main column end.

        if (showLoadingDialog) {
            // Back presses and taps outside cannot close this dialog, and its dismiss request does
            // nothing. It therefore blocks the editor until the caller sets showLoadingDialog to
            // false.
            Dialog(
                onDismissRequest = { /* ignored */ },
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false,
                )
            ) {
                // A 100dp white rounded square holds the centred spinner.
                Box(
                    modifier = Modifier
                        .size(100.dp)
                        .background(color = Color.White, shape = RoundedCornerShape(8.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = brandingColor)
                }
            }
        }
        else if (showCancelDialog) {
            // Because of the else, this dialog is hidden while loading, even if showCancelDialog
            // is true. Its dismiss request is ignored, so back or an outside tap leaves the flag
            // unchanged. Only the two buttons report a choice, through onCancelConfirmed or
            // onCancelDialogDismissed.
            AlertDialog(
                onDismissRequest = { /* ignored */ },
                confirmButton = {
                    TextButton(onClick = onCancelConfirmed) {
                        // Confirming calls onCancelConfirmed. What happens to the draft after that
                        // is up to the caller.
                        Text(
                            text = stringResource(id = R.string.ThriveCancelEditingYes),
                            color = brandingColor
                        )
                    }
                },
                modifier = Modifier
                    .align(Alignment.Center),
                dismissButton = {
                    TextButton(onClick = onCancelDialogDismissed) {
                        // This button only reports the choice through onCancelDialogDismissed. The
                        // dialog closes only once the caller passes showCancelDialog as false.
                        Text(
                            text = stringResource(id = R.string.ThriveCancelEditingNo),
                            color = brandingColor
                        )
                    }
                },
                icon = {
                    Icon(
                        painter = painterResource(id = R.drawable.thrive_type_discussion),
                        contentDescription = null
                    )
                },
                title = {
                    Text(text = stringResource(id = R.string.ThriveCancelEditingTitle))
                },
                text = {
                    Text(text = stringResource(id = R.string.ThriveCancelEditingMessage))
                },
                containerColor = Color.White
            )
        }

    }

}

/**
 * Renders the screen with both dialogs off. The body "Test Body" is copied into the editor by the
 * seeding effect.
 */
@Preview
@Composable
private fun Preview() {
    // fakeBrandingColor gives the preview the color that a real caller would supply.
    val brandingColor = ThriveColors.fakeBrandingColor
    ThriveDiscussionEditScreen(
        title  = "Test Title",
        body = "Test Body",
        showCancelDialog = false,
        showLoadingDialog = false,
        onSend = {},
        onCancelRequested = { },
        onCancelConfirmed = { },
        onCancelDialogDismissed = { },
        brandingColor = brandingColor
    )
}
