/*
 * Draws one notification setting as a labelled switch row and previews the all-communities
 * notification settings screen in light and dark mode with two sample communities. The row keeps
 * no state of its own: the switch shows the enabled value it is given, and a tap on the row or the
 * switch calls onClicked, so the caller must flip the value for the switch to change.
 */
package com.telrerix.eventsential.ui.compose.hl.system

import android.content.res.Configuration
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.model.hl.ThriveCommunityNotificationSettings
import com.telrerix.eventsential.model.hl.ThriveNotificationPreferenceType
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import java.util.UUID

// A labelled switch row; tapping the row or the switch both call onClicked.
@Composable
private fun IndividualSetting(
	label: String,
	enabled: Boolean,
	onClicked: () -> Unit,
	brandingColor: Color
) {
	// Padding is applied before clickable, so the 16dp by 4dp inset lies outside the tappable
	// area. minimumInteractiveComponentSize keeps the row at least the Material minimum touch
	// size.
	Row(
		modifier = Modifier
			.padding(horizontal = 16.dp, vertical = 4.dp)
			.minimumInteractiveComponentSize()
			.fillMaxWidth()
			.clickable(
				onClick = { onClicked() }
			),
		horizontalArrangement = Arrangement.Start,
		verticalAlignment = Alignment.CenterVertically
	) {
		// weight(1f) gives the label all width the switch leaves over, which pushes the switch to
		// the end of the row.
		Text(
			modifier = Modifier
				.weight(1f),
			text = label,
			fontSize = 18.sp,
			color = ThriveColors.primary,
		)
		// onCheckedChange ignores the new value it receives and only calls onClicked, so the
		// switch moves only when the caller passes a new enabled.
		Switch(
			checked = enabled,
			onCheckedChange = {
				onClicked()
			},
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
}

/**
 * The two Preview annotations render the screen once on white and once in night mode on black.
 */
@Preview(
	name = "Light Mode",
	backgroundColor = 0xFFFFFFFF,
)
@Preview(
	name = "Dark Mode",
	uiMode = Configuration.UI_MODE_NIGHT_YES,
	backgroundColor = 0xFF000000
)
@Composable
private fun Preview() {
	// Random UUIDs give the two sample entries distinct community and resident ids, though both
	// share the same community name.
	val id1 = UUID.randomUUID().toString()
	val resident1 = UUID.randomUUID().toString()

	val id2 = UUID.randomUUID().toString()
	val resident2 = UUID.randomUUID().toString()

	val fakeNotificationPreferences = listOf(
		ThriveCommunityNotificationSettings(
			communityId = id1,
			communityName = "Community Name",
			residentId = resident1,
			isEnabled = true,
			showDeviceDisabledMessage = false,
			wantsMessages = true,
			wantsEventReminders = true,
			wantsCommunityUpdates = true,
			wantsPrivateCommunications = true,
			wantsAdminContentApprovalRequests = true
		),
		ThriveCommunityNotificationSettings(
			communityId = id2,
			communityName = "Community Name",
			residentId = resident2,
			isEnabled = true,
			showDeviceDisabledMessage = false,
			wantsMessages = true,
			wantsEventReminders = true,
			wantsCommunityUpdates = true,
			wantsPrivateCommunications = true,
			wantsAdminContentApprovalRequests = true
		)
	)
	val fakeBrandingColor = ThriveColors.fakeBrandingColor
	// Every callback is a no-op, so toggling in the preview changes nothing shown. Only
	// showPrivateCommunicationsSetting is passed false.
	ThriveAllCommunitiesNotificationSettingsScreen(
		settings = fakeNotificationPreferences,
		showEnabledBoolSetting = true,
		showMessagesSetting = true,
		showEventRemindersSetting = true,
		showCommunityUpdatesSetting = true,
		showPrivateCommunicationsSetting = false,
		showAdminContentApprovalRequestsSetting = true,
		onEnabledChanged = {},
		onTypeChanged = { _, _, _ -> },
		onPreferenceChanged = { _, _ -> },
		onManageSystemSettingsClicked = {},
		onAppBarBackButtonClicked = {},
		onSaveClicked = {},
		onCancelClicked = {},
		brandingColor = fakeBrandingColor
	)
}
