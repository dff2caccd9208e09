/*
 * Renders a full-screen editor for replying to a discussion post: a header bar with Cancel and
 * Send, a quoted preview of the post being answered, optional attachment controls, and a text
 * field that fills the rest of the screen. The only state held here is the reply text. Everything
 * else, including which dialog is showing and the attachment lists, comes in as parameters, and
 * each user action is reported back through a callback. Pressing Cancel or Send only fires its
 * callback, so neither dialog appears until the caller sets showCancelDialog or showLoadingDialog.
 * A private preview calls the screen with sample data and no-op callbacks.
 */
package com.telrerix.eventsential.ui.compose.hl.discussions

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
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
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
import com.telrerix.eventsential.model.hl.ThriveFileAttachmentChoice
import com.telrerix.eventsential.model.hl.ThriveImageAttachmentChoice
import com.telrerix.eventsential.ui.compose.hl.component.ThriveAttachmentControls
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.util.Extensions

/**
 * @param originalPostTitle
 * The title of the given discussion post being replied to.
 *
 * @param originalPostMessage
 * The message of the given discussion post being replied to. The HL signature,
 * if present, is stripped before display.
 */
@Composable
fun ThriveDiscussionReplyComposeScreen(
    originalPostTitle: String,
    originalPostMessage: String,
    imageAttachments: List<ThriveImageAttachmentChoice>,
    fileAttachments: List<ThriveFileAttachmentChoice>,
    showCancelDialog: Boolean,
    showLoadingDialog: Boolean,
    showAttachmentsControls: Boolean,
    onSend: (replyMessage: String) -> Unit,
    onCancelRequested: () -> Unit,
    onCancelConfirmed: () -> Unit,
    onCancelDialogDismissed: () -> Unit,
    onAddImageRequested: () -> Unit,
    onImageDeleted: (ThriveImageAttachmentChoice) -> Unit,
    onAddFileRequested: () -> Unit,
    onFileDeleted: (ThriveFileAttachmentChoice) -> Unit,
    brandingColor: Color,
    modifier: Modifier = Modifier,
) {

    // State

    var replyText by rememberSaveable(
        stateSaver = TextFieldValue.Saver
    ) { mutableStateOf(TextFieldValue()) }

    // Content

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {

        // Stacks three parts top to bottom: the header bar, the quoted post, and the white sheet
        // holding the editor. The dialogs are drawn over this column by the enclosing Box.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // White surface with a 2dp shadow, so the header reads as a bar raised above the
            // gradient area below it.
            Surface(
                color = Color.White,
                tonalElevation = 0.dp,
                shadowElevation = 2.dp,
            ) {

                // Fixed 48dp bar whose children align to its top. The middle Row fills the full
                // height, so its icon and title end up vertically centered.
                Row(
                    modifier = Modifier
                        .background(Color.White)
                        .height(48.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {

                    // Only reports the request; the confirmation dialog appears once the caller
                    // sets showCancelDialog to true.
                    TextButton(onClick = onCancelRequested) {
                        // Uses the platform's android.R.string.cancel instead of an app string
                        // resource.
                        Text(
                            text = stringResource(android.R.string.cancel),
                            color = brandingColor,
                            fontSize = 17.sp,
                        )
                    }

                    // weight(1f) gives this Row all the width the two buttons leave over. That
                    // pins Cancel to the start edge and Send to the end edge, with the icon and
                    // title centered between them.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {

                        // Width is fixed at 18dp and height comes from the painter. The tint is
                        // the discussion content color, not brandingColor.
                        Icon(
                            modifier = Modifier.width(18.dp),
                            painter = painterResource(R.drawable.thrive_type_discussion),
                            contentDescription = stringResource(R.string.ThriveItemTypeDiscussion),
                            tint = ThriveColors.content_discussion,
                        )

                        Spacer(modifier = Modifier.width(6.dp))

                        // Kept to a single line with an ellipsis, so a long title string cannot
                        // take space from the Cancel and Send buttons.
                        Text(
                            text = stringResource(R.string.ThriveDiscussionReplyTitle),
                            color = Color.Black,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }

                    // Enabled only when the text has a non-whitespace character, so an empty or
                    // spaces-only reply cannot be sent. onSend gets the field's raw, untrimmed
                    // text: typing "  thanks " sends exactly those nine characters, spaces
                    // included.
                    TextButton(
                        onClick = { onSend(replyText.text) },
                        enabled = replyText.text.isNotBlank(),
                    ) {
                        Text(
                            text = stringResource(R.string.ThriveDiscussionReplySend),
                            color = brandingColor,
                            fontSize = 17.sp,
                        )
                    }
                }
            }

            // Quoted-post area. The gradient background comes before the padding modifiers, so it
            // covers the 16dp top and side padding as well as the text inside.
            Column(
                modifier = Modifier
                    .background(
                        brush = Brush.verticalGradient(
                            colorStops = arrayOf(
                                0.0f to Color(0xFFF6F3FE),
                                1.0f to Color(0xFFF1F6FD),
                            )
                        ),
                        shape = RectangleShape,
                    )
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                // Fixed label placed above the quoted title.
                Text(
                    text = stringResource(R.string.ThriveDiscussionReplyingTo),
                    color = ThriveColors.tertiary,
                    fontSize = 13.sp,
                    lineHeight = 18.sp,
                )

                // The title is shown exactly as passed in; only the message below goes through
                // signature stripping.
                Text(
                    text = originalPostTitle,
                    color = ThriveColors.primary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 20.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )

                // Shadows the parameter of the same name, so the Text below sees only the stripped
                // message. The raw parameter is not read after this point.
                val originalPostMessage = with(Extensions) { originalPostMessage.removeHLSignature() }

                // At most two lines of the message are shown, and the rest is ellipsized. The 16dp
                // bottom padding separates the quote from the editor sheet.
                Text(
                    modifier = Modifier.padding(top = 6.dp, bottom = 16.dp),
                    text = originalPostMessage,
                    color = ThriveColors.secondary,
                    fontSize = 16.sp,
                    lineHeight = 21.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }

            // Only the top corners are rounded; the bottom corners stay square because the sheet
            // runs to the bottom of the screen.
            val roundedRectangleShape = RoundedCornerShape(
                topStart = 12.dp,
                topEnd = 12.dp,
            )

            // fillMaxSize takes whatever height the Column has left after the header and the
            // quoted post, so the editor sheet fills the rest of the screen.
            Surface(
                modifier = Modifier.fillMaxSize(),
                shape = roundedRectangleShape,
                color = Color.White,
                shadowElevation = 4.dp,
            ) {

                Column(
                    modifier = Modifier.then(Modifier),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {

                    // When the flag is false, the attachment lists and callbacks are still
                    // accepted but nothing uses them, and no attachment UI appears.
                    if (showAttachmentsControls) {
                        // The lists and callbacks pass through unchanged. This screen keeps no
                        // attachment state of its own, so an added or deleted attachment shows
                        // only after the caller passes an updated list back in.
                        ThriveAttachmentControls(
                            imageAttachments = imageAttachments,
                            fileAttachments = fileAttachments,
                            onAddImageRequested = onAddImageRequested,
                            onImageDeleted = onImageDeleted,
                            onAddFileRequested = onAddFileRequested,
                            onFileDeleted = onFileDeleted,
                        )
                    }

                    // Drawn even when attachment controls are hidden, so a line always separates
                    // the top of the sheet from the text field.
                    HorizontalDivider(
                        modifier = Modifier.alpha(0.5f),
                        color = ThriveColors.quaternary,
                    )

                    // A 22sp line height on 17sp text adds spacing between wrapped lines of the
                    // reply.
                    val replyTextStyle = TextStyle(
                        color = ThriveColors.primary,
                        fontSize = 17.sp,
                        lineHeight = 22.sp,
                    )

                    // One color for both focused and unfocused containers, so the field keeps the
                    // same white as the sheet when it gains focus.
                    val replyFieldColor = Color.White

                    // Each edit replaces replyText with the new TextFieldValue, which carries
                    // cursor and selection as well as text. TextFieldValue.Saver lets that whole
                    // value be restored when the screen is recreated. imePadding keeps the field's
                    // content above the on-screen keyboard. The transparent indicator colors
                    // remove the underline in the focused, unfocused and disabled states.
                    TextField(
                        value = replyText,
                        onValueChange = { replyText = it },
                        modifier = Modifier
                            .fillMaxSize()
                            .imePadding(),
                        textStyle = replyTextStyle,
                        placeholder = {
                            Text(text = stringResource(R.string.ThriveDiscussionReplyPlaceholder))
                        },
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = replyFieldColor,
                            unfocusedContainerColor = replyFieldColor,
                            cursorColor = brandingColor,
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent,
                            disabledIndicatorColor = Color.Transparent,
                        )
                    )
                }
            }
        }

        when {
            // The when picks only the first matching branch, so loading takes priority. With
            // showLoadingDialog and showCancelDialog both true, only the spinner shows, and the
            // cancel prompt appears once loading is cleared.
            showLoadingDialog -> {

                // Back press and outside taps are turned off, and onDismissRequest does nothing.
                // The dialog stays until the caller sets showLoadingDialog to false.
                Dialog(
                    onDismissRequest = {},
                    properties = DialogProperties(
                        dismissOnBackPress = false,
                        dismissOnClickOutside = false,
                    )
                ) {

                    // A 100dp white square with 8dp corners, centered in the dialog.
                    Box(
                        modifier = Modifier
                            .size(100.dp)
                            .background(
                                color = Color.White,
                                shape = RoundedCornerShape(size = 8.dp)
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // Indeterminate spinner in the branding color; no progress value is
                        // passed.
                        CircularProgressIndicator(color = brandingColor)
                    }
                }
            }

            // Reached only when showLoadingDialog is false.
            showCancelDialog -> {

                // onDismissRequest is empty, so back press and outside taps leave the dialog open.
                // It closes only when the caller clears showCancelDialog after one of the two
                // buttons fires.
                AlertDialog(
                    onDismissRequest = {},
                    confirmButton = {
                        TextButton(onClick = onCancelConfirmed) {
                            // Confirm label. Its button calls onCancelConfirmed, and the reply
                            // text held here is not passed with it.
                            Text(
                                text = stringResource(R.string.ThriveCancelEditingYes),
                                color = brandingColor,
                            )
                        }
                    },
                    modifier = Modifier.align(Alignment.Center),
                    dismissButton = {
                        TextButton(onClick = onCancelDialogDismissed) {
                            // Dismiss label. Its button calls onCancelDialogDismissed, and
                            // replyText stays as typed, so editing can continue where it stopped.
                            Text(
                                text = stringResource(R.string.ThriveCancelEditingNo),
                                color = brandingColor,
                            )
                        }
                    },
                    icon = {
                        Icon(
                            painter = painterResource(R.drawable.thrive_type_discussion),
                            contentDescription = null,
                        )
                    },
                    title = {
                        Text(text = stringResource(R.string.ThriveCancelEditingTitle))
                    },
                    text = {
                        Text(text = stringResource(R.string.ThriveCancelEditingMessage))
                    },
                    containerColor = Color.White,
                )
            }
        }
    }
}

// region Preview

@Preview(showBackground = true)
@Composable
private fun Preview() {

    // Sample image attachment pointing at Uri.EMPTY with no video thumbnail, so no real content
    // stands behind it.
    val imageAttachments = listOf(
        ThriveImageAttachmentChoice(
            contentUri = Uri.EMPTY,
            mimeType = "image/jpeg",
            fileName = "filename.jpg",
            videoThumbnail = null,
        ),
    )
    // Sample file attachment, also pointing at Uri.EMPTY.
    val fileAttachments = listOf(
        ThriveFileAttachmentChoice(
            contentUri = Uri.EMPTY,
            mimeType = "application/pdf",
            fileName = "Filename.pdf",
        ),
    )

    // The long title and message exercise the one-line and two-line ellipsis. Both dialog flags
    // are off and attachment controls are on, so the preview shows the plain editing state with
    // the attachment controls.
    ThriveDiscussionReplyComposeScreen(
        originalPostTitle = "Post Name, Lorem Ipsum sit Dolor Amet, Consectetur Adipiscing Elit",
        originalPostMessage = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Donec non ipsum mauris. Sed sed justo turpis. Vivamus lobortis a nunc ac finibus. Fusce bibendum urna at tempus accumsan. Vivamus consequat rhoncus est, eget ultrices enim luctus tempus. Mauris placerat iaculis vehicula. Nullam a augue non odio commodo finibus. Morbi tincidunt, lectus eget rutrum fringilla, massa lacus laoreet libero, ut facilisis dui ligula vitae lorem.",
        imageAttachments = imageAttachments,
        fileAttachments = fileAttachments,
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
        brandingColor = ThriveColors.fakeBrandingColor,
    )
}

// endregion Preview
