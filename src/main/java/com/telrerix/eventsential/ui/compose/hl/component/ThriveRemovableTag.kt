/*
 * Renders a compact removable tag: a rounded, clickable surface holding a single-line label
 * followed by a tinted close icon. Tapping anywhere on the surface calls the caller's callback,
 * and the colors default to theme values.
 */
package com.telrerix.eventsential.ui.compose.hl.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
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

/** A clickable tag showing a label followed by a close icon. */
@Composable
fun ThriveRemovableTag(
    label: String,
    onClicked: () -> Unit,
    modifier: Modifier = Modifier,
    labelColor: Color = ThriveColors.secondary,
    iconColor: Color = ThriveColors.tertiary,
    backgroundColor: Color = ThriveColors.gray_100,
) {
    // The whole surface takes the click, not just the icon; minimumInteractiveComponentSize keeps
    // the touch target at the Material minimum even when the visible tag is drawn smaller.
    Surface(
        modifier = modifier.minimumInteractiveComponentSize(),
        shape = RoundedCornerShape(4.dp),
        color = backgroundColor,
        onClick = onClicked
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A long label is cut to one line with an ellipsis instead of wrapping, so the tag
            // keeps a fixed height.
            Text(
                text = label,
                color = labelColor,
                fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // The icon reuses the label as its content description, so accessibility services
            // announce the label for it; SrcAtop tinting recolors only the drawable's
            // non-transparent pixels with iconColor.
            Image(
                painter = painterResource(id = R.drawable.ms_close),
                contentDescription = label,
                colorFilter = ColorFilter.tint(color = iconColor, blendMode = BlendMode.SrcAtop),
                modifier = Modifier
                    .padding(start = 4.dp)
                    .size(13.dp)
            )
        }
    }
}

@Preview
@Composable
private fun Preview() {
    ThriveRemovableTag(
        label = "Community Name",
        onClicked = {}
    )
}
