/*
 * Renders the screen shown after a sign-in link has been emailed. A branded header and a back
 * button sit behind a white bottom sheet that shows the address, two full-width buttons and a
 * "didn't receive" row. Every tap is passed out through a callback, so the composable keeps no
 * state of its own apart from the column's scroll position. The two branding colors drive both the
 * header gradient and the main button, so they always match.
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors

/**
 * The modifier applies only to the outer Box. The logo resource and URI are both nullable and go
 * straight to OnboardingHeader unchanged.
 */
@Composable
fun OnboardingEmailLinkSentScreen(
    emailAddress: String,
    @DrawableRes logoResource: Int?,
    logoUri: Uri?,
    useLogoScrim: Boolean,
    brandingColorPrimary: Color,
    brandingColorSecondary: Color,
    usePlainBackground: Boolean,
    onOpenEmailAppClicked: () -> Unit,
    onAccessCodeClicked: () -> Unit,
    onDidntReceiveEmailClicked: () -> Unit,
    onBackClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the top inset is read from the safe-drawing padding and reused by the header and back
    // button. The bottom sheet gets no inset padding from here.
    Scaffold(
        contentWindowInsets = WindowInsets.safeDrawing,
    ) { contentPaddingValues ->
        val contentPadding = contentPaddingValues.calculateTopPadding()

        // Box draws its children in declaration order: header first, then the back button, then
        // the sheet on top of both.
        Box(modifier = modifier.fillMaxSize()) {
            // The white overlay is requested only when both branding colors are equal, which
            // flattens the gradient to one color. With the preview's green and blue it is false.
            OnboardingHeader(
                title = stringResource(R.string.OnboardingEmailLinkSentTitle),
                logoResource = logoResource,
                logoUri = logoUri,
                useLogoScrim = useLogoScrim,
                backgroundBrush = Brush.linearGradient(listOf(brandingColorPrimary, brandingColorSecondary)),
                usePlainBackground = usePlainBackground,
                addWhiteBackgroundOverlay = brandingColorPrimary == brandingColorSecondary,
                topPadding = contentPadding,
                modifier = Modifier.align(Alignment.TopCenter),
            )
            // The back button is declared after the header so it draws above it and receives taps.
            // Its top padding keeps it below the status bar.
            OnboardingBackButton(
                onBackClicked = onBackClicked,
                modifier = Modifier.padding(top = contentPadding),
            )

            // Only the top corners are rounded. The square bottom edge sits flush with the screen
            // edge.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp),
                color = Color.White,
                shadowElevation = 4.dp,
            ) {
                // The padding comes before verticalScroll, so the 32dp and 40dp margins stay fixed
                // while the content scrolls inside them when it is taller than the space
                // available.
                Column(
                    modifier = Modifier
                        .padding(horizontal = 32.dp, vertical = 40.dp)
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The instructions string is formatted with the email address as its argument.
                    Text(
                        text = stringResource(R.string.OnboardingEmailLinkSentInstructions, emailAddress),
                        modifier = Modifier
                            .padding(bottom = 24.dp)
                            .fillMaxWidth(),
                        color = OnboardingColors.secondary,
                        fontSize = 17.sp,
                        lineHeight = 22.sp,
                    )

                    // The gradient is painted by the background modifier behind a transparent
                    // container so it shows through. The same 4dp shape on both keeps the gradient
                    // inside the button's corners.
                    Button(
                        modifier = Modifier
                            .background(
                                brush = Brush.linearGradient(listOf(brandingColorPrimary, brandingColorSecondary)),
                                shape = RoundedCornerShape(4.dp),
                            )
                            .fillMaxWidth(),
                        onClick = onOpenEmailAppClicked,
                        shape = RoundedCornerShape(4.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color.Transparent,
                        ),
                    ) {
                        // The label is a literal uppercased at runtime with the default locale.
                        Text(text = "Open your email app".uppercase())
                    }

                    // Uses the same technique with a solid gray brush. Padding is applied before
                    // background, so the 16dp gap above stays unpainted.
                    Button(
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .background(
                                brush = SolidColor(OnboardingColors.gray125),
                                shape = RoundedCornerShape(4.dp),
                            )
                            .fillMaxWidth(),
                        onClick = onAccessCodeClicked,
                        shape = RoundedCornerShape(4.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color.Transparent,
                        ),
                    ) {
                        Text(text = "Use an access code instead".uppercase())
                    }

                    // Because clickable comes after fillMaxWidth, the whole full-width row is
                    // tappable, not just the text or the arrow.
                    Row(
                        modifier = Modifier
                            .padding(top = 32.dp)
                            .fillMaxWidth()
                            .clickable { onDidntReceiveEmailClicked() },
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = stringResource(R.string.OnboardingEmailLinkSentDidntReceiveEmail),
                            color = OnboardingColors.secondary,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Normal,
                            letterSpacing = (-0.2).sp,
                            lineHeight = 20.sp,
                        )
                        // The arrow is decorative, so its null content description makes
                        // accessibility services skip it. The text beside it carries the meaning.
                        Icon(
                            painter = painterResource(R.drawable.ms_arrow_forward),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(start = 6.dp)
                                .size(size = 16.dp),
                            tint = OnboardingColors.secondary,
                        )
                    }
                    // Adds 48dp of space below the row inside the scrolling area, on top of the
                    // column's 40dp bottom padding.
                    Spacer(Modifier.height(height = 48.dp))
                }
            }
        }
    }
}

/**
 * Previews the screen with two different branding colors, so the header shows a real gradient
 * without the white overlay. The callbacks are remembered no-op lambdas.
 */
@Preview
@Composable
private fun Preview() {
    val brandingColorPrimary = OnboardingColors.green
    val brandingColorSecondary = OnboardingColors.blue

        OnboardingEmailLinkSentScreen(
            emailAddress = "email@example.com",
            logoResource = R.drawable.engagefully_logo,
            logoUri = null,
            useLogoScrim = false,
            brandingColorPrimary = brandingColorPrimary,
            brandingColorSecondary = brandingColorSecondary,
            usePlainBackground = false,
            onOpenEmailAppClicked = remember { {} },
            onAccessCodeClicked = remember { {} },
            onDidntReceiveEmailClicked = remember { {} },
            onBackClicked = remember { {} },
        )
}
