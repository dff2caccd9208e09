/*
 * Renders a community feed screen in Jetpack Compose: a header, an optional notification banner, a
 * search field, a row of item-type filter chips, then either a spinner or a pull-to-refresh feed
 * list, with a floating compose menu and a community picker drawn on top. The first
 * ThriveFeedScreen keeps only short-lived UI state (typed query, menu and header flags, scroll
 * positions) in remembered MutableState holders. It hands those same holders to helpers such as
 * addFilterItems, communityDropdownContent and onComposeSelected, which read and write them
 * directly. Feed data, loading flags and permissions arrive as parameters and user choices leave
 * through callbacks, so the caller re-invokes the screen with new values to change what is shown.
 * The second ThriveFeedScreen overload draws a white top bar whose title is either a tappable
 * chooser or a back-arrow app bar, plus a context menu built by ThriveFeedDropdownItems whose
 * highlighted row follows a selection held by the caller.
 */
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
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
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager
import androidx.compose.foundation.Image
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import com.telrerix.eventsential.ui.compose.hl.component.ThriveItemTypeFilter
import androidx.compose.ui.tooling.preview.Preview
import java.util.UUID

/**
 * Main feed layout: a vertical column of header, search, filters and feed, inside a Box that lets
 * the compose buttons and the community picker float above it. Everything the screen shows comes
 * from parameters except the remembered flags below, so callbacks must lead the caller to pass
 * updated lists or flags back in, or nothing visible changes. Note that the preview at the end of
 * the file passes every argument by position, so reordering parameters of the same type here
 * silently swaps their meaning there.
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
  // The three list states are remembered separately so the feed, the filter chip row and the
  // community picker each keep their own scroll position across recompositions; listState goes to
  // the feed list, filterListState to the chip row and communityListState to the picker.
  val listState = rememberLazyListState()
  val filterListState = rememberLazyListState()
  val communityListState = rememberLazyListState()
  // Holds the query only while it is being typed; it is never seeded from the caller, so a search
  // the caller has already applied is not shown back in the field.
  val searchText = remember { mutableStateOf("") }
  // Shared between the header, which receives the holder, and the overlay at the bottom of this
  // function, which shows the community picker only while this is true; the picker rows receive
  // the same holder.
  val communityMenuExpanded = remember { mutableStateOf(false) }
  val searchActive = remember { mutableStateOf(false) }
  // Drives the add-filter DropdownMenu that addFilterItems builds; the chip sets it to true and
  // both dismissing and choosing a type set it back to false.
  val filterRowExpanded = remember { mutableStateOf(false) }
  // One holder handed to both the header and the feed list content, so whatever one of them writes
  // is what the other reads on the next recomposition.
  val headerVisible = remember { mutableStateOf(true) }
  // Toggled by the main compose button and set back to false by onComposeSelected before any
  // compose callback runs; every animated compose entry reads it.
  val composeMenuOpen = remember { mutableStateOf(false) }
  // The same pull state object is given to PullToRefreshBox and to its custom indicator, so the
  // indicator follows the drag progress the box is tracking.
  val pullToRefreshState = rememberPullToRefreshState()
  val focusManager = LocalFocusManager.current

  // The outer Box exists so the compose button column and the community picker can be placed with
  // align over the Column, which fills the whole screen.
  Box(modifier = modifier.fillMaxSize()) {
    Column(modifier = Modifier.fillMaxSize()) {
      Column(modifier = Modifier
        .background(Color.White)
        .fillMaxWidth()) {
        // The header row is fixed at 48 dp with both elevations at zero, so it draws no shadow
        // over the search area below it.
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
        // While the full-screen spinner is up, the header stays but the banner, search field and
        // filter chips are left out entirely, so nothing can start a search or change filters
        // during that load.
        if (!showFullScreenLoading) {
          // The opt-in banner sits between the header and the search area and pushes both of them
          // down while it is shown.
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
            // The typed text stays local until the keyboard's Done action. Done passes the current
            // text to onSearchPerformed, drops focus so the keyboard closes, and then empties the
            // field. Because the field is empty after a search, its clear button disappears too.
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
                  // Only rendered while the field has text; it empties the local text and calls
                  // onSearchCleared, the one path on which the caller hears about a cleared
                  // search.
                  IconButton(onClick = {
                    searchText.value = ""
                    onSearchCleared()
                  }) {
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

            // Filter chips scroll horizontally. The pull-to-refresh flag is passed as locked and
            // the load-more flag as pending, so chip taps are ignored while either load is
            // running. For example, with showLoadMoreLoading true, tapping a selected chip does
            // not call onFilterRemoved.
            LazyRow(
              modifier = Modifier
                .padding(vertical = 8.dp)
                .fillMaxWidth(),
              state = filterListState
            ) {
              addFilterItems(
                selected = activeFilters,
                allTypes = supportedFilters,
                showAddChip = canChangeFilter,
                locked = showPullToRefreshLoading,
                pending = showLoadMoreLoading,
                onRemoveType = onFilterRemoved,
                menuExpanded = filterRowExpanded,
                onTypeChosen = onFilterAdded
              )
            }
          }
        }
      }

      when {
        // Full-screen loading replaces the whole list area with a spinner, so the pull-to-refresh
        // box and the feed list are not composed at all in that state.
        showFullScreenLoading -> {
          FullWidthSpinner(
            brandingColor = brandingColor,
            modifier = Modifier.padding(top = 16.dp)
          )
        }
        else -> {
          // The refreshing flag comes from the caller: a pull calls onPullToRefresh, and the
          // spinner stays up until the caller passes showPullToRefreshLoading as false again. The
          // indicator is replaced only to pin it to the top centre with a white container and the
          // branding colour.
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
            // The feed list receives the load-more flags and callback together with the shared
            // headerVisible holder; how it uses them is decided inside ThriveFeedListContent.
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

    // The compose buttons exist only when composing is allowed and no full-screen load is running;
    // when this is false, composeMenuOpen keeps its last value but nothing reads it.
    if (canCompose && !showFullScreenLoading) {
      // The entries column sits above the main button: with the default 56 dp button placed 16 dp
      // from the bottom, 16 + 56 + 16 = 88 dp leaves a 16 dp gap, which matches the 16 dp spacing
      // between the entries themselves.
      Column(
        modifier = Modifier
          .align(Alignment.BottomEnd)
          .padding(end = 16.dp, bottom = 88.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.End
      ) {
        // Rebuilt on every recomposition, from top to bottom: discussion, then question and blog
        // only when allowed, then library entry. With both flags false there are two entries,
        // discussion and library; with both true there are four. Each click closure routes through
        // onComposeSelected, so the menu closes before the caller's callback runs.
        val composeItems = buildList {
          add(ThriveItemType.MessagePost to { onComposeDiscussionSelected(onComposeDiscussionClicked, composeMenuOpen) })
          if (canComposeQuestions) add(ThriveItemType.Question to { onComposeQuestionSelected(onComposeQuestionClicked, composeMenuOpen) })
          if (canComposeBlogs) add(ThriveItemType.Blog to { onComposeBlogSelected(onComposeBlogClicked, composeMenuOpen) })
          add(ThriveItemType.LibraryEntry to { onComposeLibrarySelected(onComposeLibraryEntryClicked, composeMenuOpen) })
        }
        // Each entry gets its own AnimatedVisibility bound to the same flag, so all entries appear
        // and disappear together while the column keeps its order.
        for ((type, onClick) in composeItems) {
          // Entries slide from half their own height: an entry 56 px tall starts 28 px below its
          // final spot while fading in, and leaves the same way.
          AnimatedVisibility(
            visible = composeMenuOpen.value,
            enter = slideInVertically(initialOffsetY = { it / 2 }) + fadeIn(),
            exit = slideOutVertically(targetOffsetY = { it / 2 }) + fadeOut()
          ) {
            // Colour, label, icon and description are each chosen by type. The else branches cover
            // ThriveItemType values that composeItems never adds, which is why they fall back to
            // the discussion colour, an empty label, the close icon and no description.
            val itemColor = when (type) {
              ThriveItemType.MessagePost -> ThriveColors.content_discussion
              ThriveItemType.Question -> ThriveColors.content_question
              ThriveItemType.Blog -> ThriveColors.content_blog
              ThriveItemType.LibraryEntry -> ThriveColors.content_library
              else -> ThriveColors.content_discussion
            }
            // Text is white on the type colour for every entry; the click handler is the closure
            // taken from composeItems, not something chosen here.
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

      // The main button toggles the compose menu. Its icon swaps between close and compose
      // according to the same flag, so it always shows what the next tap will do.
      FloatingActionButton(
        onClick = { composeMenuOpen.value = !composeMenuOpen.value },
        modifier = Modifier
          .align(Alignment.BottomEnd)
          .padding(end = 16.dp, bottom = 16.dp),
        containerColor = brandingColor,
        contentColor = Color.White
      ) {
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

    // Both conditions must hold: if canChangeCommunity is false, a true communityMenuExpanded
    // still shows nothing, and it stays true until something sets it back.
    if (communityMenuExpanded.value && canChangeCommunity) {
      // Placed 56 dp from the top, which is 8 dp below the 48 dp header row, and centred
      // horizontally over the whole screen.
      Column(
        modifier = Modifier
          .align(Alignment.TopCenter)
          .padding(top = 56.dp)
      ) {
        // The picker card is 224 dp wide and grows with its rows from 48 dp up to 384 dp high;
        // beyond that the inner LazyColumn scrolls using communityListState.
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

/**
 * A top-bar variant with its own parameter set. The three MutableState parameters default to
 * holders remembered at this call site; a caller that passes its own holders can read or reset the
 * title toggle, the menu flag and the highlighted entry from outside.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThriveFeedScreen(
    title: String,
    contentColor: Color,
    mode: ThriveFeedTopBarMode,
    onBackClick: () -> Unit,
    onAllPostsClick: () -> Unit,
    onMyGroupsClick: () -> Unit,
    onMyPostsClick: () -> Unit,
    canCreatePost: Boolean,
    onCreatePostClick: () -> Unit,
    isTitleMenuExpanded: MutableState<Boolean> = remember { mutableStateOf(false) },
    isMenuExpanded: MutableState<Boolean> = remember { mutableStateOf(false) },
    selectedMenuItem: MutableState<ExpandableMenuItem?> = remember { mutableStateOf<ExpandableMenuItem?>(null) },
) {
    // Title and menu button are layered in one Box: the title is centred and the menu button is
    // aligned to the end, so a long title can run underneath the button area rather than pushing
    // it away.
    Box(
        modifier = Modifier.background(color = Color.White).fillMaxWidth()
    ) {
        //
        // Top-Bar.
        //
        val showsTitleDropdown = mode == ThriveFeedTopBarMode.CHOOSER
        // HIDDEN draws neither the title nor the menu button; every other mode draws a title,
        // chosen by the check below.
        if (mode != ThriveFeedTopBarMode.HIDDEN) {
            // CHOOSER mode shows a tappable title with a down arrow in place of an app bar; this
            // mode also adds the "My Posts" entry to the context menu further down.
            if (showsTitleDropdown) {
                // The whole row, padding included, is the click target, and each tap flips
                // isTitleMenuExpanded.
                Row(
                    modifier = Modifier
                        .align(alignment = Alignment.Center)
                        .height(IntrinsicSize.Max)
                        .clickable {
                            isTitleMenuExpanded.value = !isTitleMenuExpanded.value
                        }
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // minimumInteractiveComponentSize keeps the title at least at the minimum
                    // touch height, and the 24 dp inset on both sides keeps a long title from
                    // running into the screen edges.
                    Row(
                        modifier = Modifier
                            .minimumInteractiveComponentSize()
                            .padding(horizontal = 24.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // A single line that ends in an ellipsis, so a long community name cannot
                        // grow the bar's height.
                        Text(
                            text = title,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        Icon(
                            painter = painterResource(id = R.drawable.thrive_indicator_down),
                            contentDescription = stringResource(id = R.string.ThriveCommunityDropdownDescription),
                            modifier = Modifier
                                .size(13.dp),
                        )
                    }
                }
            } else {
                // Outside CHOOSER mode a standard centred app bar is used, with a back arrow that
                // calls onBackClick. The title Text passes its own black colour, while the back
                // arrow and action icons take contentColor from the colours below.
                CenterAlignedTopAppBar(
                    title = {
                        Row(
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.height(IntrinsicSize.Max)
                        ) {
                            Text(
                                color = Color.Black,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.SemiBold,
                                text = title,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                    },
                    navigationIcon = {
                        IconButton(onClick = onBackClick) {
                            Icon(
                                imageVector = Icons.Filled.ArrowBack,
                                contentDescription = "Back button"
                            )
                        }
                    },
                    colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                        containerColor = Color.White,
                        scrolledContainerColor = Color.White,
                        navigationIconContentColor = contentColor,
                        titleContentColor = ThriveColors.primary,
                        actionIconContentColor = contentColor
                    )
                )
            }
        }
        // The menu button has the same HIDDEN check as the title, so either both are shown or
        // neither is.
        if (mode != ThriveFeedTopBarMode.HIDDEN) {
            Box(modifier = Modifier.align(Alignment.CenterEnd)) {
                // Each tap flips the menu flag, so tapping while the menu is open closes it.
                IconButton(
                    onClick = {
                        isMenuExpanded.value = !isMenuExpanded.value
                    },
                    modifier = Modifier.size(48.dp)
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.thrive_contextmenu),
                        contentDescription = stringResource(id = R.string.ThriveContextMenu),
                        modifier = Modifier.padding(14.dp),
                        tint = contentColor
                    )
                }
                // The menu anchors to the Box that holds the button, so it opens at the end edge;
                // dismissing it only clears the flag.
                DropdownMenu(
                    expanded = isMenuExpanded.value,
                    onDismissRequest = {
                        isMenuExpanded.value = false
                    },
                    modifier = Modifier.background(color = Color.White)
                ) {
                    // Positional mapping: first is All Posts, second My Groups, third Create Post
                    // and fourth My Posts. Create Post depends on canCreatePost and My Posts only
                    // on CHOOSER mode, so the menu has two to four rows; for example CHOOSER mode
                    // without create rights gives All Posts, My Groups and My Posts.
                    ThriveFeedDropdownItems(
                        showsAdditionalItem = showsTitleDropdown,
                        onFirstItemClick = onAllPostsClick,
                        onSecondItemClick = onMyGroupsClick,
                        canCreatePost = canCreatePost,
                        onThirdItemClick = onCreatePostClick,
                        onFourthItemClick = onMyPostsClick,
                        isMenuExpanded = isMenuExpanded,
                        selectedMenuItem = selectedMenuItem
                    )
                }
            }
        }
    }
}


// Context menu entries; the currently selected one is highlighted.
@Composable
private fun ThriveFeedDropdownItems(
    onFirstItemClick: () -> Unit,
    onSecondItemClick: () -> Unit,
    canCreatePost: Boolean,
    showsAdditionalItem: Boolean,
    onThirdItemClick: () -> Unit,
    onFourthItemClick: () -> Unit,
    isMenuExpanded: MutableState<Boolean>,
    selectedMenuItem: MutableState<ExpandableMenuItem?>
) {

    // The selection is read once, so every row in this pass is compared against the same value.
    // Nothing in this function writes selectedMenuItem, so the highlight follows whatever value
    // the caller holds.
    val currentlySelectedOption = selectedMenuItem.value
    // The row style lives in vars that are reset before each row. The modifier is rebuilt rather
    // than reused because it captures backgroundColor at the moment it is built, and changing the
    // var later would not change an already built modifier.
    var color = Color.Black
    var backgroundColor = Color.White
    var modifier = Modifier
        .fillMaxWidth()
        .background(color = backgroundColor)
        .padding(0.dp)

    // "All Posts" option
    // This option is always shown in the context menu so it does not need to warrant any
    // special casing
    if (currentlySelectedOption != null && currentlySelectedOption == ExpandableMenuItem.ALL_POSTS) {
        // Highlighted style: white text on the primary colour. For example, with MY_GROUPS
        // selected, All Posts keeps black on white and only My Groups is inverted.
        color = Color.White
        backgroundColor = ThriveColors.primary
        modifier = Modifier
            .fillMaxWidth()
            .background(color = backgroundColor)
            .padding(0.dp)
    }
    // Each row closes the menu before calling its callback, so the menu is already shut when the
    // caller reacts to the choice.
    DropdownMenuItem(
        text = {
            Text(
                stringResource(id = R.string.ThriveContextMenuTitleAllPosts),
                color = color
            )
        },
        onClick = {
            isMenuExpanded.value = false
            onFirstItemClick()
        },
        modifier = modifier,
        colors = MenuDefaults.itemColors(
            textColor = Color.Black
        )
    )

    // Resetting to the default style is required here; without it a highlighted All Posts row
    // would leave its colours on My Groups as well.
    color = Color.Black
    backgroundColor = Color.White
    modifier = Modifier
        .fillMaxWidth()
        .background(color = backgroundColor)
        .padding(0.dp)

    // "My Groups" option
    // This option is always shown in the context menu so it does not need to warrant any
    // special casing
    if (currentlySelectedOption != null && currentlySelectedOption == ExpandableMenuItem.MY_GROUPS) {
        color = Color.White
        backgroundColor = ThriveColors.primary
        modifier = Modifier
            .fillMaxWidth()
            .background(color = backgroundColor)
            .padding(0.dp)
    }
    DropdownMenuItem(
        text = {
            Text(
                stringResource(id = R.string.ThriveContextMenuTitleMyGroups),
                color = color
            )
        },
        onClick = {
            isMenuExpanded.value = false
            onSecondItemClick()
        },
        modifier = modifier,
        colors = MenuDefaults.itemColors(
            textColor = Color.Black
        )
    )

    // This is the "Create Post" option
    if (canCreatePost) {
        // The same reset is repeated inside the condition, so the style is only touched when this
        // row is actually drawn.
        color = Color.Black
        backgroundColor = Color.White
        modifier = Modifier
            .fillMaxWidth()
            .background(color = backgroundColor)
            .padding(0.dp)

        // The NEW_POST highlight can only be seen when canCreatePost is true; otherwise that
        // selection highlights no row at all.
        if (currentlySelectedOption != null && currentlySelectedOption == ExpandableMenuItem.NEW_POST) {
            color = Color.White
            backgroundColor = ThriveColors.primary
            modifier = Modifier
                .fillMaxWidth()
                .background(color = backgroundColor)
                .padding(0.dp)
        }
        DropdownMenuItem(
            text = {
                Text(
                    stringResource(id = R.string.ThriveContextMenuCreatePost),
                    color = color
                )
            },
            onClick = {
                isMenuExpanded.value = false
                onThirdItemClick()
            },
            modifier = modifier,
            colors = MenuDefaults.itemColors(
                textColor = Color.Black
            )
        )
    }

    // This is the "My Posts" option
    if (showsAdditionalItem) {
        // Reset before the My Posts row, for the same reason as the earlier rows.
        color = Color.Black
        backgroundColor = Color.White
        modifier = Modifier
            .fillMaxWidth()
            .background(color = backgroundColor)
            .padding(0.dp)

        // MY_POSTS is only highlighted in CHOOSER mode, the one mode that draws this row.
        if (currentlySelectedOption != null && currentlySelectedOption == ExpandableMenuItem.MY_POSTS) {
            color = Color.White
            backgroundColor = ThriveColors.primary
            modifier = Modifier
                .fillMaxWidth()
                .background(color = backgroundColor)
                .padding(0.dp)
        }
        DropdownMenuItem(
            text = {
                Text(
                    stringResource(id = R.string.ThriveContextMenuTitleMyPosts),
                    color = color
                )
            },
            onClick = {
                isMenuExpanded.value = false
                onFourthItemClick()
            },
            modifier = modifier,
            colors = MenuDefaults.itemColors(
                textColor = Color.Black
            )
        )
    }
}

// A compose menu entry: closes the menu, then starts composing.
private fun onComposeSelected(onComposeClicked: () -> Unit, composeMenuOpen: MutableState<Boolean>) {
    // The flag is cleared before the callback, so the compose entries start their exit animation
    // and the main button shows the compose icon again, even if the callback moves the user
    // elsewhere.
    composeMenuOpen.value = false
    onComposeClicked()
}

/**
 * The four wrappers behave the same way; each compose entry differs only in the callback passed in
 * from ThriveFeedScreen.
 */
private fun onComposeDiscussionSelected(onClicked: () -> Unit, menuOpen: MutableState<Boolean>) = onComposeSelected(onClicked, menuOpen)
private fun onComposeQuestionSelected(onClicked: () -> Unit, menuOpen: MutableState<Boolean>) = onComposeSelected(onClicked, menuOpen)
private fun onComposeBlogSelected(onClicked: () -> Unit, menuOpen: MutableState<Boolean>) = onComposeSelected(onClicked, menuOpen)
private fun onComposeLibrarySelected(onClicked: () -> Unit, menuOpen: MutableState<Boolean>) = onComposeSelected(onClicked, menuOpen)

/**
 * The community picker: "all communities" and "my communities" first, then each community.
 * Picking a row reports its key and closes the picker.
 */
@Composable
private fun communityDropdownContent(
    communityListState: LazyListState,
    selectedCommunityKey: String,
    onCommunitySelected: (String) -> Unit,
    communityChoices: List<ThriveCommunity>,
    allCommunitiesKey: String,
    communityMenuExpanded: MutableState<Boolean>,
    mineCommunitiesKey: String
) {
    // ThriveCommunityItemContent closes the picker after reporting the key.
    val onPicked = { communityKey: String? -> if (communityKey != null) onCommunitySelected(communityKey) }
    // Both labels are resolved here once and reused by the two fixed rows, which are built
    // together with their keys on each composition of a row.
    val allCommunitiesName = stringResource(R.string.ThriveFeedAllCommunities)
    val myCommunitiesName = stringResource(R.string.ThriveFeedMyCommunities)
    // Rows are the two fixed entries followed by the communities, with indexes restarting at 0 in
    // the second group: three communities give five rows, and rows 2 to 4 show communityChoices[0]
    // to [2]. onPicked drops a null key, so only non-null keys reach onCommunitySelected.
    LazyColumn(state = communityListState) {
        // ThriveCommunityItemContent returns a function of the item scope and the index, which is
        // called at once with this and i to draw row i of the two-entry list.
        items(
            count = 2,
            itemContent = { i -> ThriveCommunityItemContent(
                listOf(ThriveCommunity(allCommunitiesKey, allCommunitiesName), ThriveCommunity(mineCommunitiesKey, myCommunitiesName)),
                selectedCommunityKey, onPicked, communityMenuExpanded
            )(this, i) }
        )
        // An empty communityChoices adds no rows here, leaving only the two fixed entries.
        items(
            count = communityChoices.size,
            itemContent = { i -> ThriveCommunityItemContent(communityChoices, selectedCommunityKey, onPicked, communityMenuExpanded)(this, i) }
        )
    }
}

/**
 * Thin accessors over MutableState, so the helpers below read and write the menu, layout and query
 * holders through named calls instead of .value.
 */
private fun setMenuExpanded(state: MutableState<Boolean>, expanded: Boolean) { state.value = expanded }
private fun isCompact(state: MutableState<Boolean>): Boolean = state.value
private fun setCompact(state: MutableState<Boolean>, compact: Boolean) { state.value = compact }
private fun queryText(state: MutableState<String>): String = state.value
private fun setQuery(state: MutableState<String>, query: String) { state.value = query }

// Search action of the query field: passes the current query on and drops the focus.
private fun onKeyboardSearch(
    onSearch: (String) -> Unit,
    manager: FocusManager,
    state: MutableState<String>,
    scope: KeyboardActionScope,
) {
    // Unlike the search field's own Done handler above, this passes the query on and drops focus
    // but leaves the text in the field.
    onSearch(queryText(state))
    manager.clearFocus()
}

/**
 * A ColumnScope extension, so it can be placed directly inside a DropdownMenu body. Row order:
 * primary, secondary and the optional extra action, then the layout toggle, then the last action.
 * With showActions false only the layout toggle remains. Every row closes the menu before acting.
 */
@Composable
private fun ColumnScope.dropdownMenuContent(
    showActions: Boolean,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit,
    showExtraAction: Boolean,
    onExtraClick: () -> Unit,
    onLastClick: () -> Unit,
    menuExpanded: MutableState<Boolean>,
    compactState: MutableState<Boolean>,
){
    // The primary and secondary rows depend only on showActions; the extra row also needs
    // showExtraAction, so it never appears without the other two.
    if (showActions) {
        DropdownMenuItem(
            text = { Text(stringResource(R.string.ThriveFeedPrimaryAction), color = ThriveColors.Primary) },
            onClick = {
                setMenuExpanded(menuExpanded, false)
                onPrimaryClick()
            },
            trailingIcon = {
                Icon(
                    painter = painterResource(R.drawable.thrive_feed_primary_action),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = ThriveColors.Primary
                )
            }
        )
        DropdownMenuItem(
            text = { Text(stringResource(R.string.ThriveFeedSecondaryAction), color = ThriveColors.Primary) },
            onClick = {
                setMenuExpanded(menuExpanded, false)
                onSecondaryClick()
            },
            trailingIcon = {
                Icon(
                    painter = painterResource(R.drawable.thrive_feed_secondary_action),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = ThriveColors.Primary
                )
            }
        )
        // Example: showActions true and showExtraAction false gives four rows: primary, secondary,
        // toggle, last.
        if (showExtraAction) {
            DropdownMenuItem(
                text = { Text(stringResource(R.string.ThriveFeedExtraAction), color = ThriveColors.Primary) },
                onClick = {
                    setMenuExpanded(menuExpanded, false)
                    onExtraClick()
                },
                trailingIcon = {
                    Icon(
                        painter = painterResource(R.drawable.thrive_feed_extra_action),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = ThriveColors.Primary
                    )
                }
            )
        }
    }

    // Toggles between the compact and the expanded feed layout.
    DropdownMenuItem(
        text = {
            if (isCompact(compactState)) Text(stringResource(R.string.ThriveFeedCompact), color = ThriveColors.Primary)
            else Text(stringResource(R.string.ThriveFeedExpanded), color = ThriveColors.Primary)
        },
        onClick = {
            setMenuExpanded(menuExpanded, false)
            setCompact(compactState, !isCompact(compactState))
        },
        trailingIcon = {
            if (isCompact(compactState)){
                // Icon and description follow the state as it is now, matching the label, and flip
                // on the next composition after a tap.
                Icon(
                    painter = painterResource(R.drawable.thrive_feed_compact),
                    contentDescription = stringResource(R.string.ThriveFeedCompact),
                    modifier = Modifier.size(20.dp),
                    tint = ThriveColors.Primary
                )
            } else {
                Icon(
                    painter = painterResource(R.drawable.thrive_feed_expanded),
                    contentDescription = stringResource(R.string.ThriveFeedExpanded),
                    modifier = Modifier.size(20.dp),
                    tint = ThriveColors.Primary
                )
            }
        }
    )

    // The last action sits below the layout toggle and follows the same showActions flag as the
    // first group.
    if (showActions) {
        DropdownMenuItem(
            text = { Text(stringResource(R.string.ThriveFeedShowClicked), color = ThriveColors.Primary) },
            onClick = {
                setMenuExpanded(menuExpanded, false)
                onLastClick()
            },
            trailingIcon = {
                Icon(
                    painter = painterResource(R.drawable.thrive_feed_show_clicked),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = ThriveColors.Primary
                )
            }
        )
    }
}

/**
 * Only drawn while the query has text; a tap empties the query first and then calls onClear, so
 * the button is gone by the next composition. The icon is tinted white.
 */
@Composable
private fun clearQueryButton(onClear: () -> Unit, state: MutableState<String>) {
    if (queryText(state).isNotEmpty()) {
        IconButton(onClick = {
            setQuery(state, "")
            onClear()
        }) {
            Icon(
                painter = painterResource(R.drawable.close),
                contentDescription = stringResource(R.string.ThriveFeedClear),
                modifier = Modifier.size(20.dp),
                tint = Color.White
            )
        }
    }
}

/**
 * Adds items to the chip row in this order: a 16 dp leading spacer, one removable chip per
 * selected type in list order, and then, when at least one type is still unselected and
 * showAddChip is true, the add chip and a 16 dp trailing spacer. When all types are selected or
 * adding is not allowed, the row ends without the trailing spacer.
 */
private fun LazyListScope.addFilterItems(
    selected: List<ThriveItemType>,
    allTypes: List<ThriveItemType>,
    showAddChip: Boolean,
    locked: Boolean,
    pending: Boolean,
    onRemoveType: (ThriveItemType) -> Unit,
    menuExpanded: MutableState<Boolean>,
    onTypeChosen: (ThriveItemType) -> Unit,
) {
    item { Spacer(modifier = Modifier.width(16.dp)) }

    // Chips are keyed by position, not by type. A tap removes the type through onRemoveType unless
    // a refresh (locked) or a load-more (pending) is running; during either, the tap does nothing.
    items(selected) { type ->
        ThriveItemTypeFilter(
            type = type,
            canDelete = true,
            onClicked = {
                if (!locked && !pending) {
                    onRemoveType(type)
                }
            },
        )
    }

    // The add chip is offered by count alone: with four supported types and one selected, 1 < 4
    // shows it; with four of four selected it is hidden.
    if (selected.size < allTypes.size) {
        if (showAddChip) {
            item {
                Box {
                    // The add chip only opens the menu, and does so only when no refresh or
                    // load-more is running.
                    Surface(
                        onClick = {
                            if (!locked && !pending) {
                                menuExpanded.value = true
                            }
                        },
                        modifier = Modifier.minimumInteractiveComponentSize(),
                        shape = RoundedCornerShape(4.dp),
                        color = Color.Transparent,
                    ) {
                        // The outline is drawn behind the content rather than as a border, so it
                        // can be dashed: a 1 dp stroke with 4 dp corners, in dashes of 8 px on and
                        // 8 px off. The dash lengths are raw pixels, so they look shorter on
                        // denser screens.
                        Row(
                            modifier =
                                Modifier
                                    .drawBehind {
                                        drawRoundRect(
                                            color = ThriveColors.secondary,
                                            cornerRadius = CornerRadius(4.dp.toPx()),
                                            style =
                                                Stroke(
                                                    width = 1.dp.toPx(),
                                                    pathEffect =
                                                        PathEffect.dashPathEffect(
                                                            floatArrayOf(8f, 8f),
                                                        ),
                                                ),
                                        )
                                    }.padding(horizontal = 8.dp, vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The label and its description switch between the first-filter text
                            // and the more-filters text depending on whether any filter is already
                            // selected.
                            Image(
                                painter = painterResource(R.drawable.ms_add),
                                contentDescription =
                                    if (selected.isEmpty()) {
                                        stringResource(R.string.ThriveFeedAddFilters)
                                    } else {
                                        stringResource(R.string.ThriveFeedAddFiltersMore)
                                    },
                                modifier = Modifier.size(13.dp),
                                colorFilter =
                                    ColorFilter.tint(
                                        color = ThriveColors.secondary,
                                        blendMode = BlendMode.SrcAtop,
                                    ),
                            )
                            Spacer(modifier = Modifier.width(4.dp))
                            Text(
                                text =
                                    if (selected.isEmpty()) {
                                        stringResource(R.string.ThriveFeedAddFilters)
                                    } else {
                                        stringResource(R.string.ThriveFeedAddFiltersMore)
                                    },
                                color = ThriveColors.secondary,
                                fontSize = 13.sp,
                            )
                        }
                    }

                    // Declared in the same Box as the chip, so the menu anchors to the chip;
                    // dismissing it only clears the flag.
                    DropdownMenu(
                        expanded = menuExpanded.value,
                        onDismissRequest = { menuExpanded.value = false },
                        modifier = Modifier.background(color = Color.White),
                    ) {
                        // Lists only the types not yet selected, in allTypes order. With allTypes
                        // [MessagePost, Announcement, CalendarEvent, LibraryEntry] and
                        // Announcement selected, it shows the other three. Choosing one calls
                        // onTypeChosen and then closes the menu.
                        allTypes
                            .filter { it !in selected }
                            .forEach { type ->
                                DropdownMenuItem(
                                    text = {
                                        when (type) {
                                            // Each known type gets its plural label; a type
                                            // outside these seven gets an empty text slot but
                                            // still gets an icon row.
                                            ThriveItemType.Announcement -> {
                                                Text(
                                                    text =
                                                        stringResource(
                                                            R.string.ThriveItemTypeAnnouncementPlural,
                                                        ),
                                                )
                                            }

                                            ThriveItemType.MessagePost -> {
                                                Text(
                                                    text =
                                                        stringResource(
                                                            R.string.ThriveItemTypeDiscussionPlural,
                                                        ),
                                                )
                                            }

                                            ThriveItemType.CalendarEvent -> {
                                                Text(
                                                    text =
                                                        stringResource(
                                                            R.string.ThriveItemTypeEventPlural,
                                                        ),
                                                )
                                            }

                                            ThriveItemType.LibraryEntry -> {
                                                Text(
                                                    text =
                                                        stringResource(
                                                            R.string.ThriveItemTypeLibraryEntryPlural,
                                                        ),
                                                )
                                            }

                                            ThriveItemType.LibraryEntryFile -> {
                                                Text(
                                                    text =
                                                        stringResource(
                                                            R.string.ThriveItemTypeLibraryEntryFilePlural,
                                                        ),
                                                )
                                            }

                                            ThriveItemType.Question -> {
                                                Text(
                                                    text =
                                                        stringResource(
                                                            R.string.ThriveItemTypeQuestionPlural,
                                                        ),
                                                )
                                            }

                                            ThriveItemType.Blog -> {
                                                Text(
                                                    text =
                                                        stringResource(
                                                            R.string.ThriveItemTypeBlogPlural,
                                                        ),
                                                )
                                            }

                                            else -> {}
                                        }
                                    },
                                    onClick = {
                                        onTypeChosen(type)
                                        menuExpanded.value = false
                                    },
                                    leadingIcon = {
                                        Icon(
                                            painter =
                                                when (type) {
                                                    // LibraryEntry and LibraryEntryFile share the
                                                    // library icon; any unlisted type falls back to the
                                                    // question icon.
                                                    ThriveItemType.Announcement -> {
                                                        painterResource(R.drawable.thrive_type_announcement)
                                                    }

                                                    ThriveItemType.MessagePost -> {
                                                        painterResource(R.drawable.thrive_type_discussion)
                                                    }

                                                    ThriveItemType.CalendarEvent -> {
                                                        painterResource(R.drawable.thrive_type_event)
                                                    }

                                                    ThriveItemType.LibraryEntry -> {
                                                        painterResource(R.drawable.thrive_type_library)
                                                    }

                                                    ThriveItemType.LibraryEntryFile -> {
                                                        painterResource(R.drawable.thrive_type_library)
                                                    }

                                                    ThriveItemType.Question -> {
                                                        painterResource(R.drawable.thrive_type_question)
                                                    }

                                                    ThriveItemType.Blog -> {
                                                        painterResource(R.drawable.thrive_type_blog)
                                                    }

                                                    else -> {
                                                        painterResource(R.drawable.thrive_type_question)
                                                    }
                                                },
                                            contentDescription = null,
                                            modifier = Modifier.size(20.dp),
                                            tint =
                                                when (type) {
                                                    // Tints match the type colours used by the compose
                                                    // buttons; LibraryEntryFile shares the library
                                                    // colour and unlisted types use the primary colour.
                                                    ThriveItemType.Announcement -> {
                                                        ThriveColors.content_announcement
                                                    }

                                                    ThriveItemType.MessagePost -> {
                                                        ThriveColors.content_discussion
                                                    }

                                                    ThriveItemType.CalendarEvent -> {
                                                        ThriveColors.content_event
                                                    }

                                                    ThriveItemType.LibraryEntry -> {
                                                        ThriveColors.content_library
                                                    }

                                                    ThriveItemType.LibraryEntryFile -> {
                                                        ThriveColors.content_library
                                                    }

                                                    ThriveItemType.Question -> {
                                                        ThriveColors.content_question
                                                    }

                                                    ThriveItemType.Blog -> {
                                                        ThriveColors.content_blog
                                                    }

                                                    else -> {
                                                        ThriveColors.primary
                                                    }
                                                },
                                        )
                                    },
                                )
                            }
                    }
                }
            }
            // The trailing spacer is added only together with the add chip, so the last selected
            // chip sits at the row edge once every type is selected.
            item { Spacer(modifier = Modifier.width(16.dp)) }
        }
    }
}

// Sample communities and no-op callbacks for previewing the feed screen.
@Preview
@Composable
private fun Preview() {
    // Arguments map by position onto the main overload: no feed items, the all-communities key
    // matching the key the picker uses for that row, three communities with one long name to test
    // truncation, four supported filters with none active, no reported items, and eleven flags
    // that show the settings item, the compose menu with questions and blogs, and filter and
    // community changes. All callbacks are no-ops and the branding colour is a fixed preview
    // colour.
    ThriveFeedScreen(
        listOf(),
        "__COMMUNITY_ALL__",
        stringResource(R.string.ThriveFeedAllCommunities),
        listOf(
            ThriveCommunity(
                UUID.randomUUID().toString(),
                "Test Community 1",
                UUID.randomUUID().toString(),
                UUID.randomUUID().toString(),
                null,
                supportedItemTypes = listOf()
            ),
            ThriveCommunity(
                UUID.randomUUID().toString(),
                "Test Community 2",
                UUID.randomUUID().toString(),
                UUID.randomUUID().toString(),
                null,
                supportedItemTypes = listOf()
            ),
            ThriveCommunity(
                UUID.randomUUID().toString(),
                "Test Community 3 With a Very Long Name That Won't Completely Fit",
                UUID.randomUUID().toString(),
                UUID.randomUUID().toString(),
                null,
                supportedItemTypes = listOf()
            )
        ),
        listOf(
            ThriveItemType.MessagePost,
            ThriveItemType.Announcement,
            ThriveItemType.CalendarEvent,
            ThriveItemType.LibraryEntry,
        ),
        listOf(),
        listOf(),
        false,
        true,
        false,
        false,
        false,
        true,
        true,
        true,
        true,
        true,
        true,

        {},
        {},
        {},
        {},
        {},
        { _, _ -> },
        {},
        { _, _ -> },
        { _, _ -> },
        { _, _ -> },

        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        ThriveColors.fakeBrandingColor
    )
}
