/*
 * Draws the feed bar as three pieces placed in one full-size white Box: a back button at the
 * start, the community title in the centre and a context-menu button at the end. Two expanded
 * flags drive it. communityMenuExpanded belongs to the caller and is only flipped here, while the
 * context menu's flag is local state. Each menu entry closes the menu and then calls its callback,
 * and the notification settings entry is added only when the caller asks for it.
 */
package com.telrerix.eventsential.ui.compose.hl

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

/**
 * The feed's bar: back, the community name (which opens the community menu when the community may
 * change) and the menu of about, my communities, notification settings and log out.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun ThriveFeedHeader(
    showFullScreenLoading: Boolean,
    canChangeCommunity: Boolean,
    brandingColor: Color,
    communityMenuExpanded: MutableState<Boolean>,
    selectedCommunityName: String,
    onBackRequested: () -> Unit,
    searchActive: MutableState<Boolean>,
    onAboutTenantClicked: () -> Unit,
    onViewMyCommunitiesClicked: () -> Unit,
    showNotificationSettingsItem: Boolean,
    onNotificationSettingsClicked: () -> Unit,
    onLogoutClicked: () -> Unit,
    headerVisible: MutableState<Boolean>
) {
    // Local to this header, so the menu starts closed whenever the header enters composition, and
    // no caller can open it.
    val menuExpanded = remember { mutableStateOf(false) }
    // The title opens communities only when changing is allowed and no full-screen loading shows;
    // for example, changing allowed but loading shown gives false, which disables the click and
    // hides the arrow.
    val canOpenCommunities = canChangeCommunity && !showFullScreenLoading
    Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
        IconButton(
            onClick = onBackRequested,
            modifier = Modifier.align(Alignment.CenterStart)
        ) {
            Icon(
                painter = painterResource(R.drawable.ms_arrow_back),
                contentDescription = stringResource(R.string.ContentDescriptionGoBack)
            )
        }
        // The 56dp side padding keeps the centred title clear of the buttons at each end, and the
        // one-line ellipsis keeps a long name inside that space.
        Row(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 56.dp)
                .clickable(enabled = canOpenCommunities) {
                    // Toggles the caller's flag; this header draws no community menu of its own,
                    // so the caller decides what the flag opens.
                    communityMenuExpanded.value = !communityMenuExpanded.value
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = selectedCommunityName,
                color = ThriveColors.primary,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // The down arrow appears under the same rule as the click, so it marks exactly when
            // the title can be tapped.
            if (canOpenCommunities) {
                Spacer(modifier = Modifier.width(6.dp))
                Icon(
                    painter = painterResource(R.drawable.thrive_indicator_down),
                    contentDescription = stringResource(R.string.ThriveCommunityDropdownDescription),
                    modifier = Modifier.size(13.dp),
                    tint = brandingColor
                )
            }
        }
        Box(modifier = Modifier.align(Alignment.CenterEnd)) {
            // Tapping the button while the menu is open closes it again.
            IconButton(onClick = { menuExpanded.value = !menuExpanded.value }) {
                Icon(
                    painter = painterResource(R.drawable.thrive_contextmenu),
                    contentDescription = stringResource(R.string.ThriveContextMenu),
                    modifier = Modifier.padding(14.dp),
                    tint = brandingColor
                )
            }
            // Tapping outside the menu calls onDismissRequest, which closes the menu without
            // calling any entry's callback.
            DropdownMenu(
                expanded = menuExpanded.value,
                onDismissRequest = { menuExpanded.value = false },
                modifier = Modifier.background(Color.White)
            ) {
                // Each entry clears the flag before calling its callback, so the menu is already
                // closed if the callback opens another screen.
                DropdownMenuItem(
                    text = { Text(text = stringResource(R.string.ThriveFeedAbout)) },
                    onClick = { menuExpanded.value = false; onAboutTenantClicked() },
                    trailingIcon = { ThriveFeedMenuIcon(R.drawable.thrive_feed_about, stringResource(R.string.ThriveFeedAbout), ThriveColors.primary) }
                )
                DropdownMenuItem(
                    text = { Text(text = stringResource(R.string.ThriveFeedViewCommunities)) },
                    onClick = { menuExpanded.value = false; onViewMyCommunitiesClicked() },
                    trailingIcon = { ThriveFeedMenuIcon(R.drawable.thrive_feed_my_communities, stringResource(R.string.ThriveFeedViewCommunities), ThriveColors.primary) }
                )
                // Shown only when the caller asks for it; the other three entries are always
                // present.
                if (showNotificationSettingsItem) {
                    DropdownMenuItem(
                        text = { Text(text = stringResource(R.string.ThriveNotificationSettings)) },
                        onClick = { menuExpanded.value = false; onNotificationSettingsClicked() },
                        trailingIcon = { ThriveFeedMenuIcon(R.drawable.thrive_notifications, stringResource(R.string.ThriveNotificationSettings), ThriveColors.primary) }
                    )
                }
                // Log out is the only entry in red, for both its text and its icon.
                DropdownMenuItem(
                    text = { Text(text = stringResource(R.string.ThriveFeedLogout), color = ThriveColors.red) },
                    onClick = { menuExpanded.value = false; onLogoutClicked() },
                    trailingIcon = { ThriveFeedMenuIcon(R.drawable.thrive_logout, stringResource(R.string.ThriveFeedLogout), ThriveColors.red) }
                )
            }
        }
    }
}

/** A trailing icon of the feed menu. */
@Composable
private fun ThriveFeedMenuIcon(iconRes: Int, description: String, tint: Color) {
    // Every trailing icon is fixed at 20dp and uses its entry's text as its description.
    Icon(
        painter = painterResource(iconRes),
        contentDescription = description,
        modifier = Modifier.size(20.dp),
        tint = tint
    )
}
