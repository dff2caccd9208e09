/*
 * Shows the communities for the selected organisation in a Compose list that is hosted inside a
 * fragment. On first resume or on pull-to-refresh, two API requests run, one for joined
 * communities and one for joinable ones. Each callback stores its result in a shared field, and
 * the merge step waits until both fields are filled before it rebuilds the observable lists the
 * screen reads. Loading flags and item lists are Compose state, so they are written on the main
 * dispatcher and the screen recomposes. Tapping a row opens a community info activity with the
 * key, branding colour and statistics.
 */
package com.telrerix.eventsential.fragment.hl.communities

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.hl.communities.ThriveCommunityInfoActivity
import com.telrerix.eventsential.activity.hl.system.ThriveDetailActivity
import com.telrerix.eventsential.api.hl.HLCommunitiesApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.api.hl.parser.dto.CommunityDto
import com.telrerix.eventsential.databinding.ComposePlaceholderBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.model.hl.HLOAuthToken
import com.telrerix.eventsential.model.hl.ParcelableCommunityStatistics
import com.telrerix.eventsential.model.hl.ThriveCommunity
import com.telrerix.eventsential.model.hl.ThriveItemType
import com.telrerix.eventsential.ui.compose.hl.communities.ThriveCommunitiesListScreen
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.util.Extensions

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class ThriveCommunitiesListFragment : BaseFragment() {

    // ── ViewBinding ─────────────────────────────────────────────────────

    private var _binding: ComposePlaceholderBinding? = null
    /**
     * Throws if read before onCreateView inflates the layout or after onDestroyView clears it;
     * here it is read only inside onCreateView.
     */
    private val binding get() = _binding!!

    // ── State ───────────────────────────────────────────────────────────

    private var activeSearchQuery: String? = null
    /**
     * Each field holds one API result until the merge step consumes it. Null means that request
     * has not answered yet in the current round, so both must be non-null before a combined list
     * is built.
     */
    private var joinableCommunities: ArrayList<CommunityDto>? = null
    private var myCommunities: ArrayList<CommunityDto>? = null
    /**
     * allItems keeps every community with a usable key and is the lookup source for clicks.
     * visibleItems is what the screen draws: either all of allItems or the subset matching
     * activeSearchQuery, sorted by name.
     */
    private val allItems = mutableStateListOf<ThriveCommunity>()
    private val visibleItems = mutableStateListOf<ThriveCommunity>()
    /**
     * Starts true so the inline spinner shows before the first response arrives. Pull-to-refresh
     * has its own flag, so the two indicators are controlled separately.
     */
    private val showLoading = mutableStateOf(true)
    private val showPullToRefreshLoading = mutableStateOf(false)
    private val locale = mutableStateOf(Locale.getDefault())

    // ── Lifecycle ───────────────────────────────────────────────────────

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // With no parent container a bare View is returned and no binding is created.
        if (container == null) return View(activity)
        _binding = ComposePlaceholderBinding.inflate(inflater, container, false)
        val view = binding.root
        val composeView = binding.composeView

        // Ties disposal of the composition to the destruction of the view tree's lifecycle, so it
        // is released together with the fragment's view.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        composeView.setContent {
            // The pinned behaviour keeps the top bar in place while the list scrolls. Its scrolled
            // colour is also white, so the bar does not visibly change.
            val behavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())
            Scaffold(
                topBar = {
                    CenterAlignedTopAppBar(
                        title = {
                            Text(
                                text = stringResource(R.string.strings_my_communities),
                                style = MaterialTheme.typography.headlineMedium
                            )
                        },
                        navigationIcon = {
                            IconButton(onClick = {
                                (activity as? ThriveDetailActivity)?.close()
                            }) {
                                Icon(
                                    painter = painterResource(R.drawable.ic_arrow_back),
                                    contentDescription = "Back"
                                )
                            }
                        },
                        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                            containerColor = Color.White,
                            scrolledContainerColor = Color.White,
                            navigationIconContentColor = Color(brandingColor),
                            titleContentColor = ThriveColors.primary,
                            actionIconContentColor = Color(brandingColor)
                        ),
                        scrollBehavior = behavior
                    )
                },
                contentWindowInsets = WindowInsets.safeDrawing
            ) { innerPadding ->
                ThriveCommunitiesListScreen(
                    communities = visibleItems,
                    showInlineLoading = showLoading.value,
                    showPullToRefreshLoading = showPullToRefreshLoading.value,
                    onCommunityClicked = { id -> onCommunityClicked(id) },
                    locale = locale.value,
                    brandingColor = Color(brandingColor),
                    onPullToRefresh = {
                        CoroutineScope(Dispatchers.IO).launch {
                            // Both requests are started in turn but answer through callbacks, so
                            // their results can arrive in either order;
                            // onCommunitiesLoadingCompleted handles that.
                            loadMyCommunitiesFromApi(true)
                            loadJoinableCommunitiesFromApi(true)
                        }
                    },
                    modifier = Modifier.padding(innerPadding)
                )
            }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, but loadData only fetches when nothing has been loaded yet.
        loadData()
    }

    override fun loadData() {
        // Once allItems holds anything, returning to the screen keeps the cached list and only
        // pull-to-refresh fetches again. An empty combined result leaves allItems empty, so the
        // next resume retries.
        if (allItems.isEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                loadMyCommunitiesFromApi(false)
                loadJoinableCommunitiesFromApi(false)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    // ── API loading ─────────────────────────────────────────────────────

    private suspend fun loadMyCommunitiesFromApi(isPullToRefresh: Boolean) {
        // Without an attached activity there is no context for the request, so nothing is loaded.
        val context = activity ?: return
        // A missing organisation, organisation id or token ends the load and clears both spinners
        // instead of leaving them running.
        val org = EFApp.instance.selectedOrg ?: return hideLoading()
        val orgId = org.id ?: return hideLoading()
        val oauthToken: HLOAuthToken = HLUserDataManager.getOAuthToken(context, orgId) ?: return hideLoading()

        // Clearing the previous result makes the merge step wait for this request's new answer
        // before combining.
        myCommunities = null
        Timber.i("Loading viewable communities from API...")
        // Compose state is written on the main dispatcher, and the flag chosen depends on whether
        // the user pulled to refresh.
        withContext(Dispatchers.Main) {
            if (isPullToRefresh) showPullToRefreshLoading.value = true
            else showLoading.value = true
        }

        // The callback hops to the main dispatcher because it writes the shared fields and then
        // state that the UI reads.
        HLCommunitiesApi.getMyCommunities(context, orgId, null, oauthToken, true) { response ->
            CoroutineScope(Dispatchers.Main).launch {
                val communities = response.data?.items
                // A response without items still stores an empty list, so the merge step is not
                // left waiting for this request.
                myCommunities = arrayListOf<CommunityDto>().also {
                    if (communities != null) it.addAll(communities)
                }
                onCommunitiesLoadingCompleted()
            }
        }
    }

    private suspend fun loadJoinableCommunitiesFromApi(isPullToRefresh: Boolean) {
        val context = activity ?: return
        val org = EFApp.instance.selectedOrg ?: return hideLoading()
        val orgId = org.id ?: return hideLoading()
        val oauthToken: HLOAuthToken = HLUserDataManager.getOAuthToken(context, orgId) ?: return hideLoading()

        // Follows the same flow as loadMyCommunitiesFromApi but fills the joinable field, which
        // the merge step needs as its second input.
        joinableCommunities = null
        Timber.i("Loading joinable communities from API...")
        withContext(Dispatchers.Main) {
            if (isPullToRefresh) showPullToRefreshLoading.value = true
            else showLoading.value = true
        }

        HLCommunitiesApi.getJoinableCommunities(context, orgId, null, oauthToken, true) { response ->
            CoroutineScope(Dispatchers.Main).launch {
                val communities = response.data?.items
                joinableCommunities = arrayListOf<CommunityDto>().also {
                    if (communities != null) it.addAll(communities)
                }
                onCommunitiesLoadingCompleted()
            }
        }
    }

    private fun hideLoading() {
        // Both flags are cleared because the failing load may have been started by either the
        // initial load or a refresh.
        CoroutineScope(Dispatchers.Main).launch {
            showLoading.value = false
            showPullToRefreshLoading.value = false
        }
    }

    // Builds the combined list once both the joined and the joinable lists have arrived
    private fun onCommunitiesLoadingCompleted() {
        val myList = myCommunities
        val joinableList = joinableCommunities
        // Whichever request answers first returns here; only the second answer proceeds to build
        // the list.
        if (myList == null || joinableList == null) return

        // union returns a set in encounter order, joined communities first, so DTOs that compare
        // equal appear once. For example, 3 joined and 5 joinable with one equal entry give 7.
        // Entries whose key is blank, the text null or an empty GUID are then dropped.
        val communities = myList.union(joinableList).filter {
            !it.communityKey.isNullOrBlankOrStrNullOrEmptyGuid()
        }
        Timber.d("Built combined communities list successfully (${myList.size} joined, " +
            "${joinableList.size} joinable)")
        // Resetting both fields makes the next round of requests wait for two fresh answers again.
        myCommunities = null
        joinableCommunities = null

        CoroutineScope(Dispatchers.Main).launch {
            showLoading.value = false
            showPullToRefreshLoading.value = false
            // An empty combined list only clears the spinners; the earlier allItems and
            // visibleItems stay on screen.
            if (communities.isNotEmpty()) {
                allItems.clear()
                for (communityDto in communities) {
                    // Item types come from the DTO's thread types. A library entry is added when a
                    // usable library key exists, and a blog entry when the blog count is above
                    // zero; missing statistics count as zero blogs.
                    var threadTypes = ThriveItemType.fromStrings(communityDto.threadTypes)
                    if (!communityDto.libraryKey.isNullOrBlankOrStrNullOrEmptyGuid())
                        threadTypes = threadTypes + ThriveItemType.LibraryEntry
                    if ((communityDto.statistics?.blogCount ?: 0) > 0)
                        threadTypes = threadTypes + ThriveItemType.Blog

                    allItems.add(
                        ThriveCommunity(
                            communityKey    = communityDto.communityKey ?: "00000000-0000-0000-0000-000000000000",
                            communityName   = communityDto.communityName
                                ?: "Community ${communityDto.communityKey}",
                            discussionKey   = communityDto.discussionKey,
                            libraryKey      = communityDto.libraryKey,
                            memberCount     = communityDto.statistics?.memberCount ?: 0,
                            isUserMember    = communityDto.isUserMember == true,
                            supportedItemTypes = threadTypes,
                            statistics      = communityDto.statistics
                        )
                    )
                }

                visibleItems.clear()
                // Copied to a local so the null check smart-casts for the mutable field.
                val query = activeSearchQuery
                if (!query.isNullOrBlank()) {
                    for (communityDto in communities) {
                        if (communityDto.communityKey.isNullOrBlankOrStrNullOrEmptyGuid()) continue
                        // The name is checked first, and the description is searched only when the
                        // name fails, both case-insensitively. With query "run", a community named
                        // "Running Club" matches by name, and one described as "weekly runs"
                        // matches by description.
                        val nameMatch = communityDto.communityName
                            ?.contains(query, ignoreCase = true) == true
                        val bodyMatch = !nameMatch &&
                            communityDto.descriptionPlainText
                                ?.contains(query, ignoreCase = true) == true
                        if (nameMatch || bodyMatch) visibleItems.add(
                            ThriveCommunity(
                                communityKey = communityDto.communityKey ?: "00000000-0000-0000-0000-000000000000",
                                communityName = communityDto.communityName
                                    ?: "Community ${communityDto.communityKey}",
                                discussionKey = communityDto.discussionKey,
                                libraryKey = communityDto.libraryKey,
                                memberCount = communityDto.statistics?.memberCount ?: 0,
                                statistics = communityDto.statistics
                            )
                        )
                    }
                } else {
                    visibleItems.addAll(allItems)
                }
                // Sorting uses the resolved community name, which is "Community <key>" when the
                // DTO has no name.
                if (visibleItems.size > 1)
                    visibleItems.sortBy { it.communityName }
            }
        }
    }

    private fun onCommunityClicked(communityId: String) {
        val context = activity ?: return
        // The lookup uses allItems rather than visibleItems, so any loaded community can be
        // opened; an unknown key does nothing.
        val threadItem = allItems.firstOrNull { it.communityKey == communityId } ?: return
        // Statistics are converted to a parcelable form so they can travel in the intent, and the
        // extra is omitted when the community has none.
        val statistics = threadItem.statistics?.let { ParcelableCommunityStatistics.fromDto(it) }

        val intent = Intent(context, ThriveCommunityInfoActivity::class.java).apply {
            putExtra("CommunityKey", communityId)
            putExtra("BrandingColor", brandingColor)
            statistics?.let {
                putExtra("Statistics", it)
            }
        }
        startActivity(intent)
    }
}
