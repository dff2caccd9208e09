/*
 * Hosts the Compose blog composer and keeps all of its state in snapshot state fields, so the
 * screen recomposes whenever a callback changes them. On resume it fills the community choices
 * from the communities cache when that cache holds usable entries, otherwise from the communities
 * API, and preselects the community the screen was opened for. Sending posts the same title and
 * HTML body to each chosen community in parallel, removing each community as its post succeeds.
 * The activity finishes when every post has succeeded; otherwise an error shows and only the
 * failed communities remain chosen. Back closes an open list before asking to discard.
 */
package com.telrerix.eventsential.fragment.hl.blogs

import android.os.Bundle
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.text.HtmlCompat
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLBlogsApi
import com.telrerix.eventsential.api.hl.HLCommunitiesApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.api.hl.cache.HLMyCommunitiesCache
import com.telrerix.eventsential.api.hl.parser.dto.CommunitiesListDto
import com.telrerix.eventsential.api.hl.parser.dto.CommunityDto
import com.telrerix.eventsential.databinding.ComposePlaceholderBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.model.hl.ThriveBlogCommentPermissions
import com.telrerix.eventsential.model.hl.ThriveBlogViewPermissions
import com.telrerix.eventsential.model.hl.ThriveCommunity
import com.telrerix.eventsential.ui.compose.hl.blogs.ThriveBlogComposeScreen
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid
import com.telrerix.eventsential.util.Extensions.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Writes a new blog post to one or more of the user's communities.
 */
class ThriveBlogComposeFragment : BaseFragment() {
    private var _binding: ComposePlaceholderBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private var communityKey: String? = null
    /**
     * Defaults to the base fragment's color and is replaced by the BrandingColor argument when one
     * is given.
     */
    private var communityBrandingColor: Int = brandingColor

    /**
     * Each of these flags shows or hides one dialog, list or loading indicator of the compose
     * screen.
     */
    private val showLoadingDialog = mutableStateOf(false)
    private val showCancelDialog = mutableStateOf(false)
    private val showCommunityChoices = mutableStateOf(false)
    private val showCommunitiesLoading = mutableStateOf(false)
    private val showViewPermissionsChoices = mutableStateOf(false)
    private val showCommentPermissionsChoices = mutableStateOf(false)
    /**
     * Held as a state list, so adding or removing a community redraws the screen at once.
     */
    private val postToCommunities = mutableStateListOf<ThriveCommunity>()
    private val communityChoices = mutableStateListOf<ThriveCommunity>()
    /**
     * Posts start public, with comments limited to members, until the user picks otherwise.
     */
    private val viewPermissions = mutableStateOf(ThriveBlogViewPermissions.Public)
    private val commentPermissions = mutableStateOf(ThriveBlogCommentPermissions.MembersOnly)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            communityKey = it.getString("CommunityKey")
            communityBrandingColor = it.getInt("BrandingColor", brandingColor)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a container there is nothing to attach to, so an empty view is returned and no
        // binding is created.
        if (container == null) return View(activity)

        _binding = ComposePlaceholderBinding.inflate(inflater, container, false)
        // Disposes the composition when the view's lifecycle owner is destroyed rather than when
        // the window detaches, matching the fragment's view lifetime.
        binding.composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        binding.composeView.setContent {
            // State values are read inside the composition, so a change to any of them recomposes
            // the screen. onCommunityAdded ignores a community that is already chosen, so picking
            // it twice keeps one copy.
            ThriveBlogComposeScreen(
                postToCommunities = postToCommunities,
                communityChoices = communityChoices,
                viewPermissions = viewPermissions.value,
                commentPermissions = commentPermissions.value,
                showCancelDialog = showCancelDialog.value,
                showLoadingDialog = showLoadingDialog.value,
                showCommunitiesLoading = showCommunitiesLoading.value,
                showCommunityChoices = showCommunityChoices.value,
                showViewPermissionsChoices = showViewPermissionsChoices.value,
                showCommentPermissionsChoices = showCommentPermissionsChoices.value,
                onSend = ::sendBlogToApi,
                onCancelRequested = { showCancelDialog.value = true },
                onCancelConfirmed = { activity?.finish() },
                onCancelDialogDismissed = { showCancelDialog.value = false },
                onAddCommunityRequested = { showCommunityChoices.value = true },
                onCommunityAdded = {
                    if (!postToCommunities.contains(it)) postToCommunities.add(it)
                    showCommunityChoices.value = false
                },
                onCommunityDeleted = { postToCommunities.remove(it) },
                onCommunityListDismissed = { showCommunityChoices.value = false },
                onViewPermissionsRequested = { showViewPermissionsChoices.value = true },
                onViewPermissionsSelected = { viewPermissions.value = it },
                onViewPermissionsListDismissed = { showViewPermissionsChoices.value = false },
                onCommentPermissionsRequested = { showCommentPermissionsChoices.value = true },
                onCommentPermissionsSelected = { commentPermissions.value = it },
                onCommentPermissionsListDismissed = { showCommentPermissionsChoices.value = false },
                brandingColor = Color(communityBrandingColor),
                modifier = Modifier.safeDrawingPadding()
            )
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Choices come from the cache when it holds usable communities, else from the API.
        if (communityChoices.isEmpty()) {
            // This only runs while the list is empty, so later resumes keep the loaded choices;
            // cached entries must pass the same test as API entries.
            val cached = HLMyCommunitiesCache.instance.all.filter(::isChoice)
            if (cached.isNotEmpty()) populateCommunityChoices(cached)
            else CoroutineScope(Dispatchers.IO).launch { loadCommunityChoicesFromApi() }
        }
    }

    /**
     * A community qualifies only when its key, name and discussion key are usable and the user is
     * subscribed to its discussion; a null subscription counts as not subscribed.
     * populateCommunityChoices relies on this when it asserts that key and name are non-null.
     */
    private fun isChoice(c: CommunityDto) =
        !c.communityKey.isNullOrBlankOrStrNullOrEmptyGuid() && !c.communityName.isNullOrBlankOrStrNull() &&
            !c.discussionKey.isNullOrBlankOrStrNullOrEmptyGuid() && c.isSubscribedToDiscussion == true

    private fun loadCommunityChoicesFromApi() {
        // A missing activity, organization or token ends the load without a spinner or an error.
        val activity = activity ?: return
        val orgId = EFApp.instance.selectedOrg?.id ?: return
        val oAuthToken = HLUserDataManager.getOAuthToken(activity, orgId) ?: return

        Timber.i("Loading viewable communities from API...")
        // State is changed on the main dispatcher because this method runs on an IO coroutine.
        CoroutineScope(Dispatchers.Main).launch { showCommunitiesLoading.value = true }
        HLCommunitiesApi.getMyCommunities(activity, orgId, null, oAuthToken) {
            // The result is moved to the main dispatcher before it touches Compose state.
            CoroutineScope(Dispatchers.Main).launch { onCommunitiesLoadingCompleted(it) }
        }
    }

    private fun onCommunitiesLoadingCompleted(resp: NetworkResponse<CommunitiesListDto>) {
        // A failed load only logs and hides the spinner, leaving the choices empty, so the next
        // resume tries again.
        if (resp.success) resp.data?.items?.let { populateCommunityChoices(it) }
        else Timber.e("Communities list failed to load (${resp.statusCode})")
        showCommunitiesLoading.value = false
    }

    private fun populateCommunityChoices(choices: List<CommunityDto>) {
        // Replaces rather than appends, so a repeated load cannot duplicate entries.
        communityChoices.clear()
        // The filter runs again because API results arrive here unfiltered. Sorting is by name, so
        // Beta, Alpha becomes Alpha, Beta.
        communityChoices.addAll(choices.filter(::isChoice)
            .map { ThriveCommunity(it.communityKey!!, it.communityName!!, it.discussionKey, it.libraryKey) }
            .sortedBy { it.communityName })

        // Preselect the community the screen was opened from
        if (communityKey != null && postToCommunities.isEmpty())
            // An earlier selection is left alone, and a key that is not among the choices
            // preselects nothing.
            communityChoices.find { it.communityKey == communityKey }?.let { postToCommunities.add(it) }
    }

    /**
     * Posts the blog to every chosen community; the screen closes once all have succeeded.
     */
    private fun sendBlogToApi(title: String, body: String) {
        // A missing activity, organization or token drops the send with no message.
        val activity = activity ?: return
        val orgId = EFApp.instance.selectedOrg?.id ?: return
        val oAuthToken = HLUserDataManager.getOAuthToken(activity, orgId) ?: return
        val communities = postToCommunities.toList()
        if (communities.isEmpty()) {
            activity.toast(R.string.ErrorGeneric)
            return
        }

        Timber.i("Sending blog post to API...")
        showLoadingDialog.value = true
        // Counts the responses still outstanding. Every callback updates this count and the
        // failure flag on the main dispatcher, so both change on one thread.
        var remaining = communities.size
        var failed = false
        for (community in communities) {
            // Each community gets its own request; all start at once and can finish in any order.
            CoroutineScope(Dispatchers.IO).launch {
                // The plain body is turned into HTML with each line as its own paragraph, and the
                // permission choices are read at send time.
                HLBlogsApi.createBlog(activity, orgId, null, oAuthToken, title,
                    HtmlCompat.toHtml(SpannedString(body), HtmlCompat.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE), community.communityKey,
                    viewPermissions.value, commentPermissions.value) { resp ->
                    CoroutineScope(Dispatchers.Main).launch {
                        // Success removes the community, so a retry after a partial failure posts
                        // only where it failed. With three communities chosen and one failing, the
                        // count falls from 3 to 0, the error shows, and one community remains
                        // chosen.
                        if (!resp.success) {
                            Timber.e("Blog post failed to send to ${community.communityName} (${resp.statusCode})")
                            failed = true
                        } else postToCommunities.remove(community)
                        if (--remaining == 0) {
                            showLoadingDialog.value = false
                            // Uses the fragment's current activity, so nothing happens if the
                            // fragment has been detached by then.
                            if (failed) this@ThriveBlogComposeFragment.activity?.toast(R.string.ErrorGeneric)
                            else this@ThriveBlogComposeFragment.activity?.finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * Back closes an open list first; otherwise it asks before leaving.
     */
    fun onBackButtonPressed() {
        // Only the first open list in this order closes on a press.
        when {
            showCommunityChoices.value -> showCommunityChoices.value = false
            showViewPermissionsChoices.value -> showViewPermissionsChoices.value = false
            showCommentPermissionsChoices.value -> showCommentPermissionsChoices.value = false
            else -> showCancelDialog.value = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is gone, so the binding is dropped; the fragment itself may live on.
        _binding = null
    }
}
