package com.telrerix.eventsential.ui.compose.hl

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.hl.parser.dto.DataFeedItemDto
import com.telrerix.eventsential.model.hl.ThriveCommunity
import com.telrerix.eventsential.model.hl.ThriveItemType
import com.telrerix.eventsential.ui.compose.component.FullWidthSpinner
import com.telrerix.eventsential.ui.compose.hl.component.ThriveNotificationDefaultsBanner
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

/**
 * Stateless feed screen: the caller owns feed data, filters, loading flags and actions. Only
 * transient UI state lives here: search text, menu and row toggles, header visibility and scroll
 * positions.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThriveFeedScreen(
  feedItems: List<DataFeedItemDto>,
  selectedCommunityKey: String,
  selectedCommunityName: String,
  communityChoices: List<ThriveCommunity>,
  supportedFilters: List<ThriveItemType>,
  activeFilters: List<ThriveItemType>,
  userHasReportedItemKeys: List<String>,
  showNotificationOptInPrompt: Boolean,
  showNotificationSettingsItem: Boolean,
  showFullScreenLoading: Boolean,
  showPullToRefreshLoading: Boolean,
  showLoadMoreLoading: Boolean,
  canCompose: Boolean,
  canComposeQuestions: Boolean,
  canComposeBlogs: Boolean,
  canAttemptToLoadMore: Boolean,
  canChangeCommunity: Boolean,
  canChangeFilter: Boolean,
  onSearchPerformed: (String) -> Unit,
  onSearchCleared: () -> Unit,
  onCommunitySelected: (String) -> Unit,
  onFilterAdded: (ThriveItemType) -> Unit,
  onFilterRemoved: (ThriveItemType) -> Unit,
  onFeedItemClicked: (DataFeedItemDto, ThriveItemType) -> Unit,
  onPersonClicked: (String) -> Unit,
  onFeedItemRepliesClicked: (DataFeedItemDto, ThriveItemType) -> Unit,
  onFeedItemAttachmentsClicked: (DataFeedItemDto, ThriveItemType) -> Unit,
  onFeedItemLikesClicked: (DataFeedItemDto, ThriveItemType) -> Unit,
  onComposeDiscussionClicked: () -> Unit,
  onComposeQuestionClicked: () -> Unit,
  onComposeBlogClicked: () -> Unit,
  onComposeLibraryEntryClicked: () -> Unit,
  onAboutTenantClicked: () -> Unit,
  onViewMyCommunitiesClicked: () -> Unit,
  onNotificationSettingsClicked: () -> Unit,
  onLogoutClicked: () -> Unit,
  onPullToRefresh: () -> Unit,
  onLoadMoreRequested: () -> Unit,
  onBackRequested: () -> Unit,
  onNotificationBannerEditClicked: () -> Unit,
  onNotificationBannerDismissClicked: () -> Unit,
  brandingColor: androidx.compose.ui.graphics.Color,
  modifier: Modifier = Modifier
) {
  // Each list keeps its own state so the feed, filter row and community menu scroll positions
  // survive recomposition independently.
  val listState = rememberLazyListState()
  val filterListState = rememberLazyListState()
  val communityListState = rememberLazyListState()
  val searchText = remember { mutableStateOf("") }
  val communityMenuExpanded = remember { mutableStateOf(false) }
  val searchActive = remember { mutableStateOf(false) }
  val filterRowExpanded = remember { mutableStateOf(false) }
  // Shared by the header and the list content so that both read and write the same visibility
  // flag.
  val headerVisible = remember { mutableStateOf(true) }
  val composeMenuOpen = remember { mutableStateOf(false) }
  val pullToRefreshState = rememberPullToRefreshState()
  // Used to drop focus from the search field after a search is submitted.
  val focusManager = LocalFocusManager.current

  // A Box is used so the compose buttons and community dropdown, drawn after the column, overlay
  // the feed instead of taking layout space.
  Box(modifier = modifier.fillMaxSize()) {
    Column(modifier = Modifier.fillMaxSize()) {
      Column(modifier = Modifier
        .background(Color.White)
        .fillMaxWidth()) {
        // The header bar has a fixed 48dp height with no shadow or tonal tint, so it blends into
        // the white area below.
        Surface(
          modifier = Modifier.height(48.dp),
          color = Color.White,
          shadowElevation = 0.dp,
          tonalElevation = 0.dp
        ) {
          ThriveFeedHeader(
            showFullScreenLoading = showFullScreenLoading,
            canChangeCommunity = canChangeCommunity,
            brandingColor = brandingColor,
            communityMenuExpanded = communityMenuExpanded,
            selectedCommunityName = selectedCommunityName,
            onBackRequested = onBackRequested,
            searchActive = searchActive,
            onAboutTenantClicked = onAboutTenantClicked,
            onViewMyCommunitiesClicked = onViewMyCommunitiesClicked,
            showNotificationSettingsItem = showNotificationSettingsItem,
            onNotificationSettingsClicked = onNotificationSettingsClicked,
            onLogoutClicked = onLogoutClicked,
            headerVisible = headerVisible
          )
        }
        // While the full-screen spinner shows, the banner, search field and filter row are left
        // out entirely, not just disabled.
        if (!showFullScreenLoading) {
          if (showNotificationOptInPrompt) {
            ThriveNotificationDefaultsBanner(
              onEditDefaultsClicked = onNotificationBannerEditClicked,
              onDismissClicked = onNotificationBannerDismissClicked,
              brandingColor = brandingColor
            )
          }
          Column(
            modifier = Modifier
              .background(ThriveColors.gray_100)
              .padding(top = 14.dp)
          ) {
            // On Done, the current text is passed on before the field is cleared. Reversing those
            // steps would submit an empty query. Clearing focus dismisses the keyboard.
            OutlinedTextField(
              value = searchText.value,
              onValueChange = { searchText.value = it },
              modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth(),
              placeholder = { Text(text = stringResource(R.string.ThriveFlyoutSearchCommunityContent)) },
              leadingIcon = {
                Icon(imageVector = Icons.Filled.Search, contentDescription = null, tint = ThriveColors.primary)
              },
              trailingIcon = {
                if (searchText.value.isNotEmpty()) {
                  // The clear button only exists while there is text. It empties the field and
                  // tells the caller the search was cleared.
                  IconButton(onClick = {
                    searchText.value = ""
                    onSearchCleared()
                  }) {
                    // The framework's cancel string labels the clear action for accessibility.
                    Icon(Icons.Filled.Close, contentDescription = stringResource(android.R.string.cancel), tint = ThriveColors.primary)
                  }
                }
              },
              textStyle = TextStyle(color = ThriveColors.primary, fontSize = 17.sp),
              keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
              keyboardActions = KeyboardActions(
                onDone = {
                  onSearchPerformed(searchText.value)
                  focusManager.clearFocus()
                  searchText.value = ""
                }
              ),
              maxLines = 1,
              colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = Color.White,
                unfocusedContainerColor = Color.White,
                focusedBorderColor = brandingColor,
                unfocusedBorderColor = Color.Transparent,
                disabledBorderColor = Color.White
              )
            )

            LazyRow(
              modifier = Modifier
                .padding(vertical = 8.dp)
                .fillMaxWidth(),
              state = filterListState
            ) {
              // Filter chips get both refresh flags and canChangeFilter alongside the add and
              // remove callbacks.
              filterChipItems(
                activeFilters = activeFilters,
                supportedFilters = supportedFilters,
                canChangeFilter = canChangeFilter,
                showPullToRefreshLoading = showPullToRefreshLoading,
                showLoadMoreLoading = showLoadMoreLoading,
                onFilterRemoved = onFilterRemoved,
                filterRowExpanded = filterRowExpanded,
                onFilterAdded = onFilterAdded
              )
            }
          }
        }
      }

      when {
        // Full-screen loading replaces the list, so pull-to-refresh and load-more are unavailable
        // until it ends.
        showFullScreenLoading -> {
          FullWidthSpinner(
            brandingColor = brandingColor,
            modifier = Modifier.padding(top = 16.dp)
          )
        }
        else -> {
          // The indicator is built with the same state and refreshing flag as the box, so it
          // follows showPullToRefreshLoading while taking the branding color.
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
                color = brandingColor
              )
            }
          ) {
            ThriveFeedListContent(
              listState = listState,
              feedItems = feedItems,
              userHasReportedItemKeys = userHasReportedItemKeys,
              brandingColor = brandingColor,
              onFeedItemClicked = onFeedItemClicked,
              onPersonClicked = onPersonClicked,
              onFeedItemRepliesClicked = onFeedItemRepliesClicked,
              onFeedItemAttachmentsClicked = onFeedItemAttachmentsClicked,
              onFeedItemLikesClicked = onFeedItemLikesClicked,
              canAttemptToLoadMore = canAttemptToLoadMore,
              showLoadMoreLoading = showLoadMoreLoading,
              onLoadMoreRequested = onLoadMoreRequested,
              headerVisible = headerVisible
            )
          }
        }
      }
    }

    // The compose buttons are hidden during full-screen loading as well as when canCompose is
    // false, so composing cannot start before the feed has loaded.
    if (canCompose && !showFullScreenLoading) {
      // The 88dp bottom padding is the FAB's 16dp margin plus its standard 56dp height plus a 16dp
      // gap, so the menu items stack just above the toggle button.
      Column(
        modifier = Modifier
          .align(Alignment.BottomEnd)
          .padding(end = 16.dp, bottom = 88.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.End
      ) {
        // Discussion and library entry are always offered, while question and blog depend on their
        // flags. List order is top-to-bottom order in the column.
        val composeItems = buildList {
          add(ThriveItemType.MessagePost to { onComposeDiscussionSelected(onComposeDiscussionClicked, composeMenuOpen) })
          if (canComposeQuestions) add(ThriveItemType.Question to { onComposeQuestionSelected(onComposeQuestionClicked, composeMenuOpen) })
          if (canComposeBlogs) add(ThriveItemType.Blog to { onComposeBlogSelected(onComposeBlogClicked, composeMenuOpen) })
          add(ThriveItemType.LibraryEntry to { onComposeLibrarySelected(onComposeLibraryEntryClicked, composeMenuOpen) })
        }
        // Each item animates separately, sliding from half its own height, so all of them appear
        // and disappear together when the menu toggles.
        for ((type, onClick) in composeItems) {
          AnimatedVisibility(
            visible = composeMenuOpen.value,
            enter = slideInVertically(initialOffsetY = { it / 2 }) + fadeIn(),
            exit = slideOutVertically(targetOffsetY = { it / 2 }) + fadeOut()
          ) {
            // composeItems only ever holds these four types, so the else arms here and below are
            // never taken. They exist because the when must also cover other ThriveItemType
            // values.
            val itemColor = when (type) {
              ThriveItemType.MessagePost -> ThriveColors.content_discussion
              ThriveItemType.Question -> ThriveColors.content_question
              ThriveItemType.Blog -> ThriveColors.content_blog
              ThriveItemType.LibraryEntry -> ThriveColors.content_library
              else -> ThriveColors.content_discussion
            }
            ExtendedFloatingActionButton(
              text = {
                Text(
                  text = when (type) {
                    ThriveItemType.MessagePost -> stringResource(R.string.ThriveDiscussionComposeTitle)
                    ThriveItemType.Question -> stringResource(R.string.ThriveQuestionComposeTitle)
                    ThriveItemType.Blog -> stringResource(R.string.ThriveBlogComposeTitle)
                    ThriveItemType.LibraryEntry -> stringResource(R.string.ThriveLibraryEntryComposeTitle)
                    else -> ""
                  }
                )
              },
              icon = {
                Icon(
                  painter = when (type) {
                    ThriveItemType.MessagePost -> painterResource(R.drawable.thrive_type_discussion)
                    ThriveItemType.Question -> painterResource(R.drawable.thrive_type_question)
                    ThriveItemType.Blog -> painterResource(R.drawable.thrive_type_blog)
                    ThriveItemType.LibraryEntry -> painterResource(R.drawable.thrive_type_library)
                    else -> painterResource(R.drawable.close)
                  },
                  contentDescription = when (type) {
                    ThriveItemType.MessagePost -> stringResource(R.string.ThriveDiscussionComposeTitle)
                    ThriveItemType.Question -> stringResource(R.string.ThriveQuestionComposeTitle)
                    ThriveItemType.Blog -> stringResource(R.string.ThriveBlogComposeTitle)
                    ThriveItemType.LibraryEntry -> stringResource(R.string.ThriveLibraryEntryComposeTitle)
                    else -> null
                  },
                  modifier = Modifier.size(24.dp)
                )
              },
              onClick = onClick,
              containerColor = itemColor,
              contentColor = Color.White
            )
          }
        }
      }

      // One button toggles the compose menu. Its icon switches between close and compose to show
      // the current state.
      FloatingActionButton(
        onClick = { composeMenuOpen.value = !composeMenuOpen.value },
        modifier = Modifier
          .align(Alignment.BottomEnd)
          .padding(end = 16.dp, bottom = 16.dp),
        containerColor = brandingColor,
        contentColor = Color.White
      ) {
        // While the menu is open, the icon reads as cancel so the tap is understood as closing the
        // menu.
        if (composeMenuOpen.value) {
          Icon(
            painter = painterResource(R.drawable.close),
            contentDescription = stringResource(android.R.string.cancel),
            modifier = Modifier.size(24.dp)
          )
        } else {
          Icon(
            painter = painterResource(R.drawable.thrive_compose),
            contentDescription = stringResource(R.string.ThriveFeedCompose),
            modifier = Modifier.size(24.dp)
          )
        }
      }
    }

    // Both conditions are checked because the expanded flag can stay true after canChangeCommunity
    // turns false. The menu then stays hidden until it is allowed again.
    if (communityMenuExpanded.value && canChangeCommunity) {
      // The 56dp top padding puts the dropdown 8dp below the 48dp header bar.
      Column(
        modifier = Modifier
          .align(Alignment.TopCenter)
          .padding(top = 56.dp)
      ) {
        // Height is held between 48dp and 384dp, so a long community list cannot grow past 384dp.
        Surface(
          modifier = Modifier
            .width(224.dp)
            .heightIn(min = 48.dp, max = 384.dp),
          shape = RoundedCornerShape(16.dp),
          color = Color.White,
          shadowElevation = 4.dp,
          tonalElevation = 0.dp
        ) {
          // Special keys for the "all communities" and "my communities" entries of the picker.
          communityDropdownContent(
            communityListState = communityListState,
            selectedCommunityKey = selectedCommunityKey,
            onCommunitySelected = onCommunitySelected,
            communityChoices = communityChoices,
            allCommunitiesKey = "__COMMUNITY_ALL__",
            communityMenuExpanded = communityMenuExpanded,
            mineCommunitiesKey = "__COMMUNITY_MINE__"
          )
        }
      }
    }
  }
}
