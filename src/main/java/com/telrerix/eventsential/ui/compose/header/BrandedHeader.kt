/*
 * Draws a full-width screen header with a centred logo and a close button overlaid at the top-left
 * corner. BrandedHeader builds an optional tint filter from the branding colour, then stacks both
 * children in one Box. The two previews cover the tinted and untinted cases.
 */
package com.telrerix.eventsential.ui.compose.header

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.telrerix.eventsential.R

/**
 * Screen Header.
 *
 *
 * @param logo: Painter containing the Event/Partner logo
 * @param brandingColor: Optional Color, for the Event/Partner. If null,
 *           the logo is drawn without a tint.
 * @param onCloseClick: action to perform when Close button pressed
 * @param modifier: Modifier for this Composable
 */
@Composable
fun BrandedHeader(
    logo: Painter,
    brandingColor: Color?,
    onCloseClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // A SrcAtop tint keeps the logo's alpha shape but repaints its visible pixels in the branding
    // colour. A null filter leaves the painter's own colours unchanged.
    val filter = if (brandingColor != null) {
        ColorFilter.tint(
            color = brandingColor,
            blendMode = BlendMode.SrcAtop
        )
    } else {
        null
    }
    // Box overlays its children instead of laying them out in sequence. Each child's align
    // overrides the TopStart default, so the logo centres while the button stays top-left.
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // Padding comes before size, so the logo occupies 16 + 72 + 16 = 104dp of height. That
        // sets the header's height, since the 48dp button is shorter, unless the caller's modifier
        // fixes a height.
        Image(
            painter = logo,
            contentDescription = stringResource(id = R.string.app_name),
            modifier = Modifier
                .padding(horizontal = 0.dp, vertical = 16.dp)
                .size(size = 72.dp)
                .align(alignment = Alignment.Center),
            colorFilter = filter
        )
        IconButton(
            onClick = onCloseClick,
            modifier = Modifier
                .size(size = 48.dp)
                .align(alignment = Alignment.TopStart)
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_action_close_dark),
                contentDescription = stringResource(R.string.ContentDescriptionToolbarClose)
            )
        }
    }
}

// Previews
@Preview(showBackground = true)
@Composable
private fun PreviewEF() {
    // Passes a colour, so this preview shows the tinted path.
    BrandedHeader(
        logo = painterResource(id = R.drawable.ic_engagefully_e),
        brandingColor = colorResource(id = R.color.EFTeal),
        onCloseClick = {}
    )
}

@Preview(showBackground = true)
@Composable
private fun PreviewDebranded() {
    // A null colour shows the untinted path, with the logo drawn in its own colours.
    BrandedHeader(
        logo = painterResource(id = R.drawable.splash),
        brandingColor = null,
        onCloseClick = {}
    )
}
