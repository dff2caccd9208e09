/*
 * Draws the onboarding screen header as layers stacked in one full-size Box, where later children
 * paint over earlier ones: the background brush, an optional white gradient wash, an optional
 * faint icon pattern, then a centred column holding the logo and the title. The private Logo
 * helper picks between a drawable resource and a URI and loads either one through Coil's
 * AsyncImage. Two previews exercise opposite flag combinations.
 */
package com.telrerix.eventsential.ui.compose.onboarding

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors

/**
 * The three Boolean flags are independent of each other. topPadding only moves the background
 * pattern; the logo column always starts 128 dp from the top, whatever the caller passes.
 */
@Composable
fun OnboardingHeader(
    title: String,
    logoResource: Int?,
    logoUri: Uri?,
    useLogoScrim: Boolean,
    backgroundBrush: Brush,
    usePlainBackground: Boolean,
    addWhiteBackgroundOverlay: Boolean,
    topPadding: Dp,
    modifier: Modifier = Modifier
) {
    Box(modifier = modifier.fillMaxSize()) {
        // Background brush
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundBrush)
        )
        
        // Semi-transparent white gradient overlay
        if (addWhiteBackgroundOverlay) {
            // Runs from opaque white to transparent and is drawn at 30% alpha, so it lightens the
            // brush most where the gradient starts. It is drawn before the pattern and the column,
            // so it never tints the logo or the title.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.linearGradient(
                            colors = listOf(Color.White, Color.Transparent)
                        ),
                        alpha = 0.3f
                    )
            )
        }
        
        // Background pattern (only if not plain background)
        if (!usePlainBackground) {
            // Has a fixed 483 by 808 dp size, so on narrow screens it can extend past the sides,
            // centred by TopCenter. The padding comes after the size, so it shrinks the drawing
            // area inside that box: with topPadding 32 dp the vector is fitted into 483 by 752 dp,
            // starting 56 dp down.
            Image(
                imageVector = ImageVector.vectorResource(R.drawable.onboarding_parallax_icons),
                contentDescription = null,
                modifier = Modifier
                    .width(483.dp)
                    .height(808.dp)
                    .alpha(0.3f)
                    .align(Alignment.TopCenter)
                    .padding(top = topPadding + 24.dp)
            )
        }
        
        // Logo and title
        Column(
            modifier = Modifier
                .padding(top = 128.dp)
                .fillMaxWidth()
                .align(Alignment.TopCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This Box gives the scrim and non-scrim branches a single slot in the column, so the
            // 24 dp spacer sits below either one.
            Box {
                // Create a white scrim surface for logo if needed
                if (useLogoScrim) {
                    // With the scrim, the 16 dp padding comes after the 224 by 112 size, so the
                    // logo is fitted into 192 by 80 dp while the white rounded card keeps the full
                    // 224 by 112 footprint.
                    Surface(
                        shape = RoundedCornerShape(4.dp),
                        color = Color.White,
                        shadowElevation = 4.dp
                    ) {
                        Logo(
                            logoResource = logoResource,
                            logoUri = logoUri,
                            modifier = Modifier
                                .width(224.dp)
                                .height(112.dp)
                                .padding(16.dp)
                        )
                    }
                } else {
                    // Without the scrim, the logo gets the whole 224 by 112 dp area and sits
                    // directly on the background.
                    Logo(
                        logoResource = logoResource,
                        logoUri = logoUri,
                        modifier = Modifier
                            .width(224.dp)
                            .height(112.dp)
                    )
                }
            }
            
            Spacer(modifier = Modifier.height(24.dp))
            
            // The title is always white, so it relies on the background layers being dark enough
            // to read it against.
            Text(
                text = title,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = (-0.2).sp,
                lineHeight = 28.sp,
                color = Color.White
            )
        }
    }
}

@Composable
private fun Logo(
    logoResource: Int?,
    logoUri: Uri?,
    modifier: Modifier = Modifier
) {
    // The resource wins when both sources are set. When both are null the when matches no branch
    // and nothing is emitted, leaving only the spacer above the title.
    when {
        logoResource != null -> {
            val context = LocalContext.current
            // The resource id is passed to Coil as request data, so a drawable is loaded the same
            // way as a URI. ContentScale.Fit keeps the aspect ratio inside the box the caller's
            // modifier sets.
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(logoResource)
                    .build(),
                contentDescription = stringResource(R.string.OnboardingLogoContentDescription),
                modifier = modifier,
                contentScale = ContentScale.Fit
            )
        }
        // Reached only when logoResource is null, which is how an organisation-supplied logo is
        // shown.
        logoUri != null -> {
            val context = LocalContext.current
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(logoUri)
                    .build(),
                contentDescription = stringResource(R.string.OnboardingLogoContentDescription),
                modifier = modifier,
                contentScale = ContentScale.Fit
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun PreviewEngagefully() {
    // Covers the bundled-drawable path: a green-to-blue gradient with the pattern shown, no scrim
    // and no white overlay.
    OnboardingHeader(
        title = "Let's Get You Signed In",
        logoResource = R.drawable.engagefully_logo,
        logoUri = null,
        useLogoScrim = false,
        backgroundBrush = Brush.linearGradient(
            colors = listOf(OnboardingColors.green, OnboardingColors.blue)
        ),
        usePlainBackground = false,
        addWhiteBackgroundOverlay = false,
        topPadding = 32.dp
    )
}

@Preview(showBackground = true)
@Composable
private fun PreviewOrganization() {
    // Covers the reverse path: a URI logo on the white scrim, a plain single-colour background
    // with no pattern, and the white overlay turned on.
    OnboardingHeader(
        title = "Let's Get You Signed In",
        logoResource = null,
        logoUri = Uri.parse("https://example.com/test-logo-url"),
        useLogoScrim = true,
        backgroundBrush = Brush.linearGradient(
            colors = listOf(Color.Red, Color.Red)
        ),
        usePlainBackground = true,
        addWhiteBackgroundOverlay = true,
        topPadding = 32.dp
    )
}
