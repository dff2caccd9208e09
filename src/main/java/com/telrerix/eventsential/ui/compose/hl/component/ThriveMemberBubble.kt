/*
 * Draws a small rounded chip holding an optional check icon and a one-line label, with both
 * colored by the branding color. The two previews render it with and without the icon.
 */
package com.telrerix.eventsential.ui.compose.hl.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

@Composable
fun ThriveMemberBubble(
    label: String,
    showIcon: Boolean,
    brandingColor: Color,
    modifier : Modifier = Modifier,
    backgroundColor: Color = ThriveColors.gray_100
) {
    // The caller's modifier goes on the Surface, so outside sizing and placement apply to the
    // whole chip, including its 4dp rounded background.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(4.dp),
        color = backgroundColor,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // When showIcon is false, neither the icon nor its 4dp spacer is added, so the text
            // starts right after the 8dp padding.
            if (showIcon) {
                // The SrcAtop tint paints brandingColor only where the drawable has pixels, so the
                // check keeps its shape. The label doubles as the content description.
                Image(
                    painter = painterResource(R.drawable.ms_check),
                    contentDescription = label,
                    modifier = Modifier
                        .size(16.dp)
                        .align(Alignment.CenterVertically),
                    colorFilter = ColorFilter.tint(brandingColor,BlendMode.SrcAtop),
                )
                Spacer(Modifier.width(4.dp))
            }

            // The Row aligns to the top, but each child overrides this with CenterVertically,
            // which centers the 16dp icon and the 13sp text against each other. A long label is
            // cut to one line with an ellipsis.
            Text(
                text = label,
                modifier = Modifier.align(Alignment.CenterVertically),
                color = brandingColor,
                fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

@Composable
@Preview
private fun PreviewIcon() {
    ThriveMemberBubble(
        label = "Member",
        showIcon = true,
        brandingColor = ThriveColors.fakeBrandingColor
    )
}

@Composable
@Preview
private fun PreviewNoIcon() {
    // This preview shows the text-only layout of the chip.
    ThriveMemberBubble(
        label = "Member",
        showIcon = false,
        brandingColor = ThriveColors.fakeBrandingColor
    )
}
