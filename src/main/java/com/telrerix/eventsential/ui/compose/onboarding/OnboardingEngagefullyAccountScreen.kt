/*
 * Renders the sign-in step of onboarding: a branded header with a back button, and a bottom card
 * with email and password fields that hands the typed credentials to the caller. The caller drives
 * the error border and the loading overlay through showEmailError and showLoading, while the two
 * field values live only in local state. Submission goes out through onSubmitClicked, and nothing
 * is sent until both fields hold non-whitespace text. While showLoading is true, a modal spinner
 * covers the form and back presses are dropped, until the caller clears the flag.
 */
package com.telrerix.eventsential.ui.compose.onboarding

import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors

/**
 * Holds no sign-in logic of its own. The caller decides whether the email is wrong and whether a
 * request is running, then passes those results back in as showEmailError and showLoading.
 */
@Composable
fun OnboardingEngagefullyAccountScreen(
    @DrawableRes logoResource: Int?,
    logoUri: Uri?,
    useLogoScrim: Boolean,
    brandingColorPrimary: Color,
    brandingColorSecondary: Color,
    usePlainBackground: Boolean,
    showEmailError: Boolean,
    showLoading: Boolean,
    onSubmitClicked: (email: String, password: String) -> Unit,
    onBackClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Used to move from the email field to the password field and to clear focus just before
    // submitting.
    val focusManager = LocalFocusManager.current
    // Kept with remember, so the text survives recomposition but not a configuration change or
    // process recreation. The caller only sees these values when a submit passes its guard.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }

    // The safe-drawing insets are not applied to the Box. Only the top inset is passed on, to the
    // header and the back button, so the header background can extend behind the status bar while
    // its content stays clear of it.
    Scaffold(
        contentWindowInsets = WindowInsets.safeDrawing,
    ) { contentPadding ->
        Box(
            modifier = modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // The gradient runs from the top-left corner toward Offset.Infinite, which makes it
            // span the whole drawn area diagonally. When both branding colours are equal (for
            // example Blue and Blue), addWhiteBackgroundOverlay becomes true and the header is
            // told to treat the background as a single flat colour.
            OnboardingHeader(
                title = stringResource(R.string.OnboardingEngagefullyAccountTitle),
                logoResource = logoResource,
                logoUri = logoUri,
                useLogoScrim = useLogoScrim,
                backgroundBrush = Brush.linearGradient(
                    listOf(brandingColorPrimary, brandingColorSecondary),
                    start = Offset.Zero,
                    end = Offset.Infinite,
                    tileMode = TileMode.Clamp
                ),
                usePlainBackground = usePlainBackground,
                addWhiteBackgroundOverlay = brandingColorPrimary == brandingColorSecondary,
                topPadding = contentPadding.calculateTopPadding(),
                modifier = Modifier.align(Alignment.TopCenter)
            )
            // Declared after the header so that, in the Box, it draws on top of it.
            OnboardingBackButton(
                onBackClicked = {
                    // Back is ignored while a sign-in is in progress
                    if (!showLoading) {
                        onBackClicked()
                    }
                },
                modifier = Modifier.padding(top = contentPadding.calculateTopPadding()),
            )
            // The card is bottom-aligned in the same Box and declared after the header, so it
            // overlaps the header's lower part instead of being stacked below it.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                shape = RoundedCornerShape(
                    topStart = 8.dp,
                    topEnd = 8.dp
                ),
                color = Color.White,
                tonalElevation = 0.dp,
                shadowElevation = 4.dp,
            ) {
                Column(
                    modifier = Modifier
                        .padding(
                            horizontal = 32.dp,
                            vertical = 40.dp
                        )
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,

                    ) {
                    // The error state only turns the email border red, in both focused and
                    // unfocused states, so the error stays visible whatever holds focus. The
                    // container and cursor colours match the normal state.
                    val colors = if (showEmailError)
                        OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = OnboardingColors.Gray_100,
                            unfocusedContainerColor = OnboardingColors.Gray_100,
                            cursorColor = OnboardingColors.Primary,
                            focusedBorderColor = OnboardingColors.Red,
                            unfocusedBorderColor = OnboardingColors.Red,
                        )
                    else
                        OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = OnboardingColors.Gray_100,
                            unfocusedContainerColor = OnboardingColors.Gray_100,
                            cursorColor = OnboardingColors.Primary,
                            focusedBorderColor = Color.Transparent,
                            unfocusedBorderColor = Color.Transparent,
                        )
                    OutlinedTextField(
                        value = email,
                        onValueChange = { email = it },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = TextStyle(fontSize = 18.sp, letterSpacing = (-0.2).sp),
                        placeholder = { Text(stringResource(R.string.Email)) },
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Email,
                            imeAction = ImeAction.Next
                        ),
                        keyboardActions = KeyboardActions(
                            onNext = {
                                if (email.isNotBlank()) {
                                    // Runs only when the email contains non-whitespace. A blank
                                    // email leaves focus where it is, so the user cannot skip
                                    // ahead with an empty field.
                                    focusManager.moveFocus(FocusDirection.Down)
                                }
                            }
                        ),
                        singleLine = true,
                        colors = colors,
                    )
                    // Fixed gap that separates the email field from the password field.
                    Spacer(Modifier.height(16.dp))
                    // The password field never gets the error colours, because showEmailError only
                    // affects the email field above.
                    OutlinedTextField(
                        value = password,
                        onValueChange = { password = it },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = TextStyle(fontSize = 18.sp, letterSpacing = (-0.2).sp),
                        placeholder = { Text(stringResource(R.string.OnboardingEngagefullyAccountPassword)) },
                        trailingIcon = {
                            IconButton(
                                onClick = {
                                    if (email.isNotBlank() && password.isNotBlank()) {
                                        // Both fields must be non-blank, otherwise the tap does
                                        // nothing. The values are sent exactly as typed, including
                                        // any leading or trailing spaces.
                                        focusManager.clearFocus()
                                        onSubmitClicked(email, password)
                                    }
                                },
                            ) {
                                // Tinted with the secondary branding colour, so the submit arrow
                                // matches the header gradient's end colour and the spinner.
                                Icon(
                                    painterResource(R.drawable.ms_arrow_forward),
                                    contentDescription = stringResource(R.string.OnboardingEngagefullyAccountSubmit),
                                    tint = brandingColorSecondary,
                                )
                            }
                        },
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Password,
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = {
                                if (email.isNotBlank() && password.isNotBlank()) {
                                    // The keyboard's Done action repeats the trailing icon's guard
                                    // and call. A change to either submit path has to be made to
                                    // both, or the two will behave differently.
                                    focusManager.clearFocus()
                                    onSubmitClicked(email, password)
                                }
                            }
                        ),
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = OnboardingColors.Gray_100,
                            unfocusedContainerColor = OnboardingColors.Gray_100,
                            cursorColor = OnboardingColors.Primary,
                            focusedBorderColor = Color.Transparent,
                            unfocusedBorderColor = Color.Transparent,
                        ),
                    )
                    // Static guidance shown below the fields. It has no link to the field values
                    // or the error flag.
                    Text(
                        text = stringResource(R.string.OnboardingEngagefullyAccountInstructions),
                        modifier = Modifier
                            .padding(top = 24.dp)
                            .fillMaxWidth(),
                        color = OnboardingColors.Secondary,
                        fontSize = 17.sp,
                        letterSpacing = (-0.2).sp,
                        lineHeight = 22.sp,
                    )
                    // This spacer's height tracks the on-screen keyboard's inset. Because the card
                    // is anchored to the bottom, the growing column pushes the fields above the
                    // keyboard.
                    Spacer(Modifier.imePadding())
                    // Fixed bottom margin kept below the instructions, in addition to any keyboard
                    // space above it.
                    Spacer(Modifier.height(48.dp))
                }
                // The dialog's dismiss callback is empty, and both back and outside taps are
                // turned off. Only the caller setting showLoading to false removes it. Until then
                // it sits over the form, so neither submit path can be used again.
                if (showLoading) {
                    Dialog(
                        onDismissRequest = { },
                        properties = DialogProperties(
                            dismissOnBackPress = false,
                            dismissOnClickOutside = false,
                        ),
                    ) {
                        // A fixed 100dp white rounded square centred in the dialog. Its only job
                        // is to hold the spinner.
                        Box(
                            Modifier
                                .size(100.dp)
                                .background(Color.White, RoundedCornerShape(8.dp)),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator(color = brandingColorSecondary)
                        }
                    }
                }
            }
        }
    }

}

/**
 * Uses two different branding colours, so the preview shows the gradient path rather than the
 * flat-colour overlay. The bundled drawable is used with no Uri, and both callbacks do nothing.
 */
@Preview(showBackground = true)
@Composable
private fun Preview() {
    OnboardingEngagefullyAccountScreen(
        logoResource = R.drawable.engagefully_logo,
        logoUri = null,
        useLogoScrim = false,
        brandingColorPrimary = OnboardingColors.Green,
        brandingColorSecondary = OnboardingColors.Blue,
        usePlainBackground = false,
        showEmailError = false,
        showLoading = false,
        onSubmitClicked = { _, _ -> },
        onBackClicked = { },
    )
}
