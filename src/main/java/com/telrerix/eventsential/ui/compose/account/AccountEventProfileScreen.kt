/*
 * Renders a read-only event profile for one person. A top bar has back and edit actions, and below
 * it a scrolling white column shows a circular avatar or initials, the name, an optional email
 * line, an optional bio and a contact section. The screen keeps no state of its own beyond its
 * scroll position. Every value arrives as a parameter and every tap goes out through a callback
 * lambda, so the caller owns navigation and data. Which sections appear depends only on the
 * nullable strings, the hideEmail flag and the identity list.
 */
package com.telrerix.eventsential.ui.compose.account

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import com.telrerix.eventsential.model.account.DisplayPerson
import com.telrerix.eventsential.model.account.ProfileExternalIdentityRow
import com.telrerix.eventsential.ui.compose.account.component.AccountContactRow
import com.telrerix.eventsential.ui.compose.placeholders.placeholderPainter
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors
import com.telrerix.eventsential.ui.compose.theme.quicksandFamily
import com.telrerix.eventsential.util.Extensions
import java.util.UUID

/**
 * The caller's modifier is applied to the inner Column, not the Scaffold, so any sizing or padding
 * passed in affects only the scrolling content below the top bar. brandingColor tints the back
 * icon, the edit label, the initials circle and every contact icon, while titles and body text use
 * the fixed onboarding palette.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountEventProfileScreen(
    person: DisplayPerson,
    email: String,
    bio: String?,
    website: String?,
    phone: String?,
    externalIdentities: List<ProfileExternalIdentityRow>,
    hideEmail: Boolean,
    screenTitle: String,
    brandingColor: Color,
    onWebsiteClicked: (String) -> Unit,
    onPhoneClicked: (String) -> Unit,
    onEmailClicked: (String) -> Unit,
    onExternalIdentityClicked: (ProfileExternalIdentityRow) -> Unit,
    onEditClicked: () -> Unit,
    onBackClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    // With safeDrawing as contentWindowInsets, the padding handed to the content lambda covers
    // system bars and cutouts as well as the top bar height. The Column uses only its top and
    // bottom values and replaces the horizontal ones with a fixed 16.dp.
    Scaffold(
        topBar = {
            val colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color.White,
                scrolledContainerColor = Color.White,
                navigationIconContentColor = brandingColor,
                titleContentColor = OnboardingColors.primary,
                actionIconContentColor = brandingColor
            )
            TopAppBar(
                title = { Text(screenTitle) },
                navigationIcon = {
                    IconButton(onBackClicked) {
                        Icon(Icons.Filled.ArrowBack, null)
                    }
                },
                actions = {
                    TextButton(onEditClicked) {
                        // The explicit color argument sets the label colour, so the Edit text
                        // matches brandingColor whatever content colour the button itself
                        // supplies.
                        Text(stringResource(R.string.MenuItemEdit), color = brandingColor)
                    }
                },
                colors = colors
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
            // Avatar
            if (!person.photoUrl.isNullOrBlank()) {
                // This branch uses the standard isNullOrBlank, so any non-blank photoUrl takes the
                // image path, even one that later fails to load. The initials circle appears only
                // when the URL is null or blank.
                val context = LocalContext.current
                val request = ImageRequest.Builder(context)
                    .data(person.photoUrl)
                    .crossfade(true)
                    .build()
                // Placeholder and error share one painter, so the 120.dp circle looks the same
                // while loading and after a failed load. Crop fills the circle rather than
                // letterboxing a non-square image.
                AsyncImage(
                    model = request,
                    contentDescription = person.uiName,
                    modifier = Modifier
                        .size(120.dp)
                        .clip(CircleShape)
                        .align(Alignment.CenterHorizontally),
                    placeholder = placeholderPainter(),
                    error = placeholderPainter(),
                    contentScale = ContentScale.Crop
                )
            } else {
                // The initials fallback is a brandingColor circle of the same 120.dp size as the
                // photo, so the name below sits at the same offset in both cases.
                Box(
                    modifier = Modifier
                        .size(120.dp)
                        .clip(CircleShape)
                        .background(brandingColor)
                        .align(Alignment.CenterHorizontally),
                    contentAlignment = Alignment.Center
                ) {
                    // fillMaxSize plus wrapContentHeight centres the initials vertically inside
                    // the circle, and TextAlign.Center centres them horizontally.
                    Text(
                        text = person.uiInitials,
                        modifier = Modifier.fillMaxSize().wrapContentHeight(Alignment.CenterVertically),
                        color = Color.White,
                        fontSize = 36.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }

            // Name
            Text(
                text = person.uiName,
                modifier = Modifier
                    .padding(top = 16.dp)
                    .align(Alignment.CenterHorizontally),
                color = OnboardingColors.primary,
                fontSize = 22.sp,
                letterSpacing = (-0.2).sp,
                lineHeight = 28.sp
            )

            // Email
            if (!hideEmail) {
                // hideEmail gates both this line under the name and the email row in the contact
                // section. When it is false the address therefore appears twice.
                Text(
                    text = email,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    color = OnboardingColors.secondary,
                    fontSize = 13.sp,
                    letterSpacing = (-0.2).sp,
                    lineHeight = 18.sp
                )
            }

            // Bio
            if (!bio.isNullOrBlankOrStrNull()) {
                // The header and the bio text share one guard, so a bio that fails the
                // isNullOrBlankOrStrNull check removes both and leaves no orphan header.
                Text(
                    text = stringResource(R.string.EngagefullyNextMyAccountBioHeader),
                    modifier = Modifier.padding(top = 32.dp),
                    color = OnboardingColors.tertiary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = quicksandFamily,
                    lineHeight = 22.sp
                )
                // bio is still typed as nullable at this point, so orEmpty supplies the non-null
                // String that Text requires.
                Text(
                    text = bio.orEmpty(),
                    modifier = Modifier.padding(top = 8.dp),
                    color = OnboardingColors.primary,
                    fontSize = 17.sp,
                    letterSpacing = (-0.2).sp,
                    lineHeight = 22.sp
                )
            }

            // Contact info
            if (!(hideEmail && website.isNullOrBlankOrStrNull() && phone.isNullOrBlankOrStrNull() && externalIdentities.isEmpty()))
            {
                // The header is skipped only when all four sources are empty: email hidden,
                // website and phone both failing the check, and no identities. For example,
                // hideEmail = true, website = null, phone = "" and an empty list give no section.
                // Flipping only hideEmail to false brings the header back with just the email row
                // under it.
                Text(
                    text = stringResource(R.string.EngagefullyNextMyAccountContactInfoHeader),
                    modifier = Modifier.padding(top = 32.dp, bottom = 8.dp),
                    color = OnboardingColors.tertiary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = quicksandFamily,
                    lineHeight = 22.sp
                )

                // Website
                if (!website.isNullOrBlankOrStrNull()) {
                    // The click lambda passes the same string the row displays, so
                    // onWebsiteClicked receives exactly the visible website value.
                    AccountContactRow(
                        iconId = R.drawable.account_link,
                        value = website.orEmpty(),
                        iconColor = brandingColor,
                        onClick = { onWebsiteClicked(website.orEmpty()) },
                        caption = null
                    )
                }

                // Phone
                if (!phone.isNullOrBlankOrStrNull()) {
                    // As with the website row, the callback receives the displayed phone string
                    // unchanged.
                    AccountContactRow(
                        iconId = R.drawable.account_phone,
                        value = phone.orEmpty(),
                        iconColor = brandingColor,
                        onClick = { onPhoneClicked(phone.orEmpty()) },
                        caption = null
                    )
                }

                // Email
                if (!hideEmail) {
                    // This is the only fixed row with a caption, taken from a string resource. Its
                    // callback receives email as given.
                    AccountContactRow(
                        iconId = R.drawable.account_email,
                        value = email,
                        iconColor = brandingColor,
                        onClick = { onEmailClicked(email) },
                        caption = stringResource(R.string.ProfileEmailPrimary)
                    )
                }

                // External identities
                for (identity in externalIdentities) {
                    // Identity rows follow the list order after the fixed rows. A null iconId is
                    // passed as 0 and a null value as an empty string. The whole row object goes
                    // to the callback, so the caller can use fields the row does not display, such
                    // as uri.
                    AccountContactRow(
                        iconId = identity.iconId ?: 0,
                        value = identity.value.orEmpty(),
                        iconColor = brandingColor,
                        onClick = { onExternalIdentityClicked(identity) },
                        caption = identity.caption
                    )
                }
            }
        }
    }
}

/**
 * Design-time preview with sample data and no-op callbacks. UUID.randomUUID produces a new
 * externalKey each time the preview renders.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun Preview() {
    val person = DisplayPerson(
        externalKey = UUID.randomUUID().toString(),
        givenName = "Mira",
        familyName = "Novak",
        title = "Account Manager",
        company = "RD Mobile Heavy Industries",
        imageUrl = "https://example.com"
    )
    // Calling stringResource for screenTitle is allowed here because the preview function is
    // itself a composable.
    AccountEventProfileScreen(
        person = person,
        email = "mira@example.com",
        bio = "This is a test bio lorem ipsum dolor sit amet consectetur adipiscing elit.",
        website = "https://example.com",
        phone = "555-123-4567",
        externalIdentities = listOf(
            ProfileExternalIdentityRow(
                iconId = R.drawable.account_web,
                value = "@exampleHandle",
                caption = "Twitter",
                uri = "https://example.com"
            )
        ),
        hideEmail = false,
        screenTitle = stringResource(R.string.MyAccountEventProfileScreenTitle),
        brandingColor = OnboardingColors.blue,
        onWebsiteClicked = {},
        onPhoneClicked = {},
        onEmailClicked = {},
        onExternalIdentityClicked = {},
        onEditClicked = {},
        onBackClicked = {}
    )
}
