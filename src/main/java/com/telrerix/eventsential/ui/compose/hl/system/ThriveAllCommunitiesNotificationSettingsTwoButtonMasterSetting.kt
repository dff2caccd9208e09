/*
 * Draws a notification "master setting": a title above a white, shadowed card that holds a message
 * and two equal-width buttons, one to enable and one to disable. The composable keeps no state of
 * its own. The caller decides which button is active through two flags and handles each click
 * through its callback. Both buttons share the caller's branding colour and look the same when
 * disabled.
 */
package com.telrerix.eventsential.ui.compose.hl.system

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

/**
 * Because nothing is remembered here, a click only calls onEnabled or onDisabled; the buttons
 * change only when the caller recomposes with new flags, e.g. canEnable=false and canDisable=true
 * after enabling greys out just the left button.
 */
@Composable
private fun MasterSetting(title: String, message: String, canEnable: Boolean, canDisable: Boolean, brandingColor: Color, onEnabled: () -> Unit, onDisabled: () -> Unit ) {
    // The outer column has no horizontal padding, so the card spans the full width and only 16dp
    // of vertical space separates this block from its neighbours.
    Column(
        modifier = Modifier
            .padding(horizontal = 0.dp, vertical = 16.dp)
            .fillMaxWidth(),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {

        // The two padding calls add up to 16dp on each side and 8dp below, which separates the
        // title from the card.
        Text(
            text = title,
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 0.dp)
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 8.dp),
            color = ThriveColors.primary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium
        )

        // The card's content sets its own 16dp side padding, so the white background still reaches
        // both edges.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = Color.White,
            shadowElevation = 2.dp
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {

                // The card has 16dp of space on top but only 12dp under the buttons.
                Spacer(modifier = Modifier.height(16.dp))

                Text(
                    text = message,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
                    color = ThriveColors.secondary,
                    fontSize = 13.sp,
                    lineHeight = 16.sp,
                )

                Spacer(modifier = Modifier.height(16.dp))

                Row(
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 0.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {

                    // With weight(1f) on both buttons and a fixed 16dp spacer between them, the
                    // row width is split evenly, e.g. a 360dp row minus 32dp padding and the 16dp
                    // spacer leaves 312dp, so each button is 156dp.
                    Button(
                        onClick = onEnabled,
                        modifier = Modifier
                            .weight(1f),
                        enabled = canEnable,
                        colors = ButtonDefaults.textButtonColors(
                            containerColor = brandingColor,
                            contentColor = ThriveColors.primary_inverse,
                            disabledContainerColor = ThriveColors.gray_250,
                            disabledContentColor = ThriveColors.secondary_inverse
                        )
                    ) {
                        Text(
                            text = "Enable notifications",
                            lineHeight = 17.sp
                        )
                    }

                    Spacer(modifier = Modifier.width(16.dp))

                    // When disabled, either button switches to gray_250 with secondary_inverse
                    // text in place of the branding colour.
                    Button(
                        onClick = onDisabled,
                        modifier = Modifier
                            .weight(1f),
                        enabled = canDisable,
                        colors = ButtonDefaults.textButtonColors(
                            containerColor = brandingColor,
                            contentColor = ThriveColors.primary_inverse,
                            disabledContainerColor = ThriveColors.gray_250,
                            disabledContentColor = ThriveColors.secondary_inverse
                        )
                    ) {
                        Text(
                            text = "Disable notifications",
                            lineHeight = 17.sp
                        )
                    }

                }

                Spacer(modifier = Modifier.height(12.dp))

            }
        }

    }
}
