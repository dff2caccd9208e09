package com.telrerix.eventsential.ui.compose.hl.communities

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

@Composable
internal fun ThriveCommunityManageNotificationsText() {
    Text(
        stringResource(R.string.ThriveCommunityManageNotifications),
        color = ThriveColors.primary
    )
}

/**
 * Each icon is fixed at 20.dp, the same size as the other two action icons.
 */
@Composable
internal fun ThriveCommunityManageNotificationsIcon() {
    // contentDescription reuses the label string of the matching text, so screen readers announce
    // the same words shown beside the icon, and changing that string changes both.
    Icon(
        painterResource(R.drawable.thrive_notifications),
        contentDescription = stringResource(R.string.ThriveCommunityManageNotifications),
        modifier = Modifier.size(20.dp),
        tint = ThriveColors.primary
    )
}

@Composable
internal fun ThriveCommunityViewOnWebText() {
    Text(
        stringResource(R.string.ThriveViewOnWeb),
        color = ThriveColors.primary
    )
}

@Composable
internal fun ThriveCommunityViewOnWebIcon() {
    Icon(
        painterResource(R.drawable.thrive_view_on_web),
        contentDescription = stringResource(R.string.ThriveViewOnWeb),
        modifier = Modifier.size(20.dp),
        tint = ThriveColors.primary
    )
}

/**
 * Leave uses red instead of primary, and the text and icon must stay the same color so the
 * destructive action reads as one pair.
 */
@Composable
internal fun ThriveCommunityLeaveCommunityText() {
    Text(
        stringResource(R.string.ThriveCommunityLeaveCommunity),
        color = ThriveColors.red
    )
}

@Composable
internal fun ThriveCommunityLeaveCommunityIcon() {
    Icon(
        painterResource(R.drawable.thrive_leave_community),
        contentDescription = stringResource(R.string.ThriveCommunityLeaveCommunity),
        modifier = Modifier.size(20.dp),
        tint = ThriveColors.red
    )
}
