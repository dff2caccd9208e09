/*
 * Shows one community's details in a Compose screen hosted inside a view-binding placeholder.
 * Arguments are read in onCreate, and the screen is redrawn from this class's MutableState fields.
 * Each resume starts an IO coroutine that requests the community. Its result goes to
 * onCommunityLoadingCompleted, which writes those fields on the main thread and clears the loading
 * flags. Join and leave use the same completion path, and the web action may first fetch a
 * one-time token. communityKey must be set in onCreate before any of these run, or each of them
 * returns early.
 */
package com.telrerix.eventsential.fragment.hl.communities

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid
import com.telrerix.eventsential.util.Extensions.toast
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.hl.ThriveFeedActivity
import com.telrerix.eventsential.activity.hl.system.ThriveCommunityNotificationSettingsActivity
import com.telrerix.eventsential.activity.hl.system.ThriveDetailActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLCommunitiesApi
import com.telrerix.eventsential.api.hl.HLSSOApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.api.hl.cache.HLCommunityInfoCache
import com.telrerix.eventsential.api.hl.cache.HLMyContributionsCache
import com.telrerix.eventsential.api.hl.parser.dto.CommunityDto
import com.telrerix.eventsential.databinding.ComposePlaceholderBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.model.hl.MyContributions
import com.telrerix.eventsential.model.hl.ParcelableCommunityStatistics
import com.telrerix.eventsential.model.hl.ThriveItemType
import com.telrerix.eventsential.ui.compose.hl.communities.ThriveCommunityInfoActions
import com.telrerix.eventsential.ui.compose.hl.communities.ThriveCommunityInfoScreen
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.util.Extensions
import java.time.Instant
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Displays the details of a Thrive community. The community is loaded from the API on resume.
 */
class ThriveCommunityInfoFragment : BaseFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the fragment
     * has a view.
     */
    private var _binding: ComposePlaceholderBinding? = null
    /**
     * Throws if read while _binding is null; it is read only right after inflation.
     */
    private val binding get() = _binding!!

    /**
     * Taken from the "CommunityKey" argument. While it is null every API action returns early and
     * feeds receive a null key.
     */
    private var communityKey: String? = null

    /**
     * Looked up once from the contributions cache in onCreate; loading the community never
     * refreshes it.
     */
    private var myContributions: MyContributions? = null

    // For community branding color
    private var communityBrandingColor = brandingColor

    /**
     * Replaced only by a successful load, so after a failed load the screen keeps showing the
     * previous community.
     */
    var community = mutableStateOf<CommunityDto?>(null)

    /**
     * Both values are derived in onCommunityLoadingCompleted from the loaded DTO rather than read
     * from it directly in the UI.
     */
    var userIsMember = mutableStateOf(false)
    var userCanJoin = mutableStateOf(false)
    /**
     * Holds linkToCommunity from the last successful load; while it is null the web action only
     * shows a failure toast.
     */
    var viewOnWebUrl = mutableStateOf<String?>(null)

    /**
     * Changed only by the actions menu's visibility callback.
     */
    private var isActionsMenuExpanded = mutableStateOf(false)
    /**
     * Two separate flags, so a pull-to-refresh shows its own indicator instead of the full loading
     * state. Both are cleared together when a load completes.
     */
    var showLoading = mutableStateOf(false)
    var showPullToRefreshLoading = mutableStateOf(false)
    /**
     * Comes only from the "Statistics" argument and is never updated by a load, so the member,
     * discussion, document and blog counts stay as they were passed in.
     */
    private var statistics: ParcelableCommunityStatistics? = null

    /**
     * Captured when the fragment is constructed; the shown code never changes it.
     */
    private var locale = mutableStateOf(Locale.getDefault())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments bundle, every field keeps its default value.
        arguments?.let {
            it.getString("CommunityKey")?.let { key ->
                communityKey = key
                // The contributions lookup uses the same key as the community request.
                myContributions = HLMyContributionsCache.getInstance().getStatsForCommunity(key)
            }
            // Falls back to brandingColor when the bundle has no "BrandingColor" entry.
            communityBrandingColor = it.getInt("BrandingColor", brandingColor)

            statistics =
                if (it.containsKey("Statistics"))
                    // API 33 and later use the typed getParcelable overload; older versions need
                    // the deprecated untyped one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        arguments?.getParcelable("Statistics", ParcelableCommunityStatistics::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        arguments?.getParcelable("Statistics")
                    }
                else null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Without a container, a blank View is returned and no binding is created; _binding then
        // stays null.
        if (container == null) {
            return View(activity)
        }
        _binding = ComposePlaceholderBinding.inflate(inflater, container, false)
        val view = binding.root

        binding.composeView.apply {
            // Disposes the composition when the view tree's lifecycle owner is destroyed, so the
            // UI lives only as long as this fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {

                // The pinned behaviour keeps the bar in place and switches to
                // scrolledContainerColor on scroll; both colours are white here.
                val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
                // Counts come from statistics and myContributions, not from the loaded community.
                // The three item tiles open a filtered feed only when their Boolean argument is
                // false, while "view full feed" always opens the unfiltered feed. The leave action
                // is offered when community.isUserMember is true, whereas userIsMember also counts
                // a discussion subscription.
                androidx.compose.material3.Scaffold(
                    modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
                    topBar = {
                        val colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                            containerColor = Color.White,
                            titleContentColor = ThriveColors.primary,
                            navigationIconContentColor = Color(communityBrandingColor),
                            actionIconContentColor = Color(communityBrandingColor),
                            scrolledContainerColor = Color.White
                        )
                        CenterAlignedTopAppBar(
                            title = {
                            },
                            navigationIcon = {
                                IconButton(
                                    onClick = {
                                        val activity = activity
                                        if (activity is ThriveDetailActivity) {
                                            // Back does nothing unless the host activity is a
                                            // ThriveDetailActivity.
                                            activity.close()
                                        }
                                    },
                                    content = {
                                        Icon(
                                            imageVector = Icons.AutoMirrored.Default.ArrowBack,
                                            contentDescription = stringResource(R.string.ButtonClose)
                                        )
                                    }
                                )
                            },
                            actions = {
                                ThriveCommunityInfoActions(
                                    communityName = community.value?.communityName,
                                    canLeaveCommunity = community.value?.isUserMember == true,
                                    isActionsMenuExpanded = isActionsMenuExpanded.value,
                                    viewOnWebUrl = viewOnWebUrl.value,
                                    onActionsMenuVisibilityChanged = { isActionsMenuExpanded.value = it },
                                    onManageNotificationsClicked = { onNotificationSettingsClicked() },
                                    onViewOnWebClicked = { onViewOnWebClicked() },
                                    onLeaveCommunityClicked = { onLeaveCommunityClicked() },
                                    brandingColor = Color(communityBrandingColor)
                                )
                            },
                            colors = colors,
                            scrollBehavior = scrollBehavior
                        )
                    },
                    contentWindowInsets = WindowInsets.safeDrawing
                ) { innerPadding ->
                    ThriveCommunityInfoScreen(
                        communityName = community.value?.communityName,
                        memberCount = statistics?.memberCount,
                        userIsMember = userIsMember.value,
                        userCanJoin = userCanJoin.value,
                        createdOn = community.value?.createdOn,
                        createdBy = community.value?.createdByContact?.displayName,
                        description = community.value?.descriptionPlainText,
                        discussionCount = statistics?.discussionPostCount,
                        libraryEntryCount = statistics?.documentCount,
                        blogCount = statistics?.blogCount,
                        myContributionCount = myContributions?.total,
                        myDiscussionCount = myContributions?.discussionPostAndQuestionCount,
                        myLibraryEntryCount = myContributions?.libraryEntryCount,
                        myBlogCount = myContributions?.blogCount,
                        now = Instant.now(),
                        showLoading = showLoading.value,
                        showPullToRefreshLoading = showPullToRefreshLoading.value,
                        locale = locale.value,
                        brandingColor = Color(communityBrandingColor),
                        onDiscussionsClicked = {
                            if (!it) openFeed(ThriveItemType.MessagePost)
                        },
                        onLibraryEntriesClicked = {
                            if (!it) openFeed(ThriveItemType.LibraryEntry)
                        },
                        onBlogsClicked = {
                            if (!it) openFeed(ThriveItemType.Blog)
                        },
                        onViewFullFeedClicked = { openFeed(null) },
                        onJoinClicked = { onJoinCommunityClicked() },
                        onPullToRefresh = {
                            CoroutineScope(Dispatchers.IO).launch {
                                // Passing true makes the load raise the pull-to-refresh indicator
                                // instead of the full loading state.
                                loadCommunityFromApi(isPullToRefresh = true)
                            }
                        },
                        modifier = Modifier.padding(innerPadding)
                    )
                }
            }
        }
        // The root is returned only when a container exists; see the early return above.
        return view
    }

    override fun onResume() {
        super.onResume()

        // Reloading on every resume also refreshes the data after returning from the feed or
        // notification settings screens.
        CoroutineScope(Dispatchers.IO).launch {
            loadCommunityFromApi()
        }
    }

    /**
     * Any missing piece in the guard chain returns before a loading flag is set, so no indicator
     * is left spinning. A pull-to-refresh started this way, however, leaves its indicator set.
     */
    private suspend fun loadCommunityFromApi(isPullToRefresh: Boolean = false) {
        val activity = activity ?: return
        val selectedOrg = EFApp.getInstance().selectedOrg ?: return
        val orgId = selectedOrg.id ?: return
        // Without a stored OAuth token for the selected org, nothing is requested and nothing is
        // shown.
        val oAuthToken = HLUserDataManager.getOAuthToken(activity, orgId!!) ?: return
        val communityKey = communityKey ?: return

        Timber.i("Loading community from API...")
        // The flag is set before the request starts, so the indicator appears first;
        // onCommunityLoadingCompleted clears both flags.
        withContext(Dispatchers.Main) {
            if (isPullToRefresh)
                showPullToRefreshLoading.value = true
            else
                showLoading.value = true
        }

        // Every response, success or failure, goes to onCommunityLoadingCompleted with the default
        // cache lookup.
        HLCommunitiesApi.getCommunity(
            activity,
            orgId,
            null,
            oAuthToken,
            communityKey
        ) { onCommunityLoadingCompleted(it) }
    }

    /**
     * Updates the local copy of the selected community and refreshes the layout accordingly.
     *
     * @param resp Resulting community object from API call
     */
    private fun onCommunityLoadingCompleted(resp: NetworkResponse<CommunityDto?>, doCacheLookup: Boolean = true) {
        // This local shadows the property. It stays null on failure, which leaves the displayed
        // data untouched.
        var community: CommunityDto? = null

        // A successful response with a null body is treated as a failure.
        if (resp.success && resp.data != null) {
            Timber.i("Community loaded successfully")
            community = resp.data

            // Membership status and joinability are taken from the cached record of the same
            // community, when there is one.
            val communityKey = community!!.communityKey

            // The lookup is skipped when the key is blank, "null" or an empty GUID. The leave path
            // also skips it, because its data is already the cached record.
            if (!communityKey.isNullOrBlankOrStrNullOrEmptyGuid() && doCacheLookup) {
                val cachedCommunity =
                    HLCommunityInfoCache.getInstance().get(communityKey)

                if (cachedCommunity != null) {
                    Timber.d("Set community membership status and joinability from cached record")
                    // Cached values override whatever the server returned for these two fields.
                    // After joining, for example, a cached record can replace the membership flag
                    // from the join response.
                    community.isUserMember = cachedCommunity.isUserMember
                    community.canUserJoin = cachedCommunity.canUserJoin
                }
            }
        } else {
            // Only the status code is logged; the UI shows no error message.
            Timber.e("Community failed to load (${resp.statusCode})")
        }

        // Update UI
        CoroutineScope(Dispatchers.Main).launch {
            // Example: with isUserMember false and isSubscribedToDiscussion true, userIsMember
            // becomes true. If both are null it becomes false.
            community?.let { community ->
                this@ThriveCommunityInfoFragment.community.value = community
                userIsMember.value = if (community.isUserMember == true)
                    true
                else if (community.isSubscribedToDiscussion == true)
                    true
                else
                    false

                // Example: with canUserJoin true but a blank discussionKey, userCanJoin is false,
                // so joining needs both.
                userCanJoin.value = if (
                    community.canUserJoin == true &&
                    !community.discussionKey.isNullOrBlankOrStrNullOrEmptyGuid()
                )
                    true
                else
                    false

                // Update URL for menu
                viewOnWebUrl.value = community.linkToCommunity
            }
            // Both flags are cleared whether or not the load succeeded, so a failure still ends
            // the spinner.
            showPullToRefreshLoading.value = false
            showLoading.value = false
        }
    }

    /**
     * Opens the feed of this community, optionally filtered by item type
     */
    private fun openFeed(itemType: ThriveItemType?) {
        // If the fragment is detached, nothing is opened.
        val activity = activity ?: return

        val intent = Intent(activity, ThriveFeedActivity::class.java)
        // The key is passed even when it is null.
        intent.putExtra("CommunityKey", communityKey)

        itemType?.let {
            // Without a filter, no "ContentType" extra is added; with one, its toString() text is
            // passed.
            intent.putExtra("ContentType", itemType.toString())
        }

        startActivity(intent)
    }

    /**
     * Intent to notification settings activity
     */
    fun onNotificationSettingsClicked() {
        val activity = activity
        val communityKey = communityKey

        // Unlike the other actions, this needs no org or token, only a valid key and an attached
        // activity.
        if (activity != null && !communityKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
            val intent = Intent(activity, ThriveCommunityNotificationSettingsActivity::class.java)
            intent.putExtra("CommunityKey", communityKey)
            startActivity(intent)
        }
    }

    /**
     * Join community action
     */
    fun onJoinCommunityClicked() {
        // Uses the same guards as a load and returns just as silently when any of them fails.
        val activity = activity ?: return
        val selectedOrg = EFApp.getInstance().selectedOrg ?: return
        val orgId = selectedOrg.id ?: return
        val oAuthToken = HLUserDataManager.getOAuthToken(activity, orgId!!) ?: return
        val communityKey = communityKey ?: return

        Timber.i("Loading community from API...")
        // Set on the calling thread; the callback's completion path clears it.
        showLoading.value = true
        CoroutineScope(Dispatchers.IO).launch {
            // The join response is handled exactly like a fetched community, including the cache
            // override of membership and joinability.
            HLCommunitiesApi.joinCommunity(
                activity,
                orgId,
                null,
                oAuthToken,
                communityKey
            ) { onCommunityLoadingCompleted(it) }
        }
    }

    /**
     * Leave community action
     */
    fun onLeaveCommunityClicked() {
        // Uses the same guards as join; if any is missing, the leave request is never sent.
        val activity = activity ?: return
        val selectedOrg = EFApp.getInstance().selectedOrg ?: return
        val orgId = selectedOrg.id ?: return
        val oAuthToken = HLUserDataManager.getOAuthToken(activity, orgId!!) ?: return
        val communityKey = communityKey ?: return

        Timber.i("Loading community from API...")
        showLoading.value = true
        CoroutineScope(Dispatchers.IO).launch {
            HLCommunitiesApi.leaveCommunity(
                activity,
                orgId,
                null,
                oAuthToken,
                communityKey
            ) { resp ->
                if (resp.success) {
                    // Leaving does not use the response body. The screen is rebuilt from the
                    // cached record of this community, and only when the call succeeded and such a
                    // record exists. Otherwise only the loading indicator is cleared.
                    val cachedCommunity = HLCommunityInfoCache.getInstance().get(communityKey)
                    // A synthetic 200 response wraps the cached record so the normal completion
                    // path redraws the screen.
                    if (cachedCommunity != null) {
                        onCommunityLoadingCompleted(
                            NetworkResponse(true, 200, cachedCommunity),
                            doCacheLookup = false
                        )
                    } else {
                        // With no cached record, only the loading flag is cleared and the old data
                        // stays on screen.
                        CoroutineScope(Dispatchers.Main).launch { showLoading.value = false }
                    }
                } else {
                    // A failed leave changes nothing but the loading flag.
                    CoroutineScope(Dispatchers.Main).launch { showLoading.value = false }
                }
            }
        }
    }

    /**
     * View on Thrive action
     */
    fun onViewOnWebClicked() {
        // A token is required even for URLs that never use one, so without a token nothing
        // happens, not even a toast.
        val activity = activity ?: return
        val selectedOrg = EFApp.getInstance().selectedOrg ?: return
        val orgId = selectedOrg.id ?: return
        val oAuthToken = HLUserDataManager.getOAuthToken(activity, orgId!!) ?: return

        val url = viewOnWebUrl.value

        // Both a blank URL and the literal "null" count as missing.
        if (url.isNullOrBlankOrStrNull()) {
            activity.toast(R.string.ThriveFailedToOpenLink)
        } else {
            // The site base URL is read from the local database configuration stored for this org.
            val daoSession = EFApp.getInstance().daoSession
            val thriveConfiguration =
                daoSession.thriveConfigurationDao.load(orgId)

            // Removing a trailing slash lets the prefix test below match both forms. For example,
            // a base of "S/" becomes "S", which is a prefix of "S/c".
            val communitySiteUrl = thriveConfiguration?.communitySiteUrl?.removeSuffix("/")

            // Only URLs that start with the community site base go through the one-time-token
            // path.
            if (thriveConfiguration != null && communitySiteUrl != null && url!!.startsWith(communitySiteUrl)) {
                // This URL is on the community site, so it is opened with a one-time login token.
                showLoading.value = true
                CoroutineScope(Dispatchers.IO).launch {
                    // The token is requested for the page URL, but the URL that is opened is built
                    // from the site base and the token.
                    HLSSOApi.getOneTimeToken(
                        activity,
                        orgId,
                        null,
                        oAuthToken,
                        url!!
                    ) { resp ->
                        CoroutineScope(Dispatchers.Main).launch {
                            // The flag is cleared before the attachment check so the indicator
                            // never stays on. The check is needed because startActivity on a
                            // detached fragment throws.
                            showLoading.value = false
                            if (!isAdded) return@launch
                            val token = resp.data
                            // The token must be non-blank and not "null" before it is used.
                            if (resp.success && !token.isNullOrBlankOrStrNull()) {
                                val urlWithToken =
                                    HLSSOApi.buildOneTimeTokenUrl(communitySiteUrl, token)
                                val i =
                                    Intent(activity, WebViewActivity::class.java).apply {
                                        putExtra("URL", urlWithToken)
                                        putExtra("Fit", true)
                                        // Only the tokenized URL hides the open-in-browser option;
                                        // the plain path below leaves it out.
                                        putExtra("HideOpenInBrowser", true)
                                    }
                                startActivity(i)
                            } else {
                                // Shown when the token request fails or returns no usable token.
                                activity.toast(R.string.ThriveFailedToLoadItem)
                            }
                        }
                    }
                }
            } else {
                // This URL is not a Thrive URL
                val i = Intent(activity, WebViewActivity::class.java).apply {
                    // Opened directly with no token.
                    putExtra("URL", url)
                    putExtra("Fit", true)
                }
                startActivity(i)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding reference is released here.
        _binding = null
    }
}
