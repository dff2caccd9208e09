/*
 * Holds no state of its own: it forwards checked and onCheckedChange to a Material 3 Switch and
 * only fixes its colours, with a white thumb in both states and the checked track and border both
 * taking the caller's branding colour.
 */
package com.telrerix.eventsential.ui.compose.hl.system

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

/** A switch in the community colours: the branding colour when on, grey when off. */
@Composable
fun ThriveSwitch(checked: Boolean, brandingColor: Color, onCheckedChange: (Boolean) -> Unit) {
    // The switch is controlled, so a tap only calls onCheckedChange and the switch moves once the
    // caller passes the new checked value back in.
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        colors = SwitchDefaults.colors(
            checkedThumbColor = Color.White,
            checkedTrackColor = brandingColor,
            checkedBorderColor = brandingColor,
            uncheckedThumbColor = Color.White,
            uncheckedTrackColor = ThriveColors.gray_200,
            uncheckedBorderColor = ThriveColors.gray_250
        )
    )
}
