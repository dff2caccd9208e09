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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors

/**
 * Composable function that displays the instructions for troubleshooting email links.
 *
 * This composable displays a title heading (use the [logoResource] and [logoUri] arguments for
 * loading a logo in the heading if there is one), the instructions (see
 * R.string.OnboardingEmailLinkTroubleshootingInstructions), a try again button that when clicked
 * calls the [onTryAgainClicked] function argument and a back button that when clicked calls the
 * [onBackClicked] function argument.
 *
 * @param logoResource an optional resource identifier of the logo image for display in the header.
 * @param logoUri an optional uri that will be loaded as the logo image.
 * @param useLogoScrim passed to the header to decide whether a scrim is used over the logo image.
 * @param brandingColorPrimary first color of the gradient used by the header and try again button.
 * @param brandingColorSecondary second color of the gradient used by the header and try again button.
 * @param usePlainBackground passed to the header to decide whether a plain background is used.
 * @param onTryAgainClicked here to perform some actions when try again is clicked.
 * @param onBackClicked here to perform some actions when back is clicked.
 * @param modifier optional [Modifier] for this composable; default is [Modifier].
 */
@Composable
fun OnboardingEmailLinkTroubleshootingScreen(
    logoResource: Int?,
    logoUri: Uri?,
    useLogoScrim: Boolean,
    brandingColorPrimary: Color,
    brandingColorSecondary: Color,
    usePlainBackground: Boolean,
    onTryAgainClicked: () -> Unit,
    onBackClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the top inset is used. It is passed separately to the header and the back button, while
    // the Box itself stays unpadded, so children are laid out from the screen edge. Side and
    // bottom insets are not applied. The Box draws its children in order, so the form Surface sits
    // above the header and back button where they overlap.
    Scaffold(
        contentWindowInsets = WindowInsets.safeDrawing,
    ) { contentPadding ->
        Box(modifier.fillMaxSize()) {
            // Header.
            OnboardingHeader(
                stringResource(id = R.string.OnboardingEmailLinkTroubleshootingTitle),
                logoResource = logoResource,
                logoUri = logoUri,
                useLogoScrim = useLogoScrim,
                backgroundBrush = Brush.linearGradient(
                    colors = listOf(brandingColorPrimary, brandingColorSecondary),
                    start = Offset.Zero,
                    end = Offset.Infinite,
                    tileMode = TileMode.Clamp
                ),
                usePlainBackground = usePlainBackground,
                addWhiteBackgroundOverlay = brandingColorPrimary == brandingColorSecondary,
                topPadding = contentPadding.calculateTopPadding(),
                modifier = Modifier
                    .align(Alignment.TopCenter)
            )
            // Back button.
            OnboardingBackButton(
                onBackClicked = onBackClicked,
                modifier = Modifier
                    .padding(top = contentPadding.calculateTopPadding()),
            )
            // Form area.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp),
                color = Color.White,
                shadowElevation = 4.dp,
            ) {
                // Padding comes before verticalScroll, so the 32dp and 40dp margins stay fixed and
                // only the inner content scrolls. The Surface has no height limit. It grows upward
                // from the bottom until it reaches the Box height, and only then does the Column
                // scroll.
                Column(
                    modifier = Modifier
                        .padding(
                            horizontal = 32.dp,
                            vertical = 40.dp
                        )
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Troubleshooting instructions.
                    val message = stringResource(id = R.string.OnboardingEmailLinkTroubleshootingInstructions)
                    // With fillMaxWidth the text is given the full row, so it wraps and aligns to
                    // the start rather than being centred by the Column's horizontal alignment.
                    Text(
                        text = message,
                        modifier = Modifier
                            .padding(bottom = 24.dp)
                            .fillMaxWidth(),
                        color = OnboardingColors.secondary,
                        fontSize = 17.sp,
                        lineHeight = 22.sp
                    )
                    // Try again button.
                    Button(
                        onClick = onTryAgainClicked,
                        modifier = Modifier
                            .background(
                                Brush.linearGradient(
                                    colors = listOf(brandingColorPrimary, brandingColorSecondary),
                                    start = Offset.Zero,
                                    end = Offset.Infinite,
                                    tileMode = TileMode.Clamp
                                ),
                                shape = RoundedCornerShape(4.dp)
                            )
                            .fillMaxWidth(),
                        shape = RoundedCornerShape(4.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                    ) {
                        // The button container is transparent, so the gradient background, clipped
                        // to the same 4dp shape, is what shows behind this white label. Changing
                        // one shape without the other would let the gradient corners show outside
                        // the button.
                        Text(
                            modifier = Modifier
                                .padding(vertical = dimensionResource(id = R.dimen.three_dp)),
                            text = stringResource(id = R.string.OnboardingButtonGettingStarted),
                            fontSize = 15.3.sp,
                            textAlign = TextAlign.Center,
                            color = Color.White
                        )
                    }

                    // This adds to the Column's 40dp bottom padding, leaving 88dp below the
                    // button. It is part of the scrolled content.
                    Spacer(Modifier.height(48.dp))
                }
            }
        }
    }
}

/**
 * Both previews render the same screen, one with a tablet device profile and one with a phone
 * profile.
 */
@Preview(
    name = "Tablet",
    device = Devices.PIXEL_C
)
@Preview(
    name = "Phone",
    device = Devices.PIXEL_4
)
@Composable
private fun Preview() {
    // The primary and secondary colors differ, so singleColor is false and the two-color gradient
    // is exercised. The logo is given only as a resource, with logoUri left null.
    OnboardingEmailLinkTroubleshootingScreen(
        logoResource = R.drawable.engagefully_logo,
        logoUri = null,
        useLogoScrim = false,
        brandingColorPrimary = OnboardingColors.green,
        brandingColorSecondary = OnboardingColors.blue,
        usePlainBackground = false,
        onTryAgainClicked = {},
        onBackClicked = {},
    )
}
