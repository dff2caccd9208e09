/*
 * Draws the login chooser used during onboarding and when the user must sign in again. The caller
 * owns all state and passes it in, including which methods fill the three slots, branding colours,
 * logo, menu expansion and loading. Every tap is reported back through a callback: the three slots
 * and the menu's username/password entry all report through the same method callback. Branding
 * shows up as a header on top, overlaid back and menu controls, a white bottom sheet holding the
 * login options, and an optional modal spinner drawn over everything.
 */
package com.telrerix.eventsential.ui.compose.onboarding

import android.net.Uri
import androidx.annotation.DrawableRes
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.onboarding.OnboardingLoginMethod
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors

/**
 * Stateless screen: toggling the actions menu or showing the spinner only happens when the caller
 * updates isActionsMenuExpanded or showLoading in response to the callbacks. Each slot pairs a
 * method with its label, and a slot set to DISABLED is left out entirely.
 */
@Composable
fun OnboardingLoginChooserScreen(
    primaryButtonMethod: OnboardingLoginMethod,
    primaryButtonLabel: String,
    secondaryButtonMethod: OnboardingLoginMethod,
    secondaryButtonLabel: String,
    tertiaryButtonMethod: OnboardingLoginMethod,
    tertiaryButtonLabel: String,
    @DrawableRes logoResource: Int?,
    logoUri: Uri?,
    useLogoScrim: Boolean,
    brandingColorPrimary: Color,
    brandingColorSecondary: Color,
    usePlainBackground: Boolean,
    isReloginPrompt: Boolean,
    showLoading: Boolean,
    isActionsMenuExpanded: Boolean,
    onLoginMethodClicked: (OnboardingLoginMethod) -> Unit,
    onActionsMenuVisibilityChanged: (Boolean) -> Unit,
    onPrivacyPolicyClicked: () -> Unit,
    onBackClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The scaffold supplies safe-drawing insets, but only their top value is used, to push the
    // header, back button and menu below the status bar. The gradient brush is shared by the
    // header and the primary button, and it is rebuilt from the two branding colours on every
    // recomposition.
    Scaffold(contentWindowInsets = WindowInsets.safeDrawing) { scaffoldPadding ->

        val brandingBrush = Brush.linearGradient(
            listOf(brandingColorPrimary, brandingColorSecondary)
        )

        // Children are stacked in the order they are declared: header, back button, menu, sheet,
        // then spinner. Later children draw over earlier ones, so a tall sheet covers the lower
        // part of the header. The menu's username/password entry reuses onLoginMethodClicked with
        // USERNAME_PASSWORD, so the caller handles it like any slot even when no slot is set to
        // that method. The header gets addWhiteBackgroundOverlay only when both branding colours
        // are equal; for example, green and blue gives false.
        Box(modifier = modifier.fillMaxSize()) {
            // Only the wording changes between first-time onboarding and a relogin prompt; the
            // layout stays the same.
            val chooserTitle = if (isReloginPrompt) {
                stringResource(R.string.ReloginPromptChooserTitle)
            } else {
                stringResource(R.string.OnboardingChooserTitle)
            }

            // --- Header (logo + title) ---
            OnboardingHeader(
                title = chooserTitle,
                logoResource = logoResource,
                logoUri = logoUri,
                useLogoScrim = useLogoScrim,
                backgroundBrush = brandingBrush,
                usePlainBackground = usePlainBackground,
                addWhiteBackgroundOverlay = brandingColorPrimary == brandingColorSecondary,
                topPadding = scaffoldPadding.calculateTopPadding(),
                modifier = Modifier.align(Alignment.TopCenter)
            )

            // --- Back Button ---
            OnboardingBackButton(
                onBackClicked = onBackClicked,
                modifier = Modifier
                    .padding(top = scaffoldPadding.calculateTopPadding())
            )

            // --- Menu (Privacy Policy and Username/Password Option) ---
            OnboardingLoginChooserActions(
                isActionsMenuExpanded = isActionsMenuExpanded,
                onActionsMenuVisibilityChanged = onActionsMenuVisibilityChanged,
                onPrivacyPolicyClicked = onPrivacyPolicyClicked,
                onEngagefullyAccountClicked = {
                    onLoginMethodClicked(OnboardingLoginMethod.USERNAME_PASSWORD)
                },
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = scaffoldPadding.calculateTopPadding())
                    .padding(end = 8.dp)
            )

            // --- White sheet ---
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp),
                color = Color.White,
                shadowElevation = 4.dp
            ) {
                // Padding comes before verticalScroll, so the 32dp and 40dp margins sit outside
                // the scrolling area and do not scroll away. The column scrolls only when its
                // content is taller than the space the sheet is given.
                Column(
                    modifier = Modifier
                        .padding(horizontal = 32.dp, vertical = 40.dp)
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    // --- Relogin Instructions Body (if applicable) ---
                    if (isReloginPrompt) {
                        // Shown only for a relogin prompt. Its 24dp bottom padding separates it
                        // from the first visible button.
                        Text(
                            text = stringResource(R.string.ReloginPromptChooserInstructions),
                            color = OnboardingColors.secondary,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Normal,
                            letterSpacing = (-0.2).sp,
                            lineHeight = 22.sp,
                            modifier = Modifier.padding(bottom = 24.dp)
                        )
                    }

                    // --- Primary Login Button ---
                    if (primaryButtonMethod != OnboardingLoginMethod.DISABLED) {
                        // The click passes the method configured for this slot, so any method can
                        // appear here. The container colour is transparent so that the gradient
                        // drawn by the background modifier shows through, with both using the same
                        // 4dp corner radius.
                        Button(
                            onClick = { onLoginMethodClicked(primaryButtonMethod) },
                            shape = RoundedCornerShape(4.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color.Transparent
                            ),
                            modifier = Modifier
                                .background(
                                    brush = brandingBrush,
                                    shape = RoundedCornerShape(4.dp)
                                )
                                .fillMaxWidth()
                        ) {
                            // White text is chosen to sit on the branding gradient, whatever the
                            // two colours are.
                            Text(
                                text = primaryButtonLabel,
                                color = Color.White,
                                fontSize = 16.sp
                            )
                        }
                    }

                    // --- Secondary Login Button (if applicable) ---
                    if (secondaryButtonMethod != OnboardingLoginMethod.DISABLED) {
                        // The top padding comes before the background, so the 16dp gap stays
                        // outside the gray fill. The gap is kept even when the primary slot is
                        // DISABLED, which leaves a lone secondary button 16dp lower.
                        Button(
                            onClick = { onLoginMethodClicked(secondaryButtonMethod) },
                            shape = RoundedCornerShape(4.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color.Transparent
                            ),
                            modifier = Modifier
                                .padding(top = 16.dp)
                                .background(
                                    brush = SolidColor(OnboardingColors.gray_125),
                                    shape = RoundedCornerShape(4.dp)
                                )
                                .fillMaxWidth()
                        ) {
                            Text(
                                text = secondaryButtonLabel,
                                color = OnboardingColors.secondary,
                                fontSize = 16.sp
                            )
                        }
                    }

                    // --- Tertiary Login Link (if applicable) ---
                    if (tertiaryButtonMethod != OnboardingLoginMethod.DISABLED) {
                        // clickable is applied to the full-width row, so a tap anywhere across the
                        // sheet's width selects the tertiary method, not just a tap on the text.
                        Row(
                            modifier = Modifier
                                .padding(top = 32.dp)
                                .fillMaxWidth()
                                .clickable { onLoginMethodClicked(tertiaryButtonMethod) },
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Styled as a link with secondary text colour, not as a filled button,
                            // which sets it apart from the two buttons above.
                            Text(
                                text = tertiaryButtonLabel,
                                color = OnboardingColors.secondary,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Normal,
                                letterSpacing = (-0.2).sp,
                                lineHeight = 20.sp
                            )
                            // The arrow has no content description, so accessibility services
                            // announce only the text label. It is tinted to match the text.
                            Icon(
                                painter = painterResource(R.drawable.ms_arrow_forward),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(start = 6.dp)
                                    .size(16.dp),
                                tint = OnboardingColors.secondary
                            )
                        }
                    }

                    // --- Keyboard spacer ---
                    Spacer(Modifier.imePadding())

                    // --- Bottom spacing ---
                    Spacer(Modifier.height(48.dp))

                }
            }

            // --- Loading Spinner ---
            if (showLoading) {
                // The loading dialog cannot be dismissed by the user: back press and outside taps
                // are disabled, and onDismissRequest does nothing. It closes only when the caller
                // sets showLoading back to false. While it is open, it sits above the whole screen
                // and takes the input.
                Dialog(
                    onDismissRequest = {},
                    properties = DialogProperties(
                        dismissOnBackPress = false,
                        dismissOnClickOutside = false
                    )
                ) {
                    // A fixed 100dp white rounded square gives the spinner a visible backdrop,
                    // whatever is behind the dialog.
                    Box(
                        modifier = Modifier
                            .size(100.dp)
                            .background(Color.White, RoundedCornerShape(8.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        // Takes only the secondary branding colour, not the gradient.
                        CircularProgressIndicator(
                            color = brandingColorSecondary
                        )
                    }
                }
            }
        }
    }
}

//region Previews

@Preview
@Composable
private fun Preview() {
    // Sample data with all three slots enabled and two different branding colours, so every
    // element appears and the white overlay flag is false. The callbacks are no-ops, so taps do
    // nothing in the preview.
    OnboardingLoginChooserScreen(
        primaryButtonMethod = OnboardingLoginMethod.ORGANIZATION_LOGIN,
        primaryButtonLabel = "Sign in with ORGNAME",
        secondaryButtonMethod = OnboardingLoginMethod.EMAIL_LINK,
        secondaryButtonLabel = "Email Me a Link",
        tertiaryButtonMethod = OnboardingLoginMethod.ACCESS_CODE,
        tertiaryButtonLabel = "I've Received an Access Code",
        logoResource = R.drawable.engagefully_logo,
        logoUri = null,
        useLogoScrim = false,
        brandingColorPrimary = OnboardingColors.green,
        brandingColorSecondary = OnboardingColors.blue,
        usePlainBackground = false,
        isReloginPrompt = false,
        showLoading = false,
        isActionsMenuExpanded = false,
        onLoginMethodClicked = {},
        onActionsMenuVisibilityChanged = {},
        onPrivacyPolicyClicked = {},
        onBackClicked = {}
    )
}

//endregion
