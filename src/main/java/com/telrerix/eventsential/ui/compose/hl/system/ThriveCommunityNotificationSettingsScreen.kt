/*
 * Renders the notification settings for one community as a column of labelled switches, or a
 * spinner while the first load runs, or a message when there is no community. The screen holds no
 * state of its own: each switch shows the Boolean read from the settings object, and a tap reports
 * the opposite value upward through the preference callback. The switch only flips once the caller
 * passes back updated settings. IndividualSetting draws each row, and Preview feeds the screen
 * sample data with a callback that does nothing.
 */
package com.telrerix.eventsential.ui.compose.hl.system

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.hl.ThriveCommunityNotificationSettings
import com.telrerix.eventsential.model.hl.ThriveNotificationPreferenceType
import com.telrerix.eventsential.ui.compose.component.FullWidthSpinner
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

import java.util.UUID

/**
 * @param community the [ThriveCommunityNotificationSettings] for the current community,
 * or null if there is no community to show.
 * @param showInitialLoading true if the screen is loading for the first time and should show
 * a loading indicator instead of the settings.
 * @param onCommunityPreferenceUpdated a lambda to be called when the user updates a notification
 * preference for this community. Params are:
 * - communityGuid: The String key of the community
 * - type: The [ThriveNotificationPreferenceType] specifying the notification type to update
 * - enabled : true if this notification should be enabled
 * @param brandingColor the branding [Color] to apply to the switches that are "on"
 */
@Composable
fun ThriveCommunityNotificationSettingsScreen(
    community: ThriveCommunityNotificationSettings?,
    showInitialLoading: Boolean,
    onCommunityPreferenceUpdated: (
        communityGuid: String,
        type: ThriveNotificationPreferenceType,
        enabled: Boolean
    ) -> Unit,
    brandingColor: Color,
    modifier: Modifier = Modifier,
) {
    // The gray background and fillMaxSize cover the whole screen area behind whichever state is
    // shown.
    Box(
        modifier = modifier
            .background(ThriveColors.gray_100)
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // While the initial load runs, the spinner fully replaces the content, so the community
        // argument is not read in this branch.
        if (showInitialLoading) {
            FullWidthSpinner(
                brandingColor = brandingColor,
                modifier = Modifier.padding(top = 8.dp)
            )
        } else {
            // Scrolling is applied to the inner column only, so a tall list of rows scrolls while
            // the gray Box stays fixed.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // This fixed top gap is drawn in both the empty and the populated state.
                Spacer(modifier = Modifier.height(24.dp))

                // A null community does not mean loading, because that case is already handled
                // above. It shows the localized empty message in place of the card.
                if (community == null) {
                    Text(
                        text = stringResource(R.string.ThriveNotificationSettingsNoCommunities),
                        modifier = Modifier.padding(16.dp),
                        color = ThriveColors.secondary,
                        fontSize = 16.sp
                    )
                } else {

                    // The name sits outside the white card. Its 32dp top padding adds to the 24dp
                    // spacer above, so the heading starts 56dp below the top of the column.
                    Text(
                        text = community.communityName,
                        modifier = Modifier.padding(
                            start = 16.dp,
                            top = 32.dp,
                            end = 16.dp,
                            bottom = 16.dp
                        ),
                        color = ThriveColors.primary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    // The white, slightly raised surface groups all six rows into one card that
                    // spans the full width.
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        color = Color.White,
                        shadowElevation = 2.dp
                    ) {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Each row passes its current flag and a lambda that sends the
                            // negation of that flag. For example, if notifyNewThreads is true, a
                            // tap calls the callback with communityKey, DISCUSSIONS and false. The
                            // "new posts" label pairs with the notifyNewThreads field and the
                            // DISCUSSIONS type.
                            IndividualSetting(
                                stringResource(R.string.ThriveNotificationSettingsNewPostsTitle),
                                community.notifyNewThreads,
                                onClicked = {
                                    onCommunityPreferenceUpdated(
                                        community.communityKey,
                                        ThriveNotificationPreferenceType.DISCUSSIONS,
                                        !community.notifyNewThreads
                                    )
                                },
                                brandingColor = brandingColor,
                            )
                            // Dividers sit only between rows, so the six rows get five dividers
                            // and no line at the card's top or bottom edge.
                            HorizontalDivider(color = ThriveColors.divider)
                            // Same toggle pattern as above: the REPLIES_TO_MY_CONTENT type with
                            // the inverse of notifyRepliesToMyContent.
                            IndividualSetting(
                                stringResource(R.string.ThriveNotificationSettingsRepliesToMyContentTitle),
                                community.notifyRepliesToMyContent,
                                onClicked = {
                                    onCommunityPreferenceUpdated(
                                        community.communityKey,
                                        ThriveNotificationPreferenceType.REPLIES_TO_MY_CONTENT,
                                        !community.notifyRepliesToMyContent
                                    )
                                },
                                brandingColor = brandingColor,
                            )
                            HorizontalDivider(color = ThriveColors.divider)
                            // Same toggle pattern: the ANNOUNCEMENTS type with the inverse of
                            // notifyAnnouncements.
                            IndividualSetting(
                                stringResource(R.string.ThriveNotificationSettingsAnnouncementsTitle),
                                community.notifyAnnouncements,
                                onClicked = {
                                    onCommunityPreferenceUpdated(
                                        community.communityKey,
                                        ThriveNotificationPreferenceType.ANNOUNCEMENTS,
                                        !community.notifyAnnouncements
                                    )
                                },
                                brandingColor = brandingColor,
                            )
                            HorizontalDivider(color = ThriveColors.divider)
                            // Same toggle pattern: the QUESTIONS type with the inverse of
                            // notifyQuestions.
                            IndividualSetting(
                                stringResource(R.string.ThriveNotificationSettingsQuestionsTitle),
                                community.notifyQuestions,
                                onClicked = {
                                    onCommunityPreferenceUpdated(
                                        community.communityKey,
                                        ThriveNotificationPreferenceType.QUESTIONS,
                                        !community.notifyQuestions
                                    )
                                },
                                brandingColor = brandingColor,
                            )
                            HorizontalDivider(color = ThriveColors.divider)
                            // Same toggle pattern: the BLOGS type with the inverse of notifyBlogs.
                            IndividualSetting(
                                stringResource(R.string.ThriveNotificationSettingsBlogsTitle),
                                community.notifyBlogs,
                                onClicked = {
                                    onCommunityPreferenceUpdated(
                                        community.communityKey,
                                        ThriveNotificationPreferenceType.BLOGS,
                                        !community.notifyBlogs
                                    )
                                },
                                brandingColor = brandingColor,
                            )
                            HorizontalDivider(color = ThriveColors.divider)
                            // Last row, so no divider follows it. It sends the LIBRARIES type with
                            // the inverse of notifyLibraries.
                            IndividualSetting(
                                stringResource(R.string.ThriveNotificationSettingsLibrariesTitle),
                                community.notifyLibraries,
                                onClicked = {
                                    onCommunityPreferenceUpdated(
                                        community.communityKey,
                                        ThriveNotificationPreferenceType.LIBRARIES,
                                        !community.notifyLibraries
                                    )
                                },
                                brandingColor = brandingColor,
                            )
                        }
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(48.dp))
    }
}

/**
 * Draws one row with the label on the left and a switch on the right. Both the row tap and the
 * switch's own change handler call the same onClicked. The switch's handler ignores the Boolean it
 * receives, so the new value always comes from the caller's lambda. The enabled parameter only
 * sets whether the switch appears checked. It does not disable interaction.
 */
@Composable
private fun IndividualSetting(
    label: String,
    enabled: Boolean,
    onClicked: () -> Unit,
    brandingColor: Color
) {
    // Padding comes before minimumInteractiveComponentSize and clickable, so the tap area and its
    // ripple lie inside the 16dp horizontal and 4dp vertical inset. The minimum size keeps each
    // row at least at Material's touch-target height.
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .minimumInteractiveComponentSize()
            .fillMaxWidth()
            .clickable { onClicked() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the label take all the width the switch leaves, which pushes the switch
        // to the row's end edge and lets long labels wrap rather than squeeze it.
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = ThriveColors.primary,
            fontSize = 18.sp
        )
        // Only the "on" track and border use the branding color. The thumb is white in both
        // states, and the "off" state uses fixed grays.
        Switch(
            checked = enabled,
            onCheckedChange = { onClicked() },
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
 * Shows the populated state only, with loading off and a non-null community.
 */
@Preview(showBackground = true)
@Composable
private fun Preview() {
    // A random key is made on each preview render. It is never shown; it only fills the
    // constructor argument.
    val communityKey = UUID.randomUUID().toString()
    val communityName = "Community Name"
    val userKey = UUID.randomUUID().toString()

    // The arguments are positional: the key, the name and the user key, followed by seven Booleans
    // whose order follows the settings class's constructor.
    val aCommunity = ThriveCommunityNotificationSettings(
        communityKey,
        communityName,
        userKey,
        true,
        false,
        true,
        true,
        true,
        true,
        true
    )
    // The callback discards its three arguments, so tapping a row in the preview never changes the
    // switches.
    ThriveCommunityNotificationSettingsScreen(
        community = aCommunity,
        showInitialLoading = false,
        onCommunityPreferenceUpdated = { _, _, _ -> },
        brandingColor = ThriveColors.fakeBrandingColor
    )
}
