/*
 * Renders a white, slightly raised card that stacks an optional image, title, body text and action
 * button in one column. Each section appears only when its input is not rejected by
 * isNullOrBlankOrStrNull. The 8dp gap after the title is added only when a body follows it. The
 * button does not open actionUrl itself; it only calls onActionUrlClicked, so the caller decides
 * what to do with the link. A private preview renders the card with sample values.
 */
package com.telrerix.eventsential.ui.compose.membershipcards.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.MembershipCardsColors
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull

/**
 * actionUrl only decides whether the button is shown; its value is never passed to
 * onActionUrlClicked, so the caller must already hold the URL it wants to open.
 */
@Composable
fun MembershipCardInfoItem(
    title: String?,
    body: String?,
    imageUrl: String?,
    actionUrl: String?,
    actionLabel: String?,
    actionColor: Color,
    onActionUrlClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier
            .fillMaxWidth(),
        shape = RoundedCornerShape(4.dp),
        color = Color.White,
        shadowElevation = 2.dp
    ) {
        Column(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // LocalContext.current is read inside this branch, so the image request is built only
            // when there is an image to load.
            if (!imageUrl.isNullOrBlankOrStrNull()) {
                val context = LocalContext.current
                val imageRequest = ImageRequest.Builder(context)
                    .data(imageUrl)
                    .build()

                // aspectRatio(2F) makes the image area twice as wide as it is tall, so a
                // 320dp-wide card gets a 160dp-tall area. ContentScale.Fit scales the whole
                // picture into that area without cropping it.
                AsyncImage(
                    model = imageRequest,
                    contentDescription = title,
                    modifier = Modifier
                        .aspectRatio(2F)
                        .fillMaxWidth(),
                    contentScale = ContentScale.Fit
                )

                // This spacer is added whenever the image is shown, even if no title, body or
                // button follows it.
                Spacer(modifier = Modifier.height(16.dp))
            }

            if (!title.isNullOrBlankOrStrNull()) {
                Text(
                    text = title!!,
                    color = MembershipCardsColors.primary,
                    fontSize = 22.sp,
                    lineHeight = 28.sp,
                    fontWeight = FontWeight.Normal,
                    letterSpacing = -0.2.sp
                )

                // The title-to-body gap is added only when the body will also be rendered, so a
                // title with no body leaves no trailing space.
                if (!body.isNullOrBlankOrStrNull()) {
                    Spacer(modifier = Modifier.height(8.dp))
                }
            }

            if (!body.isNullOrBlankOrStrNull()) {
                Text(
                    text = body!!,
                    color = OnboardingColors.secondary,
                    fontSize = 13.sp,
                    lineHeight = 18.sp,
                    letterSpacing = -0.2.sp
                )
            }

            // The button appears whenever actionUrl passes the check, whatever actionLabel holds.
            if (!actionUrl.isNullOrBlankOrStrNull()) {
                Button(
                    onClick = onActionUrlClicked,
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = actionColor
                    )
                ) {
                    Text(
                        text = actionLabel ?: stringResource(R.string.MembershipCardInfoItemDefaultActionLabel),
                        color = Color.White
                    )
                }
            }
        }
    }
}

// region Preview
@Composable
@Preview(
    device = Devices.PIXEL_6A,
    showSystemUi = true,
    showBackground = true,
)
/**
 * Fills every parameter so the preview shows all four sections together with the branded button
 * colour.
 */
private fun Preview() {
    MembershipCardInfoItem(
        title = "Global Explainer",
        body = "This information block will be shown on everyone's cards of this type, for example to link off to benefits, references, or other online resources.",
        imageUrl = "https://picsum.photos/400/200",
        actionUrl = "https://example.com/action-url",
        actionLabel = "Action That Opens a URL",
        actionColor = MembershipCardsColors.fakeBranding_B_primary,
        onActionUrlClicked = { }
    )
}
//endregion
