/*
 * Shows a full-screen editor for an answer's text, with a header bar of Cancel, title and Send
 * above a borderless text field. The draft lives in saveable state inside the composable, while
 * both dialogs are shown or hidden only through the caller's showCancelDialog and
 * showLoadingDialog flags. Cancel and the dialog buttons only raise callbacks; the caller must
 * flip the flags to change what is on screen. Send hands the current draft to onSend, and the
 * preview renders the screen in light and dark modes with a long sample answer.
 */
package com.telrerix.eventsential.ui.compose.hl.questions

import android.content.res.Configuration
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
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

/**
 * brandingColor tints the Cancel and Send labels, the text cursor, the loading spinner and both
 * cancel-dialog buttons. Other colours are fixed white, black or ThriveColors values and do not
 * follow the theme.
 */
@Composable
fun ThriveQuestionAnswerEditScreen(
    originalAnswerBody: String,
    showCancelDialog: Boolean,
    showLoadingDialog: Boolean,
    onSend: (String) -> Unit,
    onCancelRequested: () -> Unit,
    onCancelConfirmed: () -> Unit,
    onCancelDialogDismissed: () -> Unit,
    brandingColor: Color,
    modifier: Modifier = Modifier
) {
    // Keyless rememberSaveable seeds the draft once, so a later change to originalAnswerBody does not
    // replace text the user has already typed.
    var answerBody by rememberSaveable { mutableStateOf(originalAnswerBody) }

    // The Box gives the content below a BoxScope, and the AlertDialog's modifier uses that scope
    // for align(Alignment.Center).
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .background(Color.White)
                .fillMaxSize()
        ) {
            // The 2dp shadow on this Surface is what separates the header bar from the white text
            // area below it, since both backgrounds are white.
            Surface(
                color = Color.White,
                shadowElevation = 2.dp
            ) {
                // The header is a fixed 48dp row with Cancel at the start, the title block in the
                // weighted middle and Send at the end.
                Row(
                    modifier = Modifier
                        .background(Color.White)
                        .height(48.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel only reports onCancelRequested. It neither clears the draft nor opens
                    // the confirmation dialog itself, so nothing changes on screen until the
                    // caller sets showCancelDialog.
                    TextButton(
                        onClick = onCancelRequested
                    ) {
                        Text(
                            stringResource(android.R.string.cancel),
                            color = brandingColor,
                            fontSize = 17.sp
                        )
                    }
                    // weight(1.0f) gives the title row all the width left between the two buttons.
                    // The icon and title are centred within that leftover space, not across the
                    // full screen width, and the title ellipsizes to one line when space runs
                    // short.
                    Row(
                        modifier = Modifier
                            .weight(1.0f)
                            .fillMaxHeight(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.thrive_type_question),
                            contentDescription = stringResource(R.string.ThriveItemTypeQuestion),
                            modifier = Modifier.width(18.dp),
                            tint = ThriveColors.content_question
                        )
                        Spacer(
                            modifier = Modifier.width(6.dp)
                        )
                        Text(
                            stringResource(R.string.ThriveQuestionAnswerEditTitle),
                            color = Color.Black,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    // Send is enabled only for a draft that is not blank, so "" or "   " disables
                    // it. The text is not trimmed, so "  hi " reaches onSend with its spaces.
                    TextButton(
                        onClick = {
                            onSend(answerBody)
                        },
                        enabled = answerBody.isNotBlank()
                    ) {
                        Text(
                            stringResource(R.string.ThriveQuestionAnswerEditSend),
                            color = brandingColor,
                            fontSize = 17.sp
                        )
                    }
                }
            }
            // This column holds only the text field, which takes all the height left under the
            // header.
            Column(
                modifier = Modifier
                    .background(Color.White)
                    .fillMaxWidth()
            ) {
                // fillMaxSize lets the field fill the rest of the screen, and imePadding shrinks
                // it by the keyboard's height so typed lines stay above the keyboard. Each edit
                // writes straight into answerBody, which also drives the Send button's enabled
                // state.
                TextField(
                    value = answerBody,
                    onValueChange = { value ->
                        answerBody = value
                    },
                    modifier = Modifier
                        .fillMaxSize()
                        .imePadding(),
                    textStyle = TextStyle(
                        color = ThriveColors.primary,
                        fontSize = 17.sp,
                        lineHeight = 22.sp
                    ),
                    placeholder = {
                        Text(
                            stringResource(R.string.ThriveQuestionAnswerEditPlaceholder),
                            color = ThriveColors.mutedForeground,
                            fontSize = 17.sp,
                            lineHeight = 22.sp
                        )
                    },
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.White,
                        unfocusedContainerColor = Color.White,
                        cursorColor = brandingColor,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent
                    )
                )
            }
        }
        // The loading dialog takes priority over the cancel dialog. If both flags are true, only
        // the spinner shows, and the cancel dialog appears once showLoadingDialog turns false
        // while showCancelDialog is still true.
        if (showLoadingDialog) {
            // With an empty onDismissRequest and both dismiss options off, back presses and
            // outside taps do nothing. The spinner stays until the caller clears
            // showLoadingDialog.
            Dialog(
                onDismissRequest = { },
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
        } else {
            if (showCancelDialog) {
                // onDismissRequest is empty, so a back press or outside tap leaves the dialog up
                // because showCancelDialog stays true. The user has to pick Yes
                // (onCancelConfirmed) or No (onCancelDialogDismissed), and the caller then hides
                // the dialog by clearing the flag.
                AlertDialog(
                    icon = {
                        Icon(Icons.TwoTone.Info, contentDescription = "Info")
                    },
                    title = {
                        Text(stringResource(R.string.ThriveCancelEditingTitle))
                    },
                    text = {
                        Text(stringResource(R.string.ThriveCancelEditingPrompt))
                    },
                    onDismissRequest = { },
                    confirmButton = {
                        TextButton(
                            onClick = onCancelConfirmed
                        ) {
                            Text(
                                stringResource(R.string.ThriveCancelEditingYes),
                                color = brandingColor
                            )
                        }
                    },
                    dismissButton = {
                        TextButton(
                            onClick = onCancelDialogDismissed
                        ) {
                            Text(
                                stringResource(R.string.ThriveCancelEditingNo),
                                color = brandingColor
                            )
                        }
                    },
                    containerColor = Color.White,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        }
    }
}

/**
 * This preview and the next differ only in night mode. Because the screen paints hard-coded white
 * backgrounds, both show the same colours for the screen itself.
 */
@Preview(
    showBackground = true,
    uiMode = Configuration.UI_MODE_NIGHT_NO or Configuration.UI_MODE_TYPE_NORMAL
)
@Preview(
    showBackground = true,
    uiMode = Configuration.UI_MODE_NIGHT_YES or Configuration.UI_MODE_TYPE_NORMAL
)
@Composable
private fun Preview() {
    // The long sample text exercises wrapping and the 22sp line height in the field. All callbacks
    // are no-ops and both flags are false, so no dialog appears and the buttons do nothing in the
    // preview.
    ThriveQuestionAnswerEditScreen(
        originalAnswerBody = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Donec non ipsum mauris. Sed sed justo turpis. Vivamus lobortis a nunc ac finibus. Fusce bibendum urna at tempus accumsan. Vivamus consequat rhoncus est, eget ultrices enim luctus tempus. Mauris placerat iaculis vehicula. Nullam a augue non odio commodo finibus. Morbi tincidunt, lectus eget rutrum fringilla, massa lacus laoreet libero, ut facilisis dui ligula vitae lorem.",
        showCancelDialog = false,
        showLoadingDialog = false,
        onSend = { },
        onCancelRequested = { },
        onCancelConfirmed = { },
        onCancelDialogDismissed = { },
        brandingColor = ThriveColors.fakeBrandingColor
    )
}
