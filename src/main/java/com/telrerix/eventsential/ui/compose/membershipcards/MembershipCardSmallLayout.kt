/*
 * Stacks a list of small membership cards in one box, each pushed down by an animated offset based
 * on its index, so they overlap like a fanned deck. A single remembered flag picks between a tight
 * step and a wide step per card, and the card click handler either clears that flag or reports the
 * card's id. Each card's subtitle comes from its member number, or falls back to its first item
 * label and value.
 */
package com.telrerix.eventsential.ui.compose.membershipcards

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.telrerix.eventsential.model.membershipcards.MembershipCardSmallModel
import com.telrerix.eventsential.model.membershipcards.MembershipCardTemplate
import com.telrerix.eventsential.ui.compose.theme.MembershipCardsColors
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import java.util.UUID

/**
 * The flag is remembered without a key, so it is computed from the list size only on first
 * composition; later changes to the list do not reset it.
 */
@Composable
fun MembershipCardSmallLayout(
    cards: List<MembershipCardSmallModel>,
    onCardClicked: ((String) -> Unit),
    modifier: Modifier = Modifier,
) {
    // With four or more cards they start tightly stacked; the first tap spreads them out instead of opening a card.
    val expanded = remember { mutableStateOf(cards.size >= 4) }
    // TopStart alignment places every card at the same origin and draws later cards over earlier
    // ones, so the index-based offset alone decides how far each one shows.
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // Each iteration calls animateDpAsState at its own position, so each card animates
        // separately over 500 ms. For example, the card at index 2 moves between 108dp when
        // stacked and 240dp when spread.
        cards.forEachIndexed { i, model ->
            val spacing = animateDpAsState(
                targetValue = if (expanded.value) (i * 54).dp else (i * 120).dp,
                animationSpec = tween(durationMillis = 500)
            )

            // Offset shifts only where the card is drawn, not the space it takes up. The equal
            // bottom padding grows the card's measured height so the Box stretches to hold it. At
            // index 3 when spread, that means 360dp of offset plus 360dp of padding.
            MembershipCardSmall(
                template = model.template,
                cardTitle = model.cardTitle,
                memberNumber = if (!model.memberNumber.isNullOrBlankOrStrNull()) {
                    // Each value is checked with isNullOrBlankOrStrNull, and the first usable one
                    // wins: the member number, then the item value with its label, then the item
                    // value alone.
                    model.memberNumber
                } else if (!model.cardItem1Value.isNullOrBlankOrStrNull()) {
                    // With label "ID #" and value "12345678", the subtitle reads "ID # 12345678",
                    // separated by one space.
                    if (!model.cardItem1Label.isNullOrBlankOrStrNull()) {
                        "${model.cardItem1Label} ${model.cardItem1Value}"
                    } else {
                        // The item value is shown without a prefix when it is present but its
                        // label is not usable.
                        model.cardItem1Value
                    }
                } else {
                    // With no usable member number or item value, null is passed and the card gets
                    // no subtitle here.
                    null
                },
                primaryColor = model.primaryColor,
                secondaryColor = model.secondaryColor,
                textColor = model.textColor,
                logoImageUrl = model.logoImageUrl,
                renderedCardImageUrl = model.renderedCardImageUrl,
                cardBackgroundImageUrl = model.cardBackgroundImageUrl,
                onClicked = {
                    if (expanded.value) {
                        // While stacked, a tap on any card only spreads the deck; no id is
                        // reported for that tap.
                        expanded.value = false
                    } else {
                        // Once spread, the flag stays false, so every later tap reports this
                        // card's id.
                        onCardClicked(model.id)
                    }
                },
                modifier = Modifier
                    .offset(y = spacing.value)
                    .padding(bottom = spacing.value)
                    .fillMaxWidth()
            )
        }
    }
}

/**
 * Sample data for the design preview. Because the ids come from random UUIDs, they differ on each
 * render.
 */
@Preview
@Composable
private fun Preview() {
    // Four cards, so the preview starts in the stacked state. The third card has no member number
    // and exercises the label-plus-value fallback, while the last has no item fields at all.
    MembershipCardSmallLayout(
        cards = listOf(
            MembershipCardSmallModel(
                id = UUID.randomUUID().toString(),
                template = MembershipCardTemplate.LEFT_STRIPE,
                cardTitle = "Lorem Member Card",
                memberNumber = "ID No. 103821094",
                cardItem1Label = "ID #",
                cardItem1Value = "103821094",
                primaryColor = MembershipCardsColors.fakeBranding_B_primary,
                secondaryColor = MembershipCardsColors.fakeBranding_B_secondary,
                textColor = Color.White,
                logoImageUrl = "https://picsum.photos/200/200",
                renderedCardImageUrl = null,
                cardBackgroundImageUrl = "https://picsum.photos/400/200",
            ),
            MembershipCardSmallModel(
                id = UUID.randomUUID().toString(),
                template = MembershipCardTemplate.DIAGONAL_SPLIT,
                cardTitle = "Forklift Certified",
                memberNumber = "Verification No. 17A9F0R12",
                cardItem1Label = "VN #",
                cardItem1Value = "17A9F0R12",
                primaryColor = MembershipCardsColors.fakeBranding_C_primary,
                secondaryColor = MembershipCardsColors.fakeBranding_C_secondary,
                textColor = Color.Black,
                logoImageUrl = "https://picsum.photos/200/200",
                renderedCardImageUrl = null,
                cardBackgroundImageUrl = "https://picsum.photos/400/200",
            ),
            MembershipCardSmallModel(
                id = UUID.randomUUID().toString(),
                template = MembershipCardTemplate.SOLID_BACKGROUND,
                cardTitle = "Issuing Authority, Org, Class, or Other Large Title",
                memberNumber = null,
                cardItem1Label = "ID #",
                cardItem1Value = "12345678",
                primaryColor = MembershipCardsColors.fakeBranding_A_primary,
                secondaryColor = null,
                textColor = Color.White,
                logoImageUrl = "https://picsum.photos/200/200",
                renderedCardImageUrl = null,
                cardBackgroundImageUrl = "https://picsum.photos/400/200",
            ),
            MembershipCardSmallModel(
                id = UUID.randomUUID().toString(),
                template = MembershipCardTemplate.LEFT_STRIPE,
                cardTitle = "Lorem Member Card",
                memberNumber = "ID No. 103821094",
                cardItem1Label = null,
                cardItem1Value = null,
                primaryColor = MembershipCardsColors.fakeBranding_C_primary,
                secondaryColor = MembershipCardsColors.fakeBranding_C_secondary,
                textColor = Color.Black,
                logoImageUrl = "https://picsum.photos/200/200",
                renderedCardImageUrl = null,
                cardBackgroundImageUrl = "https://picsum.photos/400/200",
            )
        ),
        onCardClicked = {}
    )
}
