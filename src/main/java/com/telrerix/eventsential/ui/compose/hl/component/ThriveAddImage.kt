package com.telrerix.eventsential.ui.compose.hl.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

/**
 * A square border button with a plus sign in the middle, used for adding images.
 *
 * @param onClicked Called when the button is clicked.
 * @param modifier The [Modifier] used to size, position, or draw the image.
 * @param iconColor The color used to draw the plus sign.
 * @param borderColor The color used to draw the border.
 */
@Composable
fun ThriveAddImage(
    onClicked: () -> Unit,
    modifier: Modifier = Modifier,
    iconColor: Color = Color.White,
    borderColor: Color = Color.White
) {
    // The caller's modifier comes first, so any size it sets constrains this 48dp default.
    Box(
        modifier = modifier
            .size(48.dp)
            .drawBehind {
                // Define border parameters
                val strokeWidth = 1.dp.toPx()
                // Dash and gap are raw pixels rather than dp, so the dash pattern looks finer on
                // denser screens while stroke width and corner radius scale with density.
                val dashLength = 8f
                val gapLength = 8f
                val cornerRadius = 4.dp.toPx()

                // Drawn behind the content, so the plus icon always paints over the border.
                drawRoundRect(
                    color = borderColor,
                    cornerRadius = CornerRadius(cornerRadius, cornerRadius),
                    style = Stroke(
                        width = strokeWidth,
                        pathEffect = PathEffect.dashPathEffect(
                            floatArrayOf(dashLength, gapLength)
                        )
                    )
                )
            }
            .clickable {
                onClicked()
            }
    ) {
        Image(
            painter = painterResource(R.drawable.ms_add),
            contentDescription = stringResource(R.string.ThriveDiscussionComposeAddImage),
            modifier = Modifier
                .size(13.dp)
                .align(Alignment.Center),
            colorFilter = ColorFilter.tint(
                color = iconColor,
                blendMode = BlendMode.SrcAtop
            )
        )
    }
}

@Composable
@Preview
private fun Preview() {
    ThriveAddImage(
        onClicked = {}
    )
}

/**
 * Theme colors in place of the white defaults.
 */
@Composable
@Preview
private fun PreviewInverse() {
    ThriveAddImage(
        onClicked = {},
        iconColor = ThriveColors.secondary,
        borderColor = ThriveColors.tertiary
    )
}
