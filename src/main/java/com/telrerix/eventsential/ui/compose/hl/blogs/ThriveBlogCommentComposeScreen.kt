/*
 * Renders a full-screen editor for writing a comment on a blog post: a top bar with cancel and
 * send actions, a header quoting the post's title and the start of its message, and a text field
 * that fills the rest of the screen. The typed draft is the only state held here, and the send
 * action reads it. The caller controls both dialogs through the boolean flags and handles every
 * user action through the callbacks. The loading dialog takes priority, so the cancel dialog
 * appears only while loading is off.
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
import com.telrerix.eventsential.util.Extensions.removeHLSignature

/**
 * Stateless apart from the draft, so the caller must flip showCancelDialog and showLoadingDialog
 * in response to the callbacks for anything to change on screen. brandingColor tints the bar
 * buttons, the cursor, the spinner and the dialog buttons.
 */
@Composable
fun ThriveBlogCommentComposeScreen(
    originalPostTitle: String,
    originalPostMessage: String,
    showCancelDialog: Boolean,
    showLoadingDialog: Boolean,
    onSend: (String) -> Unit,
    onCancelRequested: () -> Unit,
    onCancelConfirmed: () -> Unit,
    onCancelDialogDismissed: () -> Unit,
    brandingColor: Color,
    modifier: Modifier = Modifier
) {
    // The draft lives only in this composition. rememberSaveable keeps it across configuration
    // changes; it is not cleared after a send.
    var composedContent: String by rememberSaveable{ mutableStateOf("") }

    // The root is a Box so the dialogs below can sit over the editor, and the AlertDialog's
    // Modifier.align comes from this BoxScope.
    Box(
        modifier = modifier
            .fillMaxSize()
    ) {
        Column(
            modifier = Modifier
                .background(ThriveColors.gray_100)
                .fillMaxSize()
        ) {
            // The 2.dp shadow on the white bar is what sets it apart from the gray_100 column
            // background.
            Surface(
                color = Color.White,
                tonalElevation = 0.dp,
                shadowElevation = 2.dp,
            ) {
                Row(
                    modifier = Modifier
                        .background(Color.White)
                        .height(48.dp),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Cancel only reports the request; it neither clears the draft nor shows the
                    // confirmation, which appears only once the caller sets showCancelDialog.
                    TextButton(onClick = onCancelRequested) {
                        Text(
                            text = stringResource(id = android.R.string.cancel),
                            color = brandingColor,
                            fontSize = 17.sp
                        )
                    }
                    // weight(1f) gives this row all width left between the two buttons, so the
                    // icon and title sit centered between them and the title ellipsizes on one
                    // line when space is short.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.thrive_type_discussion),
                            contentDescription = stringResource(id = R.string.ThriveItemTypeDiscussion),
                            modifier = Modifier.width(18.dp),
                            tint = ThriveColors.content_discussion
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(
                            text = stringResource(id = R.string.ThriveBlogCommentTitle),
                            modifier = Modifier,
                            color = Color.Black,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    // Keyed only on onSend, so the lambda is rebuilt only when the caller passes a
                    // new callback. It still sends the latest draft because composedContent is
                    // read through its state delegate when the lambda runs. The text goes out
                    // untrimmed, so "  hi " is sent exactly as typed.
                    val onSendClick: () -> Unit = remember(onSend) { { onSend(composedContent) } }
                    // isNotBlank keeps Send disabled for "" and for whitespace-only drafts such as
                    // "  \n", so onSend never sees those.
                    TextButton(
                        onClick = onSendClick,
                        enabled = composedContent.isNotBlank(),
                    ) {
                        Text(
                            text = stringResource(id = R.string.ThriveBlogCommentSend),
                            color = brandingColor,
                            fontSize = 17.sp
                        )
                    }
                }
            }
            // Quoted header for the post being commented on, drawn on a vertical gradient between
            // two fixed colors and inset 16.dp on each side.
            Column(
                modifier = Modifier
                    .background(
                        brush = Brush.verticalGradient(
                            0f to Color(0xFFF6F3FE),
                            1f to Color(0xFFF1F6FD)
                        )
                    )
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
            ) {
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = stringResource(id = R.string.ThriveBlogCommentCommentingOn),
                    color = ThriveColors.tertiary,
                    fontSize = 13.sp,
                    lineHeight = 18.sp
                )
                // The post title is limited to one line and ellipsized, so long titles like the
                // preview's never push the editor down.
                Text(
                    text = originalPostTitle,
                    modifier = Modifier,
                    color = ThriveColors.primary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 20.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The message passes through removeHLSignature before display and shows at most
                // two lines, so this header stays short whatever the post length.
                Text(
                    text = originalPostMessage.removeHLSignature(),
                    modifier = Modifier
                        .padding(top = 6.dp, bottom = 16.dp),
                    color = ThriveColors.secondary,
                    fontSize = 16.sp,
                    lineHeight = 21.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
            // Placed last in the Column, fillMaxSize takes whatever height the bar and header
            // leave. The rounded top corners and 4.dp shadow make the editor look like a sheet
            // over the header.
            Surface(
                modifier = Modifier.fillMaxSize(),
                shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
                color = Color.White,
                tonalElevation = 0.dp,
                shadowElevation = 4.dp,
            ) {
                // imePadding keeps the typing area above the soft keyboard. The transparent
                // indicator colors remove the default underline so the field blends into the white
                // sheet.
                TextField(
                    value = composedContent,
                    onValueChange = { composedContent = it },
                    modifier = Modifier
                        .fillMaxSize()
                        .imePadding(),
                    textStyle = TextStyle(
                        color = ThriveColors.primary,
                        fontSize = 17.sp,
                        lineHeight = 22.sp,
                    ),
                    placeholder = {
                        Text(
                            text = stringResource(id = R.string.ThriveBlogCommentPlaceholder),
                            color = ThriveColors.tertiary,
                            fontSize = 17.sp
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
        // Checked before the cancel flag, so when both are true only the spinner shows. Back and
        // outside taps are disabled and onDismissRequest does nothing, so this dialog stays until
        // the caller sets showLoadingDialog to false.
        if (showLoadingDialog) {
            Dialog(
                onDismissRequest = {},
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false)
            ) {
                // A fixed 100.dp white rounded square that centers the progress spinner.
                Box(
                    modifier = Modifier
                        .size(100.dp)
                        .background(
                            color = Color.White,
                            shape = RoundedCornerShape(8.dp)
                        ),
                    contentAlignment = Alignment.Center
                )
                {
                    CircularProgressIndicator(color = brandingColor)
                }
            }
        } else if (showCancelDialog) {
            // onDismissRequest is empty, so back presses and outside taps do nothing; the only
            // ways out are the two buttons, which hand the decision to onCancelConfirmed or
            // onCancelDialogDismissed.
            AlertDialog(
                containerColor = Color.White,
                onDismissRequest = {},
                confirmButton = {
                    TextButton(onClick = onCancelConfirmed) {
                        Text(
                            text = stringResource(id = R.string.ThriveCancelEditingYes),
                            color = brandingColor
                        )
                    }
                },
                modifier = Modifier.align(Alignment.Center),
                dismissButton = {
                    TextButton(onClick = onCancelDialogDismissed) {
                        Text(
                            text = stringResource(id = R.string.ThriveCancelEditingNo),
                            color = brandingColor
                        )
                    }
                },
                icon = {
                    Icon(
                        painter = painterResource(id = R.drawable.thrive_type_discussion),
                        contentDescription = null,
                        tint = ThriveColors.content_discussion
                    )
                },
                title = {
                    Text(text = stringResource(id = R.string.ThriveCancelEditingTitle))
                },
                text = {
                    Text(text = stringResource(id = R.string.ThriveCancelEditingMessage))
                }
            )
        }
    }
}

/**
 * Renders the editor with a long sample title and message to check truncation, both dialogs off
 * and callbacks that do nothing.
 */
@Composable
@Preview
private fun Preview() {
    ThriveBlogCommentComposeScreen(
        originalPostTitle = "Post Name, Lorem Ipsum sit Dolor Amet, Consectetur Adipiscing Elit",
        originalPostMessage = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Donec non ipsum mauris. Sed sed justo turpis. Vivamus lobortis a nunc ac finibus. Fusce bibendum urna at tempus accumsan. Vivamus consequat rhoncus est, eget ultrices enim luctus tempus. Mauris placerat iaculis vehicula. Nullam a augue non odio commodo finibus. Morbi tincidunt, lectus eget rutrum fringilla, massa lacus laoreet libero, ut facilisis dui ligula vitae lorem.",
        showCancelDialog = false,
        showLoadingDialog = false,
        onSend = {},
        onCancelRequested = { },
        onCancelConfirmed = { },
        onCancelDialogDismissed = { },
        brandingColor = ThriveColors.fakeBrandingColor,
    )
}
