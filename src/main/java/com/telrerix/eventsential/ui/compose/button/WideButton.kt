/*
 * Draws a full-width, pill-shaped clickable button with a leading icon and a text label, plus a
 * design-time preview. The Surface takes the click and paints the background, and inside it a Row
 * places the icon box and the label side by side. The caller supplies the painter, colours and
 * optional tint, and only modifier and backgroundColor have defaults.
 */
package com.telrerix.eventsential.ui.compose.button

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R

/**
 * The label text doubles as the icon's content description, and a null iconColorFilter draws the
 * icon untinted.
 */
@Composable
fun WideButton(
    text: String,
    icon: Painter,
    showIconBackdrop: Boolean,
    textColor: Color,
    iconColorFilter: ColorFilter?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color(0xFFE9E9EB),
) {
    // Height is the content's minimum intrinsic height, so the Row's fillMaxHeight resolves to the
    // taller of the 32dp icon and the label plus its 8dp top and bottom padding.
    Surface(
        onClick = onClick,
        modifier = modifier
            .height(IntrinsicSize.Min)  //fill the parent height
            .fillMaxWidth(),
        shape = RoundedCornerShape(48.dp),
        color = backgroundColor,
    ) {
        Row(
            modifier = Modifier.fillMaxHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The Row aligns children to the top, but the icon box and the text each override this
            // to centre vertically.
            Box(
                modifier = Modifier.align(Alignment.CenterVertically)
            ) {
                // Padding is applied before size, so the icon slot is 24 + 32 + 12 = 68dp wide,
                // with the 32dp square inside it.
                Image(
                    painter = icon,
                    contentDescription = text,
                    modifier = Modifier
                        .padding(start = 24.dp, end = 12.dp)
                        .size(32.dp)
                        .then(
                            if (showIconBackdrop) {
                                // With the backdrop, the white circle fills the 32dp square and
                                // the inner 4dp padding shrinks the drawn icon to 24dp.
                                Modifier
                                    .background(Color.White, CircleShape)
                                    .padding(4.dp)
                            } else {
                                // Without the backdrop, the icon fills the whole 32dp square.
                                Modifier
                            }
                        ),
                    colorFilter = iconColorFilter
                )
            }

            // The end padding keeps long labels 16dp from the rounded right edge.
            Text(
                modifier = Modifier
                    .padding(vertical = 8.dp)
                    .padding(end = 16.dp)
                    .align(Alignment.CenterVertically),
                text = text,
                color = textColor,
                fontSize = 18.sp,
            )
        }
    }
}

@Preview
@Composable
private fun Preview() {
    val icon = painterResource(R.drawable.logout_flow_cancel)
    val textColor = colorResource(R.color.BrandingPrimaryDark)

    // The SrcAtop tint recolours only the icon's opaque pixels and leaves its transparent areas
    // clear, using the same branding colour as the text.
    WideButton(
        text = "Sample Button",
        icon = icon,
        showIconBackdrop = true,
        backgroundColor = Color(0xFFE9E9EB),
        textColor = textColor,
        iconColorFilter = ColorFilter.tint(
            color = colorResource(R.color.BrandingPrimaryDark),
            blendMode = BlendMode.SrcAtop
        ),
        onClick = { }
    )
}
