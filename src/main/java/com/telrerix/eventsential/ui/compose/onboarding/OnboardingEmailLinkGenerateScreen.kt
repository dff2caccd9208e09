/*
 * Renders an onboarding screen that asks for an email address to request a sign-in link, in one of
 * three layouts chosen by formMode: login, register (name plus confirmation) or relogin. A branded
 * gradient header and a back button sit behind a white bottom sheet, and a when over the mode
 * fills the sheet with its fields. The typed text lives in three state holders remembered at the
 * top of the function, so it survives mode switches while the screen stays composed. Every submit
 * path, the back button and the change-email row do nothing while showLoading is true, and a
 * progress dialog that cannot be dismissed covers the screen then. Results leave only through the
 * callback parameters.
 */
package com.telrerix.eventsential.ui.compose.onboarding

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.onboarding.OnboardingEmailLinkFormMode
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors
import kotlinx.coroutines.delay

/**
 * placeholderEmail is read only in RELOGIN mode, and onSendLinkAndRegisterClicked and
 * onChangeEmailClicked are used only in REGISTER mode. modifier is applied to the root Box inside
 * the Scaffold, not to the Scaffold itself.
 */
@Composable
fun OnboardingEmailLinkGenerateScreen(
    formMode: OnboardingEmailLinkFormMode,
    logoResource: Int?,
    logoUri: Uri?,
    useLogoScrim: Boolean,
    brandingColorPrimary: Color,
    brandingColorSecondary: Color,
    usePlainBackground: Boolean,
    showLoading: Boolean,
    placeholderEmail: String?,
    onSendLinkClicked: (email: String) -> Unit,
    onSendLinkAndRegisterClicked: (email: String, name: String, confirmEmail: String) -> Unit,
    onChangeEmailClicked: () -> Unit,
    onBackClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Focus is cleared before each submit so the field loses focus and the soft keyboard closes
    // before the callback runs.
    val focusManager = LocalFocusManager.current
    // One requester per mode, each attached to the first input of its branch and targeted by that
    // branch's LaunchedEffect.
    val loginEmailFocusRequester = remember { FocusRequester() }
    val registerNameFocusRequester = remember { FocusRequester() }
    val reloginFocusRequester = remember { FocusRequester() }
    // Remembered above the when so the text outlives a change of formMode. REGISTER shows no email
    // field and relies on the value entered earlier in LOGIN or RELOGIN mode.
    val emailState = remember { mutableStateOf("") }
    val nameState = remember { mutableStateOf("") }
    // Written only by the REGISTER confirmation field.
    val confirmState = remember { mutableStateOf("") }
    // Only the top inset is used below, for the header and back button; the keyboard at the bottom
    // is handled by the imePadding spacer inside the sheet.
    Scaffold(contentWindowInsets = WindowInsets.safeDrawing) { paddingValues ->
        Box(modifier.fillMaxSize()) {
            // The gradient runs from Offset.Zero to Offset.Infinite, that is from the top-left to
            // the bottom-right of the header's bounds, clamped at the ends. The boolean after
            // usePlainBackground is true only when both branding colors are equal, so the gradient
            // would be a single color.
            OnboardingHeader(
                stringResource(R.string.OnboardingEmailLinkGenerateTitle),
                logoResource,
                logoUri,
                useLogoScrim,
                Brush.linearGradient(
                    listOf(brandingColorPrimary, brandingColorSecondary),
                    Offset.Zero,
                    Offset.Infinite,
                    TileMode.Clamp
                ),
                usePlainBackground,
                brandingColorPrimary == brandingColorSecondary,
                paddingValues.calculateTopPadding(),
                Modifier.align(Alignment.TopCenter)
            )
            // The lambda swallows taps while loading instead of disabling the button, so it stays
            // visible but inert.
            OnboardingBackButton(
                { if (!showLoading) onBackClicked() },
                Modifier.padding(top = paddingValues.calculateTopPadding())
            )
            // Declared after the header in the same Box, so it draws on top of it. It is pinned to
            // the bottom with only the top corners rounded, which gives the bottom-sheet look.
            Surface(
                Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp),
                Color.White,
                shadowElevation = 4.dp
            ) {
                // Padding comes before verticalScroll, so the 32dp horizontal and 40dp vertical
                // inset stays fixed while the content scrolls inside it.
                Column(
                    Modifier
                        .padding(32.dp, 40.dp)
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Each branch is its own composition group: switching modes disposes the state
                    // remembered inside the old branch and launches the new branch's focus effect.
                    when (formMode) {
                        OnboardingEmailLinkFormMode.LOGIN -> {
                            fun submitLoginEmail() {
                                if (emailState.value.isNotBlank() && !showLoading) {
                                    focusManager.clearFocus()
                                    onSendLinkClicked(emailState.value)
                                }
                            }
                            OutlinedTextField(
                                emailState.value,
                                { emailState.value = it },
                                Modifier
                                    .fillMaxWidth()
                                    .focusRequester(loginEmailFocusRequester),
                                placeholder = { Text("Email") },
                                trailingIcon = {
                                    IconButton(onClick = { submitLoginEmail() }) {
                                        Icon(
                                            painterResource(R.drawable.ms_arrow_forward),
                                            stringResource(R.string.MagicLinkLoginSend),
                                            tint = brandingColorPrimary
                                        )
                                    }
                                },
                                keyboardOptions = KeyboardOptions(
                                    keyboardType = KeyboardType.Email,
                                    imeAction = ImeAction.Send
                                ),
                                keyboardActions = KeyboardActions(onSend = { submitLoginEmail() }),
                                singleLine = true,
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedContainerColor = OnboardingColors.gray_100,
                                    unfocusedContainerColor = OnboardingColors.gray_100,
                                    cursorColor = OnboardingColors.primary,
                                    focusedBorderColor = Color.Transparent,
                                    unfocusedBorderColor = Color.Transparent
                                )
                            )
                            // LaunchedEffect(Unit) runs once when this branch enters composition,
                            // not on recomposition. The short wait gives the field time to attach
                            // its focusRequester before requestFocus is called.
                            LaunchedEffect(Unit) {
                                delay(100)
                                loginEmailFocusRequester.requestFocus()
                            }
                        }
                        OnboardingEmailLinkFormMode.REGISTER -> {
                            // Requires all three values to be non-blank. It does not compare the
                            // email with the confirmation; the values are passed as typed. Because
                            // this mode has no email field, a blank emailState makes every submit
                            // silently do nothing.
                            fun submitRegister() {
                                if (emailState.value.isNotBlank() && nameState.value.isNotBlank() && confirmState.value.isNotBlank() && !showLoading) {
                                    focusManager.clearFocus()
                                    onSendLinkAndRegisterClicked(emailState.value, nameState.value, confirmState.value)
                                }
                            }
                            Text(
                                text = stringResource(R.string.MagicLinkNameInstructions),
                                modifier = Modifier
                                    .padding(bottom = 24.dp)
                                    .fillMaxWidth(),
                                color = OnboardingColors.secondary,
                                fontSize = 17.sp,
                                lineHeight = 22.sp
                            )
                            // Interpolates whatever emailState held when the mode switched, so the
                            // user sees the address the account will be created for.
                            Text(
                                text = stringResource(R.string.MagicLinkNewAccountEmailConfirm, emailState.value),
                                modifier = Modifier
                                    .padding(bottom = 24.dp)
                                    .fillMaxWidth(),
                                color = OnboardingColors.tertiary,
                                fontSize = 15.sp,
                                lineHeight = 22.sp
                            )
                            // No imeAction is set, so this field gets the default keyboard action;
                            // only the confirmation field below submits.
                            OutlinedTextField(
                                nameState.value,
                                { nameState.value = it },
                                Modifier
                                    .fillMaxWidth()
                                    .focusRequester(registerNameFocusRequester),
                                placeholder = { Text("Name") },
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                                singleLine = true,
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedContainerColor = OnboardingColors.gray_100,
                                    unfocusedContainerColor = OnboardingColors.gray_100,
                                    cursorColor = OnboardingColors.primary,
                                    focusedBorderColor = Color.Transparent,
                                    unfocusedBorderColor = Color.Transparent
                                )
                            )
                            Spacer(Modifier.height(16.dp))
                            // Unlike the email fields in the other modes, this one uses
                            // KeyboardType.Text.
                            OutlinedTextField(
                                confirmState.value,
                                { confirmState.value = it },
                                Modifier.fillMaxWidth(),
                                placeholder = { Text("Confirm email") },
                                trailingIcon = {
                                    IconButton(onClick = { submitRegister() }) {
                                        Icon(
                                            painterResource(R.drawable.ms_arrow_forward),
                                            stringResource(R.string.MagicLinkLoginSend),
                                            tint = brandingColorPrimary
                                        )
                                    }
                                },
                                keyboardOptions = KeyboardOptions(
                                    keyboardType = KeyboardType.Text,
                                    imeAction = ImeAction.Send
                                ),
                                keyboardActions = KeyboardActions(onSend = { submitRegister() }),
                                singleLine = true,
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedContainerColor = OnboardingColors.gray_100,
                                    unfocusedContainerColor = OnboardingColors.gray_100,
                                    cursorColor = OnboardingColors.primary,
                                    focusedBorderColor = Color.Transparent,
                                    unfocusedBorderColor = Color.Transparent
                                )
                            )
                            // The whole full-width row is the tap target. Taps are ignored while
                            // loading.
                            Row(
                                modifier = Modifier
                                    .padding(top = 32.dp)
                                    .fillMaxWidth()
                                    .clickable {
                                        if (!showLoading) {
                                            onChangeEmailClicked()
                                        }
                                    },
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = stringResource(R.string.OnboardingEmailLinkChangeEmail),
                                    color = OnboardingColors.secondary,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Normal,
                                    letterSpacing = (-0.2).sp,
                                    lineHeight = 20.sp
                                )
                                // Decorative only: the text beside it already labels the action,
                                // so contentDescription is null.
                                Icon(
                                    painterResource(R.drawable.ms_arrow_forward),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .padding(start = 6.dp)
                                        .size(16.dp),
                                    tint = OnboardingColors.secondary
                                )
                            }
                            LaunchedEffect(Unit) {
                                delay(100)
                                registerNameFocusRequester.requestFocus()
                            }
                        }
                        OnboardingEmailLinkFormMode.RELOGIN -> {
                            // Used by the keyboard Send action once the field shows typed text. It
                            // requires typed text and does not fall back to placeholderEmail.
                            fun submitReloginEmail() {
                                if (emailState.value.isNotBlank() && !showLoading) {
                                    focusManager.clearFocus()
                                    onSendLinkClicked(emailState.value)
                                }
                            }
                            fun submitEmptyReloginWithPlaceholder() {
                                if (!showLoading) {
                                    val address = when {
                                        emailState.value.isNotBlank() -> emailState.value
                                        !placeholderEmail.isNullOrBlank() -> placeholderEmail
                                        else -> null
                                    }
                                    if (address != null) {
                                        focusManager.clearFocus()
                                        onSendLinkClicked(address)
                                    }
                                }
                            }
                            // Uses a color resource rather than OnboardingColors, unlike the
                            // instruction texts of the other modes.
                            Text(
                                text = stringResource(R.string.MagicLinkReloginPromptInstructions),
                                modifier = Modifier
                                    .padding(bottom = 24.dp)
                                    .fillMaxWidth(),
                                color = colorResource(R.color.MaterialPrimaryTextColor),
                                fontSize = 17.sp,
                                lineHeight = 22.sp
                            )
                            // Show the known email as the field value until the user edits the field
                            val reloginEdited = remember { mutableStateOf(false) }
                            // True only while the user has not typed, emailState is blank and a
                            // placeholder exists. While true, the keyboard Send action goes
                            // through the placeholder fallback; otherwise it goes through
                            // submitReloginEmail. reloginEdited is remembered inside this branch,
                            // so it resets to false whenever RELOGIN is entered again, while
                            // emailState keeps its text.
                            val showPlaceholderInField =
                                !reloginEdited.value && emailState.value.isBlank() && !placeholderEmail.isNullOrBlank()
                            OutlinedTextField(
                                if (showPlaceholderInField) placeholderEmail else emailState.value,
                                { reloginEdited.value = true; emailState.value = it },
                                Modifier
                                    .fillMaxWidth()
                                    .focusRequester(reloginFocusRequester),
                                placeholder = { Text("Email") },
                                trailingIcon = {
                                    IconButton(onClick = { submitEmptyReloginWithPlaceholder() }) {
                                        Icon(
                                            painterResource(R.drawable.ms_arrow_forward),
                                            stringResource(R.string.MagicLinkLoginSend),
                                            tint = brandingColorPrimary
                                        )
                                    }
                                },
                                keyboardOptions = KeyboardOptions(
                                    keyboardType = KeyboardType.Email,
                                    imeAction = ImeAction.Send
                                ),
                                keyboardActions = KeyboardActions(onSend = { if (showPlaceholderInField) submitEmptyReloginWithPlaceholder() else submitReloginEmail() }),
                                singleLine = true,
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedContainerColor = OnboardingColors.gray_100,
                                    unfocusedContainerColor = OnboardingColors.gray_100,
                                    cursorColor = OnboardingColors.primary,
                                    focusedBorderColor = Color.Transparent,
                                    unfocusedBorderColor = Color.Transparent
                                ),
                                textStyle = TextStyle(fontSize = 18.sp, letterSpacing = (-0.2).sp)
                            )
                            // Same delayed focus as the other modes. When the placeholder is
                            // shown, focus lands in a field that already holds that address.
                            LaunchedEffect(Unit) {
                                delay(100)
                                reloginFocusRequester.requestFocus()
                            }
                        }
                    }
                    // Grows by the keyboard's height at the end of the scrolling column, so the
                    // fields can scroll above an open keyboard instead of being covered by it.
                    Spacer(Modifier.imePadding())
                    // A fixed bottom gap that applies whether or not the keyboard is open.
                    Spacer(Modifier.height(48.dp))
                }
                // An empty onDismissRequest together with both dismiss flags off means back
                // presses and outside taps cannot close the dialog. It disappears only when the
                // caller sets showLoading back to false. It opens in its own window, so it covers
                // the whole screen, not just the sheet.
                if (showLoading) {
                    Dialog(
                        onDismissRequest = {},
                        DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
                    ) {
                        Box(
                            Modifier
                                .size(100.dp)
                                .background(Color.White, RoundedCornerShape(8.dp)),
                            Alignment.Center
                        ) {
                            // Tinted with the primary branding color to match the send icons.
                            CircularProgressIndicator(color = brandingColorPrimary)
                        }
                    }
                }
            }
        }
    }
}

@Preview
@Composable
private fun Preview() {
    // Previews RELOGIN with a null placeholderEmail, so the field starts empty and the placeholder
    // fallback has nothing to send. The callbacks are no-ops, and loading and the plain background
    // are both off.
    OnboardingEmailLinkGenerateScreen(
        OnboardingEmailLinkFormMode.RELOGIN,
        R.drawable.engagefully_logo,
        null,
        false,
        OnboardingColors.green,
        OnboardingColors.blue,
        false,
        false,
        null,
        {},
        { _, _, _ -> },
        {},
        {}
    )
}
