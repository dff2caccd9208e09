/*
 * Renders a notification settings screen with two tabs. One tab sends a single preference type and
 * an on/off choice to apply across all communities; the other shows five toggles for each
 * community in the supplied list. The screen holds no state of its own: the selected tab, the
 * community flags, the subscription counts and the loading flag all come in as parameters. Every
 * tap is reported through a callback so the caller can update its data and recompose.
 * ThriveNotificationSettingsScreen lays out the page, MasterSetting draws one all-communities
 * block and IndividualSetting draws one labelled switch row, while the previews feed sample data
 * into each.
 */
package com.telrerix.eventsential.ui.compose.hl.system

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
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
 * What is drawn depends only on the arguments. While showInitialLoading is true only the spinner
 * appears. Otherwise the tab row is followed by the all-communities controls when
 * isAllCommunitiesTabSelected is true, or by the per-community list when it is false. Toggling a
 * setting changes nothing on screen until the caller passes updated communities or counts back in.
 * onCommunityPreferenceUpdated receives the community key, the preference type and the value that
 * preference should take next.
 */
@Composable
fun ThriveNotificationSettingsScreen(
    communities: List<ThriveCommunityNotificationSettings>,
    subscribedDiscussionThreads: Int,
    subscribedQuestions: Int,
    subscribedBlogs: Int,
    showInitialLoading: Boolean,
    isAllCommunitiesTabSelected: Boolean,
    onTabSelected: (Boolean) -> Unit,
    onCommunityPreferenceUpdated: (String, ThriveNotificationPreferenceType, Boolean) -> Unit,
    onAllCommunitiesPreferenceUpdated: (ThriveNotificationPreferenceType, Boolean) -> Unit,
    onSubscribedDiscussionThreadsClicked: () -> Unit,
    onSubscribedQuestionsClicked: () -> Unit,
    onSubscribedBlogsClicked: () -> Unit,
    brandingColor: Color,
    modifier: Modifier = Modifier
) {
    // The caller's modifier is applied first and the gray background and fillMaxSize after it, so,
    // for example, a caller padding insets the gray area instead of sitting inside it. TopStart
    // pins the spinner and the column to the top-left.
    Box(
        modifier = modifier
            .background(ThriveColors.gray_100)
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // The loading flag wins over everything else: while it is true the tabs, settings and
        // counts are not composed at all, so none of their callbacks can be triggered.
        if (showInitialLoading) {
            FullWidthSpinner(
                brandingColor = brandingColor,
                modifier = Modifier.padding(top = 8.dp)
            )
        } else {
            // A plain scrolling Column, not a lazy list, so every community block in the list is
            // composed at once. The scroll state lives only while this branch is composed, so
            // going back to loading and out again starts at the top.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
            ) {
                Spacer(modifier = Modifier.height(24.dp))

                // The two segments read opposite values of the same flag, so exactly one is shown
                // as active. The highlight only moves when the caller flips
                // isAllCommunitiesTabSelected in response to onTabSelected.
                SingleChoiceSegmentedButtonRow(modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()) {
                    // index 0 of count 2 gives this segment the leading-edge rounded shape, and
                    // the second segment uses index 1 for the trailing edge. Tapping an
                    // already-selected segment still calls onTabSelected with the same value.
                    SegmentedButton(
                        selected = isAllCommunitiesTabSelected,
                        onClick = { onTabSelected(true) },
                        shape = SegmentedButtonDefaults.itemShape(index = 0, count = 2),
                        colors = SegmentedButtonDefaults.colors(
                            activeContainerColor = brandingColor,
                            activeContentColor = ThriveColors.primary_inverse,
                            activeBorderColor = brandingColor,
                            inactiveContainerColor = ThriveColors.gray_200,
                            inactiveContentColor = ThriveColors.secondary,
                            inactiveBorderColor = ThriveColors.gray_200
                        )
                    ) {
                        Text(
                            text = stringResource(R.string.ThriveNotificationSettingsAllCommunitiesSelector),
                            fontWeight = FontWeight.Medium,
                            maxLines = 1,
                            fontSize = 15.sp
                        )
                    }
                    // Same color set as the first segment, so brandingColor fills whichever
                    // segment is active and gray_200 fills the other.
                    SegmentedButton(
                        selected = !isAllCommunitiesTabSelected,
                        onClick = { onTabSelected(false) },
                        shape = SegmentedButtonDefaults.itemShape(index = 1, count = 2),
                        colors = SegmentedButtonDefaults.colors(
                            activeContainerColor = brandingColor,
                            activeContentColor = ThriveColors.primary_inverse,
                            activeBorderColor = brandingColor,
                            inactiveContainerColor = ThriveColors.gray_200,
                            inactiveContentColor = ThriveColors.secondary,
                            inactiveBorderColor = ThriveColors.gray_200
                        )
                    ) {
                        Text(
                            text = stringResource(R.string.ThriveNotificationSettingsCommunitiesSelector),
                            fontWeight = FontWeight.Medium,
                            maxLines = 1,
                            fontSize = 15.sp
                        )
                    }
                }

                // All-communities branch. These controls only report a choice and never show a
                // current value, because no aggregate state is passed into the screen.
                if (isAllCommunitiesTabSelected) {  // -------- All communities settings

                    Text(
                        text = stringResource(R.string.ThriveNotificationSettingsAllCommunitiesDescription),
                        modifier = Modifier.padding(top = 16.dp, start = 16.dp, end = 16.dp, bottom = 16.dp),
                        color = ThriveColors.secondary,
                        fontSize = 15.sp,
                        lineHeight = 20.sp
                    )

                    // Wraps the five master blocks and the three optional subscribed-content
                    // sections so they stack in one full-width column below the description.
                    Column(modifier = Modifier.fillMaxWidth()) {
                        // Each MasterSetting pairs one preference type with true for On and false
                        // for Off. The five blocks use the same types and title strings, in the
                        // same order, as the five per-community switches further down, so each
                        // type can be reached from both tabs.
                        MasterSetting(
                            title = stringResource(R.string.ThriveNotificationSettingsNewPostsTitle),
                            message = stringResource(R.string.ThriveNotificationSettingsNewPostsMessage),
                            onEnabled = { onAllCommunitiesPreferenceUpdated(ThriveNotificationPreferenceType.DISCUSSIONS, true) },
                            onDisabled = { onAllCommunitiesPreferenceUpdated(ThriveNotificationPreferenceType.DISCUSSIONS, false) }
                        )
                        MasterSetting(
                            title = stringResource(R.string.ThriveNotificationSettingsRepliesToMyContentTitle),
                            message = stringResource(R.string.ThriveNotificationSettingsRepliesToMyContentMessage),
                            onEnabled = { onAllCommunitiesPreferenceUpdated(ThriveNotificationPreferenceType.REPLIES_TO_MY_CONTENT, true) },
                            onDisabled = { onAllCommunitiesPreferenceUpdated(ThriveNotificationPreferenceType.REPLIES_TO_MY_CONTENT, false) }
                        )
                        MasterSetting(
                            title = stringResource(R.string.ThriveNotificationSettingsAnnouncementsTitle),
                            message = stringResource(R.string.ThriveNotificationSettingsAnnouncementsMessage),
                            onEnabled = { onAllCommunitiesPreferenceUpdated(ThriveNotificationPreferenceType.ANNOUNCEMENTS, true) },
                            onDisabled = { onAllCommunitiesPreferenceUpdated(ThriveNotificationPreferenceType.ANNOUNCEMENTS, false) }
                        )
                        MasterSetting(
                            title = stringResource(R.string.ThriveNotificationSettingsQuestionsTitle),
                            message = stringResource(R.string.ThriveNotificationSettingsQuestionsMessage),
                            onEnabled = { onAllCommunitiesPreferenceUpdated(ThriveNotificationPreferenceType.QUESTIONS, true) },
                            onDisabled = { onAllCommunitiesPreferenceUpdated(ThriveNotificationPreferenceType.QUESTIONS, false) }
                        )
                        MasterSetting(
                            title = stringResource(R.string.ThriveNotificationSettingsBlogsTitle),
                            message = stringResource(R.string.ThriveNotificationSettingsBlogsMessage),
                            onEnabled = { onAllCommunitiesPreferenceUpdated(ThriveNotificationPreferenceType.BLOGS, true) },
                            onDisabled = { onAllCommunitiesPreferenceUpdated(ThriveNotificationPreferenceType.BLOGS, false) }
                        )

                        // Each subscribed-content section (header, tappable count row and
                        // instructions) appears only when its count is above zero, so a count of 0
                        // or below hides all three parts. With the preview's
                        // subscribedDiscussionThreads = 10, this section is shown and its count
                        // string is formatted with 10.
                        if (subscribedDiscussionThreads > 0) {
                            Text(
                                text = stringResource(R.string.ThriveNotificationSettingsSubscribedDiscussionThreads),
                                modifier = Modifier
                                    .padding(horizontal = 16.dp)
                                    .padding(top = 16.dp, bottom = 8.dp),
                                color = ThriveColors.primary,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Medium
                            )

                            // The whole white surface is the click target, so tapping anywhere on
                            // the row, not just on the Edit text, calls
                            // onSubscribedDiscussionThreadsClicked.
                            Surface(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable(onClick = { onSubscribedDiscussionThreadsClicked() }),
                                color = Color.White,
                                shadowElevation = 2.dp
                            ) {
                                // minimumInteractiveComponentSize gives the row at least the
                                // minimum touch size, even though its text alone could be smaller.
                                Row(
                                    modifier = Modifier
                                        .minimumInteractiveComponentSize()
                                        .padding(horizontal = 16.dp)
                                        .fillMaxWidth()
                                ) {
                                    // stringResource formats the count into this string. The Edit
                                    // label next to it is one string shared by all three sections.
                                    Text(
                                        text = stringResource(
                                            R.string.ThriveNotificationSettingsSubscribedDiscussionThreadsCount,
                                            subscribedDiscussionThreads
                                        ),
                                        color = ThriveColors.primary,
                                        fontSize = 18.sp
                                    )
                                    // The weighted spacer takes all leftover width. This pushes
                                    // the Edit label to the trailing edge while the count text
                                    // keeps its natural width at the start.
                                    Spacer(modifier = Modifier.weight(1f))
                                    Text(
                                        text = stringResource(R.string.ThriveNotificationSettingsSubscribedItemsEdit),
                                        color = ThriveColors.tertiary,
                                        fontSize = 18.sp
                                    )
                                }
                            }

                            Text(
                                text = stringResource(R.string.ThriveNotificationSettingsSubscribedDiscussionThreadsInstructions),
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                                color = ThriveColors.secondary,
                                fontSize = 13.sp,
                                lineHeight = 16.sp
                            )
                        }

                        // Same layout as the discussion-thread section, driven by
                        // subscribedQuestions and onSubscribedQuestionsClicked. For example, a
                        // count of 5 fills the questions count string with 5.
                        if (subscribedQuestions > 0) {
                            Text(
                                text = stringResource(R.string.ThriveNotificationSettingsSubscribedQuestions),
                                modifier = Modifier
                                    .padding(horizontal = 16.dp)
                                    .padding(top = 16.dp, bottom = 8.dp),
                                color = ThriveColors.primary,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Medium
                            )

                            Surface(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable(onClick = { onSubscribedQuestionsClicked() }),
                                color = Color.White,
                                shadowElevation = 2.dp
                            ) {
                                Row(
                                    modifier = Modifier
                                        .minimumInteractiveComponentSize()
                                        .padding(horizontal = 16.dp)
                                        .fillMaxWidth()
                                ) {
                                    Text(
                                        text = stringResource(
                                            R.string.ThriveNotificationSettingsSubscribedQuestionsCount,
                                            subscribedQuestions
                                        ),
                                        color = ThriveColors.primary,
                                        fontSize = 18.sp
                                    )
                                    Spacer(modifier = Modifier.weight(1f))
                                    Text(
                                        text = stringResource(R.string.ThriveNotificationSettingsSubscribedItemsEdit),
                                        color = ThriveColors.tertiary,
                                        fontSize = 18.sp
                                    )
                                }
                            }

                            Text(
                                text = stringResource(R.string.ThriveNotificationSettingsSubscribedQuestionsInstructions),
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                                color = ThriveColors.secondary,
                                fontSize = 13.sp,
                                lineHeight = 16.sp
                            )
                        }

                        // Same layout again for blogs, shown only when subscribedBlogs is above
                        // zero; its click goes to onSubscribedBlogsClicked.
                        if (subscribedBlogs > 0) {
                            Text(
                                text = stringResource(R.string.ThriveNotificationSettingsSubscribedBlogs),
                                modifier = Modifier
                                    .padding(horizontal = 16.dp)
                                    .padding(top = 16.dp, bottom = 8.dp),
                                color = ThriveColors.primary,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Medium
                            )

                            Surface(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable(onClick = { onSubscribedBlogsClicked() }),
                                color = Color.White,
                                shadowElevation = 2.dp
                            ) {
                                Row(
                                    modifier = Modifier
                                        .minimumInteractiveComponentSize()
                                        .padding(horizontal = 16.dp)
                                        .fillMaxWidth()
                                ) {
                                    Text(
                                        text = stringResource(
                                            R.string.ThriveNotificationSettingsSubscribedBlogsCount,
                                            subscribedBlogs
                                        ),
                                        color = ThriveColors.primary,
                                        fontSize = 18.sp
                                    )
                                    Spacer(modifier = Modifier.weight(1f))
                                    Text(
                                        text = stringResource(R.string.ThriveNotificationSettingsSubscribedItemsEdit),
                                        color = ThriveColors.tertiary,
                                        fontSize = 18.sp
                                    )
                                }
                            }

                            Text(
                                text = stringResource(R.string.ThriveNotificationSettingsSubscribedBlogsInstructions),
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                                color = ThriveColors.secondary,
                                fontSize = 13.sp,
                                lineHeight = 16.sp
                            )
                        }
                    }
                }
                else {
                    // Per-community branch. An empty list shows the no-communities message instead
                    // of a blank page.
                    if (communities.isNotEmpty()) {
                        // Communities are drawn in list order with no key, so each block is tied
                        // to its position. Each one has a name header above a white card holding
                        // five switches.
                        for (settings in communities) {
                            Text(
                                text = settings.communityName,
                                modifier = Modifier.padding(start = 16.dp, top = 32.dp, end = 16.dp, bottom = 16.dp),
                                color = ThriveColors.primary,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.SemiBold
                            )

                            // The card itself is not clickable; only the rows inside it respond to
                            // taps.
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                color = Color.White,
                                shadowElevation = 2.dp
                            ) {
                                Column(modifier = Modifier.fillMaxWidth()) {
                                    // Each switch reports the negation of its current flag. With
                                    // notifyNewThreads true, a tap sends (communityKey,
                                    // DISCUSSIONS, false). The value comes from the settings
                                    // captured at composition, so two taps before the caller
                                    // recomposes both send the same value.
                                    IndividualSetting(
                                        label = stringResource(R.string.ThriveNotificationSettingsNewPostsTitle),
                                        enabled = settings.notifyNewThreads,
                                        onClicked = { onCommunityPreferenceUpdated(settings.communityKey, ThriveNotificationPreferenceType.DISCUSSIONS, !settings.notifyNewThreads) },
                                        brandingColor = brandingColor
                                    )
                                    // Dividers sit only between rows: four dividers for five
                                    // switches, with none at the card's edges.
                                    HorizontalDivider(color = ThriveColors.divider)
                                    IndividualSetting(
                                        label = stringResource(R.string.ThriveNotificationSettingsRepliesToMyContentTitle),
                                        enabled = settings.notifyRepliesToMyContent,
                                        onClicked = { onCommunityPreferenceUpdated(settings.communityKey, ThriveNotificationPreferenceType.REPLIES_TO_MY_CONTENT, !settings.notifyRepliesToMyContent) },
                                        brandingColor = brandingColor
                                    )
                                    HorizontalDivider(color = ThriveColors.divider)
                                    IndividualSetting(
                                        label = stringResource(R.string.ThriveNotificationSettingsAnnouncementsTitle),
                                        enabled = settings.notifyAnnouncements,
                                        onClicked = { onCommunityPreferenceUpdated(settings.communityKey, ThriveNotificationPreferenceType.ANNOUNCEMENTS, !settings.notifyAnnouncements) },
                                        brandingColor = brandingColor
                                    )
                                    HorizontalDivider(color = ThriveColors.divider)
                                    IndividualSetting(
                                        label = stringResource(R.string.ThriveNotificationSettingsQuestionsTitle),
                                        enabled = settings.notifyQuestions,
                                        onClicked = { onCommunityPreferenceUpdated(settings.communityKey, ThriveNotificationPreferenceType.QUESTIONS, !settings.notifyQuestions) },
                                        brandingColor = brandingColor
                                    )
                                    HorizontalDivider(color = ThriveColors.divider)
                                    IndividualSetting(
                                        label = stringResource(R.string.ThriveNotificationSettingsBlogsTitle),
                                        enabled = settings.notifyBlogs,
                                        onClicked = { onCommunityPreferenceUpdated(settings.communityKey, ThriveNotificationPreferenceType.BLOGS, !settings.notifyBlogs) },
                                        brandingColor = brandingColor
                                    )
                                }
                            }
                        }
                    } else {
                        Text(
                            text = stringResource(R.string.ThriveNotificationSettingsNoCommunities),
                            modifier = Modifier.padding(16.dp),
                            color = ThriveColors.secondary,
                            fontSize = 16.sp
                        )
                    }
                }

                // Bottom gap below whichever branch is shown, so the last card does not end flush
                // with the bottom of the scroll area.
                Spacer(modifier = Modifier.height(48.dp))
            }
        }
    }
}

/**
 * Draws one all-communities block: a title above a white card holding a description and On/Off
 * buttons. It keeps no state and shows no current value. onEnabled and onDisabled go straight to
 * the buttons, so each tap fires its callback, even a repeat tap on the same button.
 */
@Composable
private fun MasterSetting(
    title: String,
    message: String,
    onEnabled: () -> Unit,
    onDisabled: () -> Unit
) {
    // The 16dp vertical padding on every block adds up between neighbours, leaving 32dp between
    // one card and the next block's title.
    Column(modifier = Modifier
        .padding(vertical = 16.dp)
        .fillMaxWidth()) {
        Text(
            text = title,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(bottom = 8.dp),
            color = ThriveColors.primary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium
        )

        // The shadowed white surface stands out from the gray_100 page background. The spacers
        // inside give 16dp above and below the description and 12dp under the buttons.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = Color.White,
            shadowElevation = 2.dp
        ) {
            Column(modifier = Modifier.fillMaxWidth()) {
                Spacer(modifier = Modifier.height(16.dp))

                Text(
                    text = message,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = ThriveColors.secondary,
                    fontSize = 13.sp,
                    lineHeight = 16.sp
                )

                Spacer(modifier = Modifier.height(16.dp))

                Row(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                ) {
                    // Both buttons carry weight 1f, so they split the width left after the 16dp
                    // spacer evenly. textButtonColors is given explicit container colors, so the
                    // buttons show filled green and red backgrounds.
                    Button(
                        onClick = onEnabled,
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.textButtonColors(
                            containerColor = ThriveColors.green,
                            contentColor = ThriveColors.primary_inverse
                        )
                    ) {
                        Text(stringResource(R.string.On), fontSize = 18.sp)
                    }
                    Spacer(modifier = Modifier.width(16.dp))
                    // Off matches On in weight and text size; only the red container and the
                    // callback differ.
                    Button(
                        onClick = onDisabled,
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.textButtonColors(
                            containerColor = ThriveColors.red,
                            contentColor = ThriveColors.primary_inverse
                        )
                    ) {
                        Text(stringResource(R.string.Off), fontSize = 18.sp)
                    }
                }

                Spacer(modifier = Modifier.height(12.dp))
            }
        }
    }
}

/**
 * Draws one toggle row for a single community preference. The row and the switch both call the
 * same onClicked, and neither reads the switch's new checked value, so the caller decides the next
 * value. The switch position changes only when a new enabled value is passed in.
 */
@Composable
private fun IndividualSetting(
    label: String,
    enabled: Boolean,
    onClicked: () -> Unit,
    brandingColor: Color
) {
    // clickable comes after the padding, so the 16dp side margins and 4dp vertical padding lie
    // outside the tap area. The label's weight of 1f lets it fill the remaining width and keeps
    // the switch at the trailing edge.
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .minimumInteractiveComponentSize()
            .fillMaxWidth()
            .clickable(onClick = { onClicked() }),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = ThriveColors.primary,
            fontSize = 18.sp
        )
        // onCheckedChange ignores its Boolean argument and calls the same onClicked as the row, so
        // tapping the switch or the label has the same effect.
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

//region --Previews--

@Preview
@Composable
private fun Preview() {
    // Sample with the all-communities tab selected and all three counts above zero. The preview
    // therefore shows the five master blocks and all three subscribed sections, but not the
    // community card. notifyAllReplies and notifyLibraries are filled in for the constructor, but
    // this screen reads neither flag.
    ThriveNotificationSettingsScreen(
        communities = listOf(
            ThriveCommunityNotificationSettings(
                UUID.randomUUID().toString(), "Community Name", UUID.randomUUID().toString(),
                notifyNewThreads = true,
                notifyAllReplies = false,
                notifyRepliesToMyContent = true,
                notifyAnnouncements = true,
                notifyQuestions = true,
                notifyBlogs = true,
                notifyLibraries = true
            )
        ),
        subscribedDiscussionThreads = 10,
        subscribedQuestions = 5,
        subscribedBlogs = 7,
        showInitialLoading = false,
        isAllCommunitiesTabSelected = true,
        onTabSelected = {},
        onCommunityPreferenceUpdated = { _, _, _ -> },
        onAllCommunitiesPreferenceUpdated = { _, _ -> },
        onSubscribedDiscussionThreadsClicked = {},
        onSubscribedQuestionsClicked = {},
        onSubscribedBlogsClicked = {},
        brandingColor = ThriveColors.fakeBrandingColor
    )
}

/**
 * Renders one all-communities block on its own, with no-op callbacks.
 */
@Preview
@Composable
private fun PreviewMaster() {
    MasterSetting(
        title = stringResource(R.string.ThriveNotificationSettingsNewPostsTitle),
        message = stringResource(R.string.ThriveNotificationSettingsNewPostsMessage),
        onEnabled = {},
        onDisabled = {}
    )
}

/**
 * The checked and unchecked previews differ only in enabled: one shows the branding-color track,
 * the other the gray_200 track with the gray_250 border.
 */
@Preview
@Composable
private fun PreviewIndividualChecked() {
    IndividualSetting(
        label = stringResource(R.string.ThriveNotificationSettingsNewPostsTitle),
        enabled = true,
        onClicked = {},
        brandingColor = ThriveColors.fakeBrandingColor
    )
}

@Preview
@Composable
private fun PreviewIndividualUnchecked() {
    IndividualSetting(
        label = stringResource(R.string.ThriveNotificationSettingsNewPostsTitle),
        enabled = false,
        onClicked = {},
        brandingColor = ThriveColors.fakeBrandingColor
    )
}

//endregion --Previews--
