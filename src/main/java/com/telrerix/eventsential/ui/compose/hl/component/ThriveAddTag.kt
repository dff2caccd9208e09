/*
 * Draws a clickable tag with an add icon and a label inside a dashed rounded border. A transparent
 * Surface handles clicks and the minimum touch size, and a Row inside it lays out the icon, a gap
 * and the text. The Row paints the border in its drawBehind step using borderColor, while
 * iconColor and labelColor tint the icon and the text separately. Two previews show the default
 * white style and a theme-coloured one.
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
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

/**
 * The three colours are independent, so the border, icon and text can each differ, as
 * PreviewInverse shows.
 */
@Composable
fun ThriveAddTag(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    labelColor: Color = Color.White,
    iconColor: Color = Color.White,
    borderColor: Color = Color.White
) {
    // When the tag is smaller than the Material minimum touch size,
    // minimumInteractiveComponentSize enlarges the clickable area to that size, while the drawn
    // border keeps the Row's own size.
    Surface(
        modifier = modifier.minimumInteractiveComponentSize(),
        shape = RoundedCornerShape(4.dp),
        color = Color.Transparent,
        onClick = onClick
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                // Dashed rounded border around the tag
                .drawBehind {
                    // The dash intervals are raw pixels rather than dp (an 8px dash, then an 8px
                    // gap), so dashes look shorter on denser screens, while the 1dp width is
                    // converted to pixels.
                    val stroke = Stroke(
                        width = 1.dp.toPx(),
                        pathEffect = PathEffect.dashPathEffect(
                            intervals = floatArrayOf(8.0f, 8.0f)
                        )
                    )

                    // drawBehind comes before padding in the modifier chain, so the border
                    // encloses the 8dp horizontal and 4dp vertical padding; the 4dp corner radius
                    // matches the Surface shape.
                    drawRoundRect(
                        color = borderColor,
                        style = stroke,
                        cornerRadius = CornerRadius(4.dp.toPx())
                    )

                }
                .padding(8.dp, 4.dp)
        ) {
            // SrcAtop keeps the drawable's alpha and paints iconColor over its opaque pixels, so
            // the icon takes the given colour whatever its source colour.
            Image(
                painter = painterResource(R.drawable.ms_add),
                contentDescription = label,
                modifier = Modifier.size(13.dp),
                colorFilter = ColorFilter.tint(iconColor, BlendMode.SrcAtop)
            )
            Spacer(Modifier.width(4.dp))
            Text(text = label, color = labelColor, fontSize = 13.sp)
        }
    }
}


/**
 * Uses the default white colours on the transparent Surface.
 */
@Preview
@Composable
private fun Preview() {
    ThriveAddTag(
        label = "Community Name",
        onClick = {},
    )
}


@Preview
@Composable
private fun PreviewInverse() {
    ThriveAddTag(
        label = "Community Name",
        onClick = {},
        labelColor = ThriveColors.primary,
        iconColor = ThriveColors.secondary,
        borderColor = ThriveColors.tertiary
    )
}
