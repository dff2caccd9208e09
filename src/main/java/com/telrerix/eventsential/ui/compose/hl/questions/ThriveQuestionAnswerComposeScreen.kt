/*
 * Builds the Compose screen for writing a reply to a question post. The public composable owns
 * only the reply text and stacks three sections: a top bar with cancel and send buttons, a summary
 * of the post being answered, and an input area with optional attachment controls. Attachments,
 * dialog visibility and the loading state all come from the caller as lists and flags, and every
 * user action goes back out through callbacks. The caller must reset the dialog flags itself after
 * handling those callbacks, because nothing here clears them.
 */
package com.telrerix.eventsential.ui.compose.hl.questions

import android.net.Uri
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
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
import com.telrerix.eventsential.model.hl.ThriveFileAttachmentChoice
import com.telrerix.eventsential.model.hl.ThriveImageAttachmentChoice
import com.telrerix.eventsential.ui.compose.hl.component.ThriveAttachmentControls
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.util.Extensions

@Composable
fun ThriveQuestionAnswerComposeScreen(
    originalPostTitle: String,
    originalPostMessage: String,
    imageAttachments: List<ThriveImageAttachmentChoice>,
    fileAttachments: List<ThriveFileAttachmentChoice>,
    showCancelDialog: Boolean,
    showLoadingDialog: Boolean,
    showAttachmentsControls: Boolean,
    onSend: (message: String) -> Unit,
    onCancelRequested: () -> Unit,
    onCancelConfirmed: () -> Unit,
    onCancelDialogDismissed: () -> Unit,
    onAddImageRequested: () -> Unit,
    onImageDeleted: (ThriveImageAttachmentChoice) -> Unit,
    onAddFileRequested: () -> Unit,
    onFileDeleted: (ThriveFileAttachmentChoice) -> Unit,
    brandingColor: Color,
    modifier: Modifier = Modifier
) {
    // The typed reply lives only here, in saveable state, so it survives configuration changes;
    // the caller sees the text only when send is pressed.
    var replyText by rememberSaveable { mutableStateOf("") }

    Box(modifier = modifier.fillMaxSize()) {
        Column(modifier = Modifier.background(ThriveColors.gray_100).fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Send is enabled only when the text has a non-whitespace character, so "   " keeps it
            // disabled. The lambda reads replyText when clicked, so the latest text is sent.
            MakeTopContainer(onCancelRequested = onCancelRequested, onSend = { onSend(replyText) }, sendButtonEnabled = replyText.isNotBlank(), brandingColor = brandingColor)
            MakeOriginalQuestionInfoContainer(originalPostTitle = originalPostTitle, originalPostMessage = originalPostMessage)
            // Arguments are positional and must follow MakeInputContainer's parameter order; the
            // last text lambda writes edits back into replyText, which makes the field's value
            // round-trip through this state.
            MakeInputContainer(imageAttachments, fileAttachments, showAttachmentsControls, onAddImageRequested, onImageDeleted, onAddFileRequested, onFileDeleted, replyText, { replyText = it }, brandingColor)
        }
        // The loading dialog wins over the cancel dialog: if both flags are true, the cancel
        // dialog only appears once showLoadingDialog turns false.
        if (showLoadingDialog) {
            // An empty dismiss handler plus disabled back-press and outside-click dismissal mean
            // the user cannot close this; it goes away only when the caller sets showLoadingDialog
            // to false.
            Dialog(
                onDismissRequest = { },
                properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
            ) {
                Box(
                    modifier = Modifier
                        .size(100.dp)
                        .background(Color.White, shape = RoundedCornerShape(8.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = brandingColor)
                }
            }
        } else if (showCancelDialog) {
            // Dismiss requests are ignored, so back or an outside tap leaves the dialog open; only
            // the two buttons react, and they merely call back, leaving the caller to clear
            // showCancelDialog.
            AlertDialog(
                onDismissRequest = { },
                modifier = Modifier.align(Alignment.Center),
                containerColor = Color.White,
                icon = {
                    Icon(Icons.Filled.Warning, contentDescription = null)
                },
                title = {
                    Text(stringResource(R.string.ThriveCancelEditingTitle))
                },
                text = {
                    Text(stringResource(R.string.ThriveCancelEditingMessage))
                },
                confirmButton = {
                    TextButton(onClick = { onCancelConfirmed() }) {
                        // Confirm and dismiss labels use brandingColor so the dialog matches the
                        // branded buttons in the top bar.
                        Text(stringResource(R.string.ThriveCancelEditingYes), color = brandingColor)
                    }
                },
                dismissButton = {
                    TextButton(onClick = { onCancelDialogDismissed() }) {
                        Text(stringResource(R.string.ThriveCancelEditingNo), color = brandingColor)
                    }
                }
            )
        }
    }
}

@Composable
private fun MakeTopContainer(
    onCancelRequested: () -> Unit,
    onSend: () -> Unit,
    sendButtonEnabled: Boolean,
    brandingColor: Color,
    modifier: Modifier = Modifier
) {
    // The white surface with a small shadow lifts the bar visually above the post summary beneath
    // it.
    Surface(color = Color.White, shadowElevation = 2.dp) {
        Row(
            modifier = modifier
                .background(Color.White)
                .height(48.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // Cancel does not discard anything itself; it just asks the caller, which is expected
            // to show the confirmation dialog through showCancelDialog.
            TextButton(
                onClick = { onCancelRequested() },
            ) {
                Text(
                    text = stringResource(android.R.string.cancel),
                    color = brandingColor,
                    fontSize = 17.sp
                )
            }

            // weight(1f) gives this middle row all width left between the two buttons, so the
            // title stays centred and, being one line with an ellipsis, shrinks instead of pushing
            // the send button off screen.
            Row(
                modifier = Modifier
                    .weight(1.0f)
                    .fillMaxHeight(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                Icon(
                    painter = painterResource(R.drawable.thrive_type_question),
                    contentDescription = stringResource(R.string.ThriveItemTypeQuestion),
                    modifier = Modifier.width(18.dp),
                    tint = ThriveColors.content_question,
                )

                Spacer(Modifier.width(6.dp))

                Text(
                    text = stringResource(R.string.ThriveQuestionReplyTitle),
                    color = Color.Black,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }

            // The label colour is given directly, so it stays brandingColor whether or not the
            // button is enabled.
            TextButton(
                onClick = { onSend() },
                enabled = sendButtonEnabled
            ) {
                Text(
                    text = stringResource(R.string.ThriveQuestionReplySend),
                    color = brandingColor,
                    fontSize = 17.sp,
                )
            }
        }
    }
}

@Composable
private fun MakeOriginalQuestionInfoContainer(originalPostTitle: String, originalPostMessage: String) {
    // The background is applied before the paddings, so the gradient also fills the padded area;
    // the paddings then inset the three texts by 16dp on top and both sides.
    Column(
        modifier = Modifier
            .background(
                brush = Brush.verticalGradient(
                    0.0f to Color(0xFFF6F3FE),
                    1.0f to Color(0xFFF1F6FD)
                )
            )
            .padding(top = 16.dp)
            .padding(horizontal = 16.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.ThriveQuestionReplyingTo),
            color = ThriveColors.tertiary,
            fontSize = 13.sp,
            lineHeight = 18.sp,
        )

        // The title is cut to one line with an ellipsis so a long title cannot push the input area
        // down.
        Text(
            text = originalPostTitle,
            color = ThriveColors.primary,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 20.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        // removeHLSignature is called inside with(Extensions) because it is declared in that
        // scope; the result is capped at two lines, and the bottom padding supplies the section's
        // lower 16dp.
        Text(
            text = with(Extensions) { originalPostMessage.removeHLSignature() },
            modifier = Modifier.padding(top = 6.dp, bottom = 16.dp),
            color = ThriveColors.secondary,
            fontSize = 16.sp,
            lineHeight = 21.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
    }
}

@Composable
private fun MakeInputContainer(
    imageAttachments: List<ThriveImageAttachmentChoice>,
    fileAttachments: List<ThriveFileAttachmentChoice>,
    showAttachmentsControls: Boolean,
    onAddImageRequested: () -> Unit,
    onImageDeleted: (ThriveImageAttachmentChoice) -> Unit,
    onAddFileRequested: () -> Unit,
    onFileDeleted: (ThriveFileAttachmentChoice) -> Unit,
    replyText: String,
    onReplyTextUpdate: (text: String) -> Unit,
    brandingColor: Color
) {
    // fillMaxSize here takes all height left under the top bar and summary, and only the top
    // corners are rounded so the panel reads as a sheet rising from the bottom.
    Surface(modifier = Modifier.fillMaxSize(), shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp), color = Color.White, shadowElevation = 4.dp) {
        Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // When the flag is false the attachment lists are still accepted but nothing about
            // them is shown.
            if (showAttachmentsControls) {
                // The attachment component receives the lists and all four callbacks unchanged, so
                // adding or removing attachments is handled entirely by the caller.
                ThriveAttachmentControls(imageAttachments, fileAttachments, onAddImageRequested, onImageDeleted, onAddFileRequested, onFileDeleted, Modifier, false, false)
            }
            // The half-transparent divider separates the attachment row, or the panel edge when
            // attachments are hidden, from the text field.
            HorizontalDivider(modifier = Modifier.alpha(0.5f), color = ThriveColors.quaternary)
            // The field fills the rest of the panel, and imePadding keeps its content above the
            // soft keyboard when it opens.
            TextField(
                value = replyText,
                modifier = Modifier
                    .fillMaxSize()
                    .imePadding(),
                textStyle = TextStyle(color = ThriveColors.primary, fontSize = 17.sp, lineHeight = 22.sp),
                onValueChange = { onReplyTextUpdate(it) },
                placeholder = {
                    Text(stringResource(R.string.ThriveQuestionReplyPlaceholder))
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
}

@Preview
@Composable
private fun Preview() {
    // Sample attachments use Uri.EMPTY, which is enough to render the attachment controls in the
    // preview without real content.
    val images = listOf(ThriveImageAttachmentChoice(Uri.EMPTY, "image/jpeg", "filename.jpg", null))
    val files = listOf(ThriveFileAttachmentChoice(Uri.EMPTY, "application/pdf", "Filename.pdf"))
    // Both dialogs are off and attachment controls on, so the preview shows the full editing
    // layout with a long title and message to exercise the ellipsis limits.
    ThriveQuestionAnswerComposeScreen(
        originalPostTitle = "Post Name, Lorem Ipsum sit Dolor Amet, Consectetur Adipiscing Elit",
        originalPostMessage = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Donec non ipsum mauris. Sed sed justo turpis. Vivamus lobortis a nunc ac finibus. Fusce bibendum urna at tempus accumsan. Vivamus consequat rhoncus est, eget ultrices enim luctus tempus. Mauris placerat iaculis vehicula. Nullam a augue non odio commodo finibus. Morbi tincidunt, lectus eget rutrum fringilla, massa lacus laoreet libero, ut facilisis dui ligula vitae lorem.",
        imageAttachments = images,
        fileAttachments = files,
        showCancelDialog = false,
        showLoadingDialog = false,
        showAttachmentsControls = true,
        onSend = {},
        onCancelRequested = {},
        onCancelConfirmed = {},
        onCancelDialogDismissed = {},
        onAddImageRequested = {},
        onImageDeleted = {},
        onAddFileRequested = {},
        onFileDeleted = {},
        brandingColor = ThriveColors.fakeBrandingColor
    )
}
