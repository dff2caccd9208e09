package com.telrerix.eventsential.ui.compose.hl.system

import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.telrerix.eventsential.model.hl.ThriveCommunityNotificationSettings
import com.telrerix.eventsential.model.hl.ThriveNotificationPreferenceType
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

/**
 * Draws the ON/OFF pair for one boolean. The caller's color fills whichever segment is active, and
 * inactive segments always use the gray and secondary theme colors.
 */
@Composable
private fun SingleChoiceSegmentedButtonRowScope.NotificationChoiceSegments(
    selected: Boolean,
    onSelectedChange: (Boolean) -> Unit,
    color: Color,
) {
    // The click reports a fixed true rather than flipping the state. The index and count of 2 give
    // the pair joined outer corners; adding a segment means raising count on both.
    SegmentedButton(
        selected = selected,
        onClick = { onSelectedChange(true) },
        shape = SegmentedButtonDefaults.itemShape(index = 0, count = 2),
        colors = SegmentedButtonDefaults.colors(
            activeContainerColor = color,
            activeContentColor = ThriveColors.primary_inverse,
            activeBorderColor = color,
            inactiveContainerColor = ThriveColors.gray_200,
            inactiveContentColor = ThriveColors.secondary,
            inactiveBorderColor = ThriveColors.gray_200,
        ),
    ) {
        Text("ON")
    }
    // Selected is the inverse of the ON segment, so exactly one of the two is always active. The
    // click reports false even when OFF is already chosen, so the callback can receive the current
    // value again.
    SegmentedButton(
        selected = !selected,
        onClick = { onSelectedChange(false) },
        shape = SegmentedButtonDefaults.itemShape(index = 1, count = 2),
        colors = SegmentedButtonDefaults.colors(
            activeContainerColor = color,
            activeContentColor = ThriveColors.primary_inverse,
            activeBorderColor = color,
            inactiveContainerColor = ThriveColors.gray_200,
            inactiveContentColor = ThriveColors.secondary,
            inactiveBorderColor = ThriveColors.gray_200,
        ),
    ) {
        Text("OFF")
    }
}

// Each entry flips one preference of a community and reports the new value to the callback.
private val notificationTypeToggles: List<
    (
        onPreferenceChange: (String, ThriveNotificationPreferenceType, Boolean) -> Unit,
        settings: ThriveCommunityNotificationSettings,
    ) -> Unit,
> = listOf(
    { onPreferenceChange, settings ->
        onPreferenceChange(
            settings.communityKey,
            ThriveNotificationPreferenceType.DISCUSSIONS,
            !settings.notifyNewThreads,
        )
    },
    { onPreferenceChange, settings ->
        onPreferenceChange(
            settings.communityKey,
            ThriveNotificationPreferenceType.REPLIES_TO_MY_CONTENT,
            !settings.notifyRepliesToMyContent,
        )
    },
    { onPreferenceChange, settings ->
        onPreferenceChange(
            settings.communityKey,
            ThriveNotificationPreferenceType.ANNOUNCEMENTS,
            !settings.notifyAnnouncements,
        )
    },
    { onPreferenceChange, settings ->
        onPreferenceChange(
            settings.communityKey,
            ThriveNotificationPreferenceType.QUESTIONS,
            !settings.notifyQuestions,
        )
    },
    { onPreferenceChange, settings ->
        onPreferenceChange(
            settings.communityKey,
            ThriveNotificationPreferenceType.BLOGS,
            !settings.notifyBlogs,
        )
    },
    { onPreferenceChange, settings ->
        onPreferenceChange(
            settings.communityKey,
            ThriveNotificationPreferenceType.LIBRARIES,
            !settings.notifyLibraries,
        )
    },
)
