/*
 * Draws one full-width tappable row that shows a tinted icon and then a label. The caller supplies
 * the icon, the text and the click handler. Sizes and colours are fixed inside the function. The
 * preview renders it with a bundled drawable and sample text.
 */
package com.telrerix.eventsential.ui.compose.membershipcards.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.MembershipCardsColors

/**
 * A tap anywhere on the row calls onClick. The label is also the icon's content description, so
 * screen readers announce the same text that is shown.
 */
@Composable
fun MembershipCardQRCodeAction(
    icon: Painter,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val iconTint = MembershipCardsColors.quaternary
    val labelColor = MembershipCardsColors.secondary
    val iconSize = 16.dp
    val contentStartPadding = 16.dp
    val iconLabelGap = 8.dp
    val labelFontSize = 13.sp
    val labelLineHeight = 18.sp
    // Remembered so the same source survives recomposition and the ripple keeps its press state
    // between frames.
    val interactionSource = remember { MutableInteractionSource() }

    // minimumInteractiveComponentSize comes before clickable, so the tap target can be larger than
    // the 16dp icon and a short label.
    Row(
        modifier = modifier
            .minimumInteractiveComponentSize()
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(),
                onClick = onClick
            )
            .fillMaxWidth(), // just to have ripple over the entire width
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The leading gap is a Spacer inside the clickable row, so taps in that gap still trigger
        // onClick.
        Spacer(modifier = Modifier.width(contentStartPadding))
        Icon(
            painter = icon,
            contentDescription = label,
            modifier = Modifier.size(iconSize),
            tint = iconTint
        )
        // A long label wraps onto a second line and is then cut off with an ellipsis.
        Text(
            text = label,
            modifier = Modifier.padding(start = iconLabelGap),
            color = labelColor,
            fontSize = labelFontSize,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = (-0.2).sp,
            lineHeight = labelLineHeight,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun Preview() {
    // onClick does nothing here, so taps in the preview only show the ripple.
    MembershipCardQRCodeAction(
        icon = painterResource(R.drawable.ms_open),
        label = "Open URL",
        onClick = {}
    )
}
