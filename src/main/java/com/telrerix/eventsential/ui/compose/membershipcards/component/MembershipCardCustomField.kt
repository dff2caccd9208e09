/*
 * Shows one labeled custom value on a membership card as a tappable column, with a copy icon next
 * to the value. Whether `value` is blank drives the styling: blank values show an italic
 * placeholder in the tertiary color and a hidden icon, while filled values show the secondary
 * color and the icon. Taps reach the caller's `onClick` only when `value` has non-whitespace text.
 * The two previews render the filled and empty states.
 */
package com.telrerix.eventsential.ui.compose.membershipcards.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.MembershipCardsColors

@Composable
fun MembershipCardCustomField(
    label: String,
    value: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {

    // Remembered so the same interaction source survives recomposition and the ripple state is not
    // reset on each redraw.
    val interactionSource = remember { MutableInteractionSource() }
    Column(
        modifier = modifier
            .minimumInteractiveComponentSize()
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(),
            ) {
                // The column stays clickable and still ripples for a blank value, but this guard
                // keeps `onClick` from firing, so callers never get a copy request for empty or
                // whitespace-only text.
                if (value.isNotBlank()) onClick()
            }
            .fillMaxWidth()
    ) {
        Text(
            text = label,
            color = MembershipCardsColors.primary,
            fontWeight = FontWeight.SemiBold,
            fontSize = 17.sp,
            lineHeight = 22.sp,
            letterSpacing = -0.2.sp,
            overflow = TextOverflow.Ellipsis,
        )
        Row(
            verticalAlignment = Alignment.Bottom
        ) {
            // `weight(1f)` gives the text all width left after the 16dp icon, so long values wrap
            // instead of pushing the icon off the row.
            Text(
                text = value.ifBlank { stringResource(R.string.MembershipCardCustomDataPlaceholder) },
                modifier = Modifier.weight(1f),
                color = if (value.isNotBlank()) {
                    MembershipCardsColors.secondary
                } else {
                    MembershipCardsColors.tertiary
                },
                fontWeight = FontWeight.Normal,
                fontSize = 17.sp,
                lineHeight = 22.sp,
                letterSpacing = -0.2.sp,
                fontStyle = if (value.isNotBlank()) FontStyle.Normal else FontStyle.Italic
            )
            // Alpha 0 hides the icon but keeps its 16dp slot, so the text width is the same
            // whether or not a value is present.
            Icon(
                painter = painterResource(R.drawable.ms_copy),
                modifier = Modifier
                    .size(16.dp)
                    .alpha(if (value.isBlank()) 0.0f else 1.0f),
                contentDescription = stringResource(R.string.MembershipCardCopyValue),
                tint = MembershipCardsColors.quaternary
            )
        }
    }
}

@Preview
@Composable
private fun Preview() {
    // The long value wraps over several lines, and the bottom alignment keeps the icon on the last
    // line.
    MembershipCardCustomField(
        label = "Attribute Key",
        value = "Attribute value, lorem ipsum tortor malesuada quis massa suspendisse a aliquet lorem amet consectetur",
        onClick = { }
    )
}

@Preview
@Composable
private fun PreviewNoValue() {
    // An empty value shows the placeholder and the invisible icon.
    MembershipCardCustomField(
        label = "Attribute Key",
        value = "",
        onClick = { }
    )
}
