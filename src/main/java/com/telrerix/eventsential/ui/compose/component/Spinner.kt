/*
 * Shows an indeterminate circular progress indicator in the given branding color over a fixed gray
 * track, centered horizontally in a row with vertical padding.
 */
package com.telrerix.eventsential.ui.compose.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.telrerix.eventsential.ui.compose.theme.ApptColors

@Composable
fun Spinner(
    brandingColor: Color,
    modifier: Modifier = Modifier,
    size: Dp = 36.dp
) {
    // Padding follows the caller's modifier, so the 8dp sits inside any size or background the
    // caller sets. Horizontal centering only shows when the modifier makes the row wider than the
    // indicator.
    Row(
        modifier = modifier.padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // The size value governs only the indicator, not the surrounding row.
        CircularProgressIndicator(
            modifier = Modifier.size(size),
            color = brandingColor,
            trackColor = ApptColors.gray_200
        )
    }
}

@Preview
@Composable
private fun Preview() {
    Spinner(ApptColors.fakeBrandingColor)
}
