/*
 * Draws a checkbox and a text label as one clickable row whose checked state is owned by the
 * caller. Tapping anywhere on the row calls onCheckedChange with the opposite of the current
 * value, and the row only redraws once the caller passes the new value back in.
 */
package com.telrerix.eventsential.ui.compose.checkbox

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun LabeledCheckBox(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    label: String,
    tintColor: Color,
    modifier: Modifier = Modifier,
    internalPadding: Dp = 6.dp,
) {
    // Remembered so the same interaction source, and its ripple state, survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    // Clip comes before clickable so the ripple stays inside the small shape; the padding comes
    // after, so the 4dp inset is still tappable.
    Row(
        modifier = modifier
            .clip(MaterialTheme.shapes.small)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(color = MaterialTheme.colorScheme.primary),
            ) {
                // Reports the flipped value, e.g. checked=true sends false.
                onCheckedChange(!checked)
            }

            // Layout
            .requiredHeight(ButtonDefaults.MinHeight)
            .padding(4.dp),

        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The whole row handles clicks, so the checkbox itself is display-only
        Checkbox(
            checked = checked,
            onCheckedChange = null,
            colors = CheckboxDefaults.colors(
                checkedColor = tintColor,
                uncheckedColor = tintColor,
                checkmarkColor = Color.White,
            )
        )
        // Gap between box and label, 6dp unless overridden.
        Spacer(modifier = Modifier.size(internalPadding))
        Text(
            text = label,
            color = tintColor,
        )
    }
}

@Preview
@Composable
private fun Preview() {
    // With a fixed checked value and an empty callback, tapping the preview changes nothing.
    LabeledCheckBox(
        checked = true,
        onCheckedChange = {},
        label = "Example checkbox",
        tintColor = Color.Red
    )
}
