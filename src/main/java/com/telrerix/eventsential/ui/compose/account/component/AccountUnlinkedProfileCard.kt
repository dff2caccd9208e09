/*
 * Renders a white, elevated card that asks the user to link a profile. It stacks an optional logo
 * loaded from a URL, an optional centered title, optional help text and a full-width button tinted
 * with the caller's branding color. Every value arrives as a parameter, and the only output is the
 * onLinkClicked callback, so the card keeps no state of its own. A null optional simply drops its
 * element from the column.
 */
package com.telrerix.eventsential.ui.compose.account.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors

/**
 * A null title, helpText or logoUrl hides that element, while the button with buttonLabel and
 * brandingColor is always shown.
 */
@Composable
fun AccountUnlinkedProfileCard(
    sourceId: Long,
    title: String?,
    helpText: String?,
    logoUrl: String?,
    buttonLabel: String,
    brandingColor: Color,
    onLinkClicked: () -> Unit
) {
    Surface(
        modifier = Modifier
            .padding(top = 16.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(4.dp),
        color = Color.White,
        shadowElevation = 4.dp,
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .fillMaxWidth()
        ) {
            // With a logo, a 16dp gap follows it. Without one, an 8dp spacer still separates the
            // first text from the column's 12dp top padding.
            if (logoUrl != null) {
                val context = LocalContext.current
                // The request is built from the current composition's context, and Coil loads the
                // URL asynchronously from it.
                val imageRequest = ImageRequest.Builder(context)
                    .data(logoUrl)
                    .build()

                // The height is fixed at 60dp and ContentScale.Fit scales the whole logo down to
                // fit instead of cropping it.
                AsyncImage(
                    model = imageRequest,
                    contentDescription = stringResource(R.string.OnboardingLogoContentDescription),
                    modifier = Modifier
                        .height(60.dp)
                        .align(Alignment.CenterHorizontally),
                    contentScale = ContentScale.Fit,
                )
                Spacer(modifier = Modifier.height(16.dp))
            } else {
                Spacer(modifier = Modifier.height(8.dp))
            }

            // The title fills the width so that its center alignment spans the card.
            if (title != null) {
                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    color = OnboardingColors.secondary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center
                )
            }
            // The 12dp vertical padding also spaces the help text from the button. When helpText
            // is null, the button sits directly under the title.
            if (helpText != null) {
                Text(
                    text = helpText,
                    modifier = Modifier.padding(vertical = 12.dp),
                    color = OnboardingColors.tertiary,
                    fontSize = 13.sp,
                    letterSpacing = (-0.2).sp,
                    lineHeight = 18.sp
                )
            }
            // Only the container color is overridden, and other button colors keep their Material3
            // defaults.
            Button(
                onClick = onLinkClicked,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(containerColor = brandingColor),
            ) {
                // The label is forced to white so it sits on the branding color.
                Text(buttonLabel, color = Color.White)
            }
        }
    }
}

@Preview
@Composable
private fun Preview() {
    // logoUrl is null here, so the preview takes the 8dp-spacer branch and needs no network. The
    // same organization name fills both formatted strings.
    AccountUnlinkedProfileCard(
        sourceId = 1L,
        title = stringResource(
            R.string.MyAccountOrgProfileCardTitle,
            "Association Center"
        ),
        helpText = stringResource(
            R.string.MyAccountOrgProfileHelpText,
            "Association Center"
        ),
        logoUrl = null,
        buttonLabel = stringResource(R.string.MyAccountDefaultLinkLabel),
        brandingColor = OnboardingColors.blue,
        onLinkClicked = {},
    )
}
