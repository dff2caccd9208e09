/*
 * Draws slot statuses as fixed-size bars that wrap, centered, onto further lines when they exceed
 * the available width. Each status has its own optional color. A status whose color is null is
 * left out entirely, so callers choose which kinds of slot appear by which colors they pass.
 * UNAVAILABLE and OCCUPIED share one color. Drawn bars keep the list order.
 */
package com.telrerix.eventsential.ui.compose.appts.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.telrerix.eventsential.model.appts.ApptSlotStatus
import com.telrerix.eventsential.ui.compose.theme.ApptColors

@Composable
fun ApptSlotBarWrappable(
    slots: List<ApptSlotStatus>,
    bookedColor: Color? = null,
    openColor: Color? = null,
    unavailableColor: Color? = null,
    canceledColor: Color? = null,
    slotShape: Shape = RoundedCornerShape(4.dp),
) {

    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalArrangement = Arrangement.Center
    ) {

        // The check relies on && binding tighter than ||, so each clause pairs one status with its
        // own color. A skipped slot leaves no gap, and the following bars close up.
        slots.forEach { slot ->

            // A slot is only drawn when a color was given for its status
            if (slot == ApptSlotStatus.OPEN && openColor != null
                || slot == ApptSlotStatus.BOOKED && bookedColor != null
                || listOf(ApptSlotStatus.UNAVAILABLE, ApptSlotStatus.OCCUPIED).contains(slot) && unavailableColor != null
                || slot == ApptSlotStatus.CANCELED && canceledColor != null
            ) {

                // This when is an expression with no else branch, so it must name every status. A
                // new status needs a branch here to compile, and a clause in the check above or it
                // is never drawn.
                val slotColor = when(slot) {
                    ApptSlotStatus.OPEN -> openColor ?: ApptColors.gray_200
                    ApptSlotStatus.BOOKED -> bookedColor ?: ApptColors.gray_200
                    ApptSlotStatus.UNAVAILABLE, ApptSlotStatus.OCCUPIED -> unavailableColor ?: ApptColors.gray_400
                    ApptSlotStatus.CANCELED -> canceledColor ?: ApptColors.red
                }

                // Each bar is 24 by 5dp plus 1dp padding per side, so it takes 26dp of line width.
                // A 300dp row fits 11 bars before wrapping to the next line.
                Box(
                    modifier = Modifier
                        .padding(
                            horizontal = 1.dp,
                            vertical = 1.dp,
                        )
                        .size(width = 24.dp, height = 5.dp)
                        .background(
                            color = slotColor,
                            shape = slotShape
                        )
                )


            }

        }
    }
}

@Preview(showBackground = true)
@Composable
private fun Preview() {
    // All ten slots are drawn because every color is given. Canceled and unavailable slots appear
    // in the same gray.
    ApptSlotBarWrappable(
        listOf(
            ApptSlotStatus.BOOKED,
            ApptSlotStatus.BOOKED,

            ApptSlotStatus.OPEN,
            ApptSlotStatus.OCCUPIED,
            ApptSlotStatus.OPEN,

            ApptSlotStatus.BOOKED,
            ApptSlotStatus.OPEN,
            ApptSlotStatus.BOOKED,

            ApptSlotStatus.UNAVAILABLE,
            ApptSlotStatus.CANCELED
        ),
        bookedColor = ApptColors.fakeBrandingColor,
        openColor = ApptColors.gray_200,
        unavailableColor = ApptColors.gray_400,
        canceledColor = ApptColors.gray_400
    )
}
