/*
 * Renders a screen that asks the user for an email address for the named community and hands
 * whatever they typed to the caller. The typed text lives only in this composable's local state.
 * Both the keyboard's Done action and the arrow icon in the field call onSubmitClicked with that
 * text unchanged. Checking the address is left to the caller, which reports problems back through
 * errorMessage. While errorMessage is set, the field gets a red border and the message replaces
 * the caption below it; otherwise the border is transparent and the caption shows.
 */
package com.telrerix.eventsential.ui.compose.account

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.ui.compose.theme.quicksandFamily
import com.telrerix.eventsential.util.Extensions

@Composable
fun AccountAddEmailAddressScreen(
    communityName: String,
    errorMessage: String?,
    brandingColor: Color,
    onSubmitClicked: (String) -> Unit,
    onBackClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The value is kept across recompositions by remember, but it is not saved state, so a
    // configuration change such as rotation starts the field empty again.
    var emailAddress = remember { mutableStateOf("") }

    // Only the top and bottom of the scaffold padding are applied below; the horizontal inset is a
    // fixed 16dp rather than the scaffold's start and end values.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = onBackClicked) {
                        // The back arrow is tinted with brandingColor through
                        // navigationIconContentColor, not by a tint on the Icon itself.
                        Icon(
                            painter = painterResource(R.drawable.ms_arrow_back_ios),
                            contentDescription = stringResource(R.string.LOC_ContentDescription_Back)
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.White,
                    scrolledContainerColor = Color.White,
                    navigationIconContentColor = brandingColor,
                    titleContentColor = OnboardingColors.primary,
                    actionIconContentColor = brandingColor
                )
            )

        },
        contentWindowInsets = WindowInsets.safeDrawing
    ) { padding ->

        Column(
            modifier = modifier
                .background(Color.White)
                .padding(start = 16.dp, top = padding.calculateTopPadding(), end = 16.dp, bottom = padding.calculateBottomPadding())
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Both this title and the instructions below pass communityName as a format argument
            // to their string resources.
            Text(
                text = stringResource(R.string.MyAccountAddEmailTitle, communityName),
                modifier = Modifier.padding(bottom = 24.dp),
                color = ThriveColors.primary,
                fontWeight = FontWeight.SemiBold,
                fontFamily = quicksandFamily,
                fontSize = 26.sp,
                lineHeight = 32.sp
            )
            Text(
                text = stringResource(R.string.MyAccountAddEmailInstructions, communityName),
                color = ThriveColors.secondary,
                fontSize = 15.sp,
                lineHeight = 20.sp
            )
            val textFieldCustomTextStyle = TextStyle(
                fontSize = 18.sp,
                letterSpacing = (-0.2).sp

            )
            // ImeAction.Done makes the keyboard show a Done key, and keyboardActions maps that key
            // to the same submit call as the trailing arrow.
            val emailKeyboardOptions =
                KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Done)
            // The lambda reads emailAddress.value when it runs, so it sends the text as it is at
            // submit time, with no trimming.
            val keyboardActions = KeyboardActions(onDone = { onSubmitClicked(emailAddress.value) })
            // This local modifier shadows the function parameter: the caller's modifier styles the
            // Column, and this one only sizes and spaces the text field.
            val modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp, bottom = 8.dp)
            // An error message outlines the field in red; otherwise the border is hidden
            val outlinedTextFieldColors = if (!errorMessage.isNullOrBlankOrStrNull()) {
                // Both colour sets share the grey container and cursor colour and differ only in
                // border colour.
                OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = OnboardingColors.gray_100,
                    unfocusedContainerColor = OnboardingColors.gray_100,
                    cursorColor = OnboardingColors.primary,
                    focusedBorderColor = OnboardingColors.red,
                    unfocusedBorderColor = OnboardingColors.red
                )
            } else {
                OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = OnboardingColors.gray_100,
                    unfocusedContainerColor = OnboardingColors.gray_100,
                    cursorColor = OnboardingColors.primary,
                    focusedBorderColor = Color.Transparent,
                    unfocusedBorderColor = Color.Transparent

                )
            }
            // Every keystroke writes to emailAddress, which recomposes the field with the new
            // value; nothing is filtered or validated here.
            OutlinedTextField(
                value = emailAddress.value,
                onValueChange = {
                    emailAddress.value = it
                },
                modifier = modifier,
                textStyle = textFieldCustomTextStyle,
                placeholder = {
                    Text(text = stringResource(R.string.MyAccountAddEmailPlaceholder))
                },
                trailingIcon = {
                    IconButton(onClick = { onSubmitClicked(emailAddress.value) }) {
                        Icon(
                            painter = painterResource(R.drawable.ms_arrow_forward),
                            contentDescription = stringResource(R.string.MyAccountAddEmailSubmit),
                            tint = brandingColor
                        )
                    }
                },
                keyboardOptions = emailKeyboardOptions,
                keyboardActions = keyboardActions,
                singleLine = true,
                colors = outlinedTextFieldColors,
            )
            // This uses the same test as the border colours, so the red message and the red border
            // always appear together. The `!!` depends on that test excluding null.
            if (!errorMessage.isNullOrBlankOrStrNull()){
                Text(
                    text = errorMessage!!,
                    color = ThriveColors.red,
                    fontSize = 14.sp,
                    lineHeight = 18.sp
                )
            } else{
                // The caption takes the message's place, so the space below the field is filled in
                // both states.
                Text(
                    text = stringResource(R.string.MyAccountAddEmailCaption),
                    color = ThriveColors.tertiary,
                    fontSize = 14.sp,
                    lineHeight = 18.sp
                )
            }
        }
    }
}

/**
 * The dark-mode preview still draws white surfaces, because the screen uses fixed colours rather
 * than theme colours.
 */
@Preview(name = "Light Mode", showBackground = true)
@Preview(name = "Dark Mode", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
private fun Preview() {
    val fakeBrandingColor = ThriveColors.fakeBrandingColor
    // A non-blank error string is passed, so both previews show the error state: red border and
    // red message. The callbacks do nothing.
    AccountAddEmailAddressScreen(
        "ABC Test Community",
        "Here is an error message from the API",
        brandingColor = fakeBrandingColor,
        onSubmitClicked = { _ ->
        },
        onBackClicked = {
        })
}
