/*
 * A full-screen Compose editor for a library entry comment, with a top bar holding cancel and send
 * buttons above a text field and an optional dialog on top. The text is held inside the
 * composable, and the caller learns of user actions only through the callbacks. The caller owns
 * showCancelDialog and showLoadingDialog and must set or clear them in response to
 * onCancelRequested, onSend, onCancelConfirmed and onCancelDialogDismissed. If both flags are
 * true, only the loading dialog is drawn.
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

@Composable
fun ThriveLibraryEntryCommentEditScreen(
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
	// TextFieldValue.Saver keeps the text, cursor and selection across recreation. Because no keys
	// are passed, body only seeds the first value, and a later change to body does not replace
	// what the user has typed.
	val state = rememberSaveable(stateSaver = TextFieldValue.Saver) {
		mutableStateOf(TextFieldValue(body))
	}

	// This Box is the scope that gives the AlertDialog below its Modifier.align(Alignment.Center).
	Box(modifier = modifier.fillMaxSize()) {

		//The main screen.
		Column(modifier = Modifier.fillMaxSize()) {
			Surface(
				shadowElevation = 2.dp,
				modifier = Modifier.height(48.dp),
				color = Color.White,
				tonalElevation = 0.dp
			) {
				Row(
					modifier = Modifier
						.background(color = Color.White)
						.height(48.dp)
						.fillMaxWidth(),
					horizontalArrangement = Arrangement.Start,
					verticalAlignment = Alignment.Top
				) {
					// Cancel does not leave the screen by itself. It only reports the request, and
					// the caller decides whether to raise the confirmation dialog by setting
					// showCancelDialog.
					TextButton(
						onClick = onCancelRequested,
					) {
						Text(
							fontSize = 17.sp,
							text = stringResource(android.R.string.cancel),
							color = brandingColor
						)
					}

					// weight(1.0f) gives this row all the width left between the two buttons, so
					// the icon and title are centred in that space. A title too long to fit is cut
					// to one line with an ellipsis.
					Row(
						modifier = Modifier
							.weight(1.0f)
							.fillMaxHeight(),
						horizontalArrangement = Arrangement.Center,
						verticalAlignment = Alignment.CenterVertically
					) {
						Icon(
							painterResource(id = R.drawable.thrive_type_library),
							stringResource(R.string.ThriveItemTypeLibraryEntry),
							modifier = Modifier.width(18.dp),
							tint = ThriveColors.content_library
						)
						Spacer(modifier = Modifier.width(6.dp))
						Text(
							text = stringResource(R.string.ThriveLibraryEntryCommentEditTitle),
							fontSize = 17.sp,
							fontWeight = FontWeight.SemiBold,
							color = Color.Black,
							overflow = TextOverflow.Ellipsis,
							maxLines = 1
						)
					}

					// isBlank treats whitespace-only text as empty, so for example "   " keeps
					// Send disabled. When Send is enabled, the text is passed on exactly as typed,
					// with no trimming.
					TextButton(
						onClick = { onSend(state.value.text) },
						enabled = !state.value.text.isBlank()
					) {
						Text(
							fontSize = 17.sp,
							text = stringResource(R.string.ThriveLibraryEntryCommentEditSend),
							color = brandingColor
						)
					}
				}
			}

			Column(modifier = Modifier
				.background(Color.White)
				.fillMaxWidth()
			) {
				// imePadding keeps the field clear of the on-screen keyboard. The transparent
				// indicator colours remove the underline, so the field blends into the white
				// background.
				TextField(
					value = state.value,
					onValueChange = { newValue -> state.value = newValue },
					modifier = Modifier
						.fillMaxSize()
						.imePadding(),
					textStyle = TextStyle(
						color = ThriveColors.primary,
						fontSize = 17.sp,
						lineHeight = 22.sp
					),
					placeholder = {
						Text(stringResource(R.string.ThriveLibraryEntryCommentEditTextPlaceholder))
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
		} //End of column

		//Dialogs, shown by showLoadingDialog or else by showCancelDialog.
		if (showLoadingDialog) {
			// The empty onDismissRequest and the two false dismiss flags mean back presses and
			// outside taps are ignored. The spinner goes away only when the caller sets
			// showLoadingDialog back to false.
			Dialog(
				onDismissRequest = { },
				properties = DialogProperties(
					dismissOnBackPress = false,
					dismissOnClickOutside = false
				)
			)
			{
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

			// Because this is an else-if, a cancel dialog requested during loading appears once
			// showLoadingDialog turns false, as long as showCancelDialog is still true.
			AlertDialog(
				onDismissRequest = { /*Do nothing. Force choice between 'Yes' and 'No.'*/ },
				icon = {
					Icon(
						painterResource(R.drawable.thrive_draft),
						null,
						modifier = Modifier.size(32.dp),
						tint = Color.Black,
					)
				},
				title = { },
				text = {
					Text(
						text = stringResource(R.string.ThriveCancelEditingMessage),
						fontSize = 16.sp,
						lineHeight = 22.sp,
						color = Color.Black
					)
				},
				modifier = Modifier.align(Alignment.Center),
				confirmButton = {
					TextButton(
						onClick = onCancelConfirmed
					) {
						Text(
							text = stringResource(R.string.ThriveCancelEditingYes),
							color = brandingColor
						)
					}
				},
				dismissButton = {
					TextButton(
						onClick = onCancelDialogDismissed
					) {
						Text(
							text = stringResource(R.string.ThriveCancelEditingNo),
							color = brandingColor
						)
					}
				},
				containerColor = Color.White
			)
		} //End of dialog
	} //End of box
}

/**
 * Both flags are false, so the preview shows only the editor with its sample text, and every
 * callback does nothing.
 */
@Preview(showBackground = true)
@Composable
private fun Preview() {

	ThriveLibraryEntryCommentEditScreen(
		body = "This is a test library entry comment.",
		showCancelDialog = false,
		showLoadingDialog = false,
		onSend = { /*Do nothing.*/ },
		onCancelRequested = { /*Do nothing.*/ },
		onCancelConfirmed = { /*Do nothing.*/ },
		onCancelDialogDismissed = { /*Do nothing.*/ },
		brandingColor = ThriveColors.fakeBrandingColor
	)
}
