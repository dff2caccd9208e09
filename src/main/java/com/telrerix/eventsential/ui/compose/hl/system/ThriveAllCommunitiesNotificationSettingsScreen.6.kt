package com.telrerix.eventsential.ui.compose.hl.system

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

/**
 * The three master previews differ only in the two boolean flags. The empty lambdas ignore taps,
 * so each preview stays in the one state its flags set.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewMasterEnabled() {
    MasterSetting(
        stringResource(R.string.ThriveNotificationSettingsNewPostsTitle),
        stringResource(R.string.ThriveNotificationSettingsNewPostsMessage),
        false,
        true,
        ThriveColors.fakeBrandingColor,
        { },
        { },
    )
}

@Preview(showBackground = true)
@Composable
private fun PreviewMasterDisabled() {
    MasterSetting(
        stringResource(R.string.ThriveNotificationSettingsNewPostsTitle),
        stringResource(R.string.ThriveNotificationSettingsNewPostsMessage),
        true,
        false,
        ThriveColors.fakeBrandingColor,
        { },
        { },
    )
}

@Preview(showBackground = true)
@Composable
private fun PreviewMasterMixed() {
    // Both flags are true here, the only pair not used by the other two master previews.
    MasterSetting(
        stringResource(R.string.ThriveNotificationSettingsNewPostsTitle),
        stringResource(R.string.ThriveNotificationSettingsNewPostsMessage),
        true,
        true,
        ThriveColors.fakeBrandingColor,
        { },
        { },
    )
}

/**
 * The arguments are positional, and IndividualSetting takes the callback before the color, unlike
 * MasterSetting.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewIndividualChecked() {
    IndividualSetting(
        stringResource(R.string.ThriveNotificationSettingsNewPostsTitle),
        true,
        { },
        ThriveColors.fakeBrandingColor,
    )
}

@Preview(showBackground = true)
@Composable
private fun PreviewIndividualUnchecked() {
    IndividualSetting(
        stringResource(R.string.ThriveNotificationSettingsNewPostsTitle),
        false,
        { },
        ThriveColors.fakeBrandingColor,
    )
}
