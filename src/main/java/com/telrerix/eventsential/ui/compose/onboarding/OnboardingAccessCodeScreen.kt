/*
 * Builds the onboarding step where a user types an access code: a branded header and a back button
 * sit in a full-screen box, and a white bottom sheet holds the code field. The typed code lives in
 * one remembered string state that the screen owns. Each edit from the field is written back to
 * that state, and the caller's onCodeSubmitted runs only when the field signals submission. While
 * showLoading is true, a dialog with a spinner that cannot be dismissed covers the screen, so the
 * caller decides when input is blocked. A preview feeds the screen six colors sampled between two
 * branding colors.
 */
package com.telrerix.eventsential.ui.compose.onboarding

import android.net.Uri
import androidx.compose.foundation.background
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors
import com.telrerix.eventsential.util.Tools

/**
 * Apart from the typed code, all state comes from the caller, which must set showLoading back to
 * false itself after it handles onCodeSubmitted.
 */
@Composable
fun OnboardingAccessCodeScreen(
    logoResource: Int?,
    logoUri: Uri?,
    useLogoScrim: Boolean,
    brandingColorPrimary: Color,
    brandingColorSecondary: Color,
    usePlainBackground: Boolean,
    inputBoxColors: Array<Color>,
    showLoading: Boolean,
    onCodeSubmitted: (String) -> Unit,
    onBackClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Starts empty on first composition. Because this uses remember rather than rememberSaveable,
    // the typed code survives recomposition but is lost on a configuration change.
    val accessCode = remember { mutableStateOf("") }
    Scaffold(
        contentWindowInsets = WindowInsets.safeDrawing
    ) { scaffoldPadding ->
        Box(
            modifier = modifier.fillMaxSize(),
        ) {
            // The header gets a diagonal gradient from primary to secondary that runs from the
            // origin to an infinite offset, so it spans the whole header. The flag after
            // usePlainBackground is true only when both branding colors are equal; for example,
            // Green and Green gives true.
            OnboardingHeader(
                stringResource(R.string.OnboardingAccessCodeTitle),
                logoResource,
                logoUri,
                useLogoScrim,
                Brush.linearGradient(
                    listOf(brandingColorPrimary, brandingColorSecondary),
                    start = Offset.Zero,
                    end = Offset.Infinite,
                    TileMode.Clamp
                ),
                usePlainBackground,
                brandingColorPrimary == brandingColorSecondary,
                scaffoldPadding.calculateTopPadding(),
                Modifier.align(Alignment.TopCenter)
            )
            // Padded by the scaffold's top inset, the same value passed to the header, so the
            // button clears the system bars.
            OnboardingBackButton(
                onBackClicked,
                Modifier.padding(top = scaffoldPadding.calculateTopPadding())
            )
            // Anchored to the bottom of the box and placed after the header, so it draws on top of
            // the header wherever the two overlap.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp),
                color = Color.White,
                shadowElevation = 4.dp
            ) {
                // Scrollable so the field stays reachable when the keyboard spacer below takes up
                // vertical space.
                Column(
                    modifier = Modifier
                        .padding(horizontal = 32.dp, vertical = 40.dp)
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Input is capped at six digits. The callback always stores the latest text
                    // first and forwards it only when the field reports shouldSubmit.
                    AccessCodeTextField(
                        codeInput = accessCode.value,
                        maxDigits = 6,
                        colors = inputBoxColors,
                        onValueChanged = { code, shouldSubmit ->
                            accessCode.value = code
                            if (shouldSubmit) {
                                onCodeSubmitted(code)
                            }
                        },
                        modifier = Modifier
                            .padding(bottom = 32.dp)
                            .fillMaxWidth()
                    )
                    // A fixed gap below the field. The next spacer's height equals the on-screen
                    // keyboard, which grows the sheet and pushes the field up while typing.
                    Spacer(modifier = Modifier.height(48.dp))
                    Spacer(modifier = Modifier.imePadding())
                }
                if (showLoading) {
                    // The empty onDismissRequest and the disabled back-press and outside-tap
                    // dismissal keep the dialog shown until showLoading turns false.
                    Dialog(
                        onDismissRequest = {},
                        properties = DialogProperties(
                            dismissOnBackPress = false,
                            dismissOnClickOutside = false,
                        )
                    ) {
                        Box(
                            modifier = Modifier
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


@Composable
@PreviewLightDark
private fun Preview(
    brandingPrimary: Color = OnboardingColors.Green,
    brandingSecondary: Color = OnboardingColors.Blue,
) {
    // Six colors sampled at fractions from 0 to 1 in steps of 0.2, matching the six-digit limit of
    // the field.
    val inputBoxColors = arrayOf(
        Tools.getColorFromGradient(brandingPrimary, brandingSecondary, 0f),
        Tools.getColorFromGradient(brandingPrimary, brandingSecondary, 0.2f),
        Tools.getColorFromGradient(brandingPrimary, brandingSecondary, 0.4f),
        Tools.getColorFromGradient(brandingPrimary, brandingSecondary, 0.6f),
        Tools.getColorFromGradient(brandingPrimary, brandingSecondary, 0.8f),
        Tools.getColorFromGradient(brandingPrimary, brandingSecondary, 1f)
    )
    // Positional arguments: a drawable logo, no logo URI, no scrim, a non-plain background,
    // loading off and no-op callbacks.
    OnboardingAccessCodeScreen(
        R.drawable.engagefully_logo,
        null,
        false,
        brandingPrimary,
        brandingSecondary,
        false,
        inputBoxColors,
        false,
        {},
        {})
}
