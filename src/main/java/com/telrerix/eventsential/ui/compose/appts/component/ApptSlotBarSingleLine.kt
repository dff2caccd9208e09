/*
 * Draws a list of slot statuses as thin bars on one line that never wraps. The row takes the full
 * width and splits it evenly among the slots. Booked slots get the branding color and every other
 * status gets the empty color. The list order is the left-to-right order of the bars.
 */
package com.telrerix.eventsential.ui.compose.appts.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.telrerix.eventsential.model.appts.ApptSlotStatus
import com.telrerix.eventsential.ui.compose.theme.ApptColors

@Composable
fun ApptSlotBarSingleLine(
    slots: List<ApptSlotStatus>,
    slotShape: Shape = RoundedCornerShape(4.dp),
    brandingColor: Color,
    emptyColor: Color = Color.LightGray,
) {

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // An empty list gives an empty row. Equal weights share the row width: with seven slots on
        // a 350dp row each gets 50dp. The 1dp padding on both sides then leaves a 48dp bar and a
        // 2dp gap to its neighbor.
        slots.forEach { slot ->

            Box(
                modifier = Modifier
                    .padding(
                        horizontal = 1.dp,
                        vertical = 1.dp,
                    )
                    .height(5.dp)
                    .fillMaxWidth()
                    .weight(1f, false)
                    .background(
                        color = if (slot == ApptSlotStatus.BOOKED) {
                            brandingColor
                        } else {
                            // Only BOOKED counts as filled, so OPEN, CANCELED and every other
                            // status all take this color.
                            emptyColor
                        },
                        shape = slotShape
                    )
            )

        }
    }
}

@Preview(showBackground = true)
@Composable
private fun Preview() {
    // Shows four booked bars followed by three empty ones, using the default light gray and
    // rounded shape.
    ApptSlotBarSingleLine(
        listOf(
            ApptSlotStatus.BOOKED,
            ApptSlotStatus.BOOKED,
            ApptSlotStatus.BOOKED,
            ApptSlotStatus.BOOKED,
            ApptSlotStatus.OPEN,
            ApptSlotStatus.OPEN,
            ApptSlotStatus.OPEN,
        ),
        brandingColor = ApptColors.fakeBrandingColor
    )
}
