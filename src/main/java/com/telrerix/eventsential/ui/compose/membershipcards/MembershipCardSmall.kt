/*
 * Draws a compact, tappable membership card that is 104 dp tall and styled by a template and brand
 * colors. MembershipCardSmall stacks two layers in a Box: the private Background composable at the
 * back, then a row holding the title, the member number, a "tap to view" hint and an optional
 * trailing image. The template controls the side padding, the background drawing and which image
 * URL is shown, if any. Wherever secondaryColor is null, primaryColor is used in its place. The
 * four preview functions render one card each for the LEFT_STRIPE, DIAGONAL_SPLIT,
 * SOLID_BACKGROUND and FULLY_RENDERED templates.
 */
package com.telrerix.eventsential.ui.compose.membershipcards

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.membershipcards.MembershipCardTemplate
import com.telrerix.eventsential.ui.compose.theme.MembershipCardsColors
import com.telrerix.eventsential.util.Extensions

/**
 * Card title and member number may be null and then show as empty text. textColor is used for all
 * text and the icon, and it also picks the fading of the hint. onClicked runs on a tap anywhere on
 * the card.
 */
@Composable
fun MembershipCardSmall(
    template: MembershipCardTemplate,

    // Card data
    cardTitle: String?,
    memberNumber: String?,

    // Brand theme
    primaryColor: Color,
    secondaryColor: Color?,
    logoImageUrl: String?,
    renderedCardImageUrl: String?,
    cardBackgroundImageUrl: String?,

    // User interaction
    onClicked: () -> Unit,

    modifier: Modifier = Modifier,
    textColor: Color = Color.Black
) {

    // LEFT_STRIPE needs 40 dp because Background paints a 24 dp stripe on that side, and 40 - 24
    // leaves the same 16 dp gap the other templates use.
    val startPadding = if (template == MembershipCardTemplate.LEFT_STRIPE) 40.dp else 16.dp
    // FULLY_RENDERED narrows the end gap to 8 dp, which matches the 8 dp vertical padding around
    // its rendered image.
    val endPadding = if (template == MembershipCardTemplate.FULLY_RENDERED) 8.dp else 16.dp

    // The interaction source is remembered so it survives recomposition, and the ripple shows the
    // press on the whole card.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = onClicked
            ),
        shape = RoundedCornerShape(4.dp),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 4.dp
        )
    ) {
        // The height is fixed. The Column's 16 dp top and bottom padding leaves 104 - 32 = 72 dp
        // for content, and 22 (title line) + 18 (number line) + 8 (spacer) + 24 (icon row) = 72,
        // so the text fits exactly. Taller fonts or another line would overflow that budget.
        Box(
            modifier = Modifier
                .height(104.dp)
                .fillMaxWidth()
        ) {
            // Background is the first child, so the Box draws it beneath the Row. fillMaxSize
            // makes it cover the full 104 dp area.
            Background(template, cardBackgroundImageUrl, primaryColor, secondaryColor, Modifier.fillMaxSize())

            Row(
                modifier = Modifier
                    .padding(start = startPadding, end = endPadding)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the text whatever width the trailing image and spacer leave.
                // Without an image, the text takes the whole row.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(top = 16.dp, bottom = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // One line with ellipsis keeps long titles from pushing the card past its
                    // fixed height.
                    Text(
                        text = cardTitle ?: "",
                        color = textColor,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                        letterSpacing = (-0.2).sp,
                        lineHeight = 22.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )

                    Text(
                        text = memberNumber ?: "",
                        color = textColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal,
                        letterSpacing = (-0.2).sp,
                        lineHeight = 18.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )

                    Spacer(
                        Modifier.height(8.dp)
                    )

                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Only an exact Color.White match gets the lighter fade of 0.65. Any other
                        // color, including near-white ones, gets 0.32.
                        Text(
                            text = stringResource(R.string.MembershipCardTapToView),
                            modifier = Modifier.alpha(
                                if (textColor == Color.White)
                                    0.65f
                                else
                                    0.32f
                            ),
                            color = textColor,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Normal,
                            letterSpacing = (-0.2).sp,
                            lineHeight = 18.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )

                        Spacer(
                            Modifier.width(6.dp)
                        )

                        // The chevron has no content description because the hint text beside it
                        // already says what a tap does. Its alpha follows the same white test as
                        // the hint, at 0.45 or 0.17.
                        Icon(
                            painter = painterResource(R.drawable.membership_card_disclosure),
                            contentDescription = null,
                            modifier = Modifier
                                .size(24.dp)
                                .alpha(
                                    if (textColor == Color.White)
                                        0.45f
                                    else
                                        0.17f
                                ),
                            tint = textColor
                        )
                    }
                }

                // Each template can show at most one trailing image. Non-rendered templates show
                // the logo, and FULLY_RENDERED shows only the rendered card image, so the logo URL
                // is ignored for FULLY_RENDERED. If the relevant URL fails isNullOrBlankOrStrNull,
                // no spacer or image is added.
                if (template != MembershipCardTemplate.FULLY_RENDERED &&
                    !logoImageUrl.isNullOrBlankOrStrNull()) {

                    Spacer(Modifier.width(16.dp))

                    // The logo is fitted into a fixed 80 by 56 dp box. ContentScale.Fit keeps its
                    // aspect ratio, so square logos are letterboxed inside that box.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(logoImageUrl)
                            .crossfade(true)
                            .build(),
                        contentDescription = stringResource(R.string.ContentDescriptionLogo),
                        modifier = Modifier.size(
                            width = 80.dp,
                            height = 56.dp
                        ),
                        contentScale = ContentScale.Fit
                    )
                } else if (template == MembershipCardTemplate.FULLY_RENDERED &&
                    !renderedCardImageUrl.isNullOrBlankOrStrNull()) {

                    Spacer(Modifier.width(16.dp))

                    // fillMaxWidth(.5f) takes half of the width the Row offers this child. With 8
                    // dp vertical padding inside the 104 dp card, the fitted image is at most 88
                    // dp tall.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(renderedCardImageUrl)
                            .crossfade(true)
                            .build(),
                        contentDescription = stringResource(R.string.ContentDescriptionMembershipCardImage),
                        modifier = Modifier
                            .padding(vertical = 8.dp)
                            .fillMaxWidth(.5f)
                            .clip(RoundedCornerShape(4.dp)),
                        contentScale = ContentScale.Fit
                    )
                }
            }
        }
    }
}

/**
 * Picks one drawing for the card's backdrop. The branches are checked in order, and the first
 * match wins.
 */
@Composable
private fun Background(
    template: MembershipCardTemplate,
    cardBackgroundImageUrl: String?,
    primaryColor: Color,
    secondaryColor: Color?,
    modifier: Modifier = Modifier
) {
    when {
        // A CUSTOM_BACKGROUND card whose URL is unusable matches no branch below it, so it falls
        // to the solid primary fill. A white placeholder shows while the image loads.
        template == MembershipCardTemplate.CUSTOM_BACKGROUND &&
                !cardBackgroundImageUrl.isNullOrBlankOrStrNull() -> {
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(cardBackgroundImageUrl)
                    .crossfade(true)
                    .build(),
                contentDescription = null, // because it only conveys "decorative" stuff
                modifier = modifier,
                placeholder = ColorPainter(Color.White),
                contentScale = ContentScale.FillWidth
            )
        }
        // The Row splits the area into a 24 dp stripe in the secondary color (or primary when it
        // is null) and primary color for the rest.
        template == MembershipCardTemplate.LEFT_STRIPE -> {
            Row(
                modifier = modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top
            ) {
                Box(
                    modifier = Modifier
                        .background(secondaryColor ?: primaryColor)
                        .width(24.dp)
                        .fillMaxHeight()
                )
                Box(
                    modifier = Modifier
                        .background(primaryColor)
                        .weight(1f)
                        .fillMaxHeight()
                )
            }
        }
        // On a primary fill, a shape drawable is pinned to the right edge and scaled to the card's
        // height. SrcAtop tinting recolors only the drawable's painted pixels, so its shape
        // appears in the secondary color.
        template == MembershipCardTemplate.DIAGONAL_SPLIT -> {

            Box(modifier = modifier
                .background(primaryColor)
            ) {
                Image(
                    painter = painterResource(R.drawable.membership_card_diagonal_bg_small),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .fillMaxHeight(),
                    alignment = Alignment.CenterEnd,
                    contentScale = ContentScale.FillHeight,
                    colorFilter = ColorFilter.tint(
                        secondaryColor ?: primaryColor,
                        blendMode = BlendMode.SrcAtop
                    ),
                )

                // A 2 dp bar in the same color fills the card's rightmost edge, on top of the
                // drawable.
                Box(modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .width(2.dp)
                    .fillMaxHeight()
                    .background(secondaryColor ?: primaryColor)
                )
            }
        }
        else -> {
            // Covers every other template, such as SOLID_BACKGROUND and FULLY_RENDERED, plus
            // CUSTOM_BACKGROUND without a usable URL, with a plain primary fill.
            Box(modifier = modifier
                .background(primaryColor)
            )
        }
    }
}

@Preview
@Composable
private fun PreviewLeftStripe() {
    // Shows the stripe layout with white text, which triggers the lighter hint alpha of 0.65.
    MembershipCardSmall(
        template = MembershipCardTemplate.LEFT_STRIPE,
        cardTitle = "Lorem Member Card",
        memberNumber = "ID No. 103821094",
        primaryColor = MembershipCardsColors.FakeBranding_B_primary,
        secondaryColor = MembershipCardsColors.FakeBranding_B_secondary,
        logoImageUrl = "https://picsum.photos/200/200",
        renderedCardImageUrl = "https://picsum.photos/400/200",
        cardBackgroundImageUrl = null,
        onClicked = {},
        textColor = Color.White
    )
}

@Preview
@Composable
private fun PreviewDiagonalSplit() {
    // Passes a null member number, so the second line renders as empty text.
    MembershipCardSmall(
        template = MembershipCardTemplate.DIAGONAL_SPLIT,
        cardTitle = "Forklift Certified",
        memberNumber = null,
        primaryColor = MembershipCardsColors.FakeBranding_C_primary,
        secondaryColor = MembershipCardsColors.FakeBranding_C_secondary,
        logoImageUrl = "https://picsum.photos/200/200",
        renderedCardImageUrl = "https://picsum.photos/400/200",
        cardBackgroundImageUrl = null,
        onClicked = {},
        textColor = Color.Black
    )
}

@Preview
@Composable
private fun PreviewSolidBackground() {
    // Passes a null secondary color. Solid backgrounds use only the primary color, so nothing
    // falls back here. The long title exercises the one-line ellipsis.
    MembershipCardSmall(
        template = MembershipCardTemplate.SOLID_BACKGROUND,
        cardTitle = "Issuing Authority, Org, Class, or Other Large Title",
        memberNumber = "ID 12345678",
        primaryColor = MembershipCardsColors.FakeBranding_A_primary,
        secondaryColor = null,
        logoImageUrl = "https://picsum.photos/200/200",
        renderedCardImageUrl = "https://picsum.photos/400/200",
        cardBackgroundImageUrl = null,
        onClicked = {},
        textColor = Color.White
    )
}

@Preview
@Composable
private fun PreviewFullyRendered() {
    // Passes a logo URL, but because the template is FULLY_RENDERED, only the rendered image URL
    // is displayed.
    MembershipCardSmall(
        template = MembershipCardTemplate.FULLY_RENDERED,
        cardTitle = "CISRS Scaffolder (Tube & Fittings)",
        memberNumber = "ID 12345678",
        primaryColor = MembershipCardsColors.FakeBranding_A_primary,
        secondaryColor = null,
        logoImageUrl = "https://picsum.photos/200/200",
        renderedCardImageUrl = "https://picsum.photos/400/200",
        cardBackgroundImageUrl = null,
        onClicked = {},
        textColor = Color.White
    )
}
