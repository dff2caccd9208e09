/*
 * Shows a full-screen editor for a blog comment: a top bar with cancel and send actions above a
 * text field that starts with the given body, plus either a blocking progress dialog or a
 * cancel-confirmation dialog. The composable keeps only the draft text. The caller supplies both
 * dialog flags and handles every action. A typical cancel flow is: the cancel tap calls
 * onCancelRequested, the caller sets showCancelDialog, and the user's choice comes back through
 * onCancelConfirmed or onCancelDialogDismissed. The send tap passes the current draft out through
 * onSend, and the caller can then raise showLoadingDialog while it works.
 */
package com.telrerix.eventsential.ui.compose.hl.blogs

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
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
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
 * Only one dialog is shown at a time, and showLoadingDialog wins over showCancelDialog. If both
 * are true, only the progress dialog appears, and the cancel prompt returns once loading is
 * cleared if the caller still has its flag set.
 */
@Composable
fun ThriveBlogCommentEditScreen(
    body: String,
    showCancelDialog: Boolean,
    showLoadingDialog: Boolean,
    onSend: (String) -> Unit,
    onCancelRequested: () -> Unit,
    onCancelConfirmed: () -> Unit,
    onCancelDialogDismissed: () -> Unit,
    brandingColor: Color,
    modifier: Modifier = Modifier
) {

    // TextFieldValue.Saver keeps both the text and the cursor or selection across recreation. The
    // initializer runs only on first composition and no keys are passed. A later change to body is
    // therefore ignored, and the draft the user has typed is kept.
    val textFieldState = rememberSaveable(stateSaver = TextFieldValue.Saver) {
        mutableStateOf(TextFieldValue(body))
    }

    Box(modifier = modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize()) {
            // This is a fixed 48dp bar whose 2dp shadow separates it visually from the white text
            // area below.
            Surface(
                modifier = Modifier.height(48.dp),
                color = Color.White,
                tonalElevation = 0.dp,
                shadowElevation = 2.dp
            ) {
                Row(
                    modifier = Modifier
                        .background(Color.White)
                        .height(48.dp)
                        .fillMaxWidth()
                ) {
                    // Cancel does not close anything by itself. It only reports the request, so
                    // the caller decides whether to show the confirmation dialog.
                    TextButton(onClick = onCancelRequested) {
                        Text(
                            text = stringResource(android.R.string.cancel),
                            color = brandingColor,
                            fontSize = 17.sp
                        )
                    }
                    // The weight(1f) makes this row fill the width left between the two buttons.
                    // The icon and title are centred in that remaining space rather than on the
                    // whole screen. A long title is cut to one line with an ellipsis.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.thrive_type_blog),
                            contentDescription = stringResource(id = R.string.ThriveItemTypeBlog),
                            modifier = Modifier.width(18.dp),
                            tint = ThriveColors.content_blog
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(
                            text = stringResource(id = R.string.ThriveBlogCommentEditTitle),
                            color = Color.Black,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    // Send is enabled only when the draft has at least one non-whitespace
                    // character. For example, "   " disables it, while " hi " enables it. The text
                    // is passed to onSend untrimmed, so surrounding spaces reach the caller as
                    // typed.
                    TextButton(
                        onClick = { onSend(textFieldState.value.text) },
                        enabled = textFieldState.value.text.isNotBlank()
                    ) {
                        Text(
                            text = stringResource(id = R.string.ThriveBlogCommentEditSend),
                            color = brandingColor,
                            fontSize = 17.sp
                        )
                    }
                }
            }
            // This column carries the white background under the text field. Together with
            // fillMaxSize on the field, the editable area covers everything below the bar.
            Column(
                modifier = Modifier
                    .background(Color.White)
                    .fillMaxWidth()
            ) {
                // Each keystroke writes the new TextFieldValue back into the saved state. That
                // write recomposes the screen, so the Send button's enabled check always reflects
                // the latest text. The imePadding keeps the field above the soft keyboard. The
                // transparent indicator colours remove the underline in every state.
                TextField(
                    value = textFieldState.value,
                    onValueChange = {
                        textFieldState.value = it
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
                            text = stringResource(id = R.string.ThriveBlogCommentEditText),
                            color = Color.Gray,
                            fontSize = 17.sp
                        )
                    },
                    colors = TextFieldDefaults.colors(
                        cursorColor = brandingColor,
                        focusedContainerColor = Color.White,
                        unfocusedContainerColor = Color.White,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent,
                    )
                )
            }
        }
        // The empty onDismissRequest and both dismiss flags set to false mean the user cannot
        // close this dialog by back press or outside tap. It stays up until the caller passes
        // showLoadingDialog as false.
        if (showLoadingDialog) {
            Dialog(
                onDismissRequest = {
                },
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false,
                )
            ) {
                // This is a 100dp white rounded square that holds an indeterminate spinner in the
                // branding colour.
                Box(
                    modifier = Modifier
                        .size(100.dp)
                        .background(Color.White, RoundedCornerShape(8.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        color = brandingColor
                    )
                }
            }
        } else if (showCancelDialog) {
            // The empty onDismissRequest makes back press and outside taps do nothing here, so the
            // user must pick one of the two buttons. The icon slot holds only a 16dp spacer, which
            // adds top space without showing an icon.
            AlertDialog(
                icon = {
                    Spacer(modifier = Modifier.height(16.dp))
                },
                title = {
                    Text(stringResource(id = R.string.ThriveCancelEdit))
                },
                text = {
                    Text(stringResource(id = R.string.ThriveCancelEditingAreYouSure))
                },
                onDismissRequest = {},
                confirmButton = {
                    TextButton(onClick = { onCancelConfirmed() }) {
                        // Confirming only calls onCancelConfirmed. Clearing showCancelDialog and
                        // leaving the screen are both up to the caller.
                        Text(
                            text = stringResource(id = R.string.ThriveCancelEditingYes),
                            color = brandingColor
                        )
                    }
                },
                modifier = Modifier
                    .align(Alignment.Center),
                dismissButton = {
                    TextButton(
                        onClick = { onCancelDialogDismissed() }) {
                        // Declining calls onCancelDialogDismissed. The caller is expected to reset
                        // showCancelDialog, because the dialog stays visible for as long as that
                        // flag is true.
                        Text(
                            text = stringResource(id = R.string.ThriveCancelEditingNo),
                            color = brandingColor
                        )
                    }
                },
                containerColor = Color.White
            )
        }
    }
}

/**
 * With both dialog flags false, the preview shows only the bar and the editor, filled with sample
 * text.
 */
@Preview(showSystemUi = true)
@Composable
private fun Preview() {
    ThriveBlogCommentEditScreen(
        body = "This is a test blog post.",
        brandingColor = ThriveColors.fakeBrandingColor,
        onSend = {},
        onCancelRequested = {},
        onCancelConfirmed = {},
        onCancelDialogDismissed = {},
        showCancelDialog = false,
        showLoadingDialog = false

    )
}
