/*
 * Shows one membership card's full details in a top bar and scrolling column, driven entirely by a
 * MembershipCardLargeModel and caller-supplied colours and callbacks. The card sits on top, then
 * an optional QR panel, then a white sheet pulled upward under them holding the description,
 * member fields, custom data and info items. Stacking relies on offsets and zIndex values: card 2,
 * QR panel 3, details sheet 1, so the sheet slides beneath the other two. The screen holds no
 * state beyond scroll position; every tap is reported upward through onHyperlinkClicked,
 * onCopyToClipboardClicked or onBackClicked.
 */
package com.telrerix.eventsential.ui.compose.membershipcards

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.innerShadow
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.membershipcards.MembershipCardAlignment
import com.telrerix.eventsential.model.membershipcards.MembershipCardCustomDataModel
import com.telrerix.eventsential.model.membershipcards.MembershipCardInfoItemModel
import com.telrerix.eventsential.model.membershipcards.MembershipCardLargeModel
import com.telrerix.eventsential.model.membershipcards.MembershipCardTemplate
import com.telrerix.eventsential.ui.compose.membershipcards.component.MembershipCardCustomField
import com.telrerix.eventsential.ui.compose.membershipcards.component.MembershipCardInfoItem
import com.telrerix.eventsential.ui.compose.membershipcards.component.MembershipCardQRCodeAction
import com.telrerix.eventsential.ui.compose.placeholders.placeholderPainter
import com.telrerix.eventsential.ui.compose.theme.MembershipCardsColors
import com.telrerix.eventsential.util.Extensions
import de.charlex.compose.material3.HtmlText
import java.time.Instant
import java.util.UUID

/**
 * Stateless entry point: the caller owns navigation, link opening and clipboard writes, and this
 * function only calls the three lambdas. The modifier is applied to the inner scrolling Column,
 * not to the Scaffold.
 */
@Composable
fun MembershipCardDetailsScreen(
    cardData: MembershipCardLargeModel,
    screenTitle: String,
    backgroundBrush: Brush,
    brandingColor: Color,
    onHyperlinkClicked: (String) -> Unit,
    onCopyToClipboardClicked: (label: String?, value: String?) -> Unit,
    onBackClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The content padding supplied for the top bar and the safeDrawing insets is applied before
    // the background, so the translucent brush starts below the bar and does not extend behind
    // system bars.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(text = screenTitle)
                },
                navigationIcon = {
                    IconButton(
                        onClick = onBackClicked,
                    ) {
                        // The tint uses brandingColor directly, matching
                        // navigationIconContentColor set below, so the arrow keeps the branding
                        // colour either way.
                        Icon(
                            painter = painterResource(R.drawable.ms_arrow_back),
                            contentDescription = stringResource(R.string.ContentDescriptionGoBack),
                            tint = brandingColor,
                        )
                    }
                },
                actions = {},
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.White,
                    scrolledContainerColor = Color.White,
                    navigationIconContentColor = brandingColor,
                    titleContentColor = MembershipCardsColors.primary,
                    actionIconContentColor = brandingColor,
                ),
            )
        },
        contentWindowInsets = WindowInsets.safeDrawing,
    ) { contentPadding ->
        Column(
            modifier = modifier
                .padding(contentPadding)
                .background(
                    brush = backgroundBrush,
                    alpha = 0.7f,
                )
                .fillMaxSize()
                .innerShadow(shape = RectangleShape) {
                    // The inner shadow is a faint black at 10% alpha with a 4px blur, shifted 4px
                    // upward, drawn inside the rectangle over the 70%-alpha background brush.
                    Shadow(
                        blurRadius = 4f,
                        color = Color.Black.copy(alpha = 0.1f),
                        offset = Offset(
                            x = 0f,
                            y = -4f,
                        ),
                    )
                }
                .verticalScroll(rememberScrollState()),
        ) {
            // Gap above the card so some background shows between the top bar and the card.
            Spacer(modifier = Modifier.height(48.dp))

            // The prerendered image is used only when both conditions hold; a FULLY_RENDERED card
            // whose image URL fails isNullOrBlankOrStrNull falls back to the dynamic layout below.
            if (
                cardData.template == MembershipCardTemplate.FULLY_RENDERED &&
                !cardData.renderedCardImageUrl.isNullOrBlankOrStrNull()
            ) {
                // The 1.584 ratio is width over height; on a 360dp-wide screen the width after
                // 16dp padding on each side is 328dp, giving a height of about 207dp. Clip rounds
                // the image corners to 4dp.
                MembershipCardLargeStatic(
                    renderedCardImageUrl = cardData.renderedCardImageUrl,
                    cardTitle = cardData.cardTitle,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .aspectRatio(1.584f)
                        .zIndex(2.0f)
                        .clip(RoundedCornerShape(4.dp))
                        .fillMaxWidth(),
                )
            } else {
                // Draws the card from the individual model fields, using the same size and zIndex
                // as the static branch but with a 4dp rounded shadow instead of clipping.
                MembershipCardLargeDynamic(
                    template = cardData.template,
                    cardTitle = cardData.cardTitle,
                    primaryColor = cardData.primaryColor,
                    secondaryColor = cardData.secondaryColor,
                    textColor = cardData.textColor,
                    cardBackgroundImageUrl = cardData.cardBackgroundImageUrl,
                    logoImageUrl = cardData.logoImageUrl,
                    memberName = cardData.cardholderName,
                    memberType = cardData.memberType,
                    cardholderPhotoUrl = cardData.cardholderPhotoUrl,
                    cardItem1Label = cardData.cardItem1Label,
                    cardItem1Value = cardData.cardItem1Value,
                    cardItem2Label = cardData.cardItem2Label,
                    cardItem2Value = cardData.cardItem2Value,
                    cardItem3Label = cardData.cardItem3Label,
                    cardItem3Value = cardData.cardItem3Value,
                    cardItemAlignment = cardData.cardItemAlignment,
                    cardFooterText = cardData.cardFooterText,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .aspectRatio(1.584f)
                        .zIndex(2.0f)
                        .fillMaxWidth()
                        .shadow(
                            elevation = 4.dp,
                            shape = RoundedCornerShape(4.dp),
                        ),
                )
            }

            // The details sheet is later shifted 76dp upward, so when no QR panel is shown this
            // 48dp gap is covered and the sheet tucks 28dp under the card's bottom edge.
            Spacer(modifier = Modifier.height(48.dp))

            // The panel needs both a decoded bitmap to show and a URL passing
            // isNullOrBlankOrStrNull for its two actions; if either is missing the whole panel is
            // omitted.
            if (
                cardData.qrCodeBitmap != null &&
                !cardData.qrCodeUrl.isNullOrBlankOrStrNull()
            ) {
                // zIndex 3 keeps the panel above the card and the upward-shifted details sheet.
                // The 64dp side padding makes it narrower than the card.
                Surface(
                    shape = RoundedCornerShape(4.dp),
                    color = Color.White,
                    modifier = Modifier
                        .padding(horizontal = 64.dp)
                        .zIndex(3.0f)
                        .shadow(
                            elevation = 2.dp,
                            shape = RoundedCornerShape(4.dp),
                        ),
                ) {
                    // The image and the action column both use weight 1f, so they split the row
                    // evenly; with a 360dp screen the surface is 232dp wide, 200dp inside the 16dp
                    // padding, giving each half 100dp.
                    Row(
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Coil loads the in-memory Bitmap as the request data; crossfade is off,
                        // so the code appears without a fade. aspectRatio(1f) keeps it square at
                        // the width its weight gives it.
                        AsyncImage(
                            model = ImageRequest.Builder(LocalContext.current)
                                .data(cardData.qrCodeBitmap)
                                .crossfade(false)
                                .build(),
                            contentDescription = stringResource(R.string.MembershipCardQRCode),
                            placeholder = placeholderPainter(),
                            contentScale = ContentScale.Fit,
                            modifier = Modifier
                                .aspectRatio(1f)
                                .weight(1f),
                        )

                        // Centres the two actions vertically beside the square QR image.
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Center,
                        ) {
                            // Opening routes the QR URL through the same hyperlink callback used
                            // for links in the description and info items.
                            MembershipCardQRCodeAction(
                                icon = painterResource(R.drawable.ms_open),
                                label = stringResource(R.string.MembershipCardQRCodeOpenURL),
                                onClick = { onHyperlinkClicked(cardData.qrCodeUrl) },
                            )

                            MembershipCardQRCodeAction(
                                icon = painterResource(R.drawable.ms_copy),
                                label = stringResource(R.string.MembershipCardCopyValue),
                                onClick = {
                                    onCopyToClipboardClicked(
                                        cardData.memberType,
                                        cardData.qrCodeUrl,
                                    )
                                },
                            )
                        }
                    }
                }
            }

            // The negative offset moves the drawn sheet 76dp up without changing its layout slot,
            // and zIndex 1 places it below the card and QR panel, so they appear to sit on top of
            // the sheet.
            Surface(
                shape = RoundedCornerShape(4.dp),
                color = Color.White,
                modifier = Modifier
                    .offset(y = (-76).dp)
                    .zIndex(1.0f)
                    .fillMaxSize()
                    .shadow(
                        elevation = 2.dp,
                        shape = RoundedCornerShape(4.dp),
                    ),
            ) {
                // The 16dp horizontal padding aligns the sheet's content with the card's side
                // margins.
                Column(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxSize(),
                ) {
                    // The 108dp spacer offsets the 76dp upward shift, so the first text starts
                    // 32dp below the point where the sheet would begin without the shift.
                    Spacer(modifier = Modifier.height(108.dp))

                    // The description is parsed as HTML; links are underlined in brandingColor and
                    // passed to onHyperlinkClicked. The 16dp spacer after it is added only when a
                    // description is shown.
                    if (!cardData.description.isNullOrBlankOrStrNull()) {
                        HtmlText(
                            text = cardData.description,
                            modifier = Modifier.fillMaxWidth(),
                            linkStyle = SpanStyle(
                                color = brandingColor,
                                textDecoration = TextDecoration.Underline,
                            ),
                            onLinkClicked = onHyperlinkClicked,
                            color = MembershipCardsColors.secondary,
                            fontSize = 17.sp,
                            letterSpacing = (-0.2).sp,
                            lineHeight = 22.sp,
                        )

                        Spacer(modifier = Modifier.height(16.dp))
                    }

                    // The member-type row appears only when its value passes
                    // isNullOrBlankOrStrNull; the label alone never creates a row.
                    if (
                        !cardData.memberType.isNullOrBlankOrStrNull()
                    ) {
                        // If the model's label fails the check, the localized string resource is
                        // used. The chosen label is captured by the click lambda, so the copy
                        // callback receives the same label that is displayed.
                        val label = if (cardData.memberTypeLabel.isNullOrBlankOrStrNull()) {
                            stringResource(R.string.MembershipCardMemberType)
                        } else {
                            cardData.memberTypeLabel
                        }
                        MembershipCardCustomField(
                            label = label,
                            value = cardData.memberType,
                            onClick = {
                                onCopyToClipboardClicked(
                                    label,
                                    cardData.memberType,
                                )
                            },
                            modifier = Modifier.padding(vertical = 12.dp),
                        )

                        HorizontalDivider(color = MembershipCardsColors.divider)
                    }

                    // Same pattern as the member-type row: shown only when the value passes the
                    // check, with a divider after it.
                    if (
                        !cardData.memberNumber.isNullOrBlankOrStrNull()
                    ) {
                        // The fallback label works the same way as for member type, using the
                        // member-number string resource.
                        val label = if (cardData.memberNumberLabel.isNullOrBlankOrStrNull()) {
                            stringResource(R.string.MembershipCardMemberNumber)
                        } else {
                            cardData.memberNumberLabel
                        }

                        MembershipCardCustomField(
                            label = label,
                            value = cardData.memberNumber,
                            onClick = {
                                onCopyToClipboardClicked(
                                    label,
                                    cardData.memberNumber,
                                )
                            },
                            modifier = Modifier.padding(vertical = 12.dp),
                        )

                        HorizontalDivider(color = MembershipCardsColors.divider)
                    }

                    // Null labels or values are shown as empty text, but the copy callback still
                    // receives the original nullable values, so the caller must handle null.
                    cardData.customData.forEach { customDataItem ->
                        MembershipCardCustomField(
                            label = customDataItem.label.orEmpty(),
                            value = customDataItem.value.orEmpty(),
                            onClick = {
                                onCopyToClipboardClicked(
                                    customDataItem.label,
                                    customDataItem.value,
                                )
                            },
                            modifier = Modifier.padding(vertical = 12.dp),
                        )

                        // last() is safe here because forEach runs only on a non-empty list. The
                        // test uses equals, so any item equal to the last one also gets no
                        // divider.
                        if (customDataItem != cardData.customData.last()) {
                            HorizontalDivider(color = MembershipCardsColors.divider)
                        }
                    }

                    // The extra 16dp gap before info items appears only when there is at least
                    // one, so an empty list adds no trailing space.
                    if (cardData.infoItems.isNotEmpty()) {
                        Spacer(modifier = Modifier.height(16.dp))
                    }

                    // Every info item uses the card's primaryColor for its action, not
                    // brandingColor, and each is followed by a 16dp spacer, including the last
                    // one.
                    cardData.infoItems.forEach { infoItem ->
                        MembershipCardInfoItem(
                            title = infoItem.title,
                            body = infoItem.description,
                            imageUrl = infoItem.imageUrl,
                            actionUrl = infoItem.actionUrl,
                            actionLabel = infoItem.actionButtonLabel,
                            actionColor = cardData.primaryColor,
                            onActionUrlClicked = {
                                if (infoItem.actionUrl != null) {
                                    // The null check is required because onHyperlinkClicked takes
                                    // a non-null String; when actionUrl is null, tapping the
                                    // action does nothing.
                                    onHyperlinkClicked(infoItem.actionUrl)
                                }
                            },
                        )

                        // The spacer after each item also gives the last item bottom space inside
                        // the sheet.
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }
            }
        }
    }
}

/**
 * The preview uses the LEFT_STRIPE template with no rendered image URL, so it shows the dynamic
 * card. A blank 200 by 200 RGB_565 bitmap together with a QR URL makes the QR panel appear.
 */
@Preview(showSystemUi = true, device = Devices.PIXEL_4)
@Composable
private fun Preview() {
    // The sample fills every optional section: description, both member fields with custom labels,
    // three custom entries, and two info items, one with and one without image and action. All
    // callbacks are no-ops.
    MembershipCardDetailsScreen(
        cardData = MembershipCardLargeModel(
            id = UUID.randomUUID().toString(),
            template = MembershipCardTemplate.LEFT_STRIPE,
            cardTitle = "Issuing Authority, Org, Class, or Other Large Title",
            primaryColor = MembershipCardsColors.fakeBranding_B_primary,
            secondaryColor = MembershipCardsColors.fakeBranding_B_secondary,
            textColor = Color.White,
            cardBackgroundImageUrl = null,
            logoImageUrl = "https://picsum.photos/200/200",
            cardholderName = "Firstname Lastname",
            memberType = "Standard Member",
            cardholderPhotoUrl = "https://picsum.photos/300/200",
            cardItem1Label = "ID No.",
            cardItem1Value = "103821094",
            cardItem2Label = "Exp",
            cardItem2Value = "Jan 31, 2029",
            cardItem3Label = "Key 3",
            cardItem3Value = "Value 3 Lorem Ipsum Sit",
            cardItemAlignment = MembershipCardAlignment.CENTER,
            cardFooterText = "Arbitrary subcategory, certification, or other label",
            memberNumber = "103821094",
            qrCodeUrl = "https://example.com/example-qr-code-url",
            qrCodeBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565),
            expiration = Instant.now(),
            description = "This is an example description. Lorem ipsum dolor sit amet.",
            memberTypeLabel = "Member Type",
            memberNumberLabel = "Member Number",
            customData = listOf(
                MembershipCardCustomDataModel(
                    label = "Custom Data Key 1",
                    value = "Custom Data Value 1",
                ),
                MembershipCardCustomDataModel(
                    label = "Custom Data Key 2",
                    value = "Custom Data Value 2",
                ),
                MembershipCardCustomDataModel(
                    label = "Custom Data Key 3",
                    value = "Custom Data Value 3",
                ),
            ),
            infoItems = listOf(
                MembershipCardInfoItemModel(
                    title = "Info Item Title 1",
                    description = "This is the example body text for info item 1. Who knows what will actually go here?",
                    imageUrl = "https://picsum.photos/400/200",
                    actionUrl = "https://example.com/example-action-url",
                    actionButtonLabel = "Tap Here for a Surprise!",
                ),
                MembershipCardInfoItemModel(
                    title = "Info Item Title 2",
                    description = "This is the example body text for info item 2. This one doesn't have an image or an action URL.",
                    imageUrl = null,
                    actionUrl = null,
                    actionButtonLabel = null,
                ),
            ),
            renderedCardImageUrl = null,
        ),
        screenTitle = "Standard Member",
        backgroundBrush = Brush.horizontalGradient(
            listOf(
                MembershipCardsColors.fakeBranding_B_secondary,
                MembershipCardsColors.fakeBranding_B_primary,
            )
        ),
        brandingColor = MembershipCardsColors.fakeBranding_B_primary,
        onBackClicked = { },
        onCopyToClipboardClicked = { _, _ -> },
        onHyperlinkClicked = {},
    )
}
