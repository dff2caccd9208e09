/*
 * Renders notification preferences for a list of communities in one of two modes chosen by the
 * caller. The aggregate mode has six switches, each setting one preference type across every
 * community at once, plus tappable summaries of subscribed threads, questions, blogs and library
 * entries. The per-community mode shows a card of six switches for each community. The composable
 * keeps no state of its own: the tab choice, the communities list and the subscribed counts all
 * arrive as parameters, and every tap is only reported through a callback. The screen therefore
 * changes only when the caller passes updated values. MasterSetting and IndividualSetting draw the
 * two kinds of switch row.
 */
package com.telrerix.eventsential.ui.compose.hl.system

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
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
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Surface
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.telrerix.eventsential.model.hl.ThriveCommunityNotificationSettings
import com.telrerix.eventsential.model.hl.ThriveNotificationPreferenceType
import com.telrerix.eventsential.ui.compose.component.FullWidthSpinner
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.ui.tooling.preview.Preview

private val thriveAllCommunitiesLabel: @Composable () -> Unit = {
    Text(
        stringResource(R.string.ThriveNotificationSettingsAllCommunities),
        fontSize = 13.sp
    )
}

private val thriveIndividualCommunitiesLabel: @Composable () -> Unit = {
    Text(
        stringResource(R.string.ThriveNotificationSettingsIndividualCommunities),
        fontSize = 13.sp
    )
}

private val thriveEnableForAllLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.ThriveNotificationSettingsEnableForAll))
}

private val thriveDisableForAllLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.ThriveNotificationSettingsDisableForAll))
}

// Draws the all-communities notification settings screen: a loading spinner or a
// scrollable column with the tab row, the per-topic master settings, the
// subscribed-item rows and the list of communities.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThriveAllCommunitiesNotificationSettingsScreen(
    communities: List<ThriveCommunityNotificationSettings>,
    subscribedDiscussionThreads: Int,
    subscribedQuestions: Int,
    subscribedBlogs: Int,
    subscribedLibraryEntries: Int,
    showInitialLoading: Boolean,
    isAllCommunitiesTabSelected: Boolean,
    onTabSelected: (allCommunities: Boolean) -> Unit,
    onCommunityPreferenceUpdated: (communityId: String, preferenceType: ThriveNotificationPreferenceType, enabled: Boolean) -> Unit,
    onAllCommunitiesPreferenceUpdated: (preferenceType: ThriveNotificationPreferenceType, enabled: Boolean) -> Unit,
    onSubscribedDiscussionThreadsClicked: () -> Unit,
    onSubscribedQuestionsClicked: () -> Unit,
    onSubscribedBlogsClicked: () -> Unit,
    onSubscribedLibraryEntriesClicked: () -> Unit,
    brandingColor: Color,
    modifier: Modifier = Modifier,
) {
    // The gray background sits on this outer Box rather than on the scrolling Column, so it fills
    // the whole area even while the spinner is shown.
    Box(
        modifier = modifier
            .background(color = ThriveColors.gray_100)
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // While showInitialLoading is true the spinner replaces all content, including the tab
        // row, so none of the screen's callbacks can fire until loading ends.
        if (showInitialLoading) {
            FullWidthSpinner(
                brandingColor = brandingColor,
                modifier = Modifier.Companion.padding(top = 8.dp),
            )
        } else
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // A fixed 24dp gap above the tab row; the 48dp spacer at the end of this column
                // pads the bottom of both tabs.
                Spacer(Modifier.height(24.dp))

                // Both segments are driven only by isAllCommunitiesTabSelected, so exactly one is
                // selected at any time. A tap reports true for the all-communities tab or false
                // for the by-community tab, and nothing moves until the caller flips the flag.
                SingleChoiceSegmentedButtonRow(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                ) {
                    // itemShape(index = 0, count = 2) gives the first of two segments its leading
                    // corner shape, and the second segment uses index 1 for the trailing one.
                    // Adding a segment means changing count on every segment.
                    SegmentedButton(
                        selected = isAllCommunitiesTabSelected,
                        onClick = { onTabSelected(true) },
                        shape = SegmentedButtonDefaults.itemShape(index = 0, count = 2),
                    ) { Text(stringResource(id = R.string.ThriveNotificationSettingsAllCommunitiesTab)) }
                    SegmentedButton(
                        selected = !isAllCommunitiesTabSelected,
                        onClick = { onTabSelected(false) },
                        shape = SegmentedButtonDefaults.itemShape(index = 1, count = 2),
                    ) { Text(stringResource(id = R.string.ThriveNotificationSettingsByCommunityTab)) }
                }

                // All-communities branch: a description, six aggregate switch rows and up to four
                // subscribed-item sections, in that order.
                if (isAllCommunitiesTabSelected) {
                    Text(
                        stringResource(id = R.string.ThriveNotificationSettingsAllCommunitiesDescription),
                        color = ThriveColors.secondary,
                        fontSize = 15.sp,
                        lineHeight = 20.sp,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
                    )
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // These strings are read here in composable scope because statusText below
                        // is a plain lambda and cannot call the composable stringResource itself.
                        val statusTemplate =
                            stringResource(id = R.string.ThriveNotificationSettingsStatusTemplate)
                        val enabledText =
                            stringResource(id = R.string.ThriveNotificationSettingsStatusEnabled)
                        val disabledText =
                            stringResource(id = R.string.ThriveNotificationSettingsStatusDisabled)
                        val customText =
                            stringResource(id = R.string.ThriveNotificationSettingsStatusCustom)
                        val newPostsTitle =
                            stringResource(id = R.string.ThriveNotificationSettingsNewPostsTitle)
                        // Enabled when every community (or none) has the preference on,
                        // disabled when none has it, custom otherwise.
                        val statusText = { selector: (ThriveCommunityNotificationSettings) -> Boolean ->
                            val total = communities.size
                            val activeCount = communities.count(selector)
                            val state = when {
                                // Testing activeCount == total before the zero case decides the
                                // empty-list result. Example: with 3 communities of which 2 have
                                // the flag on, activeCount is 2, which matches neither 3 nor 0, so
                                // customText is passed to String.format with the template.
                                activeCount == total -> enabledText
                                activeCount == 0 -> disabledText
                                else -> customText
                            }
                            String.format(statusTemplate, state)
                        }
                        // Each MasterSetting pairs one field with one preference type; here
                        // notifyNewThreads goes with DISCUSSIONS. The title appends the formatted
                        // status straight after the heading with no separator, so any spacing must
                        // come from the template. checked uses all and indeterminate uses any:
                        // with 3 communities and 2 enabled, the switch shows off and the topic
                        // message is shown. A tap then reports DISCUSSIONS with a single Boolean
                        // meant for every community.
                        MasterSetting(
                            title = "$newPostsTitle${statusText { it.notifyNewThreads }}",
                            message = stringResource(id = R.string.ThriveNotificationSettingsNewPostsMessage),
                            checked = communities.all { it.notifyNewThreads },
                            indeterminate = communities.any { it.notifyNewThreads },
                            brandingColor = brandingColor,
                            onEnable = {
                                onAllCommunitiesPreferenceUpdated(
                                    ThriveNotificationPreferenceType.DISCUSSIONS,
                                    true
                                )
                            },
                            onDisable = {
                                onAllCommunitiesPreferenceUpdated(
                                    ThriveNotificationPreferenceType.DISCUSSIONS,
                                    false
                                )
                            },
                        )
                        // Same pattern for notifyRepliesToMyContent and REPLIES_TO_MY_CONTENT.
                        // With an empty list, all returns true and any returns false, so the
                        // switch shows on while the row shows the manage-subscribed-items text
                        // instead of the message.
                        MasterSetting(
                            title = "${stringResource(id = R.string.ThriveNotificationSettingsRepliesToMyContentTitle)}${statusText { it.notifyRepliesToMyContent }}",
                            message = stringResource(id = R.string.ThriveNotificationSettingsRepliesToMyContentMessage),
                            checked = communities.all { it.notifyRepliesToMyContent },
                            indeterminate = communities.any { it.notifyRepliesToMyContent },
                            brandingColor = brandingColor,
                            onEnable = {
                                onAllCommunitiesPreferenceUpdated(
                                    ThriveNotificationPreferenceType.REPLIES_TO_MY_CONTENT,
                                    true
                                )
                            },
                            onDisable = {
                                onAllCommunitiesPreferenceUpdated(
                                    ThriveNotificationPreferenceType.REPLIES_TO_MY_CONTENT,
                                    false
                                )
                            },
                        )
                        // notifyAnnouncements pairs with ANNOUNCEMENTS. The callback receives only
                        // the type and a Boolean, never a community key, and no community object
                        // is changed on this screen.
                        MasterSetting(
                            title = "${stringResource(id = R.string.ThriveNotificationSettingsAnnouncementsTitle)}${statusText { it.notifyAnnouncements }}",
                            message = stringResource(id = R.string.ThriveNotificationSettingsAnnouncementsMessage),
                            checked = communities.all { it.notifyAnnouncements },
                            indeterminate = communities.any { it.notifyAnnouncements },
                            brandingColor = brandingColor,
                            onEnable = {
                                onAllCommunitiesPreferenceUpdated(
                                    ThriveNotificationPreferenceType.ANNOUNCEMENTS,
                                    true
                                )
                            },
                            onDisable = {
                                onAllCommunitiesPreferenceUpdated(
                                    ThriveNotificationPreferenceType.ANNOUNCEMENTS,
                                    false
                                )
                            },
                        )
                        // notifyQuestions pairs with QUESTIONS. The six aggregate rows follow the
                        // same type order as the six switches in each by-community card, so both
                        // tabs list the topics in the same sequence.
                        MasterSetting(
                            title = "${stringResource(id = R.string.ThriveNotificationSettingsQuestionsTitle)}${statusText { it.notifyQuestions }}",
                            message = stringResource(id = R.string.ThriveNotificationSettingsQuestionsMessage),
                            checked = communities.all { it.notifyQuestions },
                            indeterminate = communities.any { it.notifyQuestions },
                            brandingColor = brandingColor,
                            onEnable = {
                                onAllCommunitiesPreferenceUpdated(
                                    ThriveNotificationPreferenceType.QUESTIONS,
                                    true
                                )
                            },
                            onDisable = {
                                onAllCommunitiesPreferenceUpdated(
                                    ThriveNotificationPreferenceType.QUESTIONS,
                                    false
                                )
                            },
                        )
                        // notifyBlogs pairs with BLOGS. Each aggregate row walks the communities
                        // list three times (all, any and the count inside statusText), so
                        // recomposition work grows with the number of communities.
                        MasterSetting(
                            title = "${stringResource(id = R.string.ThriveNotificationSettingsBlogsTitle)}${statusText { it.notifyBlogs }}",
                            message = stringResource(id = R.string.ThriveNotificationSettingsBlogsMessage),
                            checked = communities.all { it.notifyBlogs },
                            indeterminate = communities.any { it.notifyBlogs },
                            brandingColor = brandingColor,
                            onEnable = {
                                onAllCommunitiesPreferenceUpdated(
                                    ThriveNotificationPreferenceType.BLOGS,
                                    true
                                )
                            },
                            onDisable = {
                                onAllCommunitiesPreferenceUpdated(
                                    ThriveNotificationPreferenceType.BLOGS,
                                    false
                                )
                            },
                        )
                        // notifyLibraries pairs with LIBRARIES, the last of the six aggregate
                        // rows.
                        MasterSetting(
                            title = "${stringResource(id = R.string.ThriveNotificationSettingsLibrariesTitle)}${statusText { it.notifyLibraries }}",
                            message = stringResource(id = R.string.ThriveNotificationSettingsLibrariesMessage),
                            checked = communities.all { it.notifyLibraries },
                            indeterminate = communities.any { it.notifyLibraries },
                            brandingColor = brandingColor,
                            onEnable = {
                                onAllCommunitiesPreferenceUpdated(
                                    ThriveNotificationPreferenceType.LIBRARIES,
                                    true
                                )
                            },
                            onDisable = {
                                onAllCommunitiesPreferenceUpdated(
                                    ThriveNotificationPreferenceType.LIBRARIES,
                                    false
                                )
                            },
                        )

                        // Subscribed item sections
                        if (subscribedDiscussionThreads > 0) {
                            // A section is drawn only when its count is above zero, so zero or a
                            // negative count hides the heading, the tappable card and the
                            // instructions together. The three sections after this one repeat the
                            // layout for questions, blogs and library entries, each with its own
                            // strings and callback.
                            Text(
                                stringResource(id = R.string.ThriveNotificationSettingsSubscribedDiscussionThreads),
                                color = ThriveColors.primary,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Medium,
                                modifier = Modifier
                                    .padding(horizontal = 16.dp)
                                    .padding(
                                        top = 16.dp,
                                        bottom = 8.dp
                                    ),
                            )

                            // The whole Surface is clickable, so a tap anywhere on the card, not
                            // only on the edit label, calls onSubscribedDiscussionThreadsClicked.
                            Surface(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable(onClick = onSubscribedDiscussionThreadsClicked),
                                color = Color.White,
                                shadowElevation = 2.dp,
                            ) {
                                // minimumInteractiveComponentSize keeps the row at least the
                                // Material minimum touch size of 48dp, even though its text alone
                                // would be shorter.
                                Row(
                                    modifier = Modifier
                                        .minimumInteractiveComponentSize()
                                        .padding(horizontal = 16.dp)
                                        .fillMaxWidth(),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Top,
                                ) {
                                    // The count is passed twice: the first argument selects the
                                    // plural form and the second is the number formatted into the
                                    // string. For example, 1 and 5 can use different wording in
                                    // languages that have such forms.
                                    Text(
                                        pluralStringResource(
                                            id = R.plurals.ThriveNotificationSettingsSubscribedDiscussionThreadsCount,
                                            subscribedDiscussionThreads,
                                            subscribedDiscussionThreads
                                        ),
                                        color = ThriveColors.primary,
                                        fontSize = 18.sp,
                                    )
                                    // The weighted spacer takes all free width, which pushes the
                                    // edit label to the trailing edge of the row.
                                    Spacer(Modifier.weight(1f))
                                    Text(
                                        stringResource(id = R.string.ThriveNotificationSettingsSubscribedItemsEdit),
                                        color = ThriveColors.tertiary,
                                        fontSize = 18.sp,
                                    )
                                }
                            }
                            // The instructions sit below the white card on the gray background, in
                            // smaller 13sp text.
                            Text(
                                stringResource(id = R.string.ThriveNotificationSettingsSubscribedDiscussionThreadsInstructions),
                                color = ThriveColors.secondary,
                                fontSize = 13.sp,
                                lineHeight = 16.sp,
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                            )
                        }

                        // Questions section: the same layout as the discussion-threads section,
                        // using its own plural resource and onSubscribedQuestionsClicked.
                        if (subscribedQuestions > 0) {
                            Text(
                                stringResource(id = R.string.ThriveNotificationSettingsSubscribedQuestions),
                                color = ThriveColors.primary,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Medium,
                                modifier = Modifier
                                    .padding(horizontal = 16.dp)
                                    .padding(
                                        top = 16.dp,
                                        bottom = 8.dp
                                    ),
                            )

                            // A tap anywhere on this card reports onSubscribedQuestionsClicked;
                            // the edit label has no handler of its own.
                            Surface(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable(onClick = onSubscribedQuestionsClicked),
                                color = Color.White,
                                shadowElevation = 2.dp,
                            ) {
                                Row(
                                    modifier = Modifier
                                        .minimumInteractiveComponentSize()
                                        .padding(horizontal = 16.dp)
                                        .fillMaxWidth(),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Top,
                                ) {
                                    // subscribedQuestions both selects the plural form and
                                    // supplies the number shown.
                                    Text(
                                        pluralStringResource(
                                            id = R.plurals.ThriveNotificationSettingsSubscribedQuestionsCount,
                                            subscribedQuestions,
                                            subscribedQuestions
                                        ),
                                        color = ThriveColors.primary,
                                        fontSize = 18.sp,
                                    )
                                    Spacer(Modifier.weight(1f))
                                    Text(
                                        stringResource(id = R.string.ThriveNotificationSettingsSubscribedItemsEdit),
                                        color = ThriveColors.tertiary,
                                        fontSize = 18.sp,
                                    )
                                }
                            }
                            Text(
                                stringResource(id = R.string.ThriveNotificationSettingsSubscribedQuestionsInstructions),
                                color = ThriveColors.secondary,
                                fontSize = 13.sp,
                                lineHeight = 16.sp,
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                            )
                        }

                        // Blogs section, shown only for a positive subscribedBlogs.
                        if (subscribedBlogs > 0) {
                            Text(
                                stringResource(id = R.string.ThriveNotificationSettingsSubscribedBlogs),
                                color = ThriveColors.primary,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Medium,
                                modifier = Modifier
                                    .padding(horizontal = 16.dp)
                                    .padding(
                                        top = 16.dp,
                                        bottom = 8.dp
                                    ),
                            )

                            // The whole card reports onSubscribedBlogsClicked.
                            Surface(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable(onClick = onSubscribedBlogsClicked),
                                color = Color.White,
                                shadowElevation = 2.dp,
                            ) {
                                Row(
                                    modifier = Modifier
                                        .minimumInteractiveComponentSize()
                                        .padding(horizontal = 16.dp)
                                        .fillMaxWidth(),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Top,
                                ) {
                                    // subscribedBlogs both selects the plural form and supplies
                                    // the number shown.
                                    Text(
                                        pluralStringResource(
                                            id = R.plurals.ThriveNotificationSettingsSubscribedBlogsCount,
                                            subscribedBlogs,
                                            subscribedBlogs
                                        ),
                                        color = ThriveColors.primary,
                                        fontSize = 18.sp,
                                    )
                                    Spacer(Modifier.weight(1f))
                                    Text(
                                        stringResource(id = R.string.ThriveNotificationSettingsSubscribedItemsEdit),
                                        color = ThriveColors.tertiary,
                                        fontSize = 18.sp,
                                    )
                                }
                            }
                            Text(
                                stringResource(id = R.string.ThriveNotificationSettingsSubscribedBlogsInstructions),
                                color = ThriveColors.secondary,
                                fontSize = 13.sp,
                                lineHeight = 16.sp,
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                            )
                        }

                        // Library entries section, shown only for a positive
                        // subscribedLibraryEntries.
                        if (subscribedLibraryEntries > 0) {
                            Text(
                                stringResource(id = R.string.ThriveNotificationSettingsSubscribedLibraryEntries),
                                color = ThriveColors.primary,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Medium,
                                modifier = Modifier
                                    .padding(horizontal = 16.dp)
                                    .padding(
                                        top = 16.dp,
                                        bottom = 8.dp
                                    ),
                            )

                            // The whole card reports onSubscribedLibraryEntriesClicked.
                            Surface(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable(onClick = onSubscribedLibraryEntriesClicked),
                                color = Color.White,
                                shadowElevation = 2.dp,
                            ) {
                                Row(
                                    modifier = Modifier
                                        .minimumInteractiveComponentSize()
                                        .padding(horizontal = 16.dp)
                                        .fillMaxWidth(),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Top,
                                ) {
                                    // subscribedLibraryEntries both selects the plural form and
                                    // supplies the number shown.
                                    Text(
                                        pluralStringResource(
                                            id = R.plurals.ThriveNotificationSettingsSubscribedLibraryEntriesCount,
                                            subscribedLibraryEntries,
                                            subscribedLibraryEntries
                                        ),
                                        color = ThriveColors.primary,
                                        fontSize = 18.sp,
                                    )
                                    Spacer(Modifier.weight(1f))
                                    Text(
                                        stringResource(id = R.string.ThriveNotificationSettingsSubscribedItemsEdit),
                                        color = ThriveColors.tertiary,
                                        fontSize = 18.sp,
                                    )
                                }
                            }
                            Text(
                                stringResource(id = R.string.ThriveNotificationSettingsSubscribedLibraryEntriesInstructions),
                                color = ThriveColors.secondary,
                                fontSize = 13.sp,
                                lineHeight = 16.sp,
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                            )
                        }
                    }
                } else {
                    // By Community tab
                    if (communities.isEmpty()) {
                        // Only the by-community tab shows an empty-list message; the
                        // all-communities tab still draws its six rows when the list is empty.
                        Text(
                            text = stringResource(id = R.string.ThriveNotificationSettingsNoCommunities),
                            modifier = Modifier.padding(16.dp),
                            color = ThriveColors.secondary,
                            fontSize = 16.sp
                        )
                    } else {
                        // Each community gets a heading and a card of six switches. Every switch
                        // reports the community's communityKey, so two communities with the same
                        // name stay distinct as long as their ids differ.
                        communities.forEach { communitySettings ->
                            Text(
                                text = communitySettings.communityName,
                                color = ThriveColors.primary,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.SemiBold,
                                modifier = Modifier.padding(
                                    start = 16.dp,
                                    top = 32.dp,
                                    end = 16.dp,
                                    bottom = 16.dp
                                ),
                            )
                            // One white card per community, holding six IndividualSetting rows
                            // with five dividers between them and none after the last.
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                color = Color.White,
                                shadowElevation = 2.dp
                            ) {
                                Column(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start,
                                ) {
                                    // The value sent is the negation of the community's current
                                    // field, not the state the switch reports. A tap therefore
                                    // always requests the opposite of what the caller last
                                    // supplied: for example, notifyNewThreads false sends
                                    // DISCUSSIONS with true.
                                    IndividualSetting(
                                        title = stringResource(id = R.string.ThriveNotificationSettingsNewPostsTitle),
                                        checked = communitySettings.notifyNewThreads,
                                        onToggle = {
                                            onCommunityPreferenceUpdated(
                                                communitySettings.communityKey,
                                                ThriveNotificationPreferenceType.DISCUSSIONS,
                                                !communitySettings.notifyNewThreads
                                            )
                                        },
                                        brandingColor = brandingColor,
                                    )
                                    HorizontalDivider(color = ThriveColors.divider)
                                    // REPLIES_TO_MY_CONTENT with the inverse of
                                    // notifyRepliesToMyContent, keyed by communityKey.
                                    IndividualSetting(
                                        title = stringResource(id = R.string.ThriveNotificationSettingsRepliesToMyContentTitle),
                                        checked = communitySettings.notifyRepliesToMyContent,
                                        onToggle = {
                                            onCommunityPreferenceUpdated(
                                                communitySettings.communityKey,
                                                ThriveNotificationPreferenceType.REPLIES_TO_MY_CONTENT,
                                                !communitySettings.notifyRepliesToMyContent
                                            )
                                        },
                                        brandingColor = brandingColor,
                                    )
                                    HorizontalDivider(color = ThriveColors.divider)
                                    // ANNOUNCEMENTS with the inverse of notifyAnnouncements.
                                    IndividualSetting(
                                        title = stringResource(id = R.string.ThriveNotificationSettingsAnnouncementsTitle),
                                        checked = communitySettings.notifyAnnouncements,
                                        onToggle = {
                                            onCommunityPreferenceUpdated(
                                                communitySettings.communityKey,
                                                ThriveNotificationPreferenceType.ANNOUNCEMENTS,
                                                !communitySettings.notifyAnnouncements
                                            )
                                        },
                                        brandingColor = brandingColor,
                                    )
                                    HorizontalDivider(color = ThriveColors.divider)
                                    // QUESTIONS with the inverse of notifyQuestions.
                                    IndividualSetting(
                                        title = stringResource(id = R.string.ThriveNotificationSettingsQuestionsTitle),
                                        checked = communitySettings.notifyQuestions,
                                        onToggle = {
                                            onCommunityPreferenceUpdated(
                                                communitySettings.communityKey,
                                                ThriveNotificationPreferenceType.QUESTIONS,
                                                !communitySettings.notifyQuestions
                                            )
                                        },
                                        brandingColor = brandingColor,
                                    )
                                    HorizontalDivider(color = ThriveColors.divider)
                                    // BLOGS with the inverse of notifyBlogs.
                                    IndividualSetting(
                                        title = stringResource(id = R.string.ThriveNotificationSettingsBlogsTitle),
                                        checked = communitySettings.notifyBlogs,
                                        onToggle = {
                                            onCommunityPreferenceUpdated(
                                                communitySettings.communityKey,
                                                ThriveNotificationPreferenceType.BLOGS,
                                                !communitySettings.notifyBlogs
                                            )
                                        },
                                        brandingColor = brandingColor,
                                    )
                                    HorizontalDivider(color = ThriveColors.divider)
                                    // LIBRARIES with the inverse of notifyLibraries, the last row
                                    // in the card, so no divider follows it.
                                    IndividualSetting(
                                        title = stringResource(id = R.string.ThriveNotificationSettingsLibrariesTitle),
                                        checked = communitySettings.notifyLibraries,
                                        onToggle = {
                                            onCommunityPreferenceUpdated(
                                                communitySettings.communityKey,
                                                ThriveNotificationPreferenceType.LIBRARIES,
                                                !communitySettings.notifyLibraries
                                            )
                                        },
                                        brandingColor = brandingColor,
                                    )
                                }
                            }
                        }
                    }
                }
                // This spacer comes after the whole tab if/else, so both tabs get the same 48dp
                // bottom padding.
                Spacer(Modifier.height(48.dp))
            }
    }
}

/**
 * Draws one aggregate row: a bold title beside a switch, then a line of explanatory text. A true
 * from the switch calls onEnable and a false calls onDisable. The second line shows message only
 * when indeterminate is true and otherwise shows the manage-subscribed-items string. The screen
 * passes any() over the communities as indeterminate, so the message appears whenever at least one
 * community has the preference on.
 */
@Composable
private fun MasterSetting(
    title: String, message: String, checked: Boolean,
    indeterminate: Boolean = false,
    brandingColor: Color,
    onEnable: () -> Unit,
    onDisable: () -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = ThriveColors.surface,
        shadowElevation = 2.dp,
    ) {
        Column {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp, top = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the title all the width the switch leaves, so a long title
                // wraps instead of pushing the switch off the row.
                Text(
                    title, fontWeight = FontWeight.Bold,
                    fontSize = 18.sp,
                    lineHeight = 16.sp,
                    modifier = Modifier.weight(1f)
                )
                // checked comes from the caller, and nothing in this row stores the toggled value.
                ThriveSwitch(
                    checked = checked, brandingColor = brandingColor,
                    onCheckedChange = {
                        if (it) onEnable() else onDisable()
                    },
                )
            }

            // indeterminate chooses the text: true shows message, and false, which is also the
            // default, shows the manage-subscribed-items string.
            Text(
                if (indeterminate) message else stringResource(R.string.ThriveNotificationSettingsManageSubscribedItems),
                fontSize = 14.sp,
                lineHeight = 16.sp,
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
            )
        }
    }
}

/**
 * Draws one labelled switch inside a per-community card. The Boolean from ThriveSwitch is
 * discarded and onToggle runs instead, so the caller's closure alone decides which value is
 * reported.
 */
@Composable
private fun IndividualSetting(
    title: String, checked: Boolean,
    onToggle: () -> Unit,
    brandingColor: Color

) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, modifier = Modifier.weight(1f), fontSize = 18.sp)
        ThriveSwitch(
            checked = checked, brandingColor = brandingColor,
            onCheckedChange = { onToggle() }
        )
    }
}

@Composable
private fun SingleChoiceSegmentedButtonRowScope.NotificationChoiceSegments(
    selected: Boolean,
    onSelectedChange: (Boolean) -> Unit,
    color: Color,
) {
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

/**
 * Positional arguments are title, message, checked, indeterminate, color and the two callbacks.
 * This preview shows the switch off with indeterminate true, so the new-posts message appears
 * under the title.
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

/**
 * Switch on with indeterminate false, so the manage-subscribed-items text replaces the message.
 */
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

/**
 * Both flags true: the switch is on and the message is shown, which is the state the screen
 * produces when every community has the preference on.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewMasterMixed() {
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
 * IndividualSetting with the switch on and a toggle that does nothing.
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

/**
 * IndividualSetting with the switch off and a toggle that does nothing.
 */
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
