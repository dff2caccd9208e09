/*
 * Shows a circular loading indicator centred across the full width of its parent. The arc uses the
 * colour the caller passes, over a fixed light-gray track, and the preview renders it with a
 * sample colour.
 */
package com.telrerix.eventsential.ui.compose.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.telrerix.eventsential.ui.compose.theme.ApptColors

@Composable fun FullWidthSpinner(
	brandingColor: Color,
	modifier: Modifier = Modifier,
	size: Dp = 36.dp
) {
	// Padding comes before fillMaxWidth, so the 8dp vertical gap sits outside the row.
	// Alignment.Top keeps the indicator at the row's top edge.
	Row(
		modifier = modifier
			.padding(vertical = 8.dp)
			.fillMaxWidth(),
		horizontalArrangement = Arrangement.Center,
		verticalAlignment = Alignment.Top
	) {
		CircularProgressIndicator(
			modifier = Modifier.size(size),
			color = brandingColor,
			trackColor = ApptColors.gray_200
		)
	}
}

@Preview(showBackground = true)
@Composable private fun Preview() {
	FullWidthSpinner(ApptColors.fakeBrandingColor)
}
