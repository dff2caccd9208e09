/*
 * Shows a community list under two tabs, all communities and the user's own, with either a
 * full-width spinner or a pull-to-refresh list below them. The caller owns the data and both
 * loading flags and gets taps and refresh requests back through callbacks. Only the selected tab
 * index is kept here, and it picks whether the list is filtered on isUserMember before
 * CommunitiesList draws it. While showInlineLoading is true the list and its refresh gesture are
 * left out entirely, so the caller must clear that flag before the user can pull to refresh.
 */
package com.telrerix.eventsential.ui.compose.hl.communities

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.hl.ThriveCommunity
import com.telrerix.eventsential.model.hl.ThriveItemType
import com.telrerix.eventsential.ui.compose.component.FullWidthSpinner
import com.telrerix.eventsential.ui.compose.hl.listitem.ThriveCommunityListItem
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

import java.util.Locale
import java.util.UUID

/**
 * The opt-in is needed because the pull-to-refresh state, box and indicator used below are
 * experimental Material 3 APIs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThriveCommunitiesListScreen(
    communities: List<ThriveCommunity>,
    showInlineLoading: Boolean,
    showPullToRefreshLoading: Boolean,
    onCommunityClicked: (communityKey: String) -> Unit,
    locale: Locale,
    brandingColor: Color,
    onPullToRefresh: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Index 0 means all communities and 1 means member-only; rememberSaveable keeps the choice
    // across configuration changes and saved-state restore, not just recomposition.
    val selectedTabIndex = rememberSaveable { mutableIntStateOf(0) }
    // One state object is shared by the box and its custom indicator, so the indicator follows the
    // same drag distance that triggers onRefresh.
    val pullToRefreshState = rememberPullToRefreshState()

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only two tabs exist, so selectedTabIndex can only be 0 or 1 and the tabPositions lookup
        // in the indicator stays in range.
        TabRow(
            selectedTabIndex = selectedTabIndex.intValue,
            containerColor = Color.White,
            contentColor = ThriveColors.primary,
            indicator = { tabPositions ->
                TabRowDefaults.PrimaryIndicator(
                    modifier = Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex.intValue]),
                    color = brandingColor
                )
            }
        ) {
            // The label colour is picked by hand so the selected label uses brandingColor and the
            // other label uses ThriveColors.primary; the indicator uses the same brandingColor.
            Tab(
                selected = selectedTabIndex.intValue == 0,
                onClick = { selectedTabIndex.intValue = 0 },
                text = {
                    Text(
                        text = stringResource(id = R.string.ThriveFeedAllCommunities),
                        color =
                            if (selectedTabIndex.intValue == 0)
                                brandingColor
                            else
                                ThriveColors.primary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            )
            // Tapping this tab sets the index to 1, which the list below reads to filter to member
            // communities.
            Tab(
                selected = selectedTabIndex.intValue == 1,
                onClick = { selectedTabIndex.intValue = 1 },
                text = {
                    Text(
                        text = stringResource(id = R.string.ThriveFeedMyCommunities),
                        color =
                            if (selectedTabIndex.intValue == 1)
                                brandingColor
                            else
                                ThriveColors.primary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            )
        }
        // The spinner replaces the whole refresh box, so no pull gesture is possible while it
        // shows; when the flag flips, the list leaves composition and its remembered scroll state
        // is dropped.
        if (showInlineLoading) {
            FullWidthSpinner(
                brandingColor = brandingColor,
                modifier = Modifier.padding(top = 16.dp)
            )
        } else {
            // isRefreshing comes straight from the caller, so the indicator keeps spinning until
            // showPullToRefreshLoading goes back to false; this box never clears it itself.
            PullToRefreshBox(
                isRefreshing = showPullToRefreshLoading,
                onRefresh = onPullToRefresh,
                state = pullToRefreshState,
                indicator = {
                    PullToRefreshDefaults.Indicator(
                        state = pullToRefreshState,
                        isRefreshing = showPullToRefreshLoading,
                        modifier = Modifier.align(Alignment.TopCenter),
                        containerColor = Color.White,
                        color = brandingColor,
                    )
                }
            ) {
                CommunitiesList(
                    // Any tab other than the first shows only the communities the user is a member of
                    if (selectedTabIndex.intValue != 0) {
                        // The filter runs again on every recomposition of this block, so a change
                        // to a community's membership shows up as soon as a new list is passed in.
                        communities.filter { it.isUserMember }
                    }
                    else {
                        communities
                    },
                    onCommunityClicked = onCommunityClicked,
                    locale = locale,
                    brandingColor = brandingColor
                )
            }
        }
    }
}

@Composable
private fun CommunitiesList(
    communities: List<ThriveCommunity>,
    onCommunityClicked: (communityKey: String) -> Unit,
    locale: Locale,
    brandingColor: Color,
    modifier: Modifier = Modifier
) {
    // Both tabs render through this same call site, so the remembered scroll position carries over
    // when the user switches tabs.
    LazyColumn(
        modifier = modifier
            .background(Color.White)
            .fillMaxSize(),
        state = rememberLazyListState()
    ) {
        items(communities) { community ->
            ThriveCommunityListItem(
                brandingColor = brandingColor,
                community = community,
                locale = locale,
                onClick = { onCommunityClicked(community.communityKey) }
            )
            // A divider follows every item except the last, so the list never ends in a stray
            // line. For an empty list the item lambda never runs, so last() is never called on it.
            if (community != communities.last()) {
                HorizontalDivider(
                    modifier = Modifier
                        .padding(horizontal = 16.dp),
                    color = ThriveColors.divider
                )
            }
        }
    }
}

/**
 * Builds three sample communities with random keys; one name is long enough to test single-line
 * ellipsis in the list item.
 */
@Preview
@Composable
private fun Preview() {
    var communities = listOf<ThriveCommunity>(
        ThriveCommunity(
            communityKey = UUID.randomUUID().toString(),
            communityName = "Test Community 1",
            discussionKey = UUID.randomUUID().toString(),
            libraryKey = UUID.randomUUID().toString(),
            memberCount = 2139,
            supportedItemTypes = listOf(
                ThriveItemType.MessagePost,
                ThriveItemType.Question,
                ThriveItemType.Blog,
                ThriveItemType.LibraryEntry
            )
        ),
        ThriveCommunity(
            communityKey = UUID.randomUUID().toString(),
            communityName = "Test Community 2",
            discussionKey = UUID.randomUUID().toString(),
            libraryKey = UUID.randomUUID().toString(),
            memberCount = 1098,
            supportedItemTypes = listOf(
                ThriveItemType.MessagePost, ThriveItemType.Question, ThriveItemType.Blog
            )
        ),
        ThriveCommunity(
            communityKey = UUID.randomUUID().toString(),
            communityName = "Test Community 3 With a Very Long Name That Won't Completely Fit",
            discussionKey = UUID.randomUUID().toString(),
            libraryKey = UUID.randomUUID().toString(),
            memberCount = 12,
            supportedItemTypes = listOf(ThriveItemType.MessagePost, ThriveItemType.Blog)
        )
    )
    // showInlineLoading is true here, so the preview shows the tab row and spinner rather than the
    // sample list.
    ThriveCommunitiesListScreen(
        communities = communities,
        showInlineLoading = true,
        showPullToRefreshLoading = false,
        onCommunityClicked = {},
        locale = Locale.US,
        brandingColor = ThriveColors.fakeBrandingColor,
        onPullToRefresh = {}
    )
}
