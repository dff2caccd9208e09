/*
 * Builds the Compose lists for a thread feed: a paged thread list that ends in either a loading
 * spinner or an invisible load-more trigger, and a community selector list. Each selector entry
 * closes the community menu before it reports the chosen id. The small helpers at the end close
 * the sort or type menu, then run the given action. The callers own the menu flags, which are
 * passed in as MutableState<Boolean>, and every path resets the flag before running its callback.
 */
package com.telrerix.eventsential.ui.compose.hl

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.hl.ThriveItemType
import com.telrerix.eventsential.ui.compose.component.FullWidthSpinner
import com.telrerix.eventsential.ui.compose.hl.listitem.ThriveCommunitySelectorItem
import com.telrerix.eventsential.ui.compose.hl.listitem.ThriveThreadItem
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

/**
 * BoxScope is the receiver, so this can only be called inside a Box, but the body uses nothing
 * from that scope.
 */
@Composable
private fun BoxScope.pullToRefreshContent(
    threads: List<ThriveThreadData>,
    communities: List<ThriveCommunityData>,
    accentColor: Color,
    onItemClick: (Int, ThriveThreadData) -> Unit,
    onInviteClick: (ThriveThreadData) -> Unit,
    onLikeClick: (Int, ThriveThreadData) -> Unit,
    onEditClick: (Int, ThriveThreadData) -> Unit,
    onDeleteClick: (Int, ThriveThreadData) -> Unit,
    hasMoreThreads: Boolean,
    isLoadingExtra: Boolean,
    loadMore: () -> Unit,
    menuExpandedDelete: MutableState<Boolean>,
    listState: LazyListState
) = LazyColumn(
    modifier = Modifier
        .background(ThriveColors.gray_100)
        .fillMaxWidth(),
    state = listState,
) {
    // Each thread row also gets the full thread and community lists, the hasMoreThreads flag and
    // the shared delete-menu flag, alongside its own thread.
    items(threads) { thread ->
        ThriveThreadItem(
            thread = thread,
            threads = threads,
            communities = communities,
            color = accentColor,
            hasMoreThreads = hasMoreThreads,
            menuExpandedDelete = menuExpandedDelete,
            onItemClick = onItemClick,
            onInviteClick = onInviteClick,
            onLikeClick = onLikeClick,
            onEditClick = onEditClick,
            onDeleteClick = onDeleteClick,
        )
    }

    when {
        // isLoadingExtra is checked first, so while a page is loading only the spinner is added
        // and the load trigger is not. If both flags are false, nothing follows the last thread.
        isLoadingExtra -> item {
            FullWidthSpinner(
                color = accentColor,
                modifier = Modifier.padding(top = 8.dp),
            )
            // Adds 16dp of space below the spinner.
            Spacer(modifier = Modifier.height(16.dp))
        }

        // Reaching the end of the list requests the next page
        hasMoreThreads -> item {
            // The constant key makes the effect run once each time this item enters composition,
            // which happens when it is scrolled into view. It runs again only after the item
            // leaves and comes back, for example after the spinner has replaced it during a load.
            LaunchedEffect(true) {
                loadMore()
            }
        }
    }
}

/**
 * The selected entry is the one whose id equals myVenueId. The fixed "all" entry uses venueId as
 * its id, and the "my communities" entry uses eventCommunityIcon.
 */
@Composable
private fun communitySelectorList(
    listState: LazyListState,
    myVenueId: String,
    onVenueIdSelectorItemClicked: (String) -> Unit,
    myCommunities: List<ThriveCommunityData>,
    venueId: String,
    menuExpanded: MutableState<Boolean>,
    eventCommunityIcon: String
) = LazyColumn(state = listState) {
    item {
        ThriveCommunitySelectorItem(
            venueId = venueId,
            eventName = stringResource(R.string.ThriveFeedAllCommunities),
            isSelected = venueId == myVenueId,
            onClick = remember(onVenueIdSelectorItemClicked) {
                {
                    // The menu flag is reset before the selection is reported, so the menu is
                    // already closed when the callback runs.
                    closeCommunityMenu(menuExpanded, false)
                    onVenueIdSelectorItemClicked(venueId)
                }
            },
        )
        HorizontalDivider(color = ThriveColors.divider)
    }
    // If the user has no communities, the "my communities" entry and its thicker 8dp divider are
    // left out, so only the "all" entry is shown.
    if (myCommunities.isNotEmpty()) {
        item {
            ThriveCommunitySelectorItem(
                venueId = eventCommunityIcon,
                eventName = stringResource(R.string.ThriveFeedMyCommunities),
                isSelected = eventCommunityIcon == myVenueId,
                onClick = remember(onVenueIdSelectorItemClicked) {
                    {
                        closeCommunityMenu(menuExpanded, false)
                        onVenueIdSelectorItemClicked(eventCommunityIcon)
                    }
                },
            )
            HorizontalDivider(thickness = 8.dp, color = ThriveColors.divider)
        }
    }
    // Unlike the two fixed entries, this click forwards whatever id the item passes to onClick,
    // not a captured value.
    items(myCommunities) { community ->
        ThriveCommunitySelectorItem(
            venueId = community.id,
            eventName = community.name,
            isSelected = community.id == myVenueId,
            onClick = {
                closeCommunityMenu(menuExpanded, false)
                onVenueIdSelectorItemClicked(it)
            },
        )
    }
}

/**
 * All four dismissAndRun variants do the same thing: they close the sort menu and then run
 * dismiss, in that order.
 */
private fun dismissAndRun(dismiss: () -> Unit, sortBy: MutableState<Boolean>) {
    closeSortMenu(sortBy, false)
    dismiss()
}

private fun dismissAndRunSecond(dismiss: () -> Unit, sortBy: MutableState<Boolean>) {
    closeSortMenu(sortBy, false)
    dismiss()
}

private fun dismissAndRunThird(dismiss: () -> Unit, sortBy: MutableState<Boolean>) {
    closeSortMenu(sortBy, false)
    dismiss()
}

private fun dismissAndRunFourth(dismiss: () -> Unit, sortBy: MutableState<Boolean>) {
    closeSortMenu(sortBy, false)
    dismiss()
}

/**
 * The type menu is closed first, then the chosen type is passed to onSelect.
 */
private fun onTypeSelected(onSelect: (ThriveItemType) -> Unit, type: ThriveItemType, state: MutableState<Boolean>) {
    closeTypeMenu(state, false)
    onSelect(type)
}
