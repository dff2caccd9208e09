/*
 * Builds the full-screen Compose UI for writing a comment on a library entry: a header with Cancel
 * and Send, a summary of the post being commented on, and a text editor that fills the rest of the
 * screen. The screen only reports intent through callbacks. Cancel and Send change nothing here,
 * so the caller must flip showCancelDialog or showLoadingDialog in response and pass the new
 * values back in. The two flags choose which overlay, if any, is drawn over the layout inside the
 * same Box. The loading overlay wins when both are set.
 */
package com.telrerix.eventsential.ui.compose.hl.libraries

import com.telrerix.eventsential.util.Extensions.removeHLSignature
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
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
import com.telrerix.eventsential.util.Extensions

/**
 * Shows the post being commented on above a full-height comment editor. The caller owns both
 * dialog flags and reacts to every callback. The typed text lives only in this composable's
 * rememberSaveable, so it survives a configuration change but not the screen leaving composition.
 */
@Composable
fun ThriveLibraryEntryCommentComposeScreen(
    originalPostTitle: String,
    originalPostMessage: String,
    showCancelDialog: Boolean,
    showLoadingDialog: Boolean,
    onSend: (comment: String) -> Unit,
    onCancelRequested: () -> Unit,
    onCancelConfirmed: () -> Unit,
    onCancelDialogDismissed: () -> Unit,
    brandingColor: Color,
    modifier: Modifier = Modifier
) {
    //Fields
    var comment by rememberSaveable { mutableStateOf("") }

    //Layout
    Box(
        modifier
            .fillMaxSize()
    ) {
        // Column hands each child the height left after the ones above it, so the editor Surface
        // at the end expands into whatever space the header and summary leave.
        Column(
            Modifier
                .background( color = ThriveColors.gray_100 )
                .fillMaxSize()
        ) {
            //Header
            Surface(
                color = Color.White,
                tonalElevation = 0.dp,
                shadowElevation = 2.dp,
            ) {
                // The header row is fixed at 48dp. Its two buttons take their natural width and
                // the middle title row gets the rest.
                Row(
                    Modifier
                        .background( color = Color.White )
                        .height(48.dp)
                ) {
                    // Cancel only calls onCancelRequested. The confirmation dialog appears only if
                    // the caller then sets showCancelDialog to true.
                    TextButton(
                        onClick = onCancelRequested
                    ) {
                        // Uses the platform's own cancel string, not an app resource.
                        Text(
                            text = stringResource(android.R.string.cancel),
                            color = brandingColor,
                            fontSize = 17.sp
                        )
                    }
                    // weight(1f) gives the title the space left between the two buttons. This
                    // keeps it centered between them and lets a long title ellipsize instead of
                    // pushing Send off screen.
                    Row(
                        Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The same library-type drawable is used again as the cancel dialog's icon
                        // further down.
                        val painter = painterResource(id = R.drawable.thrive_type_library)
                        // Unlike the dialog icon, this one has a content description and a fixed
                        // 18dp width, tinted with the library content color.
                        Icon(
                            painter,
                            stringResource(R.string.ThriveItemTypeLibraryEntry),
                            Modifier.width(18.dp),
                            ThriveColors.content_library
                        )
                        // Fixed 6dp gap between the icon and the title text.
                        Spacer(Modifier.width(6.dp))
                        // Limited to one line with an ellipsis so the 48dp header height is never
                        // exceeded.
                        Text(
                            text = stringResource(R.string.ThriveLibraryEntryCommentTitle),
                            color = Color.Black,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    // The lambda is remembered only per onSend, yet it reads comment when it is
                    // invoked, not when it is created. A captured delegated local reads the
                    // state's current value, so tapping Send always passes the latest text. The
                    // text is passed as typed, with no trimming.
                    val onSendClick = remember(onSend) { { onSend(comment) } }
                    // Send is enabled only while the text has a non-whitespace character. For
                    // example, "" or "   " keeps it disabled, while " hi " enables it and is sent
                    // unchanged.
                    TextButton(
                        onClick = onSendClick,
                        enabled = comment.isNotBlank()
                    ) {
                        // The label uses brandingColor even when disabled, because no separate
                        // disabled color is given here.
                        Text(
                            text = stringResource(R.string.ThriveLibraryEntryCommentSend),
                            color = brandingColor,
                            fontSize = 17.sp
                        )
                    }
                }
            }
            //Original Post Summary
            Column(
                Modifier
                    .background(
                        brush = Brush.verticalGradient(
                            colorStops = *arrayOf(
                                0f to Color(0xFFF6F3FE),
                                1f to Color(0xFFF1F6FD)
                            )
                        ),
                        shape = RectangleShape
                    )
                    .padding( top = 16.dp )
                    .padding( horizontal = 16.dp )
                    .fillMaxWidth()
            ) {
                // Fixed caption shown above the title of the post being commented on.
                Text(
                    text = stringResource(R.string.ThriveLibraryEntryCommentCommentingOn),
                    color = ThriveColors.tertiary,
                    fontSize = 13.sp,
                    lineHeight = 18.sp
                )
                // The post title is capped at one line with an ellipsis, so a long title like the
                // one in the preview is cut off.
                Text(
                    text = originalPostTitle,
                    color = ThriveColors.primary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 20.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The message goes through removeHLSignature before display and then shows at most
                // two lines. The bottom padding sits on this last text, so it also sets the gap
                // above the editor's rounded top edge.
                Text(
                    text = originalPostMessage.removeHLSignature(),
                    modifier = Modifier
                        .padding( top = 6.dp )
                        .padding( bottom = 16.dp ),
                    color = ThriveColors.secondary,
                    fontSize = 16.sp,
                    lineHeight = 21.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
            //Comment Editor
            Surface(
                Modifier
                    .fillMaxSize(),
                shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
                color = Color.White,
                tonalElevation = 0.dp,
                shadowElevation = 4.dp,
            ) {
                // The indicator colors are transparent, which removes the TextField underline in
                // every state. imePadding adds padding equal to the on-screen keyboard's height,
                // so the typed text stays above the keyboard rather than under it.
                TextField(
                    value = comment,
                    onValueChange = { comment = it },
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
                            text = stringResource(R.string.ThriveLibraryEntryCommentPlaceholder),
                            color = ThriveColors.tertiary,
                            fontSize = 17.sp
                        )
                    },
                    colors = TextFieldDefaults.colors(
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent,
                        focusedContainerColor = Color.White,
                        unfocusedContainerColor = Color.White,
                        cursorColor = brandingColor
                    )
                )
            }
        }
        // The checks are chained with else-if, so when both flags are true only the loading dialog
        // is shown. The cancel dialog reappears once loading is cleared, if its flag is still set.
        if( showLoadingDialog ) {
            // The empty onDismissRequest, together with back press and outside taps being
            // disabled, means this dialog can only go away when the caller sets showLoadingDialog
            // to false.
            Dialog(
                onDismissRequest = { },
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false
                )
            ) {
                // A 100dp white square with 8dp rounded corners that holds the spinner in its
                // center.
                Box(
                    modifier = Modifier
                        .size(100.dp)
                        .background(Color.White, RoundedCornerShape(8.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // An indeterminate spinner, since no progress value is passed, tinted with the
                    // caller's branding color.
                    CircularProgressIndicator(
                        color = brandingColor
                    )
                }
            }
        } else if( showCancelDialog ) {
            // onDismissRequest does nothing, so back presses and outside taps leave the dialog
            // open. Only the Yes and No buttons close it, through onCancelConfirmed or
            // onCancelDialogDismissed, and only once the caller clears showCancelDialog. align
            // works here because the dialog is declared inside the outer Box's scope.
            AlertDialog(
                onDismissRequest = { },
                modifier = Modifier.align(Alignment.Center),
                containerColor = Color.White,
                confirmButton = {
                    TextButton(
                        onClick = onCancelConfirmed,
                        content = {
                            Text(
                                text = stringResource(R.string.ThriveCancelEditingYes),
                                color = brandingColor
                            )
                        }
                    )
                },
                dismissButton = {
                    TextButton(
                        onClick = onCancelDialogDismissed,
                        content = {
                            Text(
                                text = stringResource(R.string.ThriveCancelEditingNo),
                                color = brandingColor
                            )
                        }
                    )
                },
                icon = {
                    Icon(
                        painterResource(id = R.drawable.thrive_type_library),
                        null
                    )
                },
                title = {
                    Text(
                        text = stringResource(R.string.ThriveCancelEditingTitle)
                    )
                },
                text = {
                    Text(
                        text = stringResource(R.string.ThriveCancelEditingMessage)
                    )
                }
            )
        }
    }
}

/**
 * Renders the screen with both dialogs off and a long title and message, so the one-line and
 * two-line ellipsis limits are visible in the preview.
 */
@Preview
@Composable
private fun Preview() {
    // Every callback is an empty lambda, so the buttons in the preview do nothing. The branding
    // color comes from ThriveColors.fakeBrandingColor.
    ThriveLibraryEntryCommentComposeScreen(
        originalPostTitle = "Post Name, Lorem Ipsum sit Dolor Amet, Consectetur Adipiscing Elit",
        originalPostMessage = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Donec non ipsum mauris. Sed sed justo turpis. Vivamus lobortis a nunc ac finibus. Fusce bibendum urna at tempus accumsan. Vivamus consequat rhoncus est, eget ultrices enim luctus tempus. Mauris placerat iaculis vehicula. Nullam a augue non odio commodo finibus. Morbi tincidunt, lectus eget rutrum fringilla, massa lacus laoreet libero, ut facilisis dui ligula vitae lorem.",
        onSend = { },
        showCancelDialog = false,
        showLoadingDialog = false,
        onCancelRequested = { },
        onCancelConfirmed = { },
        onCancelDialogDismissed = { },
        brandingColor = ThriveColors.fakeBrandingColor
    )
}
