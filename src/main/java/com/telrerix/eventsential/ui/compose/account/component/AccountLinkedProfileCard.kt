/*
 * Renders a white, elevated card that shows a linked profile: an optional logo, title and help
 * text, then a row with the person's avatar, name, email and contact icons. The bottom of the card
 * is either an error line or a full-width manage button, never both, depending on the error check.
 * Every section is computed fresh from the parameters on each recomposition and the card keeps no
 * state of its own. The only callback, onManageClicked, is wired to the button and so is reachable
 * only when no error is shown.
 */
package com.telrerix.eventsential.ui.compose.account.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.account.DisplayPerson
import com.telrerix.eventsential.ui.compose.placeholders.placeholderPainter
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import java.util.UUID

/**
 * Lays content out top to bottom inside one Column, and each optional piece is omitted rather than
 * left as empty space; brandingColor tints the initials circle, the contact icons and the button.
 */
@Composable
fun AccountLinkedProfileCard(
    sourceId: Long,
    title: String?,
    helpText: String?,
    logoUrl: String?,
    person: DisplayPerson,
    email: String?,
    phone: String?,
    websiteUrl: String?,
    buttonLabel: String,
    errorMessage: String?,
    brandingColor: Color,
    onManageClicked: () -> Unit
) {
    // The 16dp top padding sits outside the card, so several cards stacked in a list get a gap
    // between them without extra spacers.
    Surface(
        modifier = Modifier
            .padding(top = 16.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(4.dp),
        color = Color.White,
        shadowElevation = 4.dp
    ) {

        // horizontalPadding also sets the profile row's vertical padding, the name column's start
        // padding and the 16dp size of each contact icon, so changing it changes all of these
        // together.
        val horizontalPadding = 16.dp
        val verticalPadding = 12.dp

    Column(
        modifier = Modifier
            .padding(horizontal = horizontalPadding, vertical = verticalPadding)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Only null is checked here, so a blank logoUrl still takes this branch and reserves the
        // 60dp logo height plus the 16dp spacer; with no logo the smaller 8dp spacer keeps the
        // title off the top edge.
        if (logoUrl != null) {
            // Re-declaring the parameter as a non-null String gives the request builder a
            // smart-cast value inside this branch.
            val logoUrl: String = logoUrl
            // No placeholder or error painter is set for the logo, so its area stays blank while
            // loading or after a failed load.
            val logoModel = ImageRequest.Builder(LocalContext.current)
                .data(logoUrl)
                .build()

            AsyncImage(
                model = logoModel,
                contentDescription = stringResource(R.string.OnboardingLogoContentDescription),
                modifier = Modifier
                    .height(60.dp)
                    .align(Alignment.CenterHorizontally),
                contentScale = ContentScale.Fit
            )

            Spacer(modifier = Modifier.height(16.dp))
        } else {
            Spacer(modifier = Modifier.height(8.dp))
        }

        // The title is centered across the full width; a null title takes up no space at all.
        title?.let {
            // Card title
            Text(
                text = title,
                modifier = Modifier
                    .fillMaxWidth(),
                color = OnboardingColors.secondary,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
        }

        // Unlike the title, the help text is left-aligned and sits verticalPadding (12dp) below
        // whatever came before it.
        helpText?.let {
            // Description Text
            Text(
                text = helpText,
                modifier = Modifier
                    .padding(top = verticalPadding),
                color = OnboardingColors.tertiary,
                fontSize = 13.sp,
                letterSpacing = (-0.2).sp,
                lineHeight = 18.sp
            )
        }

        // Profile Row
        Row(
            modifier = Modifier
                .padding(vertical = horizontalPadding)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Both branches draw a 60dp circle, so the name column starts at the same offset
            // whether a photo or initials are shown.
            if (!person.photoUrl.isNullOrBlank()) {
                val photoUrl: String? = person.photoUrl

                // Crossfade fades the loaded photo in over the placeholder instead of swapping it
                // abruptly.
                val imageRequest = ImageRequest.Builder(LocalContext.current)
                    .data(photoUrl)
                    .crossfade(true)
                    .build()

                // The same placeholder painter covers both the loading and the failed state, so a
                // broken photo URL still shows a round placeholder rather than an empty gap.
                AsyncImage(
                    model = imageRequest,
                    contentDescription = person.uiName,
                    modifier = Modifier
                        .size(60.dp)
                        .clip(CircleShape),
                    placeholder = placeholderPainter(),
                    error = placeholderPainter(),
                    contentScale = ContentScale.Crop
                )
            } else {
                // With a null or blank photoUrl, the person's initials are shown on a circle
                // filled with brandingColor.
                Box(
                    modifier = Modifier
                        .size(60.dp)
                        .clip(CircleShape)
                        .background(brandingColor),
                    contentAlignment = Alignment.Center
                ) {
                    // fillMaxSize plus wrapContentHeight centers the text vertically inside the
                    // circle, while TextAlign.Center centers it horizontally.
                    Text(
                        text = person.uiInitials,
                        modifier = Modifier
                            .fillMaxSize()
                            .wrapContentHeight(Alignment.CenterVertically),
                        color = Color.White,
                        fontSize = 20.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
            // Name & contact Column
            Column(
                modifier = Modifier
                    .padding(start = horizontalPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // Name
                Text(
                    text = person.uiName,
                    color = OnboardingColors.primary,
                    fontSize = 17.sp,
                    lineHeight = 22.sp
                )
                // Email
                if (!email.isNullOrBlank()) {
                    // Shown under the name only for a non-blank email; the same check also decides
                    // whether the email icon appears below.
                    Text(
                        text = email,
                        color = OnboardingColors.secondary,
                        fontSize = 13.sp,
                        letterSpacing = (-0.2).sp,
                        lineHeight = 18.sp
                    )
                }


                // Contact icons row
                Row(
                    modifier = Modifier.padding(top = 6.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The icons only mark which contact details exist and have no click handling;
                    // absent ones are skipped, so the rest close up in the fixed order email,
                    // phone, website, each 16dp wide with 8dp after it.
                    if (!email.isNullOrBlank()) {
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.account_email),
                            contentDescription = stringResource(R.string.SocialProfileEmail),
                            modifier = Modifier
                                .padding(end = 8.dp)
                                .size(horizontalPadding),
                            tint = brandingColor
                        )
                    }
                    if (!phone.isNullOrBlank()) {
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.account_phone),
                            contentDescription = stringResource(R.string.SocialProfilePhone),
                            modifier = Modifier
                                .padding(end = 8.dp)
                                .size(horizontalPadding),
                            tint = brandingColor
                        )
                    }
                    if (!websiteUrl.isNullOrBlank()) {
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.account_web),
                            contentDescription = stringResource(R.string.SocialProfileWebsite),
                            modifier = Modifier
                                .padding(end = 8.dp)
                                .size(horizontalPadding),
                            tint = brandingColor
                        )
                    }
                }
            }
        }

        // When this branch is taken the manage button is not composed, so onManageClicked cannot
        // be triggered while an error is showing.
        if (!errorMessage.isNullOrBlankOrStrNull()) {

            // Known API error is replaced by a localized message
            val error = if (errorMessage == "Unable to fetch external profile.")
                // The match is exact string equality, so any other message, or this one with
                // different wording or case, is displayed as given.
                stringResource(R.string.MyAccountAPIErrorFailedToFetchIdentity) else errorMessage

            // Error Text
            Text(
                text = error!!,
                modifier = Modifier
                    .padding(top = verticalPadding)
                    .fillMaxWidth(),
                color = OnboardingColors.red,
                fontSize = 13.sp,
                letterSpacing = (-0.2).sp,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp
            )

        } else {
            // Manage Button
            Button(
                onClick = onManageClicked,
                modifier = Modifier
                    .fillMaxWidth(),
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = brandingColor)
            ) {
                // White text relies on brandingColor being dark enough to contrast with it, since
                // the container color comes only from that parameter.
                Text(buttonLabel, color = Color.White)
            }
        }
    }
    }

}

/**
 * With logoUrl and photoUrl both null and the error string set, this preview shows the 8dp top
 * spacer, an initials avatar, all three contact icons and the localized error in place of the
 * button.
 */
@Preview
@Composable
private fun Preview(){
    val title: String? = stringResource(R.string.MyAccountEventProfileCardTitle)
    val helpText: String? = stringResource(R.string.MyAccountEventProfileHelpTextNoConversations)

    val id = UUID.randomUUID().toString()
    val firstName = "Mira"
    val lastName = "Novak"
    val email = "mira@example.com"
    val jobTitle = "Account Manager"
    val company = "Acme Widgets Ltd"
    val photoUrl: String? = null
    // Arguments are passed by position, so their order must match DisplayPerson's constructor.
    val person = DisplayPerson(id, firstName, lastName, jobTitle, company, photoUrl)
    // This value equals the literal checked in the card, so the preview renders the localized
    // error resource instead of the raw text.
    val errorMessage = "Unable to fetch external profile."
    val buttonLabel = stringResource(R.string.MyAccountDefaultManageLabel)
    val logoUrl: String? = null
    AccountLinkedProfileCard(1L,
        title, helpText, logoUrl, person, email, "555-123-4567", "https://example.com/example-website-url", buttonLabel, errorMessage, OnboardingColors.blue){}
}
