/*
 * Draws a white, padded card with the notification settings title over a row of two buttons spaced
 * 8dp apart. The component holds no state, so both buttons only report the tap, and the caller
 * decides whether the banner stays.
 */
package com.telrerix.eventsential.ui.compose.hl.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

/**
 * Asks the user to look at the notification defaults: one button opens them, the other dismisses
 * the banner.
 */
@Composable
fun ThriveNotificationDefaultsBanner(
    onEditDefaultsClicked: () -> Unit,
    onDismissClicked: () -> Unit,
    brandingColor: Color
) {
    // fillMaxWidth comes before padding, so the white background spans the full width and the 16dp
    // inset lies inside it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(16.dp)
    ) {
        // The title reuses the notification settings string rather than a banner-specific one.
        Text(
            text = stringResource(R.string.ThriveNotificationSettings),
            color = ThriveColors.primary,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The edit button is outlined in the divider colour, so it reads as secondary beside
            // the filled dismiss button.
            OutlinedButton(
                onClick = onEditDefaultsClicked,
                border = BorderStroke(1.dp, ThriveColors.divider)
            ) {
                Text(
                    text = stringResource(id = R.string.ThriveNotificationBannerEditButton),
                    color = ThriveColors.secondary,
                    fontSize = 15.sp,
                )
            }
            // Only this button takes the branding colour, as its container; its text uses the
            // inverse secondary colour to stand out on that fill.
            Button(
                onClick = onDismissClicked,
                colors = ButtonDefaults.buttonColors(containerColor = brandingColor)
            ) {
                Text(
                    text = stringResource(id = R.string.ThriveNotificationBannerDismissButton),
                    color = ThriveColors.secondary_inverse,
                    fontSize = 15.sp,
                )
            }
        }
    }
}
