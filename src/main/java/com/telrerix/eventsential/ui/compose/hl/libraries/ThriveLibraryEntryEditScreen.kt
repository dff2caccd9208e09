/*
 * Builds the editing screen for a library entry. At the top is a bar with cancel, a centered
 * heading and send. Below it, a header in the branding color holds the title field, and a white
 * sheet with rounded top corners holds the body field. Loading and cancel-confirmation dialogs can
 * appear over the content. The screen decides nothing itself: the caller owns both dialog flags,
 * reacts to the send and cancel callbacks, and passes the updated flags back in. Edits live in
 * saveable local state that starts from title and body. Effects copy in later caller values only
 * when they differ from the value last applied.
 */
package com.telrerix.eventsential.ui.compose.hl.libraries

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
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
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
import androidx.compose.ui.graphics.SolidColor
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
 * Takes title and body as the initial or replacement text, not as the live field contents. The two
 * show flags pick which dialog, if any, is drawn, and loading is checked first. brandingColor
 * tints the button labels, the header background, the body cursor and the spinner.
 */
@Composable
fun ThriveLibraryEntryEditScreen(
    title: String,
    body: String,
    showCancelDialog: Boolean,
    showLoadingDialog: Boolean,
    onSend: (title: String, body: String) -> Unit,
    onCancelRequested: () -> Unit,
    onCancelConfirmed: () -> Unit,
    onCancelDialogDismissed: () -> Unit,
    brandingColor: Color,
    modifier: Modifier = Modifier) {

    // Saved with TextFieldValue.Saver so text, cursor and selection survive recreation. It starts
    // from title and body; later changes from the caller are applied by the effects below.
    val titleInput = rememberSaveable(stateSaver = TextFieldValue.Saver) { mutableStateOf(TextFieldValue(title)) }
    val bodyInput = rememberSaveable(stateSaver = TextFieldValue.Saver) { mutableStateOf(TextFieldValue(body)) }
    // These hold the last caller title and body copied into the fields, and they are saved so they
    // survive recreation. For example, the caller passes "A", the user types "AB" and the screen
    // is recreated. titleInput restores "AB" and appliedTitle restores "A", so the effect sees an
    // unchanged title and leaves "AB" alone.
    val appliedTitle = rememberSaveable { mutableStateOf(title) }
    val appliedBody = rememberSaveable { mutableStateOf(body) }

    // Writes only when the caller passes a title different from the last one applied, so a
    // recreated screen keeps the restored edits. The check skips the write when the text already
    // matches, so the cursor isn't moved. When it does write, the field's text becomes title with
    // the cursor at the start.
    LaunchedEffect(title) {
        if(appliedTitle.value != title) {
            appliedTitle.value = title
            if(titleInput.value.text != title) {
                titleInput.value = TextFieldValue(title)
            }
        }
    }

    // Mirrors the title effect for the body. If the caller switches body from "x" to "y" while the
    // field holds "x!", the field becomes "y" and the user's edit is replaced. If the field
    // already reads "y", only appliedBody is updated.
    LaunchedEffect(body) {
        if(appliedBody.value != body) {
            appliedBody.value = body
            if(bodyInput.value.text != body) {
                bodyInput.value = TextFieldValue(body)
            }
        }
    }

    Box(
        modifier = modifier.fillMaxSize()) {

        Column(
            modifier = Modifier.fillMaxSize()) {

            // Top bar 48dp high. The 2dp shadow separates it from the branding-colored header
            // below.
            Surface(
                modifier = Modifier.height(48.dp),
                color = Color.White,
                tonalElevation = 0.dp,
                shadowElevation = 2.dp) {

                Row(
                    modifier = Modifier
                        .background(Color.White)
                        .fillMaxWidth()) {

                    // Only reports the request through onCancelRequested. The confirmation dialog
                    // appears only once the caller passes showCancelDialog as true.
                    TextButton(
                        onClick = onCancelRequested) {

                        Text(
                            text = stringResource(id = android.R.string.cancel),
                            color = brandingColor,
                            fontSize = 17.sp)
                    }

                    // weight(1f) gives the heading all the width left between the two buttons.
                    // This centers the heading in that space, and it shrinks to a single
                    // ellipsized line when the label is long.
                    Row(
                        modifier = Modifier
                            .weight(1.0f)
                            .fillMaxHeight(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically) {

                        Icon(
                            modifier = Modifier.width(18.dp),
                            painter = painterResource(id = R.drawable.thrive_type_library),
                            contentDescription = stringResource(id = R.string.ThriveItemTypeLibraryEntry),
                            tint = ThriveColors.content_library)

                        Spacer(modifier = Modifier.width(6.dp))

                        Text(
                            text = stringResource(id = R.string.ThriveLibraryEntryEditTitle),
                            color = Color.Black,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            maxLines = 1)
                    }

                    // Enabled only when both title and body contain a non-whitespace character, so
                    // a title of "  " keeps it disabled. The text is passed to onSend exactly as
                    // typed, including leading and trailing spaces. The button stays enabled while
                    // the loading dialog is shown, so keeping onSend from running twice is up to
                    // the caller.
                    TextButton(
                        onClick = { onSend(titleInput.value.text, bodyInput.value.text) },
                        enabled = titleInput.value.text.isNotBlank() && bodyInput.value.text.isNotBlank()) {

                        Text(
                            text = stringResource(id = R.string.ThriveLibraryEntryComposeSend),
                            color = brandingColor,
                            fontSize = 17.sp)
                    }
                }
            }

            // Header area in the branding color. It holds the title label, the title field and the
            // body sheet, which fills the rest of the height.
            Column(
                modifier = Modifier
                    .background(brandingColor)
                    .fillMaxWidth()) {

                Spacer(modifier = Modifier.height(16.dp))

                Text(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    text = stringResource(id = R.string.ThriveLibraryEntryComposeTitleLabel),
                    color = ThriveColors.tertiary_inverse,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 18.sp)

                // A bare BasicTextField lets the title sit directly on the colored header with no
                // container or underline. Its text, cursor and hint colors come from the inverse
                // palette. The decorationBox draws the hint text only while the field is empty.
                BasicTextField(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(bottom = 16.dp)
                        .fillMaxWidth(),
                    value = titleInput.value,
                    onValueChange = { titleInput.value = it },
                    textStyle = LocalTextStyle.current.copy(
                        color = ThriveColors.primary_inverse,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 25.sp),
                    cursorBrush = SolidColor(ThriveColors.primary_inverse),
                    decorationBox = { innerTextField ->
                        if(titleInput.value.text.isEmpty()) {
                            // Uses the same size, weight and line height as the typed text, so the
                            // hint and the real text take the same space.
                            Text(
                                text = "Enter a title here",
                                color = ThriveColors.quaternary_inverse,
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Medium,
                                lineHeight = 25.sp)
                        }

                        innerTextField()
                    })

                // Fills all space below the title. The 12dp top corners round the white sheet over
                // the branding-colored header.
                Surface(
                    modifier = Modifier
                        .fillMaxSize(),
                    color = Color.White,
                    shadowElevation = 4.dp,
                    shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)) {

                    // imePadding shrinks the body field by the keyboard height so the text being
                    // typed stays above the keyboard. Using white for both container states and
                    // transparent indicators removes the default filled background and the
                    // underline.
                    TextField(
                        modifier = Modifier
                            .fillMaxSize()
                            .imePadding(),
                        value = bodyInput.value,
                        onValueChange = {
                            bodyInput.value = it
                        },
                        textStyle = TextStyle(
                            color = ThriveColors.primary,
                            fontSize = 17.sp,
                            lineHeight = 22.sp),
                        placeholder = {
                            Text(
                                text = stringResource(id = R.string.ThriveLibraryEntryComposeBodyPlaceholder),
                                fontSize = 17.sp,
                                lineHeight = 22.sp,
                                color = LocalContentColor.current)
                        },
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = Color.White,
                            unfocusedContainerColor = Color.White,
                            cursorColor = brandingColor,
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent,
                            disabledIndicatorColor = Color.Transparent))
                }
            }
        }

        // Checked before showCancelDialog, so if both flags are true only the spinner shows. Back
        // presses and outside taps are turned off and onDismissRequest does nothing. The dialog
        // stays up until the caller passes showLoadingDialog as false.
        if(showLoadingDialog) {
            Dialog(
                onDismissRequest = { },
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false)) {

                Box(
                    modifier = Modifier
                        .size(100.dp)
                        .background(Color.White, RoundedCornerShape(8.dp)),
                    contentAlignment = Alignment.Center) {

                    CircularProgressIndicator(
                        color = brandingColor)
                }
            }

        } else if(showCancelDialog) {

            // onDismissRequest is empty, so back presses and outside taps leave the dialog open.
            // It closes only after one of the two buttons reports through its callback and the
            // caller then clears showCancelDialog.
            AlertDialog(
                onDismissRequest = { },
                confirmButton = {
                    TextButton(
                        onClick = onCancelConfirmed) {

                        Text(
                            text = stringResource(id = R.string.ThriveCancelEditingYes),
                            color = brandingColor)
                    }
                },
                modifier = Modifier.align(Alignment.Center),
                dismissButton = {
                    TextButton(
                        onClick = onCancelDialogDismissed) {

                        Text(
                            text = stringResource(id = R.string.ThriveCancelEditingNo),
                            color = brandingColor)
                    }
                },
                icon = { Icon(imageVector = Icons.Filled.Warning, contentDescription = null) },
                title = { Text(stringResource(id = R.string.ThriveCancelDialogTitle)) },
                text = { Text(text = stringResource(id = R.string.ThriveCancelDialogMessage)) },
                containerColor = Color.White
            )
        }
    }
}

/**
 * Renders the screen with fixed sample text, both dialogs hidden and callbacks that do nothing.
 */
@Preview
@Composable
private fun Preview() {
    ThriveLibraryEntryEditScreen(
        title = "Example Title",
        body = "This is an example description",
        showCancelDialog = false,
        showLoadingDialog = false,
        onSend = { _, _ -> },
        onCancelRequested = { },
        onCancelConfirmed = { },
        onCancelDialogDismissed = { },
        brandingColor = ThriveColors.fakeBrandingColor)
}
