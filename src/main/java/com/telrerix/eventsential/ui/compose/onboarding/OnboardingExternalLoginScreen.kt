/*
 * Renders an external sign-in screen: a branded header, a back button and a white bottom sheet
 * that holds either a conflict panel or a form of up to four single-line text fields. Each field's
 * visibility, label and keyboard type come from an OnboardingExternalFormField. The caller owns
 * every flag (required errors, wrong credentials, loading, conflict message) and every action,
 * while the screen keeps only the typed text in local state. All four strings go to
 * onSubmitClicked together. Whichever visible field comes last gets the submit arrow and the Done
 * key, so the visibility of later fields changes the controls on earlier ones.
 */
package com.telrerix.eventsential.ui.compose.onboarding

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.onboarding.OnboardingExternalFormField
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors
import com.telrerix.eventsential.util.Extensions

/**
 * Stateless apart from the four typed strings. Validation results are not computed here: after
 * onSubmitClicked delivers the values, the caller must decide what to show and pass back
 * showUsernameRequiredError, showWrongCredentialsError, showLoading and the rest. Every submit
 * sends all four values, including hidden fields, which stay empty unless text was typed while
 * they were visible.
 */
@Composable
fun OnboardingExternalLoginScreen(

    usernameField: OnboardingExternalFormField,
    passwordField: OnboardingExternalFormField,
    generic1Field: OnboardingExternalFormField,
    generic2Field: OnboardingExternalFormField,

    instructions: String?,

    logoResource: Int?,
    logoUri: Uri?,
    useLogoScrim: Boolean,

    title: String,
    brandingColorPrimary: Color,
    brandingColorSecondary: Color,

    usePlainBackground: Boolean,

    showLoading: Boolean,
    conflictMessage: String?,

    showUsernameRequiredError: Boolean,
    showPasswordRequiredError: Boolean,
    showGeneric1RequiredError: Boolean,
    showGeneric2RequiredError: Boolean,
    showWrongCredentialsError: Boolean,

    onSubmitClicked: (
        username: String,
        password: String,
        generic1: String,
        generic2: String
    ) -> Unit,

    onOpenEmailAppClicked: () -> Unit,
    onAccessCodeClicked: () -> Unit,
    onBackClicked: () -> Unit,

    modifier: Modifier = Modifier,
) {
    // Shared by every field's keyboard actions and submit arrows. Next moves focus downward, and
    // submit clears focus first.
    val focusManager = LocalFocusManager.current

    // remember without keys keeps the text across recompositions, and it is not reset when the
    // field configuration or the conflict mode changes. The state is held only in memory, so it is
    // lost when this composable leaves the composition or the activity is recreated.
    val usernameValue = remember { mutableStateOf("") }
    // Password text is held as plain text here. It is masked only when drawn.
    val passwordValue = remember { mutableStateOf("") }
    // Created even when generic1Field is hidden, so the submit callback always has four values to
    // pass.
    val generic1Value = remember { mutableStateOf("") }
    // Created even when generic2Field is hidden. It then stays an empty string unless earlier text
    // remains from when the field was visible.
    val generic2Value = remember { mutableStateOf("") }

    // The safeDrawing insets reach the content as vPadding. Only its top value is read, to push
    // the header and back button below the status bar. The bottom sheet is not padded by it.
    Scaffold(
        contentWindowInsets = WindowInsets.safeDrawing
    ) { vPadding ->

        Box(
            modifier = modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {

            // Added first, so it is drawn underneath the back button and the sheet. The gradient
            // runs from the top-left corner to the bottom-right of the header, because an infinite
            // end offset resolves to the drawing size. When both branding colours are equal, for
            // example green and green, the gradient is flat and addWhiteBackgroundOverlay becomes
            // true.
            OnboardingHeader(
                title = title,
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
                topPadding = vPadding.calculateTopPadding(),
                modifier = Modifier
                    .align(Alignment.TopCenter)
            )

            // Drawn after the header so it stays tappable over it. It shares the same top inset.
            OnboardingBackButton(
                onBackClicked = {
                    if (!showLoading) {
                        // Reached only while no request is loading. Taps made during loading are
                        // dropped, not queued.
                        onBackClicked()
                    }
                },
                modifier = Modifier
                    .padding(top = vPadding.calculateTopPadding())
            )

            // Anchored to the bottom of the Box and sized by its content, so a taller form or a
            // visible keyboard makes it cover more of the header. It comes after the header, so it
            // sits on top where they overlap.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                shape = RoundedCornerShape(
                    topStart = 8.dp,
                    topEnd = 8.dp
                ),
                color = Color.White,
                shadowElevation = 4.dp
            ) {
                // Children stack from the top in the order they are declared below. Each field's
                // spacer lives inside that field's visibility check, so hidden fields leave no
                // gap.
                Column(
                    modifier = Modifier
                        .padding(
                            horizontal = 32.dp,
                            vertical = 40.dp
                        )
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Two mutually exclusive modes. With a conflict message, the sheet shows only
                    // the message and two action buttons. Otherwise it shows the form. The typed
                    // values live above this branch, so switching modes keeps them.
                    if (!conflictMessage.isNullOrBlankOrStrNull()) {

                        // The elvis fallback turns the nullable parameter into the non-null String
                        // that Text requires.
                        Text(
                            text = conflictMessage ?: "",
                            modifier = Modifier
                                .padding(
                                    bottom = 24.dp
                                )
                                .fillMaxWidth(),
                            color = OnboardingColors.primary,
                            fontSize = 17.sp,
                            letterSpacing = (-0.2).sp,
                            lineHeight = 22.sp
                        )

                        // The container colour is transparent so the gradient drawn by the
                        // background modifier shows through. The same 4 dp shape is given to both
                        // the background and the button so their corners line up.
                        Button(
                            onClick = onOpenEmailAppClicked,
                            modifier = Modifier
                                .background(
                                    brush = Brush.linearGradient(
                                        listOf(brandingColorPrimary, brandingColorSecondary),
                                        start = Offset.Zero,
                                        end = Offset.Infinite,
                                        tileMode = TileMode.Clamp
                                    ),
                                    shape = RoundedCornerShape(4.dp)
                                )
                                .fillMaxWidth(),
                            shape = RoundedCornerShape(4.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color.Transparent
                            )
                        ) {
                            // White text on the branding gradient. The label comes from a string
                            // resource.
                            Text(
                                text = stringResource(R.string.OnboardingLoginValidateUserOpenMail),
                                color = Color.White,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.SemiBold,
                                letterSpacing = (-0.2).sp
                            )
                        }

                        // Uses the same transparent-container technique as the button above, but
                        // paints a solid gray through SolidColor instead of a gradient.
                        Button(
                            onClick = onAccessCodeClicked,
                            modifier = Modifier
                                .padding(top = 16.dp)
                                .background(
                                    brush = SolidColor(OnboardingColors.gray_125),
                                    shape = RoundedCornerShape(4.dp)
                                )
                                .fillMaxWidth(),
                            shape = RoundedCornerShape(4.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color.Transparent
                            )
                        ) {
                            // Secondary text colour on the gray fill, so this button reads as the
                            // weaker action next to the gradient one.
                            Text(
                                text = stringResource(R.string.OnboardingLoginValidateUserAccessCode),
                                color = OnboardingColors.secondary,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.SemiBold,
                                letterSpacing = (-0.2).sp
                            )
                        }

                        // Fixed gap below the buttons. This branch has no keyboard spacer because
                        // it has no text fields.
                        Spacer(modifier = Modifier
                            .height(48.dp))

                    } else {
                        // Independent of the per-field required flags, so the banner and red field
                        // borders can appear at the same time.
                        if (showWrongCredentialsError) {
                            // Sits above all the fields. Its 16 dp bottom padding separates it
                            // from the first visible field.
                            Text(
                                text = stringResource(R.string.OnboardingExternalAuthInvalidCredentials),
                                modifier = Modifier
                                    .padding(
                                        bottom = 16.dp
                                    )
                                    .fillMaxWidth(),
                                color = OnboardingColors.red,
                                fontSize = 17.sp,
                                letterSpacing = (-0.2).sp,
                                lineHeight = 22.sp
                            )
                        }
                        // The username field never ends the form, because its IME action is always
                        // Next and it has no submit arrow. Submitting relies on a later visible
                        // field.
                        if (usernameField.isVisible) {
                            // Each keystroke writes into usernameValue, which recomposes the field
                            // with the new text.
                            OutlinedTextField(
                                value = usernameValue.value,
                                onValueChange = { v -> usernameValue.value = v },
                                modifier = Modifier
                                    .fillMaxWidth(),
                                textStyle = TextStyle(
                                    fontSize = 18.sp,
                                    letterSpacing = (-0.2).sp
                                ),
                                label = {
                                    Text(
                                        text = usernameField.label,
                                        color = OnboardingColors.quaternary,
                                        fontSize = 18.sp,
                                        letterSpacing = (-0.2).sp
                                    )
                                },
                                keyboardOptions = KeyboardOptions(
                                    keyboardType = when (usernameField.keyboardType) {
                                        // This when is used as an expression, so it must be
                                        // exhaustive. Adding a constant to the enum stops
                                        // compilation until the three matching mappings below also
                                        // handle it.
                                        OnboardingExternalFormField.KeyboardType.DEFAULT -> KeyboardType.Text
                                        // ASCII input maps to Compose's Ascii keyboard.
                                        OnboardingExternalFormField.KeyboardType.ASCII -> KeyboardType.Ascii
                                        // NUMERIC becomes a plain number keyboard here. The
                                        // password field maps it differently.
                                        OnboardingExternalFormField.KeyboardType.NUMERIC -> KeyboardType.Number
                                        // EMAIL input maps to the email keyboard.
                                        OnboardingExternalFormField.KeyboardType.EMAIL -> KeyboardType.Email
                                    },
                                    imeAction = ImeAction.Next
                                ),
                                keyboardActions = KeyboardActions(
                                    onNext = {
                                        focusManager.moveFocus(FocusDirection.Down)
                                    }
                                ),
                                singleLine = true,
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedContainerColor = OnboardingColors.gray_100,
                                    unfocusedContainerColor = OnboardingColors.gray_100,
                                    cursorColor = OnboardingColors.primary,
                                    focusedBorderColor = if (showUsernameRequiredError) {
                                        // A required error turns the border red whether or not the
                                        // field is focused.
                                        OnboardingColors.red
                                    } else {
                                        // With no error the border is invisible, so the gray
                                        // container alone outlines the field.
                                        Color.Transparent
                                    },
                                    unfocusedBorderColor = if (showUsernameRequiredError) {
                                        // The unfocused border follows the same flag, so the error
                                        // stays visible after focus moves to another field.
                                        OnboardingColors.red
                                    } else {
                                        // Transparent when there is no error, matching the focused
                                        // state.
                                        Color.Transparent
                                    }
                                )
                            )
                            // Inside the visibility check, so this gap disappears together with
                            // the field.
                            Spacer(
                                modifier = Modifier
                                    .height(16.dp)
                            )
                        }

                        // Always masked with PasswordVisualTransformation, whatever keyboard type
                        // is configured.
                        if (passwordField.isVisible) {
                            // Keyboard actions define both onDone and onNext, but only the one
                            // matching the chosen imeAction fires. onDone clears focus and then
                            // submits all four values, just like the trailing arrow.
                            OutlinedTextField(
                                value = passwordValue.value,
                                onValueChange = { v -> passwordValue.value = v },
                                modifier = Modifier
                                    .fillMaxWidth(),
                                textStyle = TextStyle(
                                    fontSize = 18.sp,
                                    letterSpacing = (-0.2).sp
                                ),
                                label = {
                                    Text(
                                        text = passwordField.label,
                                        color = OnboardingColors.quaternary,
                                        fontSize = 18.sp,
                                        letterSpacing = (-0.2).sp
                                    )
                                },
                                trailingIcon = {
                                    if (!generic1Field.isVisible && !generic2Field.isVisible) {
                                        // Appears only when the password field is the last visible
                                        // one. For example, with username and password visible and
                                        // both generic fields hidden, the arrow is here. If either
                                        // generic field is visible, the arrow moves down.
                                        IconButton(
                                            onClick = {
                                                focusManager.clearFocus()
                                                onSubmitClicked(
                                                    usernameValue.value,
                                                    passwordValue.value,
                                                    generic1Value.value,
                                                    generic2Value.value
                                                )
                                            }
                                        ) {
                                            // The same arrow drawable and content description are
                                            // used in every field that can submit. The tint
                                            // follows the secondary branding colour.
                                            Icon(
                                                painter = painterResource(R.drawable.ms_arrow_forward),
                                                contentDescription =
                                                    stringResource(R.string.OnboardingEngagefullyAccountSubmit),
                                                tint = brandingColorSecondary
                                            )
                                        }
                                    }
                                },
                                visualTransformation = PasswordVisualTransformation(),
                                keyboardOptions = KeyboardOptions(
                                    keyboardType = if (passwordField.keyboardType == OnboardingExternalFormField.KeyboardType.NUMERIC) {
                                        // Only NUMERIC changes the layout, giving a numeric pad
                                        // that still hides the input.
                                        KeyboardType.NumberPassword
                                    } else {
                                        // DEFAULT, ASCII and EMAIL all use the standard password
                                        // keyboard, so the ASCII and EMAIL layouts are not applied
                                        // to this field.
                                        KeyboardType.Password
                                    },
                                    imeAction = if (!generic1Field.isVisible && !generic2Field.isVisible) {
                                        // Done when password is the last visible field. It
                                        // triggers the same submit as the arrow shown in that
                                        // case.
                                        ImeAction.Done
                                    } else {
                                        // Next when a generic field follows. onNext moves focus
                                        // down to that field.
                                        ImeAction.Next
                                    }
                                ),
                                keyboardActions = KeyboardActions(
                                    onDone = {
                                        focusManager.clearFocus()
                                        onSubmitClicked(
                                            usernameValue.value,
                                            passwordValue.value,
                                            generic1Value.value,
                                            generic2Value.value
                                        )
                                    },
                                    onNext = {
                                        focusManager.moveFocus(FocusDirection.Down)
                                    }
                                ),
                                singleLine = true,
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedContainerColor = OnboardingColors.gray_100,
                                    unfocusedContainerColor = OnboardingColors.gray_100,
                                    cursorColor = OnboardingColors.primary,
                                    focusedBorderColor = if (showPasswordRequiredError) {
                                        // Red border for the password required error, in the
                                        // focused state.
                                        OnboardingColors.red
                                    } else {
                                        // Transparent when the password is not flagged.
                                        Color.Transparent
                                    },
                                    unfocusedBorderColor = if (showPasswordRequiredError) {
                                        // Unfocused border follows the same flag.
                                        OnboardingColors.red
                                    } else {
                                        // Transparent when there is no error.
                                        Color.Transparent
                                    }
                                )
                            )
                            // Gap removed along with the hidden password field.
                            Spacer(
                                modifier = Modifier
                                    .height(16.dp)
                            )
                        }

                        // Entry values are never checked here. Blank or missing input is reported
                        // only through showGeneric1RequiredError from the caller.
                        if (generic1Field.isVisible) {
                            // Typed text goes into generic1Value, which is sent as the third
                            // submit argument.
                            OutlinedTextField(
                                value = generic1Value.value,
                                onValueChange = { v -> generic1Value.value = v },
                                modifier = Modifier
                                    .fillMaxWidth(),
                                textStyle = TextStyle(
                                    fontSize = 18.sp,
                                    letterSpacing = (-0.2).sp
                                ),
                                label = {
                                    Text(
                                        text = generic1Field.label,
                                        color = OnboardingColors.quaternary,
                                        fontSize = 18.sp,
                                        letterSpacing = (-0.2).sp
                                    )
                                },
                                trailingIcon = {
                                    if (!generic2Field.isVisible) {
                                        // Shown only when generic2 is hidden. For example, with
                                        // username, password and generic1 visible, this is the
                                        // only arrow, and password gets Next instead of Done.
                                        IconButton(
                                            onClick = {
                                                focusManager.clearFocus()
                                                onSubmitClicked(
                                                    usernameValue.value,
                                                    passwordValue.value,
                                                    generic1Value.value,
                                                    generic2Value.value
                                                )
                                            }
                                        ) {
                                            // The same submit arrow as on the password field,
                                            // tinted with the secondary branding colour.
                                            Icon(
                                                painter = painterResource(R.drawable.ms_arrow_forward),
                                                contentDescription =
                                                    stringResource(R.string.OnboardingEngagefullyAccountSubmit),
                                                tint = brandingColorSecondary
                                            )
                                        }
                                    }
                                },
                                keyboardOptions = KeyboardOptions(
                                    keyboardType = when (generic1Field.keyboardType) {
                                        // Same exhaustive mapping as the username field. A new
                                        // enum constant must be handled here too.
                                        OnboardingExternalFormField.KeyboardType.DEFAULT -> KeyboardType.Text
                                        // ASCII maps to the Ascii keyboard.
                                        OnboardingExternalFormField.KeyboardType.ASCII -> KeyboardType.Ascii
                                        // NUMERIC maps to the number keyboard.
                                        OnboardingExternalFormField.KeyboardType.NUMERIC -> KeyboardType.Number
                                        // EMAIL maps to the email keyboard.
                                        OnboardingExternalFormField.KeyboardType.EMAIL -> KeyboardType.Email
                                    },
                                    imeAction = if (generic2Field.isVisible) ImeAction.Next else ImeAction.Done,
                                ),
                                keyboardActions = KeyboardActions(
                                    onDone = {
                                        focusManager.clearFocus()
                                        onSubmitClicked(
                                            usernameValue.value,
                                            passwordValue.value,
                                            generic1Value.value,
                                            generic2Value.value
                                        )
                                    },
                                    onNext = {
                                        focusManager.moveFocus(FocusDirection.Down)
                                    }
                                ),
                                singleLine = true,
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedContainerColor = OnboardingColors.gray_100,
                                    unfocusedContainerColor = OnboardingColors.gray_100,
                                    cursorColor = OnboardingColors.primary,
                                    focusedBorderColor = if (showGeneric1RequiredError) {
                                        // The generic1 required flag turns the focused border red.
                                        OnboardingColors.red
                                    } else {
                                        // Otherwise the border is transparent.
                                        Color.Transparent
                                    },
                                    unfocusedBorderColor = if (showGeneric1RequiredError) {
                                        // The unfocused border follows the same flag.
                                        OnboardingColors.red
                                    } else {
                                        // Transparent when there is no error.
                                        Color.Transparent
                                    }
                                )
                            )
                            // Gap removed together with the hidden generic1 field.
                            Spacer(
                                modifier = Modifier
                                    .height(16.dp)
                            )
                        }

                        // Whenever it is visible, this field is last, so it always has the arrow
                        // and Done and defines no onNext.
                        if (generic2Field.isVisible) {
                            // Typed text goes into generic2Value, which is the fourth submit
                            // argument.
                            OutlinedTextField(
                                value = generic2Value.value,
                                onValueChange = { v -> generic2Value.value = v },
                                modifier = Modifier
                                    .fillMaxWidth(),
                                textStyle = TextStyle(
                                    fontSize = 18.sp,
                                    letterSpacing = (-0.2).sp
                                ),
                                label = {
                                    Text(
                                        text = generic2Field.label,
                                        color = OnboardingColors.quaternary,
                                        fontSize = 18.sp,
                                        letterSpacing = (-0.2).sp
                                    )
                                },
                                trailingIcon = {
                                    IconButton(
                                        onClick = {
                                            focusManager.clearFocus()
                                            onSubmitClicked(
                                                usernameValue.value,
                                                passwordValue.value,
                                                generic1Value.value,
                                                generic2Value.value
                                            )
                                        }
                                    ) {
                                        // Unconditional here, unlike the arrows above, because no
                                        // field can follow this one.
                                        Icon(
                                            painter = painterResource(R.drawable.ms_arrow_forward),
                                            contentDescription =
                                                stringResource(R.string.OnboardingEngagefullyAccountSubmit),
                                            tint = brandingColorSecondary
                                        )
                                    }
                                },
                                keyboardOptions = KeyboardOptions(
                                    keyboardType = when (generic2Field.keyboardType) {
                                        // Same exhaustive mapping as the other free-text fields.
                                        OnboardingExternalFormField.KeyboardType.DEFAULT -> KeyboardType.Text
                                        // ASCII maps to the Ascii keyboard.
                                        OnboardingExternalFormField.KeyboardType.ASCII -> KeyboardType.Ascii
                                        // NUMERIC maps to the number keyboard.
                                        OnboardingExternalFormField.KeyboardType.NUMERIC -> KeyboardType.Number
                                        // EMAIL maps to the email keyboard.
                                        OnboardingExternalFormField.KeyboardType.EMAIL -> KeyboardType.Email
                                    },
                                    imeAction = ImeAction.Done,
                                ),
                                keyboardActions = KeyboardActions(
                                    onDone = {
                                        focusManager.clearFocus()
                                        onSubmitClicked(
                                            usernameValue.value,
                                            passwordValue.value,
                                            generic1Value.value,
                                            generic2Value.value
                                        )
                                    }
                                ),
                                singleLine = true,
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedContainerColor = OnboardingColors.gray_100,
                                    unfocusedContainerColor = OnboardingColors.gray_100,
                                    cursorColor = OnboardingColors.primary,
                                    focusedBorderColor = if (showGeneric2RequiredError) {
                                        // The generic2 required flag turns the focused border red.
                                        OnboardingColors.red
                                    } else {
                                        // Otherwise the border is transparent.
                                        Color.Transparent
                                    },
                                    unfocusedBorderColor = if (showGeneric2RequiredError) {
                                        // The unfocused border follows the same flag.
                                        OnboardingColors.red
                                    } else {
                                        // Transparent when there is no error.
                                        Color.Transparent
                                    }
                                )
                            )
                            // Adds the standard 16 dp gap after the last field, before the
                            // instructions.
                            Spacer(
                                modifier = Modifier
                                    .height(16.dp)
                            )
                        }

                        // The standard isNullOrBlank contract lets the compiler smart-cast
                        // instructions to String, which is why it is passed to Text directly.
                        // Null, empty and whitespace-only values all hide the text.
                        if (!instructions.isNullOrBlank()) {
                            // Placed after every visible field, with 8 dp of extra top padding
                            // added to the field's own 16 dp spacer.
                            Text(
                                text = instructions,
                                modifier = Modifier
                                    .padding(
                                        top = 8.dp
                                    )
                                    .fillMaxWidth(),
                                color = OnboardingColors.secondary,
                                fontSize = 17.sp,
                                letterSpacing = (-0.2).sp,
                                lineHeight = 22.sp
                            )
                        }

                        // Zero height until the keyboard opens, then as tall as the keyboard
                        // inset. This raises the bottom-anchored sheet so the fields stay above
                        // the keyboard.
                        Spacer(
                            modifier = Modifier
                                .imePadding()
                        )

                        // Fixed bottom margin, added whether or not the keyboard is shown.
                        Spacer(
                            modifier = Modifier
                                .height(48.dp)
                        )
                    }
                }

                // Driven only by the caller's flag, so the caller must set showLoading back to
                // false when the request finishes or fails. No timeout closes the dialog.
                if (showLoading) {
                    // Opens in its own window above the whole screen. Back presses and outside
                    // taps are disabled and onDismissRequest does nothing, so while it is open the
                    // user cannot edit, submit or leave.
                    Dialog(
                        onDismissRequest = { },
                        properties = DialogProperties(
                            dismissOnBackPress = false,
                            dismissOnClickOutside = false
                        )
                    ) {
                        // A fixed 100 dp white rounded square that keeps the spinner centred,
                        // whatever the screen size.
                        Box(
                            contentAlignment = Alignment.Center,
                            modifier = Modifier
                                .size(100.dp)
                                .background(
                                    Color.White,
                                    RoundedCornerShape(8.dp)
                                )
                        ) {
                            // Indeterminate, so no progress values are passed in. The tint follows
                            // the secondary branding colour.
                            CircularProgressIndicator(
                                color = brandingColorSecondary
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Design-time preview only, with fixed sample data and no-op callbacks.
 */
@Preview
@Composable
private fun Preview() {
    // Constructor arguments are positional. Only the label and the keyboard type can be read from
    // the parameter usage shown.
    val usernameField = OnboardingExternalFormField(
        "Email",
        OnboardingExternalFormField.KeyboardType.EMAIL,
        true,
        true)
    // The DEFAULT keyboard type here gives the standard password keyboard.
    val passwordField = OnboardingExternalFormField(
        "Password",
        OnboardingExternalFormField.KeyboardType.DEFAULT,
        true,
        true)
    // Built like the first two fields, except the last argument is false.
    val generic1Field = OnboardingExternalFormField(
        "Generic 1",
        OnboardingExternalFormField.KeyboardType.DEFAULT,
        true,
        false)
    // Built like generic1Field, including the false last argument.
    val generic2Field = OnboardingExternalFormField(
        "Generic 2",
        OnboardingExternalFormField.KeyboardType.DEFAULT,
        true,
        false)

    // Arguments follow the parameter order. The null conflict message selects the form mode, and
    // every error and loading flag is false, so the preview shows the clean form with its
    // instructions.
    OnboardingExternalLoginScreen(
        usernameField,
        passwordField,
        generic1Field,
        generic2Field,
        "These are some test instructions",
        R.drawable.engagefully_logo,
        null,
        false,
        "Sign in with ORGNAME",
        OnboardingColors.green,
        OnboardingColors.blue,
        false,
        false,
        null,
        false,
        false,
        false,
        false,
        false,
        { _, _, _, _ -> },
        {},
        {},
        {}
        )
}
