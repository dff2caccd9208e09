/*
 * Renders a full-screen editor for a question: a top bar with cancel and send actions, a branded
 * header that shows the title, and a white text area for the body. The title and body arrive as
 * parameters and are copied into locally saved input state. Sending reads that state. Neither
 * dialog flag is ever changed inside the screen. Every button and dialog action only invokes a
 * caller callback, so the caller must flip showCancelDialog or showLoadingDialog for anything to
 * open or close. When both flags are true, the loading dialog wins and the cancel dialog is not
 * shown.
 */
package com.telrerix.eventsential.ui.compose.hl.questions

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
 * Stateless toward its caller apart from the typed body. For example, onCancelRequested does
 * nothing visible until the caller passes showCancelDialog = true on the next recomposition.
 */
@Composable
fun ThriveQuestionEditScreen(
    title: String,
    body: String,
    showCancelDialog: Boolean,
    showLoadingDialog: Boolean,
    onSend: (title: String, body: String) -> Unit,
    onCancelRequested: () -> Unit,
    onCancelConfirmed: () -> Unit,
    onCancelDialogDismissed: () -> Unit,
    brandingColor: Color,
    modifier: Modifier = Modifier,
) {
    // TextFieldValue.Saver keeps text plus selection across configuration changes. No text field
    // edits this value; it only mirrors the title parameter for onSend and for the send button's
    // enabled check.
    val titleInput = rememberSaveable(stateSaver = TextFieldValue.Saver) { mutableStateOf(TextFieldValue("")) }
    val bodyInput = rememberSaveable(stateSaver = TextFieldValue.Saver) { mutableStateOf(TextFieldValue("")) }
    // Records the last body parameter copied into bodyInput, saved alongside it. Without it,
    // recreating the screen would re-run the effect below and overwrite what the user typed with
    // the unchanged parameter.
    val appliedBody = rememberSaveable { mutableStateOf<String?>(null) }
    // Runs on first composition and whenever title changes. There is no guard like appliedBody
    // because the user cannot edit the title here.
    LaunchedEffect(title) { if (titleInput.value.text != title) titleInput.value = TextFieldValue(title) }
    LaunchedEffect(body) {
        // Example: body "Test Body", user types "Test Body more", then the device rotates. The
        // restored appliedBody is "Test Body", which equals body, so the typed text is kept. A new
        // body parameter such as "Other" replaces the input.
        if (appliedBody.value != body) {
            appliedBody.value = body
            // Skipping an identical assignment avoids replacing the TextFieldValue, which would
            // reset the cursor and selection.
            if (bodyInput.value.text != body) bodyInput.value = TextFieldValue(body)
        }
    }

    // The Box lets the dialogs below overlay the column content.
    Box(modifier.fillMaxSize(), Alignment.TopStart) {
        Column(Modifier.fillMaxSize(), Arrangement.Top, Alignment.Start) {

            // Fixed 48dp top bar. The shadow separates it from the branded header beneath.
            Surface(
                tonalElevation = 0.dp,
                shadowElevation = 2.dp,
                color = Color.White,
                modifier = Modifier.height(48.dp)
            ) {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top,
                    modifier = Modifier
                        .background(Color.White)
                        .fillMaxWidth()) {
                    TextButton(onClick = onCancelRequested) {
                        Text(stringResource(android.R.string.cancel), color = brandingColor, fontSize = 17.sp)
                    }
                    // weight(1f) gives the icon and heading all width left between the two
                    // buttons, centering them. A long heading is cut to one line with an ellipsis.
                    Row(modifier = Modifier.weight(1f).fillMaxHeight(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                        Icon(
                            painter = painterResource(R.drawable.thrive_type_question),
                            contentDescription = stringResource(id = R.string.ThriveItemTypeQuestion),
                            modifier = Modifier.width(18.dp),
                            tint = ThriveColors.content_question
                        )
                        Spacer(Modifier.width(6.dp))
                        Text(stringResource(id = R.string.ThriveQuestionEditTitle), fontSize = 17.sp, color = Color.Black,
                            fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, maxLines = 1)
                    }
                    // Sends the raw, untrimmed text of both inputs.
                    TextButton(
                        onClick = { onSend(titleInput.value.text, bodyInput.value.text) },
                        enabled = titleInput.value.text.isNotBlank() && bodyInput.value.text.isNotBlank()
                    ) {
                        Text(
                            stringResource(R.string.ThriveQuestionEditSend),
                            fontSize = 17.sp,
                            color = brandingColor,
                        )
                    }
                }
            }

            // Brand-colored header. The rounded white surface at its end fills the rest of the
            // screen.
            Column(verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .background(brandingColor)
                    .padding(top = 16.dp)
                    .fillMaxWidth()
            ) {

                Text(
                    stringResource(id = R.string.ThriveQuestionComposeTitleLabel),
                    Modifier.padding(horizontal = 16.dp),
                    fontWeight = FontWeight.Medium, fontSize = 13.sp, lineHeight = 18.sp,
                    color = ThriveColors.tertiary_inverse)
                // Displays the title parameter directly rather than titleInput, so it updates as
                // soon as the caller changes it.
                Text(
                    title,
                    Modifier
                        .padding(horizontal = 16.dp)
                        .padding(bottom = 16.dp)
                        .fillMaxWidth(),
                    fontWeight = FontWeight.Medium, fontSize = 20.sp, lineHeight = 25.sp,
                    color = ThriveColors.primary_inverse)

                val textAreaTextStyle = TextStyle(
                    color = ThriveColors.primary,
                    fontSize = 17.sp,
                    lineHeight = 22.sp
                )
                // Transparent indicator colors remove the underline in every state, leaving a
                // plain white writing area whose cursor uses the branding color.
                val textAreaColors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.White,
                    unfocusedContainerColor = Color.White,
                    cursorColor = brandingColor,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    disabledIndicatorColor = Color.Transparent
                )
                // Only the top corners are rounded, so the white sheet appears to rise out of the
                // brand-colored header.
                Surface(
                    tonalElevation = 0.dp,
                    shadowElevation = 4.dp,
                    color = Color.White,
                    shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
                    modifier = Modifier.fillMaxSize()
                ) {
                    // imePadding keeps the text above the on-screen keyboard while the field fills
                    // the remaining space.
                    TextField(
                        value = bodyInput.value,
                        readOnly = false,
                        textStyle = textAreaTextStyle,
                        colors = textAreaColors,
                        onValueChange = { bodyInput.value = it },
                        placeholder = {
                            Text(stringResource(R.string.ThriveQuestionEditBodyPlaceholder))
                        },
                        modifier = Modifier
                            .fillMaxSize()
                            .imePadding()
                    )
                }
            }
        }

        // Checked first, so a pending send hides the cancel prompt even if both flags are set.
        if(showLoadingDialog) {
            // Back presses and outside taps are disabled and the dismiss callback is empty. The
            // spinner stays until the caller sets showLoadingDialog to false.
            Dialog(
                onDismissRequest = { /* Don't allow dismissing */ },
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
        } else if(showCancelDialog) {
            // The empty onDismissRequest means back presses and outside taps leave the dialog
            // open. It closes only when the caller reacts to one of the two button callbacks by
            // clearing showCancelDialog.
            AlertDialog(
                onDismissRequest = {},
                modifier = Modifier.align(Alignment.Center),
                containerColor = Color.White,
                icon = {
                    Icon(
                        painter = painterResource(R.drawable.thrive_type_question),
                        contentDescription = null
                    )
                },
                title = {
                    Text(stringResource(R.string.ThriveCancelEditingTitle))
                },
                text = {
                    Text(stringResource(R.string.ThriveCancelEditingMessage))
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
                confirmButton = {
                    TextButton(
                        onClick = onCancelConfirmed
                    ) {
                        Text(
                            stringResource(R.string.ThriveCancelEditingYes),
                            color = brandingColor
                        )
                    }
                }
            )
        }
    }
}

/**
 * Design-time preview with fixed text, both dialogs off and no-op callbacks. The body field starts
 * as "Test Body" once the launched effects run.
 */
@Composable
@Preview
private fun Preview() {
    ThriveQuestionEditScreen(
        title = "Test Title",
        body = "Test Body",
        showCancelDialog = false,
        showLoadingDialog = false,
        onSend = { _: String, _: String -> },
        onCancelRequested = {},
        onCancelConfirmed = {},
        onCancelDialogDismissed = {},
        brandingColor = ThriveColors.fakeBrandingColor,
    )
}
