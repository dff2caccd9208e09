/*
 * Shows a paged, filterable feed of community items in a Compose screen hosted inside a fragment
 * view, and sends taps on items and menu actions to other activities. Fragment arguments can
 * preselect a community and content types, and these are applied once the viewable communities
 * arrive. Loads run in IO coroutines, each API callback hops to Main, and the completion handlers
 * write the Compose state fields that ThriveFeedScreen reads. Paging follows the marker of the
 * last loaded item, and likes show in the list before the server replies.
 */
package com.telrerix.eventsential.fragment.hl

import com.telrerix.eventsential.util.Extensions.toast
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.activity.hl.announcements.ThriveAnnouncementDetailActivity
import com.telrerix.eventsential.activity.hl.blogs.ThriveBlogComposeActivity
import com.telrerix.eventsential.activity.hl.blogs.ThriveBlogDetailActivity
import com.telrerix.eventsential.activity.hl.communities.ThriveMyCommunitiesActivity
import com.telrerix.eventsential.activity.hl.discussions.ThriveDiscussionComposeActivity
import com.telrerix.eventsential.activity.hl.discussions.ThriveDiscussionDetailActivity
import com.telrerix.eventsential.activity.hl.events.ThriveEventDetailActivity
import com.telrerix.eventsential.activity.hl.libraries.ThriveLibraryEntryComposeActivity
import com.telrerix.eventsential.activity.hl.libraries.ThriveLibraryEntryDetailActivity
import com.telrerix.eventsential.activity.hl.questions.ThriveQuestionComposeActivity
import com.telrerix.eventsential.activity.hl.questions.ThriveQuestionDetailActivity
import com.telrerix.eventsential.activity.hl.system.HLOAuthLogoutActivity
import com.telrerix.eventsential.activity.hl.system.ThriveAllCommunitiesNotificationSettingsActivity
import com.telrerix.eventsential.activity.hl.system.ThriveCommunityActivity
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLBlogsApi
import com.telrerix.eventsential.api.hl.HLCommunitiesApi
import com.telrerix.eventsential.api.hl.HLContactsApi
import com.telrerix.eventsential.api.hl.HLDataFeedApi
import com.telrerix.eventsential.api.hl.HLDiscussionsApi
import com.telrerix.eventsential.api.hl.HLQuestionsApi
import com.telrerix.eventsential.api.hl.HLResourceLibraryApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.api.hl.cache.HLContactCache
import com.telrerix.eventsential.api.hl.cache.HLDataFeedCache
import com.telrerix.eventsential.api.hl.cache.HLMyContributionsCache
import com.telrerix.eventsential.api.hl.cache.HLViewableCommunitiesCache
import com.telrerix.eventsential.api.hl.parser.dto.CommunitiesListDto
import com.telrerix.eventsential.api.hl.parser.dto.CommunityDto
import com.telrerix.eventsential.api.hl.parser.dto.DataFeedFilterDto
import com.telrerix.eventsential.api.hl.parser.dto.DataFeedItemDto
import com.telrerix.eventsential.api.hl.parser.dto.DataFeedRequestDto
import com.telrerix.eventsential.api.hl.parser.dto.DataFeedResultsDto
import com.telrerix.eventsential.databinding.ComposePlaceholderBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.model.hl.ThriveCommunity
import com.telrerix.eventsential.model.hl.ThriveItemType
import com.telrerix.eventsential.ui.compose.hl.ThriveFeedScreen
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Extensions.addIfNotExists
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid
import com.telrerix.eventsential.util.SettingsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ThriveFeedFragment : BaseFragment() {
	/**
	 * Pseudo-entries whose keys are compared throughout to tell a cross-community feed from a
	 * single-community one. loadFeedContentFromApi turns them into filter flags rather than into a
	 * community key list.
	 */
	private val allCommunitiesItem = ThriveCommunity("__COMMUNITY_ALL__", "All Communities")
	private val myCommunitiesItem = ThriveCommunity("__COMMUNITY_MINE__", "My Communities")
	/**
	 * Real communities the user can view, sorted by name. It is a plain list rather than Compose
	 * state. onViewableCommunitiesLoadingCompleted fills it and onCommunitySelected searches it.
	 */
	private val communityChoices = ArrayList<ThriveCommunity>()
	/**
	 * Starts on All Communities. Reading .value inside setContent makes the screen recompose when
	 * the selection changes.
	 */
	private var selectedCommunity = mutableStateOf(allCommunitiesItem)

	/**
	 * Loaded feed items in order. A first-page load replaces them, load-more appends to them, and
	 * likes and onResume patch single entries in place.
	 */
	private val feedItems = mutableStateListOf<DataFeedItemDto>()
	/**
	 * Item types the user has ticked. An empty list means every type in supportedFilters is
	 * requested.
	 */
	private val activeFilters = mutableStateListOf<ThriveItemType>()
	private val userHasReportedItemKeys = mutableStateListOf<String>()
	private val showNotificationBanner = mutableStateOf(false)
	private val showNotificationSettingsItem = mutableStateOf(false)
	/**
	 * Starts true so the first composition shows the full-screen loader until the first feed load
	 * completes.
	 */
	internal val showFullScreenLoading = mutableStateOf(true)
	internal val showFeedLoading = mutableStateOf(false)
	private val showLoadMoreLoading = mutableStateOf(false)
	/**
	 * Set only when the last page came back full. It is cleared before each load-more request so
	 * the list cannot start a second one while the first is pending.
	 */
	private val canAttemptToLoadMore = mutableStateOf(false)
	private val canCompose = mutableStateOf(false)
	private val canComposeQuestions = mutableStateOf(true)
	private val canComposeBlogs = mutableStateOf(false)

	private var activeSearchQuery: String? = null
	/**
	 * Set from the CommunityKey argument. A usable value marks a single-community feed, which
	 * drops the top padding and hides the main compose button.
	 */
	private var autoSelectedCommunityKey: String? = null
	/**
	 * Type names from the ContentType argument. They are copied into activeFilters after the
	 * communities load.
	 */
	private val autoSelectedTypeFilters = ArrayList<String>()

	/**
	 * Used both as the requested page size and as the test for whether another page may exist.
	 */
	private val pageSize = 25
	private val supportedFilters = listOf(ThriveItemType.Announcement, ThriveItemType.MessagePost, ThriveItemType.CalendarEvent, ThriveItemType.LibraryEntry, ThriveItemType.Question, ThriveItemType.Blog)


	private var _binding: ComposePlaceholderBinding? = null
	/**
	 * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
	 */
	private val binding get() = _binding!!


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Arguments are only recorded here. Nothing is applied to the feed state until
		// onViewableCommunitiesLoadingCompleted runs.
		arguments?.apply {
			if (containsKey("ContentType")) {
				// A blank or missing ContentType, or one that fromString does not map to a case
				// below, adds no filters. MessagePost also adds Question, so discussions open with
				// both kinds of posts shown.
				when (getString("ContentType").takeIf { !it.isNullOrBlankOrStrNull() }?.let { ThriveItemType.fromString(it) }) {
					ThriveItemType.MessagePost -> {
						autoSelectedTypeFilters.add(ThriveItemType.MessagePost.name)
						autoSelectedTypeFilters.add(ThriveItemType.Question.name)
					}
					ThriveItemType.Blog -> { autoSelectedTypeFilters.add(ThriveItemType.Blog.name) }
					ThriveItemType.LibraryEntry -> { autoSelectedTypeFilters.add(ThriveItemType.LibraryEntry.name) }
					else -> { }
				}
			}
			if (containsKey("CommunityKey")) {
				autoSelectedCommunityKey = getString("CommunityKey")
			}
		}
	}


	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		// Without a parent container nothing is inflated and no Compose content is set.
		if (container == null) return View(activity)

		_binding = ComposePlaceholderBinding.inflate(inflater, container, false)
		binding.composeView.apply {
			// Ties disposal of the composition to the view tree's lifecycle, so the composition
			// ends with the fragment's view rather than with the fragment.
			setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
			setContent {
				// The 48dp top inset applies only when no community key was passed in; with a
				// preset key the content starts at the top.
				val topPadding = if (autoSelectedCommunityKey.isNullOrBlankOrStrNullOrEmptyGuid()) Modifier.padding(top = 48.dp) else Modifier
				// The filter add and remove lambdas change activeFilters first and then reload
				// page one with the in-list loader. The two boolean arguments after
				// canAttemptToLoadMore tell the screen whether it was opened without a preset
				// community and without preset types.
				ThriveFeedScreen(feedItems, selectedCommunity.value.communityKey, selectedCommunity.value.communityName, communityChoices, supportedFilters, activeFilters, userHasReportedItemKeys, showNotificationBanner.value, showNotificationSettingsItem.value, showFullScreenLoading.value, showFeedLoading.value, showLoadMoreLoading.value, canCompose.value, canComposeQuestions.value, canComposeBlogs.value, canAttemptToLoadMore.value, autoSelectedCommunityKey.isNullOrBlankOrStrNullOrEmptyGuid(), autoSelectedTypeFilters.isEmpty(), ::onSearchPerformed, ::onSearchCleared, {onCommunitySelected(it)}, {
					activeFilters.add(it)
					CoroutineScope(Dispatchers.IO).launch { loadFeedContentFromApi(true) }
				}, { activeFilters.remove(it)
					CoroutineScope(Dispatchers.IO).launch { loadFeedContentFromApi(true) }
				}, ::onFeedItemClicked, ::onPersonClicked, ::onFeedItemRepliesClicked, ::onFeedItemAttachmentsClicked, ::onFeedItemLikesClicked, ::onComposeDiscussionClicked, ::onComposeQuestionClicked, ::onComposeBlogClicked, ::onComposeLibraryEntryClicked, ::onAboutTenantClicked, ::onViewMyCommunitiesClicked, ::onNotificationSettingsClicked, ::onLogoutClicked, ::onPullToRefresh, ::onLoadMoreRequested, { activity?.finish() }, ::onNotificationBannerEditClicked, ::onNotificationBannerDismissed, Color(getBrandingColor()), topPadding)
			}
		}

		return binding.root
	}


	override fun onResume() {
		super.onResume()
		// Without a selected organization that has an id, nothing is refreshed or loaded.
		val org = EFApp.instance.selectedOrg ?: return
		val tenantID = org.id ?: return

		// Load the user's reported items
		activity?.apply {
			// Cleared and refilled from settings on every resume, so reports made on other screens
			// are picked up.
			userHasReportedItemKeys.clear()
			userHasReportedItemKeys.addIfNotExists(SettingsManager.getThriveReportedItemKeys(this, tenantID))
		}

		// Update the items that have already been loaded and cached
		if (feedItems.isNotEmpty())
			// Swaps each loaded item for its cached copy at the same position, so changes made on
			// a detail screen show without a reload. Items the cache does not return stay as they
			// are.
			HLDataFeedCache.instance.get(feedItems.mapNotNull { it.itemKey }).forEach { itemDto ->
				feedItems.firstOrNull { it.itemKey == itemDto.itemKey }?.let { listItem ->
					feedItems[feedItems.indexOf(listItem)] = itemDto
				}
			}

		loadData()
	}


	/**
	 * Each load runs in its own IO coroutine, so they may finish in any order. The feed and the
	 * community list are fetched only while still empty, so a resume keeps the loaded content;
	 * joined communities are fetched every time.
	 */
	override fun loadData() {
		if (feedItems.isEmpty()) CoroutineScope(Dispatchers.IO).launch { loadFeedContentFromApi(false) }
		if (communityChoices.isEmpty()) CoroutineScope(Dispatchers.IO).launch { loadViewableCommunitiesFromApi() }
		CoroutineScope(Dispatchers.IO).launch { loadMyCommunitiesFromApi() }
		// Contributions are fetched only when the cache reports empty or stale;
		// loadMyContributionsFromApi repeats this check.
		if (HLMyContributionsCache.instance.isEmptyOrStale()) CoroutineScope(Dispatchers.IO).launch { loadMyContributionsFromApi(null) }
		// With a cached profile the compose buttons are updated at once; otherwise they are
		// updated after getWhoAmI succeeds.
		if (HLContactCache.instance.myProfile == null) CoroutineScope(Dispatchers.IO).launch { loadMyProfileFromApi() } else { updateComposeButtonState() }
	}


	/**
	 * Shows the full-screen loader and asks for the communities the user can view. Like every load
	 * method here, it returns silently when the activity, organization id or OAuth token is
	 * missing, and then leaves the loaders as they were.
	 */
	private suspend fun loadViewableCommunitiesFromApi() {
		val activity = activity ?: return
		val org = EFApp.instance.selectedOrg ?: return
		val tenantID = org.id ?: return
		val token = HLUserDataManager.getOAuthToken(activity, tenantID) ?: return
		Timber.i("Loading user's viewable communities from API...")
		// Compose state is only written on Main, so the loader flag is switched there before the
		// request goes out.
		withContext(Dispatchers.Main) { showFullScreenLoading.value = true }
		// The result is handled on Main because the handler writes Compose state.
		HLCommunitiesApi.getViewableCommunities(activity, tenantID, null, token) { response ->
			CoroutineScope(Dispatchers.Main).launch { onViewableCommunitiesLoadingCompleted(response) }
		}
	}


	/**
	 * Fetches joined communities without a loader. The result decides whether the notification
	 * settings item and the banner appear.
	 */
	private suspend fun loadMyCommunitiesFromApi() {
		val activity = activity ?: return
		val org = EFApp.instance.selectedOrg ?: return
		val tenantID = org.id ?: return
		val token = HLUserDataManager.getOAuthToken(activity, tenantID) ?: return
		Timber.i("Loading user's joined communities from API...")
		HLCommunitiesApi.getMyCommunities(activity, tenantID, null, token) { response ->
			CoroutineScope(Dispatchers.Main).launch { onMyCommunitiesLoadingCompleted(response) }
		}
	}


	/**
	 * Requests the first page for the current community, type filters and search query, and the
	 * list is replaced when it returns. The flag picks the in-list loader for user-driven reloads
	 * and the full-screen loader for the initial load.
	 */
	private suspend fun loadFeedContentFromApi(useFeedLoadingIndicator: Boolean) {
		val activity = activity ?: return
		val org = EFApp.instance.selectedOrg ?: return
		val tenantID = org.id ?: return
		val token = HLUserDataManager.getOAuthToken(activity, tenantID) ?: return
		Timber.i("Loading feed content from API...")
		withContext(Dispatchers.Main) {
			if (useFeedLoadingIndicator) showFeedLoading.value = true else showFullScreenLoading.value = true
		}
		// Read once so the filter and the request agree even if the selection changes while this
		// runs.
		val selectedCommunityKey = selectedCommunity.value.communityKey
		// The first argument is true only for My Communities, the key list is null for both
		// pseudo-entries, and no ticked types means all supported types. Example: community key
		// abc with no filters gives (false, [abc], all six type names, true, true).
		val tssFilter = DataFeedFilterDto(selectedCommunityKey == myCommunitiesItem.communityKey, if (selectedCommunityKey == allCommunitiesItem.communityKey || selectedCommunityKey == myCommunitiesItem.communityKey) null else listOf(selectedCommunityKey), (activeFilters.ifEmpty { supportedFilters }).map { it -> it.name }, true, true)
		val tssRequest = DataFeedRequestDto(activeSearchQuery, tssFilter, pageSize = pageSize)
		HLDataFeedApi.getData(activity, tenantID, null, token, tssRequest) { response ->
			CoroutineScope(Dispatchers.Main).launch { onDataFeedLoadingCompleted(response) }
		}
	}


	/**
	 * Asks for the page after the last loaded item. It uses the same community and type rules as
	 * the first page but leaves the filter's last two arguments at the constructor's defaults.
	 */
	private suspend fun loadMoreItemsFromApi() {
		val activity = activity ?: return
		val org = EFApp.instance.selectedOrg ?: return
		val tenantID = org.id ?: return
		val token = HLUserDataManager.getOAuthToken(activity, tenantID) ?: return
		Timber.i("Loading additional feed content items from API...")
		withContext(Dispatchers.Main) { showLoadMoreLoading.value = true }
		val selectedCommunityKey = selectedCommunity.value.communityKey
		val tssFilter = DataFeedFilterDto(selectedCommunityKey == myCommunitiesItem.communityKey, if (selectedCommunityKey == allCommunitiesItem.communityKey || selectedCommunityKey == myCommunitiesItem.communityKey) null else listOf(selectedCommunityKey), (activeFilters.ifEmpty { supportedFilters }).map { it -> it.name })
		// With an empty list the marker is null, so the request carries no paging position.
		val lastItemMarker = feedItems.lastOrNull()?.marker
		val tssRequest = DataFeedRequestDto(activeSearchQuery, tssFilter, pageSize = pageSize, direction = "down", marker = lastItemMarker)
		HLDataFeedApi.getData(activity, tenantID, null, token, tssRequest) { response ->
			CoroutineScope(Dispatchers.Main).launch { onMoreItemsLoadingCompleted(response) }
		}
	}


	/**
	 * Sends a like or unlike for one item and picks the API by item type. The list is updated
	 * first through showRecommended and the server reply is only logged, so a failed request
	 * leaves the list showing the new state.
	 */
	private suspend fun likeItemInApi(itemKey: String, itemType: ThriveItemType, like: Boolean) {
		val activity = activity ?: return
		val org = EFApp.instance.selectedOrg ?: return
		val tenantID = org.id ?: return
		val token = HLUserDataManager.getOAuthToken(activity, tenantID) ?: return
		Timber.i("Sending recommendation request to API...")
		when (itemType) {
			ThriveItemType.Blog -> {
				if (like) {
					// Like this item in the list UI instantly by mimicking a successful server response (assume the request succeeds)
					showRecommended(itemKey, like)
					HLBlogsApi.recommendBlog(activity, tenantID, null, token, itemKey) { response ->
						if (response.success) {
							Timber.i("Item recommendation succeeded")
						} else {
							Timber.e("Item recommendation failed (${response.statusCode})")
						}
					}
				} else {
					// Unlike this item in the list UI instantly by mimicking a successful server response (assume the request succeeds)
					showRecommended(itemKey, like)
					HLBlogsApi.deleteBlogRecommendation(activity, tenantID, null, token, itemKey) { response ->
						if (response.success) {
							Timber.i("Item unrecommendation succeeded")
						} else {
							Timber.e("Item unrecommendation failed (${response.statusCode})")
						}
					}
				}
			}
			ThriveItemType.LibraryEntry -> {
				if (like) {
					// Like this item in the list UI instantly by mimicking a successful server response (assume the request succeeds)
					showRecommended(itemKey, like)
					HLResourceLibraryApi.recommendDocument(activity, tenantID, null, token, itemKey) { response ->
						if (response.success) {
							Timber.i("Item recommendation succeeded")
						} else {
							Timber.e("Item recommendation failed (${response.statusCode})")
						}
					}
				} else {
					// Unlike this item in the list UI instantly by mimicking a successful server response (assume the request succeeds)
					showRecommended(itemKey, like)
					HLResourceLibraryApi.deleteDocumentRecommendation(activity, tenantID, null, token, itemKey) { response ->
						if (response.success) {
							Timber.i("Item unrecommendation succeeded")
						} else {
							Timber.e("Item unrecommendation failed (${response.statusCode})")
						}
					}
				}
			}
			ThriveItemType.MessagePost -> {
				if (like) {
					// Like this item in the list UI instantly by mimicking a successful server response (assume the request succeeds)
					showRecommended(itemKey, like)
					HLDiscussionsApi.recommendPost(activity, tenantID, null, token, itemKey) { response ->
						if (response.success) {
							Timber.i("Item recommendation succeeded")
						} else {
							Timber.e("Item recommendation failed (${response.statusCode})")
						}
					}
				} else {
					// Unlike this item in the list UI instantly by mimicking a successful server response (assume the request succeeds)
					showRecommended(itemKey, like)
					HLDiscussionsApi.unrecommendPost(activity, tenantID, null, token, itemKey) { response ->
						if (response.success) {
							Timber.i("Item unrecommendation succeeded")
						} else {
							Timber.e("Item unrecommendation failed (${response.statusCode})")
						}
					}
				}
			}
			ThriveItemType.Question -> {
				if (like) {
					// Like this item in the list UI instantly by mimicking a successful server response (assume the request succeeds)
					showRecommended(itemKey, like)
					HLQuestionsApi.recommendQuestion(activity, tenantID, null, token, itemKey) { response ->
						if (response.success) {
							Timber.i("Item recommendation succeeded")
						} else {
							Timber.e("Item recommendation failed (${response.statusCode})")
						}
					}
				} else {
					// Unlike this item in the list UI instantly by mimicking a successful server response (assume the request succeeds)
					showRecommended(itemKey, like)
					HLQuestionsApi.deleteQuestionRecommendation(activity, tenantID, null, token, itemKey) { response ->
						if (response.success) {
							Timber.i("Item unrecommendation succeeded")
						} else {
							Timber.e("Item unrecommendation failed (${response.statusCode})")
						}
					}
				}
			}
			else -> {
				// Other types change nothing in the list and only show a message.
				activity.toast("${itemType.name} items not currently supported")
			}
		}
	}


	/**
	 * Shows the like or unlike in the list at once, as if the request had succeeded. On like, a
	 * null count is treated as 0, so the count becomes 1; on unlike, a null count is treated as 1,
	 * so the count becomes 0 rather than -1. The list is Compose state, so it is changed on Main.
	 */
	private suspend fun showRecommended(itemKey: String, like: Boolean) = withContext(Dispatchers.Main) {
		feedItems.firstOrNull { it.itemKey == itemKey }?.let { listItem ->
			val count = if (like) (listItem.recommendationCount ?: 0) + 1 else (listItem.recommendationCount ?: 1) - 1
			// The item is replaced with a copy rather than changed in place, so the state list
			// registers a change and the row recomposes.
			feedItems[feedItems.indexOf(listItem)] = listItem.copy(hasRecommended = like, recommendationCount = count)
		}
	}


	/**
	 * Calls getWhoAmI and re-runs updateComposeButtonState on success, because that method reads
	 * the profile from HLContactCache. Failures are only logged.
	 */
	private suspend fun loadMyProfileFromApi() {
		val activity = activity ?: return
		val org = EFApp.instance.selectedOrg ?: return
		val tenantID = org.id ?: return
		val token = HLUserDataManager.getOAuthToken(activity, tenantID) ?: return
		Timber.i("Loading user's own profile from API...")
		HLContactsApi.getWhoAmI(activity, tenantID, null, token) { response ->
			if (response.success) {
				Timber.d("Fetched user's profile from API successfully")
				updateComposeButtonState()
			} else {
				Timber.e("Failed to fetch user's profile from API (${response.statusCode})")
			}
		}
	}


	/**
	 * Rebuilds communityChoices from the response. Then, whether or not the load succeeded, it
	 * applies the preset community and types and refreshes the menu and compose state.
	 */
	private fun onViewableCommunitiesLoadingCompleted(response: NetworkResponse<CommunitiesListDto>) {
		if (response.success) {
			Timber.i("Viewable communities loaded successfully (${response.data?.items?.size} items)")
			response.data?.items?.apply {
				try {
					communityChoices.clear()
					// Entries without a usable key or name are dropped, so the !! operators on the
					// kept entries do not fail.
					communityChoices.addAll(this.filter { !it.communityKey.isNullOrBlankOrStrNullOrEmptyGuid() && !it.communityName.isNullOrBlankOrStrNull() }.map { it -> ThriveCommunity(it.communityKey!!, it.communityName!!, it.discussionKey, it.libraryKey) })
					// Auto-sort communities alphabetically
					if (communityChoices.size > 1) {
						communityChoices.sortBy { it.communityName }
					}
				} catch (ex: Exception) {
					Timber.e(ex, "Failed to populate communities list")
				}
			}
		} else {
			Timber.e("Communities list failed to load (${response.statusCode})")
		}
		CoroutineScope(Dispatchers.Main).launch {
			// The guard is bypassed so the feed reloads even when the preset key already matches
			// the selection.
			autoSelectedCommunityKey.takeIf { !it.isNullOrBlankOrStrNullOrEmptyGuid() }?.let { onCommunitySelected(it, true) } // Applies the community passed in the fragment arguments
			if (autoSelectedTypeFilters.any()) {
				// Only names that are also supported types are kept. Example: ContentType
				// MessagePost stored MessagePost and Question, both are supported, so both are
				// ticked.
				activeFilters.addAll(ThriveItemType.fromStrings(autoSelectedTypeFilters.intersect(supportedFilters.map { it -> it.name }.toSet()))) // Applies the content types passed in the fragment arguments
				// When a preset community was applied, onCommunitySelected has already started a
				// reload that reads activeFilters. A second load is therefore started only when
				// there is no preset community.
				if (autoSelectedCommunityKey.isNullOrBlankOrStrNullOrEmptyGuid()) CoroutineScope(Dispatchers.IO).launch { loadFeedContentFromApi(true) }
			}
			// The notification settings menu item appears once any viewable community exists.
			if (communityChoices.isNotEmpty()) { showNotificationSettingsItem.value = true }
			updateComposeButtonState()
		}
	}


	/**
	 * Acts only on a successful, non-empty list. The banner shows only while the per-tenant
	 * setting allows it, and default notification preferences for the joined communities are
	 * created before it appears.
	 */
	private fun onMyCommunitiesLoadingCompleted(response: NetworkResponse<CommunitiesListDto>) {
		val org = EFApp.instance.selectedOrg ?: return
		val tenantID = org.id ?: return
		if (response.success && response.data?.items != null && response.data?.items?.any() == true) {
			Timber.i("User's joined communities loaded successfully (${response.data?.items?.size} items)")

			showNotificationSettingsItem.value = true
			updateComposeButtonState()
			if (SettingsManager.getThriveShowNotificationBanner(EFApp.instance, tenantID)) {
				CoroutineScope(Dispatchers.Main).launch {
					createDefaultNotificationPreferences(response.data!!.items!!)
					showNotificationBanner.value = true
				}
			}
		} else {
			Timber.e("User's joined communities failed to load (${response.statusCode})")
		}
	}


	/**
	 * Replaces the whole list with the first page and hides both loaders. On failure the loaders
	 * are hidden too and the old items stay.
	 */
	private fun onDataFeedLoadingCompleted(response: NetworkResponse<DataFeedResultsDto>) {
		if (response.success) {
			Timber.i("Data feed loaded successfully (${response.data?.items?.size} items)")
			response.data?.items?.apply {
				feedItems.clear()
				feedItems.addAll(this)
				// A short page leaves the flag as it was; onCommunitySelected and
				// onLoadMoreRequested are what clear it. Example: 25 items with pageSize 25 turn
				// load-more on, while 24 leave it unchanged.
				if (this.size == pageSize) { canAttemptToLoadMore.value = true } // Assume more pages are available only if the first one is full
			}
		} else {
			Timber.e("Data feed failed to load (${response.statusCode})")
		}
		showFullScreenLoading.value = false
		showFeedLoading.value = false
	}


	/**
	 * Appends the next page and decides whether another may be tried. Example: 25 new items keep
	 * load-more on, while 7 items or a null list turn it off.
	 */
	internal fun onMoreItemsLoadingCompleted(response: NetworkResponse<DataFeedResultsDto>) {
		if (response.success) {
			Timber.i("Additional data feed items loaded successfully (${response.data?.items?.size} new items)")
			val newItems = response.data?.items
			newItems?.let { feedItems.addAll(it) }
			if (newItems != null && newItems.size == pageSize) {
				canAttemptToLoadMore.value = true // A full page means more items may be available
				Timber.i("Allowing further attempts to load more items because the response filled an entire page")
			} else {
				canAttemptToLoadMore.value = false // A partial page means no more items are available
				Timber.i("Not allowing further attempts to load more items because the response didn't fill an entire page")
			}
		} else {
			Timber.e("Additional data feed items failed to load (${response.statusCode})")
			canAttemptToLoadMore.value = false // Stop further attempts after a failed page load
			Timber.i("Disabling the ability to request more pages of data")
		}
		showLoadMoreLoading.value = false
	}


	/**
	 * Fetches the user's contributions one page at a time. A null marker means the first page: it
	 * is skipped while the cache is fresh, and otherwise the cache is cleared before fetching.
	 * Later pages pass the marker of the previous page's last item.
	 */
	private suspend fun loadMyContributionsFromApi(marker: String?) {
		val activity = activity ?: return
		val org = EFApp.instance.selectedOrg ?: return
		val tenantID = org.id ?: return
		val token = HLUserDataManager.getOAuthToken(activity, tenantID) ?: return

		try {
			Timber.i("Loading a page of user contributions from API...")

			if (marker == null && !HLMyContributionsCache.instance.isEmptyOrStale()) {
				Timber.i("Recently-cached user contributions already exist, not fetching again")
				return
			}

			if (marker == null) { HLMyContributionsCache.instance.clearAll() }

			// The callback also reports the page size, which onMyContributionsLoadingCompleted
			// uses to decide whether to fetch again.
			HLContactsApi.getMyContributions(activity, tenantID, null, token, marker) { response, pageSize ->
				onMyContributionsLoadingCompleted(response, pageSize)
			}
		} catch (ex: Exception) {
			Timber.e(ex, "Exception caught while attempting to load user contributions from API")
		}
	}


	/**
	 * Chains the next page while pages come back full and the last item carries a usable marker.
	 * Example: with pageSize 20, 20 items start another fetch and 13 end the chain. A failed page
	 * is only logged.
	 */
	internal fun onMyContributionsLoadingCompleted(response: NetworkResponse<List<DataFeedItemDto>>, pageSize: Int) {
		val myContributions = response.data
		if (response.success && myContributions != null) {
			Timber.i("Page of user contributions loaded successfully")
			if (myContributions.size == pageSize) {
				// A full page means there may be another page to fetch
				val marker = myContributions.lastOrNull()?.marker
				if (!marker.isNullOrBlankOrStrNull()) CoroutineScope(Dispatchers.IO).launch { loadMyContributionsFromApi(marker) }
			}
			return
		}
		Timber.e("Page of user contributions failed to load (${response.statusCode})")
	}


	/**
	 * A repeat of the current query after trimming is ignored. Example: " tea " followed by "tea"
	 * sends only one request. A query of only spaces becomes an empty string rather than null, so
	 * it is still sent as a query.
	 */
	internal fun onSearchPerformed(searchQuery: String) {
		val trimmedQuery = searchQuery.trim()
		if (activeSearchQuery == trimmedQuery) return // Latest search was already performed
		activeSearchQuery = trimmedQuery
		CoroutineScope(Dispatchers.IO).launch { loadFeedContentFromApi(true) }
	}


	/**
	 * Drops the query and reloads page one, even if no search was active.
	 */
	internal fun onSearchCleared() {
		activeSearchQuery = null
		CoroutineScope(Dispatchers.IO).launch { loadFeedContentFromApi(true) }
	}


	/**
	 * Switches the feed to a pseudo-entry or a real community and reloads page one. Load-more
	 * stays off until the new first page proves full. An unknown key only shows a message and
	 * keeps the selection, but compose state is still refreshed and the feed still reloads.
	 */
	private fun onCommunitySelected(communityKey: String, ignoreAlreadySelectedGuard: Boolean = false) {
		// Passing true forces the reload; onViewableCommunitiesLoadingCompleted does this for the
		// preset community.
		if (!ignoreAlreadySelectedGuard && communityKey == selectedCommunity.value.communityKey) return // This community is already selected
		if (communityKey == allCommunitiesItem.communityKey) {
			selectedCommunity.value = allCommunitiesItem
			canAttemptToLoadMore.value = false
		} else if (communityKey == myCommunitiesItem.communityKey) {
			selectedCommunity.value = myCommunitiesItem
			canAttemptToLoadMore.value = false
		} else {
			val selectedCommunity = communityChoices.firstOrNull { it.communityKey == communityKey }
			if (selectedCommunity != null) {
				this.selectedCommunity.value = selectedCommunity
				canAttemptToLoadMore.value = false
			} else {
				activity?.apply { toast("Unable to find community with key $communityKey") }
			}
		}
		updateComposeButtonState()
		CoroutineScope(Dispatchers.IO).launch { loadFeedContentFromApi(true) }
	}


	/**
	 * Opens the detail activity for the item's type. It passes the item key, its parent
	 * container's key as CommunityKey, and the branding color. Other types only show a message.
	 */
	private fun onFeedItemClicked(itemDto: DataFeedItemDto, itemType: ThriveItemType) {
		val activity = activity ?: return
		when (itemType) {
			ThriveItemType.Announcement -> {
				val intent = Intent(activity, ThriveAnnouncementDetailActivity::class.java)
				intent.putExtra("ItemKey", itemDto.itemKey)
				intent.putExtra("CommunityKey", itemDto.parentContainer?.containerKey)
				intent.putExtra("BrandingColor", getBrandingColor())
				startActivity(intent)
			}
			ThriveItemType.Blog -> {
				val intent = Intent(activity, ThriveBlogDetailActivity::class.java)
				intent.putExtra("ItemKey", itemDto.itemKey)
				intent.putExtra("CommunityKey", itemDto.parentContainer?.containerKey)
				intent.putExtra("BrandingColor", getBrandingColor())
				startActivity(intent)
			}
			ThriveItemType.CalendarEvent -> {
				val intent = Intent(activity, ThriveEventDetailActivity::class.java)
				intent.putExtra("ItemKey", itemDto.itemKey)
				intent.putExtra("CommunityKey", itemDto.parentContainer?.containerKey)
				// The cast picks the Parcelable overload of putExtra; a null contributor is put as
				// null.
				intent.putExtra("Contributor", itemDto.contributor as Parcelable?)
				intent.putExtra("BrandingColor", getBrandingColor())
				startActivity(intent)
			}
			ThriveItemType.LibraryEntry -> {
				val intent = Intent(activity, ThriveLibraryEntryDetailActivity::class.java)
				intent.putExtra("ItemKey", itemDto.itemKey)
				intent.putExtra("CommunityKey", itemDto.parentContainer?.containerKey)
				intent.putExtra("BrandingColor", getBrandingColor())
				startActivity(intent)
			}
			ThriveItemType.MessagePost -> {
				val intent = Intent(activity, ThriveDiscussionDetailActivity::class.java)
				intent.putExtra("ItemKey", itemDto.itemKey)
				// Discussion posts also pass their thread key.
				intent.putExtra("ThreadKey", itemDto.threadKey)
				intent.putExtra("CommunityKey", itemDto.parentContainer?.containerKey)
				intent.putExtra("BrandingColor", getBrandingColor())
				startActivity(intent)
			}
			ThriveItemType.Question -> {
				val intent = Intent(activity, ThriveQuestionDetailActivity::class.java)
				intent.putExtra("ItemKey", itemDto.itemKey)
				intent.putExtra("CommunityKey", itemDto.parentContainer?.containerKey)
				intent.putExtra("BrandingColor", getBrandingColor())
				startActivity(intent)
			}
			else -> {
				activity.toast("${itemType.name} items not currently supported")
			}
		}
	}


	/**
	 * Only shows the contact key in a message; no profile screen is opened.
	 */
	private fun onPersonClicked(contactKey: String) {
		activity?.apply { toast("Person clicked ($contactKey)") }
	}


	private fun onFeedItemRepliesClicked(itemDto: DataFeedItemDto, itemType: ThriveItemType) {
		onFeedItemClicked(itemDto, itemType) // Opens the item's detail page
	}


	private fun onFeedItemAttachmentsClicked(itemDto: DataFeedItemDto, itemType: ThriveItemType) {
		onFeedItemClicked(itemDto, itemType) // Opens the item's detail page
	}


	/**
	 * Toggles the like using the list's copy of the item rather than the passed one, since the
	 * list holds the latest optimistic state. A null hasRecommended counts as not liked, so the
	 * tap likes. Only blogs, discussion posts and questions are sent; other types, library entries
	 * included, only show a message.
	 */
	internal fun onFeedItemLikesClicked(itemDto: DataFeedItemDto, itemType: ThriveItemType) {
		val activity = activity ?: return
		val itemKey = itemDto.itemKey ?: return // Item key is required to like the item via the API
		val listItem = feedItems.firstOrNull { it.itemKey == itemDto.itemKey } ?: return // Item must be in the list UI
		when (itemType) {
			ThriveItemType.Blog,
			ThriveItemType.MessagePost,
			ThriveItemType.Question -> {
				CoroutineScope(Dispatchers.IO).launch { likeItemInApi(itemKey, itemType, listItem.hasRecommended?.not() ?: true) }
			}
			else -> {
				activity.toast("Liking ${itemType.name} items not currently supported")
			}
		}
	}


	/**
	 * Opens the discussion form. The question, blog and library handlers below use the same
	 * community rule and branding color.
	 */
	internal fun onComposeDiscussionClicked() {
		activity ?: return
		val composeKey = selectedCommunity.value.communityKey
		val intent = Intent(activity, ThriveDiscussionComposeActivity::class.java)
		if (composeKey != allCommunitiesItem.communityKey && composeKey != myCommunitiesItem.communityKey) { // Pre-select the community in the compose form when a specific community is selected
			intent.putExtra("CommunityKey", composeKey)
		}
		intent.putExtra("BrandingColor", getBrandingColor())
		startActivity(intent)
	}


	internal fun onComposeQuestionClicked() {
		activity ?: return
		val composeKey = selectedCommunity.value.communityKey
		val intent = Intent(activity, ThriveQuestionComposeActivity::class.java)
		if (composeKey != allCommunitiesItem.communityKey && composeKey != myCommunitiesItem.communityKey) { // Pre-select the community in the compose form when a specific community is selected
			intent.putExtra("CommunityKey", composeKey)
		}
		intent.putExtra("BrandingColor", getBrandingColor())
		startActivity(intent)
	}


	internal fun onComposeBlogClicked() {
		activity ?: return
		val composeKey = selectedCommunity.value.communityKey
		val intent = Intent(activity, ThriveBlogComposeActivity::class.java)
		if (composeKey != allCommunitiesItem.communityKey && composeKey != myCommunitiesItem.communityKey) { // Pre-select the community in the compose form when a specific community is selected
			intent.putExtra("CommunityKey", composeKey)
		}
		intent.putExtra("BrandingColor", getBrandingColor())
		startActivity(intent)
	}


	internal fun onComposeLibraryEntryClicked() {
		activity ?: return
		val composeKey = selectedCommunity.value.communityKey
		val intent = Intent(activity, ThriveLibraryEntryComposeActivity::class.java)
		if (composeKey != allCommunitiesItem.communityKey && composeKey != myCommunitiesItem.communityKey) { // Pre-select the community in the compose form when a specific community is selected
			intent.putExtra("CommunityKey", composeKey)
		}
		intent.putExtra("BrandingColor", getBrandingColor())
		startActivity(intent)
	}


	internal fun onAboutTenantClicked() {
		activity ?: return
		val intent = Intent(activity, ThriveCommunityActivity::class.java)
		startActivity(intent)
	}


	internal fun onViewMyCommunitiesClicked() {
		activity ?: return
		val intent = Intent(activity, ThriveMyCommunitiesActivity::class.java)
		startActivity(intent)
	}


	internal fun onNotificationSettingsClicked() {
		activity ?: return
		val intent = Intent(activity, ThriveAllCommunitiesNotificationSettingsActivity::class.java)
		startActivity(intent)
	}


	/**
	 * Hands the tenant id to the logout activity; nothing starts without a selected organization
	 * that has an id.
	 */
	internal fun onLogoutClicked() {
		activity ?: return
		val org = EFApp.instance.selectedOrg ?: return
		val tenantID = org.id ?: return
		val intent = Intent(activity, HLOAuthLogoutActivity::class.java)
		intent.putExtra("TenantID", tenantID)
		startActivity(intent)
	}


	/**
	 * Reloads page one with the in-list loader and keeps the current community, filters and
	 * search.
	 */
	internal fun onPullToRefresh() {
		CoroutineScope(Dispatchers.IO).launch { loadFeedContentFromApi(true) }
	}


	/**
	 * The flag is cleared before the request so repeated scroll triggers are ignored until
	 * onMoreItemsLoadingCompleted sets it again.
	 */
	internal fun onLoadMoreRequested() {
		if (!canAttemptToLoadMore.value) return // Do nothing if the "load more" feature is disabled
		// The clear is posted to Main because the flag is Compose state.
		CoroutineScope(Dispatchers.Main).launch { canAttemptToLoadMore.value = false }
		CoroutineScope(Dispatchers.IO).launch { loadMoreItemsFromApi() }
	}


	/**
	 * Resolves the activity and tenant, refuses an empty list, then runs the three-argument
	 * createDefaultNotificationPreferences on IO.
	 */
	private fun createDefaultNotificationPreferences(myCommunities: List<CommunityDto>) {
		val activity = activity ?: return
		val org = EFApp.instance.selectedOrg ?: return
		val tenantID = org.id ?: return

		if (myCommunities.isEmpty()) {
			Timber.e("Unable to create default push notification preferences because the communities list hasn't loaded yet")
			return
		}

		CoroutineScope(Dispatchers.IO).launch { createDefaultNotificationPreferences(tenantID, myCommunities, activity) }
	}


	/**
	 * Hides the banner first, so it is gone when the user comes back from the settings screen.
	 */
	internal fun onNotificationBannerEditClicked() {
		onNotificationBannerDismissed()
		onNotificationSettingsClicked()
	}


	private fun onNotificationBannerDismissed() {
		showNotificationBanner.value = false
	}


	override fun onDestroyView() {
		super.onDestroyView()
		// Releases the binding with the view; binding throws if it is read after this.
		_binding = null
	}


	/**
	 * Recomputes the compose flags on Main from the cached profile and the viewable-community
	 * permissions. A blogger can always compose. On a preset single-community feed the main button
	 * is hidden and question permission is left unchanged. For a pseudo-entry the checks ask
	 * whether any community allows posting; for a real community they ask about that community
	 * only.
	 */
	private fun updateComposeButtonState() {
		CoroutineScope(Dispatchers.Main).launch {
			Timber.d("Updating compose button state...")

			// Blogging permission
			canComposeBlogs.value = HLContactCache.instance.myProfile?.isBlogger == true
			Timber.d("Can user compose blogs? ${canComposeBlogs.value}")

			if (!autoSelectedCommunityKey.isNullOrBlankOrStrNullOrEmptyGuid()) { // Hide the main compose button on a single-community feed
				Timber.d("Hiding compose button because the user is viewing a single-community feed")
				canCompose.value = false
				return@launch
			}

			// Example: a non-blogger viewing a community that allows questions but not posts gets
			// canComposeQuestions and canCompose both true.
			selectedCommunity.value.communityKey.apply {
				if (this == allCommunitiesItem.communityKey || this == myCommunitiesItem.communityKey) {
					// Question posting permission
					canComposeQuestions.value = HLViewableCommunitiesCache.instance.userCanPostQuestionsToAnyCommunity()
					canCompose.value = canComposeBlogs.value || canComposeQuestions.value || HLViewableCommunitiesCache.instance.userCanPostToAnyCommunity()
				} else {
					// Question posting permission
					canComposeQuestions.value = HLViewableCommunitiesCache.instance.userCanPostQuestionsToCommunity(this)
					canCompose.value = canComposeBlogs.value || canComposeQuestions.value || HLViewableCommunitiesCache.instance.userCanPostToCommunity(this)
				}
			}
			Timber.d("Can user compose questions? ${canComposeQuestions.value}")
			Timber.d("Should the main compose button be visible? ${canCompose.value}")
		}
	}
}
