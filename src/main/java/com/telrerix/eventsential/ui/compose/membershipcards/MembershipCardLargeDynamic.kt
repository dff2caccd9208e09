/*
 * Draws a large membership card in Compose from plain values: a background chosen by template,
 * with a column holding a title row and a member row laid over it. MembershipCardLargeDynamic
 * stacks Background under the content in one clipped Box and gives each row its padding. TopRow
 * shows the title, the member type and an optional logo. BottomRow shows an optional photo, the
 * member name, up to three label/value items through CustomItems and CustomItem, and a footer. The
 * alignment enum becomes TextAlign for full-width texts and a Row arrangement for items; null
 * texts become empty strings, and URLs or labels that fail isNullOrBlankOrStrNull drop their
 * element.
 */
package com.telrerix.eventsential.ui.compose.membershipcards

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.membershipcards.MembershipCardAlignment
import com.telrerix.eventsential.model.membershipcards.MembershipCardTemplate
import com.telrerix.eventsential.ui.compose.membershipcards.preview.AlignmentPreviewProvider
import com.telrerix.eventsential.ui.compose.placeholders.placeholderPainter
import com.telrerix.eventsential.ui.compose.theme.MembershipCardsColors
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull

/**
 * Holds no state of its own, so every change in a parameter recomposes the card from scratch.
 * textColor is the only colour used for text, and primaryColor and secondaryColor reach only the
 * background.
 */
@Composable
fun MembershipCardLargeDynamic(
    template: MembershipCardTemplate,
    cardTitle: String?,
    primaryColor: Color,
    secondaryColor: Color?,
    textColor: Color,
    cardBackgroundImageUrl: String?,
    logoImageUrl: String?,
    memberName: String?,
    memberType: String?,
    cardholderPhotoUrl: String?,
    cardItem1Label: String?,
    cardItem1Value: String?,
    cardItem2Label: String?,
    cardItem2Value: String?,
    cardItem3Label: String?,
    cardItem3Value: String?,
    cardItemAlignment: MembershipCardAlignment,
    cardFooterText: String?,
    modifier: Modifier = Modifier
) {
    // The LEFT_STRIPE template indents both rows 40dp from the start instead of 16dp, which is
    // 24dp more. Every other template uses the even 16dp inset.
    val startPadding = if (template === MembershipCardTemplate.LEFT_STRIPE) 40.dp else 16.dp
    val endPadding = 16.dp
    val topPadding = 16.dp
    val bottomPadding = 16.dp
    // staticSpacing is the bottom inset of TopRow and also the top inset of BottomRow, so the gap
    // between the two rows is 8dp + 8dp = 16dp.
    val staticSpacing = 8.dp

    // The clip comes first and wraps both children, so the background image, stripe or fill is cut
    // to the 4dp rounded corners as well. The card has no fixed height; its height comes from the
    // Column.
    Box(modifier = modifier
        .clip(RoundedCornerShape(4.dp))
        .fillMaxWidth()
    ) {
        // matchParentSize sizes the background to the Box only after the Column has been measured.
        // A tall background image therefore cannot make the card taller than its text and photo.
        Background(
            template = template,
            cardBackgroundImageUrl = cardBackgroundImageUrl,
            primaryColor = primaryColor,
            secondaryColor = secondaryColor,
            modifier = Modifier.matchParentSize(),
        )

        // Both rows get the same start and end insets, so their edges line up whatever the
        // template.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TopRow(
                cardTitle = cardTitle,
                memberType = memberType,
                logoImageUrl = logoImageUrl,
                textColor = textColor,
                modifier = Modifier
                    .padding(
                        start = startPadding,
                        top = topPadding,
                        end = endPadding,
                        bottom = staticSpacing
                    )
                    .fillMaxWidth()
            )

            BottomRow(
                textColor = textColor,
                memberName = memberName,
                cardholderPhotoUrl = cardholderPhotoUrl,
                cardItem1Label = cardItem1Label,
                cardItem1Value = cardItem1Value,
                cardItem2Label = cardItem2Label,
                cardItem2Value = cardItem2Value,
                cardItem3Label = cardItem3Label,
                cardItem3Value = cardItem3Value,
                cardItemAlignment = cardItemAlignment,
                cardFooterText = cardFooterText,
                modifier = Modifier
                    .padding(
                        start = startPadding,
                        top = staticSpacing,
                        end = endPadding,
                        bottom = bottomPadding
                    )
                    .fillMaxWidth()
            )
        }
    }
}

/**
 * The text column takes the width that remains, and the logo sits at the end. For example, with a
 * logo the title and member type get the row width minus the 16dp spacer and the 80dp logo box.
 */
@Composable
private fun TopRow(
    cardTitle: String?,
    memberType: String?,
    logoImageUrl: String?,
    textColor: Color,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            modifier = Modifier.weight(1F),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // With softWrap false, the title does not wrap at spaces and breaks only at explicit
            // newlines. maxLines = 2 therefore caps those breaks, and a single long line ends in
            // an ellipsis.
            Text(
                text = cardTitle ?: "",
                color = textColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = (-0.2).sp,
                lineHeight = 22.sp,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 2,
            )

            Text(
                text = memberType ?: "",
                color = textColor,
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                letterSpacing = (-0.2).sp,
                lineHeight = 18.sp,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
            )
        }

        // TODO do image/logo differently?
        if (!logoImageUrl.isNullOrBlankOrStrNull()) {
            // The spacer and logo appear only when the URL passes the isNullOrBlankOrStrNull
            // check, so without a logo the text column reaches all the way to the end inset.
            Spacer(modifier = Modifier.width(16.dp))
            // Coil loads the logo asynchronously with a crossfade and fits it whole inside an 80
            // by 56 dp box, pinned to the top end. A wide logo hugs the top edge and leaves space
            // below. No placeholder is set, so the box stays empty until loading finishes.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(logoImageUrl)
                    .crossfade(true)
                    .build(),
                contentDescription = stringResource(R.string.ContentDescriptionLogo),
                modifier = Modifier.size(width = 80.dp, height = 56.dp),
                alignment = Alignment.TopEnd,
                contentScale = ContentScale.Fit,
            )
        }
    }
}

/**
 * Puts the optional cardholder photo at the start, with a column of name, items and footer beside
 * it. The alignment setting applies only to the lines inside that column, never to the photo.
 */
@Composable
private fun BottomRow(
    textColor: Color,
    memberName: String?,
    cardholderPhotoUrl: String?,
    cardItem1Label: String?,
    cardItem1Value: String?,
    cardItem2Label: String?,
    cardItem2Value: String?,
    cardItem3Label: String?,
    cardItem3Value: String?,
    cardItemAlignment: MembershipCardAlignment,
    cardFooterText: String?,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        if (!cardholderPhotoUrl.isNullOrBlankOrStrNull()) {
            // The photo is cropped to fill a 90 by 120 dp rounded box and shows placeholderPainter
            // while it loads. memberName serves as its accessibility text and may be null.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(cardholderPhotoUrl)
                    .crossfade(true)
                    .build(),
                contentDescription = memberName,
                modifier = Modifier
                    .size(width = 90.dp, height = 120.dp)
                    .clip(RoundedCornerShape(4.dp)),
                placeholder = placeholderPainter(),
                contentScale = ContentScale.Crop,
            )
            // The 12dp gap belongs to the same branch as the photo, so no stray gap is left when
            // the photo is absent.
            Spacer(modifier = Modifier.width(12.dp))
        }

        // weight(1F) gives this column all the width left after the photo and spacer, for example
        // the row width minus 90 + 12 = 102dp when a photo is shown.
        Column(
            modifier = Modifier.weight(1F),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // TextAlign is used here because the name and footer Texts fill the column width.
            // CustomItem turns the same setting into a Row arrangement instead.
            val itemsAlignment = when (cardItemAlignment) {
                MembershipCardAlignment.LEFT -> TextAlign.Start
                MembershipCardAlignment.CENTER -> TextAlign.Center
                MembershipCardAlignment.RIGHT -> TextAlign.End
            }

            Text(
                text = memberName ?: "",
                modifier = Modifier.fillMaxWidth(),
                color = textColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = (-0.2).sp,
                lineHeight = 20.sp,
                textAlign = itemsAlignment,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
            )

            // Items go between the name and the footer. If no item label passes the check,
            // CustomItems draws nothing and the footer follows the name directly.
            CustomItems(
                cardItem1Label = cardItem1Label,
                cardItem1Value = cardItem1Value,
                cardItem2Label = cardItem2Label,
                cardItem2Value = cardItem2Value,
                cardItem3Label = cardItem3Label,
                cardItem3Value = cardItem3Value,
                textColor = textColor,
                cardItemAlignment = cardItemAlignment,
                modifier = Modifier.fillMaxWidth()
            )

            // The weighted spacer takes whatever height the column is given beyond its other
            // children, which places the footer at the column's bottom edge. When there is no
            // spare height it adds nothing.
            Spacer(modifier = Modifier.weight(1f))

            // The footer is dimmed to 60% through alpha on the modifier, which fades the whole
            // text layer without changing textColor.
            Text(
                text = cardFooterText ?: "",
                modifier = Modifier
                    .alpha(0.6f)
                    .fillMaxWidth(),
                color = textColor,
                fontSize = 11.sp,
                fontWeight = FontWeight.Normal,
                letterSpacing = (-0.2).sp,
                lineHeight = 13.sp,
                textAlign = itemsAlignment,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 2,
            )
        }
    }
}

/**
 * Each of the three items is shown only when its label passes the isNullOrBlankOrStrNull check;
 * its value is never checked. For example, if label 2 is blank while labels 1 and 3 are set, two
 * rows appear, with item 3 directly under item 1 and no gap kept for item 2. A set label with a
 * null value shows the label alone.
 */
@Composable
private fun CustomItems(
    cardItem1Label: String?,
    cardItem1Value: String?,
    cardItem2Label: String?,
    cardItem2Value: String?,
    cardItem3Label: String?,
    cardItem3Value: String?,
    textColor: Color,
    cardItemAlignment: MembershipCardAlignment,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (!cardItem1Label.isNullOrBlankOrStrNull()) {
            CustomItem(
                label = cardItem1Label,
                value = cardItem1Value,
                textColor = textColor,
                cardItemAlignment = cardItemAlignment,
            )
        }

        if (!cardItem2Label.isNullOrBlankOrStrNull()) {
            CustomItem(
                label = cardItem2Label,
                value = cardItem2Value,
                textColor = textColor,
                cardItemAlignment = cardItemAlignment,
            )
        }

        if (!cardItem3Label.isNullOrBlankOrStrNull()) {
            CustomItem(
                label = cardItem3Label,
                value = cardItem3Value,
                textColor = textColor,
                cardItemAlignment = cardItemAlignment,
            )
        }
    }
}

/**
 * Draws one label/value pair on a single line, with the label dimmed, the value at full opacity,
 * and 8dp between them.
 */
@Composable
private fun CustomItem(
    label: String,
    value: String?,
    textColor: Color,
    cardItemAlignment: MembershipCardAlignment,
) {
    // The label and value are separate Texts, so they are aligned as a group by arranging a
    // full-width Row rather than through TextAlign. For example, RIGHT pushes the end of the pair
    // against the column's end.
    val itemsAlignmentHorizontal =  when (cardItemAlignment) {
        MembershipCardAlignment.LEFT -> Arrangement.Start
        MembershipCardAlignment.CENTER -> Arrangement.Center
        MembershipCardAlignment.RIGHT -> Arrangement.End
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = itemsAlignmentHorizontal,
        verticalAlignment = Alignment.CenterVertically) {

        Text(
            text = label,
            modifier = Modifier.alpha(if (textColor == Color.White) 0.65f else 0.32f),
            color = textColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = (-0.2).sp,
            lineHeight = 16.sp,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
        )

        Spacer(modifier = Modifier.width(8.dp))

        // Neither Text is weighted, so the Row measures the label first and the value gets the
        // width that is left. Each side ends in its own ellipsis when cut.
        Text(
            text = value ?: "",
            color = textColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.Normal,
            letterSpacing = (-0.2).sp,
            lineHeight = 18.sp,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
        )
    }
}

/**
 * Chooses the background by the template's position in its enum, tested in order. Position 3 with
 * a usable image URL draws that image, 0 draws a two-part stripe and 1 draws a tinted diagonal
 * drawable. Anything else falls through to a plain primaryColor fill, including position 3 without
 * a usable URL.
 */
@Composable
private fun Background(
    template: MembershipCardTemplate,
    cardBackgroundImageUrl: String?,
    primaryColor: Color,
    secondaryColor: Color?,
    modifier: Modifier = Modifier,
) {
    when {
        (
                template.ordinal == 3  && !cardBackgroundImageUrl.isNullOrBlankOrStrNull()
        ) -> {
            // The image is scaled to the card's width with its aspect ratio kept, and any height
            // beyond the card is cut by the card's clip. A white ColorPainter shows until it
            // loads, and contentDescription is null because the image is decoration.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(cardBackgroundImageUrl)
                    .crossfade(true)
                    .build(),
                contentDescription = null,
                modifier = modifier,
                placeholder = ColorPainter(Color.White),
                contentScale = ContentScale.FillWidth,
            )
        }

        (template.ordinal == 0) -> {
            // Two boxes fill the whole height side by side, so the stripe always spans the card's
            // full height.
            Row(
                modifier = modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The 24dp start band uses secondaryColor, or primaryColor when that is null, in
                // which case the stripe can't be seen.
                Box(
                    Modifier
                        .background(secondaryColor ?: primaryColor)
                        .width(24.dp)
                        .fillMaxHeight()
                )
                // weight(1f, true) forces this box to take all remaining width, so the two boxes
                // together cover the card exactly.
                Box(
                    Modifier
                        .background(primaryColor)
                        .weight(1f, true)
                        .fillMaxHeight()
                )
            }
        }

        (template.ordinal == 1) -> {
            // primaryColor fills the card, and the drawable is drawn over it at full card height,
            // anchored to the end edge.
            Box(modifier = modifier.background(primaryColor)) {
                // Tinting with SrcAtop keeps the drawable's own alpha but replaces its colours
                // with secondaryColor. When secondaryColor is null the tint equals the fill, and
                // the shape disappears into it.
                Image(
                    painter = painterResource(R.drawable.membership_card_diagonal_bg_large),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .fillMaxHeight(),
                    alignment = Alignment.CenterEnd,
                    contentScale = ContentScale.FillHeight,
                    colorFilter =
                        ColorFilter.tint(
                            secondaryColor ?: primaryColor,
                            BlendMode.SrcAtop
                        )
                )
            }
        }

        else -> {
            // Plain fill for every remaining template position, and for position 3 when its image
            // URL fails the check.
            Box(modifier = modifier.background(primaryColor))
        }
    }
}

/**
 * Renders the LEFT_STRIPE template with overlong strings in every text field to check the ellipsis
 * and line limits. The provider yields one rendering per alignment value.
 */
@Composable
@Preview
private fun PreviewLeftStripeLongText(
    @PreviewParameter(AlignmentPreviewProvider::class) alignment: MembershipCardAlignment
) {
    MembershipCardLargeDynamic(
        template = MembershipCardTemplate.LEFT_STRIPE,
        cardTitle = "Issuing Authority, Org, Class, or Other Large Title Wow This Is Really Long Huh Why Is It So Long",
        primaryColor = MembershipCardsColors.FakeBranding_B_primary,
        secondaryColor = MembershipCardsColors.FakeBranding_B_secondary,
        textColor = Color.White,
        cardBackgroundImageUrl = null,
        logoImageUrl = null,
        memberName = "Firstname Lastname Verylongname It'sreallylong",
        memberType = "Standard Member It'sreallylongtoowhyisitsolongohmyGOODNESSit'slong",
        cardholderPhotoUrl = "https://picsum.photos/200/300",
        cardItem1Label = "ID No.",
        cardItem1Value = "103821094123414132413413413431",
        cardItem2Label = "Exp",
        cardItem2Value = "Jan 31, 2029123123123123211",
        cardItem3Label = "Key 3",
        cardItem3Value = "Value 3 Lorem Ipsum Dolor Sit Amet",
        cardItemAlignment = alignment,
        cardFooterText = "Arbitrary subcategory, certification, or other label wow this is really long too what the heck",
    )
}

/**
 * Same template without a photo, so BottomRow's column starts right at the 40dp inset, and with a
 * logo URL, so TopRow shows the logo.
 */
@Composable
@Preview
private fun PreviewLeftStripeNoPhoto(
    @PreviewParameter(AlignmentPreviewProvider::class) alignment: MembershipCardAlignment
) {
    MembershipCardLargeDynamic(
        template = MembershipCardTemplate.LEFT_STRIPE,
        cardTitle = "Issuing Authority, Org, Class, or Other Large Title",
        primaryColor = MembershipCardsColors.FakeBranding_B_primary,
        secondaryColor = MembershipCardsColors.FakeBranding_B_secondary,
        textColor = Color.White,
        cardBackgroundImageUrl = null,
        logoImageUrl = "https://picsum.photos/200/200",
        memberName = "Firstname Lastname",
        memberType = "Standard Member",
        cardholderPhotoUrl = null,
        cardItem1Label = "ID No.",
        cardItem1Value = "103821094",
        cardItem2Label = "Exp",
        cardItem2Value = "Jan 31, 2029",
        cardItem3Label = "Key 3",
        cardItem3Value = "Value 3 Lorem Ipsum Sit",
        cardItemAlignment = alignment,
        cardFooterText = "Arbitrary subcategory, certification, or other label",
    )
}

/**
 * DIAGONAL_SPLIT with black text, which takes the 0.32 label alpha path, with both a photo and a
 * logo shown.
 */
@Composable
@Preview
private fun PreviewDiagonalSplit(
    @PreviewParameter(AlignmentPreviewProvider::class) alignment: MembershipCardAlignment
) {
    MembershipCardLargeDynamic(
        template = MembershipCardTemplate.DIAGONAL_SPLIT,
        cardTitle = "Issuing Authority, Org, Class, or Other Large Title",
        primaryColor = MembershipCardsColors.FakeBranding_C_primary,
        secondaryColor = MembershipCardsColors.FakeBranding_C_secondary,
        textColor = Color.Black,
        cardBackgroundImageUrl = null,
        logoImageUrl = "https://picsum.photos/200/200",
        memberName = "Firstname Lastname",
        memberType = "Standard Member",
        cardholderPhotoUrl = "https://picsum.photos/200/300",
        cardItem1Label = "ID No.",
        cardItem1Value = "103821094",
        cardItem2Label = "Exp",
        cardItem2Value = "Jan 31, 2029",
        cardItem3Label = "Key 3",
        cardItem3Value = "Value 3 Lorem Ipsum Sit",
        cardItemAlignment = alignment,
        cardFooterText = "Arbitrary subcategory, certification, or other label",
    )
}

/**
 * Same as the previous DIAGONAL_SPLIT rendering, but with no photo, so the text column spans the
 * full content width.
 */
@Composable
@Preview
private fun PreviewDiagonalSplitNoPhoto(
    @PreviewParameter(AlignmentPreviewProvider::class) alignment: MembershipCardAlignment
) {
    MembershipCardLargeDynamic(
        template = MembershipCardTemplate.DIAGONAL_SPLIT,
        cardTitle = "Issuing Authority, Org, Class, or Other Large Title",
        primaryColor = MembershipCardsColors.FakeBranding_C_primary,
        secondaryColor = MembershipCardsColors.FakeBranding_C_secondary,
        textColor = Color.Black,
        cardBackgroundImageUrl = null,
        logoImageUrl = "https://picsum.photos/200/200",
        memberName = "Firstname Lastname",
        memberType = "Standard Member",
        cardholderPhotoUrl = null,
        cardItem1Label = "ID No.",
        cardItem1Value = "103821094",
        cardItem2Label = "Exp",
        cardItem2Value = "Jan 31, 2029",
        cardItem3Label = "Key 3",
        cardItem3Value = "Value 3 Lorem Ipsum Sit",
        cardItemAlignment = alignment,
        cardFooterText = "Arbitrary subcategory, certification, or other label",
    )
}

/**
 * SOLID_BACKGROUND with a null secondaryColor. Which background it gets depends on where that
 * template sits in the enum's order, since Background reads only the ordinal.
 */
@Composable
@Preview
private fun PreviewSolidBackground(
    @PreviewParameter(AlignmentPreviewProvider::class) alignment: MembershipCardAlignment
) {
    MembershipCardLargeDynamic(
        template = MembershipCardTemplate.SOLID_BACKGROUND,
        cardTitle = "Issuing Authority, Org, Class, or Other Large Title",
        primaryColor = MembershipCardsColors.FakeBranding_A_primary,
        secondaryColor = null,
        textColor = Color.White,
        cardBackgroundImageUrl = null,
        logoImageUrl = "https://picsum.photos/200/200",
        memberName = "Firstname Lastname",
        memberType = "Standard Member",
        cardholderPhotoUrl = "https://picsum.photos/200/300",
        cardItem1Label = "ID No.",
        cardItem1Value = "103821094",
        cardItem2Label = "Exp",
        cardItem2Value = "Jan 31, 2029",
        cardItem3Label = "Key 3",
        cardItem3Value = "Value 3 Lorem Ipsum Sit",
        cardItemAlignment = alignment,
        cardFooterText = "Arbitrary subcategory, certification, or other label",
    )
}
