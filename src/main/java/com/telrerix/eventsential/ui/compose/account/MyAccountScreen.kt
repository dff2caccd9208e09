/*
 * Renders the account screen purely from the state and callbacks its caller passes in; apart from
 * the pull-to-refresh gesture state it holds no state of its own. When the user is logged out, or
 * the first load is still running, it shows a title above either a centered login prompt or a
 * spinner. Otherwise it shows a scrollable, pull-to-refresh column holding a title with an actions
 * menu, the membership cards, the organization identity cards or a failure message, and the event
 * profile card. Each tap and refresh only calls a callback, so the caller must flip flags such as
 * showPullToRefreshLoading and isActionsMenuExpanded for anything on screen to change. A preview
 * at the end runs sample data through the logged-in branch.
 */
package com.telrerix.eventsential.ui.compose.account

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.exclude
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.account.DisplayPerson
import com.telrerix.eventsential.model.account.EventProfileCard
import com.telrerix.eventsential.model.account.LinkedOrgIdentityProfileCard
import com.telrerix.eventsential.model.account.OrgIdentityProfileCard
import com.telrerix.eventsential.model.account.ParcelableOrgIdentity
import com.telrerix.eventsential.model.account.UnlinkedOrgIdentityProfileCard
import com.telrerix.eventsential.model.membershipcards.MembershipCardSmallModel
import com.telrerix.eventsential.model.membershipcards.MembershipCardTemplate
import com.telrerix.eventsential.ui.compose.account.component.AccountLinkedProfileCard
import com.telrerix.eventsential.ui.compose.account.component.AccountUnlinkedProfileCard
import com.telrerix.eventsential.ui.compose.membershipcards.MembershipCardSmallLayout
import com.telrerix.eventsential.ui.compose.theme.MembershipCardsColors
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors
import com.telrerix.eventsential.ui.compose.theme.quicksandFamily
import java.util.UUID

/**
 * The screen is stateless with respect to its data: every visible decision comes from a parameter.
 * Note that the caller's modifier is not applied to the Scaffold but to whichever inner Column is
 * shown, so size or padding passed in affects only the content area. The title falls back to the
 * localized default whenever the passed title is blank or only whitespace.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyAccountScreen(
    title: String,
    isLoggedIn: Boolean,
    membershipCards: List<MembershipCardSmallModel>,
    eventProfileCard: EventProfileCard?,
    orgProfileCards: List<OrgIdentityProfileCard>,
    orgLabel: String,
    hasFailedToFetchIdentities: Boolean,
    brandingColor: Color,
    showInitialLoading: Boolean,
    showPullToRefreshLoading: Boolean,
    showInvalidateSession: Boolean,
    isActionsMenuExpanded: Boolean,
    onMembershipCardClicked: (String) -> Unit,
    onEventProfileCardClicked: () -> Unit,
    onOrgIdentityCardClicked: (OrgIdentityProfileCard) -> Unit,
    onActionsMenuVisibilityChanged: (Boolean) -> Unit,
    onPreferencesClicked: () -> Unit,
    onLoginClicked: () -> Unit,
    onLogoutClicked: () -> Unit,
    onInvalidateSessionClicked: () -> Unit,
    onPullToRefresh: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The state is remembered at the top of the function rather than inside the logged-in branch,
    // so it is created once per composition and is shared by the PullToRefreshBox and its custom
    // indicator below; both must read the same instance for the indicator to follow the drag.
    val pullToRefreshState = rememberPullToRefreshState()


    // The content insets are the safe drawing area minus the navigation bars, so the bottom
    // padding handed to each branch covers cutouts and keyboard-type insets but not the navigation
    // bar itself. The branch test puts the login check first: with isLoggedIn false and
    // showInitialLoading true, the login prompt is shown, not the spinner; the spinner appears
    // only for isLoggedIn true with showInitialLoading true.
    Scaffold(
        contentWindowInsets = WindowInsets.safeDrawing.exclude(WindowInsets.navigationBars),
    ) { scaffoldPadding ->
        if (!isLoggedIn || showInitialLoading) { // If the user is not logged in OR this is the first time we are loading the screen...

            // CONTENT - A title above a box layout, centered in both axes.
            // (Show the empty profile icon and the not-logged-in message with a login button,
            // OR the loading spinner.)
            Column(
                modifier = modifier
                    .background(Color.White)
                    .padding(horizontal = 16.dp)
                    .padding(top = scaffoldPadding.calculateTopPadding())
                    .fillMaxSize()
            ) {
                // TITLE
                Text(
                    text = title.ifBlank { stringResource(R.string.MyAccountTitle) },
                    color = colorResource(R.color.MaterialPrimaryTextColor),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = quicksandFamily,
                )

                // The box fills the space left under the title, and its centered content alignment
                // places the login prompt or spinner in the middle of that remaining area rather
                // than the whole screen.
                Box(
                    modifier = Modifier
                        .fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // Inside this branch isLoggedIn is false only when the user is logged out; the
                    // else path is therefore reached only for a logged-in user whose first load is
                    // running.
                    if (!isLoggedIn) {
                        // EMPTY PROFILE ICON
                        Image(
                            imageVector = ImageVector.vectorResource(id = R.drawable.engagefullynext_empty_profile),
                            contentDescription = null,
                            colorFilter = ColorFilter.tint(brandingColor),
                            modifier = Modifier
                                .fillMaxWidth()
                                .align(Alignment.BottomCenter)
                                .alpha(0.15f)
                                .graphicsLayer {
                                    // The decorative image is pinned to the bottom of the box and
                                    // then shifted 24 dp further down at draw time, so its lower
                                    // part is clipped or pushed past the box edge without changing
                                    // layout; combined with 0.15 alpha and the branding tint it
                                    // acts as a faint background rather than content.
                                    translationY = 24.dp.toPx()
                                }
                        )

                        // CALL TO LOGIN AREA
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The message and button sit in a column without a fill modifier, so
                            // the box's center alignment centers the pair as a unit, drawn above
                            // the faded image because it is declared after it.
                            Text(
                                modifier = Modifier
                                    .padding(bottom = 16.dp),
                                text = stringResource(R.string.MyAccountNotLoggedIn),
                                color = OnboardingColors.secondary,
                                fontSize = 16.sp
                            )

                            // The button only forwards the tap; it shows no progress of its own,
                            // so any loading feedback after login must come from the caller
                            // changing isLoggedIn or showInitialLoading.
                            Button(
                                onClick = onLoginClicked,
                                shape = RoundedCornerShape(4.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = brandingColor
                                )
                            ) {
                                // The label comes from a string resource so it follows the device
                                // locale, unlike the title, which may be supplied by the caller.
                                Text(
                                    stringResource(R.string.MyAccountLoginLabel)
                                )
                            }
                        }
                    } else {
                        // LOADING SPINNER
                        CircularProgressIndicator(
                            modifier = Modifier.size(64.dp),
                            color = brandingColor
                        )
                    }
                }
            }
        } else { // Otherwise, the content is visible since the user is logged in.
            // Refreshing is fully controlled by the caller: onRefresh just calls onPullToRefresh,
            // and the spinner stays visible exactly as long as showPullToRefreshLoading is true,
            // so the caller must set it back to false when the reload finishes or the indicator
            // never hides. The custom indicator repeats the same state and flag and adds the white
            // container and branding color; it is aligned to the top center of the box.
            PullToRefreshBox(
                isRefreshing = showPullToRefreshLoading,
                onRefresh = onPullToRefresh,
                state = pullToRefreshState,
                indicator = {
                    PullToRefreshDefaults.Indicator(
                        state = pullToRefreshState,
                        isRefreshing = showPullToRefreshLoading,
                        modifier = Modifier.align(Alignment.TopCenter),
                        containerColor = Color.White,
                        color = brandingColor
                    )
                }
            ) {
                // CONTENT - A scrollable column with a top bar.
                Column(
                    modifier = modifier
                        .background(Color.White)
                        .padding(horizontal = 16.dp)
                        .padding(top = scaffoldPadding.calculateTopPadding(),
                            bottom = scaffoldPadding.calculateBottomPadding()
                        )
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                ) {
                    // TOP BAR
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // TITLE
                        Text(
                            text = title.ifBlank { stringResource(R.string.MyAccountTitle) },
                            color = colorResource(R.color.MaterialPrimaryTextColor),
                            fontSize = 24.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = quicksandFamily,
                        )

                        // ACTIONS
                        MyAccountActions(
                            isActionsMenuExpanded = isActionsMenuExpanded,
                            showInvalidateSession = showInvalidateSession,
                            brandingColor = brandingColor,
                            onActionsMenuVisibilityChanged = onActionsMenuVisibilityChanged,
                            onPreferencesClicked = onPreferencesClicked,
                            onLogoutClicked = onLogoutClicked,
                            onInvalidateSessionClicked = onInvalidateSessionClicked,
                            modifier = Modifier
                                .weight(1f)
                        )
                    }

                    // MEMBERSHIP CARDS AREA - (Shows if there is at least one Membership Card.)
                    if (membershipCards.isNotEmpty()) {
                        // The spacers above and below the membership cards are inside the
                        // isNotEmpty check, so with no cards the org cards follow the top bar
                        // directly, without the 24 dp gap.
                        Spacer(modifier = Modifier.height(24.dp))

                        // Card taps pass only a string to the callback, as the (String) -> Unit
                        // parameter type shows; the screen does not look the card up itself.
                        MembershipCardSmallLayout(
                            cards = membershipCards,
                            onCardClicked = onMembershipCardClicked
                        )

                        // The 8 dp gap below the membership cards is smaller than the 24 dp gap
                        // above them, so the profile cards sit closer to the cards than the cards
                        // sit to the title.
                        Spacer(modifier = Modifier.height(8.dp))
                    }

                    // PROFILE CARDS AREA
                    // ORG PROFILE CARDS - (Show if there are Profile data to show.)
                    if (orgProfileCards.isNotEmpty()) {
                        // Cards are drawn in list order, so the caller controls ordering. Because
                        // this branch and the fallback text form an if/else-if chain, a failure
                        // flag is ignored whenever at least one card exists: a non-empty list with
                        // hasFailedToFetchIdentities true still shows only the cards.
                        orgProfileCards.forEach { card ->
                            when (card) {
                                is LinkedOrgIdentityProfileCard -> {
                                    // A linked card gets the full person and contact details plus
                                    // an optional error message, and its manage tap passes the
                                    // whole card object back, so the caller can tell linked from
                                    // unlinked by type.
                                    AccountLinkedProfileCard(
                                        sourceId = card.sourceId,
                                        title = card.title,
                                        helpText = card.helpText,
                                        logoUrl = card.logoUrl,
                                        person = card.person!!,
                                        email = card.email,
                                        phone = card.phone,
                                        websiteUrl = card.website,
                                        buttonLabel = card.buttonLabel,
                                        errorMessage = card.errorMessage,
                                        brandingColor = brandingColor,
                                        onManageClicked = {
                                            onOrgIdentityCardClicked(card)
                                        }
                                    )
                                }
                                is UnlinkedOrgIdentityProfileCard -> {
                                    // An unlinked card carries no person or contact data, only
                                    // branding and a button label; its link tap goes to the same
                                    // onOrgIdentityCardClicked callback as the linked card's
                                    // manage tap.
                                    AccountUnlinkedProfileCard(
                                        sourceId = card.sourceId,
                                        title = card.title,
                                        helpText = card.helpText,
                                        logoUrl = card.logoUrl,
                                        buttonLabel = card.buttonLabel,
                                        brandingColor = brandingColor,
                                        onLinkClicked = {
                                            onOrgIdentityCardClicked(card)
                                        }
                                    )
                                }
                            }
                        }
                    }
                    // FALLBACK MESSAGE - (Shows when it never found any Identities to show
                    // and there was an error fetching Identities.)
                    else if (hasFailedToFetchIdentities) {
                        // The failure message appears only when the org list is empty and the
                        // fetch failed; with an empty list and no failure, nothing is shown in
                        // this slot. orgLabel is formatted into the string resource, so the
                        // message names the organization the caller supplies.
                        Text(
                            modifier = Modifier
                                .padding(top = 24.dp)
                                .fillMaxWidth(),
                            text = stringResource(
                                R.string.MyAccountFailedToFetchIdentities,
                                orgLabel
                            ),
                            color = OnboardingColors.secondary,
                            fontSize = 17.sp,
                            lineHeight = 22.sp,
                            letterSpacing = (-0.2).sp
                        )
                    }

                    // EVENT PROFILE CARD - (Show if there is Profile data to show.)
                    if (eventProfileCard != null) {
                        // The event card reuses the linked-card layout with fixed values: sourceId
                        // 0, no logo and no error message, so it never shows the error state that
                        // an org card can. Its manage tap calls onEventProfileCardClicked
                        // directly, without passing the card, and it always comes after the org
                        // cards and any failure message.
                        AccountLinkedProfileCard(
                            sourceId = 0,
                            title = eventProfileCard.title,
                            helpText = eventProfileCard.helpText,
                            logoUrl = null,
                            person = eventProfileCard.person!!,
                            email = eventProfileCard.email,
                            phone = eventProfileCard.phone,
                            websiteUrl = eventProfileCard.website,
                            buttonLabel = eventProfileCard.buttonLabel,
                            errorMessage = null,
                            brandingColor = brandingColor,
                            onManageClicked = onEventProfileCardClicked
                        )
                    }

                    // The trailing 32 dp spacer is inside the scrolling column, so the last card
                    // can be scrolled clear of the bottom edge rather than ending flush with it.
                    Spacer(modifier = Modifier.height(32.dp))
                }
            }
        }
    }
}

/**
 * The preview drives only the logged-in branch, with showPullToRefreshLoading true so the refresh
 * indicator is drawn, and with no-op callbacks; the login prompt, spinner and failure message are
 * not exercised by it.
 */
@Preview
@Composable
private fun Preview() {
    // The four sample cards cover each of the three templates; the third passes null where the
    // others pass a second branding color, and the fourth passes null in the two slots where the
    // others pass an ID label and number, so those optional cases are also rendered.
    val membershipCards = listOf(
        MembershipCardSmallModel(
            UUID.randomUUID().toString(),
            MembershipCardTemplate.LEFT_STRIPE,
            "Lorem Member Card",
            "ID No. 103821094",
            "ID #",
            "103821094",
            MembershipCardsColors.fakeBranding_B_primary,
            MembershipCardsColors.fakeBranding_B_secondary,
            Color.White,
            "https://picsum.photos/400/200",
            null,
            "https://picsum.photos/200/200",
        ),
        MembershipCardSmallModel(
            UUID.randomUUID().toString(),
            MembershipCardTemplate.DIAGONAL_SPLIT,
            "Forklift Certified",
            "Verification No. 17A9F0R12",
            "VN #",
            "17A9F0R12",
            MembershipCardsColors.fakeBranding_C_primary,
            MembershipCardsColors.fakeBranding_C_secondary,
            Color.Black,
            "https://picsum.photos/400/200",
            null,
            "https://picsum.photos/200/200",
        ),
        MembershipCardSmallModel(
            UUID.randomUUID().toString(),
            MembershipCardTemplate.SOLID_BACKGROUND,
            "Issuing Authority, Org, Class, or Other Large Title",
            "ID 12345678",
            "ID #",
            "12345678",
            MembershipCardsColors.fakeBranding_A_primary,
            null,
            Color.White,
            "https://picsum.photos/400/200",
            null,
            "https://picsum.photos/200/200",
        ),
        MembershipCardSmallModel(
            UUID.randomUUID().toString(),
            MembershipCardTemplate.LEFT_STRIPE,
            "Lorem Member Card",
            "ID No. 103821094",
            null,
            null,
            MembershipCardsColors.fakeBranding_C_primary,
            MembershipCardsColors.fakeBranding_C_secondary,
            Color.Black,
            "https://picsum.photos/400/200",
            null,
            "https://picsum.photos/200/200",
        )
    )

    // The linked org card is given a non-null error message, so the preview shows that card's
    // error state alongside an unlinked card and the event card. The sample strings are read
    // through stringResource, which works here because the preview is itself a composable.
    MyAccountScreen(
        title = "My Account",
        isLoggedIn = true,
        membershipCards = membershipCards,
        eventProfileCard = EventProfileCard(
            title = stringResource(R.string.MyAccountEventProfileCardTitle),
            helpText = stringResource(R.string.MyAccountEventProfileHelpTextNoConversations),
            person = DisplayPerson(
                externalKey = UUID.randomUUID().toString(),
                givenName = "Mira",
                familyName = "Novak",
                title = "Account Manager",
                company = "RD Mobile Heavy Industries",
                null
            ),
            email = "mira@example.com",
            phoneNumber = "+1 (444) 555-6789",
            websiteUrl = "https://google.com",
            buttonText = stringResource(R.string.MyAccountDefaultManageLabel)
        ),
        orgProfileCards = listOf(
            LinkedOrgIdentityProfileCard(
                sourceId = 1,
                title = stringResource(R.string.MyAccountOrgProfileCardTitle, "ORGNAME"),
                helpText = stringResource(R.string.MyAccountOrgProfileHelpText, "ORGNAME"),
                logoUrl = "https://example.com/example-logo-url/",
                person = DisplayPerson(
                    externalKey = UUID.randomUUID().toString(),
                    givenName = "Mira",
                    familyName = "Novak",
                    title = "Account Manager",
                    company = "RD Mobile Heavy Industries",
                    null
                ),
                email = "mira@example.com",
                phone = "+1 (444) 555-6789",
                website = "https://google.com",
                buttonLabel = stringResource(R.string.MyAccountDefaultManageLabel),
                errorMessage = "Unable to fetch external profile.",
                parcel = ParcelableOrgIdentity(
                    sourceId = 1,
                    photoUrl = "https://example.com/fake-url/",
                    externalKey = "123456789",
                    givenName = "Mira",
                    familyName = "Novak",
                    fullName = "Mira Novak",
                    title = "Account Manager",
                    company = "RD Mobile Heavy Industries",
                    editProfileUrl = null,
                    emailAddress = "mira@example.com",
                    phoneNumber = "+1 (444) 555-6789",
                    websiteUrl = "https://google.com",
                    bio = null,
                    memberType = null
                )
            ),
            UnlinkedOrgIdentityProfileCard(
                sourceId = 2,
                title = stringResource(R.string.MyAccountOrgProfileCardTitle, "ORGNAME"),
                helpText = stringResource(R.string.MyAccountOrgProfileHelpText, "ORGNAME"),
                logoUrl = "https://example.com/example-logo-url/",
                buttonLabel = stringResource(R.string.MyAccountDefaultLinkLabel)
            )
        ),
        orgLabel = "ORGNAME",
        hasFailedToFetchIdentities = false,
        brandingColor = OnboardingColors.blue,
        showInitialLoading = false,
        showPullToRefreshLoading = true,
        showInvalidateSession = true,
        isActionsMenuExpanded = false,
        onMembershipCardClicked = {  },
        onEventProfileCardClicked = {  },
        onOrgIdentityCardClicked = {  },
        onActionsMenuVisibilityChanged = {  },
        onPreferencesClicked = {  },
        onLoginClicked = {  },
        onLogoutClicked = {  },
        onInvalidateSessionClicked = {  },
        onPullToRefresh = {  }
    )
}
