/*
 * Lets the user edit an existing blog post. onCreate reads the post key and branding colour from
 * the arguments, and onCreateView hosts ThriveBlogEditScreen, which reads the Compose state fields
 * below and reports user actions through callbacks. Each onResume fills the community choices,
 * first from the cache and otherwise from the API, and fetches the post on an IO coroutine. The
 * API callbacks switch to the main thread to write state. The blog load and the community load can
 * finish in either order, so both completion handlers try to match the post's community against
 * the choices. Sending converts the body back to HTML and finishes the activity on success.
 */
package com.telrerix.eventsential.fragment.hl.blogs

import android.os.Bundle
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.text.HtmlCompat

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLBlogsApi
import com.telrerix.eventsential.api.hl.HLCommunitiesApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.api.hl.cache.HLMyCommunitiesCache
import com.telrerix.eventsential.api.hl.parser.dto.BlogDto
import com.telrerix.eventsential.api.hl.parser.dto.CommunitiesListDto
import com.telrerix.eventsential.api.hl.parser.dto.CommunityDto
import com.telrerix.eventsential.databinding.ComposePlaceholderBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.model.hl.ThriveBlogCommentPermissions
import com.telrerix.eventsential.model.hl.ThriveBlogViewPermissions
import com.telrerix.eventsential.model.hl.ThriveCommunity
import com.telrerix.eventsential.ui.compose.hl.blogs.ThriveBlogEditScreen
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid
import com.telrerix.eventsential.R
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Tools

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * The post key must arrive as the "ItemKey" argument. Without it, loading and sending both return
 * early and do nothing.
 */
class ThriveBlogEditFragment : BaseFragment() {
    private var _binding: ComposePlaceholderBinding? = null
    /**
     * Valid only between an onCreateView that got a non-null container and onDestroyView. Reading
     * it outside that window throws.
     */
    private val binding get() = _binding!!
    private var blogKey: String? = null
    /**
     * Community key of the loaded post. It is kept so the community can still be selected when the
     * community list arrives after the post.
     */
    private var existingCommunityKey: String? = null
    private var hasLoadedFromCache = false
    /**
     * Starts from the base fragment's brandingColor and is replaced by the "BrandingColor"
     * argument when one is given.
     */
    private var communityBrandingColor: Int = brandingColor

    /**
     * Compose snapshot state. Changing any value recomposes the screen, and the fragment writes
     * these values from main-thread coroutines.
     */
    var postTitle = mutableStateOf("")
    var postBody = mutableStateOf("")
    var showLoadingDialog = mutableStateOf(false)
    private var showCancelDialog = mutableStateOf(false)
    private var showCommunityChoices = mutableStateOf(false)
    private var showCommunitiesLoading = mutableStateOf(false)
    private var showViewPermissionsChoices = mutableStateOf(false)
    private var showCommentPermissionsChoices = mutableStateOf(false)
    /**
     * Null means no community is selected, and the update is then sent with a null community key.
     */
    var postToCommunity = mutableStateOf<ThriveCommunity?>(null)
    private var communityChoices = mutableStateListOf<ThriveCommunity>()
    var viewPermissions = mutableStateOf(ThriveBlogViewPermissions.Public)
    var commentPermissions = mutableStateOf(ThriveBlogCommentPermissions.MembersOnly)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { args ->
            blogKey = args.getString("ItemKey")
            communityBrandingColor = args.getInt("BrandingColor", brandingColor)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no container this returns a bare View, so the binding stays null and no composition
        // is created.
        if (container == null) return View(activity)

        _binding = ComposePlaceholderBinding.inflate(inflater, container, false)
        val root = binding.root
        val composeView = binding.composeView

        // Ties the composition's disposal to the view tree lifecycle, so it goes away together
        // with the fragment's view.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            // State is read through .value inside setContent, so recomposition tracks it.
            // communityChoices is passed as the snapshot list itself, so later additions and
            // sorting show up too.
            ThriveBlogEditScreen(
                title = postTitle.value,
                body = postBody.value,
                community = postToCommunity.value,
                communityChoices = communityChoices,
                viewPermissions = viewPermissions.value,
                commentPermissions = commentPermissions.value,
                showCancelDialog = showCancelDialog.value,
                showLoadingDialog = showLoadingDialog.value,
                showCommunitiesLoading = showCommunitiesLoading.value,
                showCommunityChoices = showCommunityChoices.value,
                showViewPermissionsChoices = showViewPermissionsChoices.value,
                showCommentPermissionsChoices = showCommentPermissionsChoices.value,
                onSend = ::sendChangesToApi,
                onCancelRequested = ::showCancelDialog,
                onCancelConfirmed = { activity?.finish() },
                onCancelDialogDismissed = ::hideCancelDialog,
                onAddCommunityRequested = ::onAddCommunityRequested,
                onCommunityAdded = {
                    postToCommunity.value = it
                    showCommunityChoices.value = false
                },
                onCommunityDeleted = { postToCommunity.value = null },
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

        return root
    }

    override fun onResume() {
        super.onResume()

        // The list lives on the fragment rather than the view, so it is refilled only while it is
        // still empty, for example after a failed load.
        if (communityChoices.isEmpty()) {
            // Uses the same eligibility filter as populateCommunityChoices, so the cache counts
            // only if it has at least one usable entry. A cache of three communities with none
            // subscribed to a discussion gives an empty list, so the API is asked instead.
            val communityChoices = HLMyCommunitiesCache.instance.all
                .filter {
                    !it.communityKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
                        !it.communityName.isNullOrBlankOrStrNull() &&
                        !it.discussionKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
                        it.isSubscribedToDiscussion == true
                }

            if (communityChoices.isNotEmpty())
                populateCommunityChoices(communityChoices)
            else
                CoroutineScope(Dispatchers.IO).launch { loadCommunityChoicesFromApi() }
        }

        // Runs on every resume, so a reload overwrites the title and body with the server's
        // values.
        CoroutineScope(Dispatchers.IO).launch { loadBlogFromApi() }
    }

    /**
     * If any prerequisite is missing, the method returns before the loading dialog is shown or a
     * request is made.
     */
    private suspend fun loadBlogFromApi(showLoading: Boolean = true) {
        val activity = activity ?: return
        val organization = EFApp.instance.selectedOrg ?: return
        val organizationId = organization.id ?: return
        val loginInfo = HLUserDataManager.getOAuthToken(activity, organizationId) ?: return
        val blogKey = blogKey ?: return

        Timber.i("Loading blog post from API...")

        if (showLoading)
            withContext(Dispatchers.Main) { showLoadingDialog.value = true }

        // The result comes back through onBlogLoadingCompleted.
        HLBlogsApi.getBlog(activity, organizationId, null, loginInfo, blogKey, ::onBlogLoadingCompleted)
    }

    private fun onBlogLoadingCompleted(resp: NetworkResponse<List<BlogDto>>) {
        // A success with an empty list is treated as a failure, and only the first item of a
        // non-empty list is used.
        val blog =
            if (resp.success && !resp.data.isNullOrEmpty()) {
                Timber.i("Blog post loaded successfully")
                resp.data?.firstOrNull()
            } else {
                Timber.e("Blog post failed to load (${resp.statusCode})")
                null
            }

        // State is written on the main thread, and the loading dialog is hidden whether or not the
        // post loaded.
        CoroutineScope(Dispatchers.Main).launch {
            blog?.let {
                postTitle.value = it.blogTitle ?: ""
                // The blog's text is HTML; the field shows its text, with paragraphs and breaks as newlines.
                postBody.value = Tools.fromHtml(it.blogText)?.toString()?.trim() ?: ""
                existingCommunityKey = it.community?.communityKey
                // Selects the post's community only if the choices are already loaded and nothing
                // is chosen yet. Otherwise onCommunitiesLoadingCompleted does the matching later.
                communityChoices.firstOrNull { c -> c.communityKey == existingCommunityKey }?.let { c -> if (postToCommunity.value == null) postToCommunity.value = c }
                // Matches by enum name, ignoring case. An unmatched value keeps the current
                // choice, which defaults to Public.
                ThriveBlogViewPermissions.entries.firstOrNull { p -> p.name.equals(it.viewPermission, true) }?.let { p -> viewPermissions.value = p }
                // Always replaces the current choice with the mapped API value.
                commentPermissions.value = ThriveBlogCommentPermissions.fromApiValue(it.commentPermission)
            }

            showLoadingDialog.value = false
        }
    }

    /**
     * The communities are requested here, and the callback moves their handling onto the main
     * thread.
     */
    private fun loadCommunityChoicesFromApi() {
        val activity = activity ?: return
        val organization = EFApp.instance.selectedOrg ?: return
        val organizationId = organization.id ?: return
        val loginInfo = HLUserDataManager.getOAuthToken(activity, organizationId) ?: return

        Timber.i("Loading viewable communities from API...")

        // Launched without waiting, so the spinner turns on shortly after the request starts.
        CoroutineScope(Dispatchers.Main).launch { showCommunitiesLoading.value = true }

        HLCommunitiesApi.getMyCommunities(activity, organizationId, null, loginInfo) {
            CoroutineScope(Dispatchers.Main).launch { onCommunitiesLoadingCompleted(it) }
        }
    }

    private fun onCommunitiesLoadingCompleted(resp: NetworkResponse<CommunitiesListDto>) {
        if (resp.success) {
            Timber.i("Communities loaded successfully (${resp.data?.items?.size} items)")

            // A failure while building the list is logged, so execution still reaches the code
            // below and the spinner is hidden.
            resp.data?.items?.let { communities -> try { populateCommunityChoices(communities) } catch (e: Exception) { Timber.e(e, "Failed to populate communities list") } }
        }
        else
            Timber.e("Communities list failed to load (${resp.statusCode})")

        CoroutineScope(Dispatchers.Main).launch {
            // A key that is blank, the text "null" or an empty GUID means the post has no
            // community to match.
            if (!existingCommunityKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
                val community = communityChoices.firstOrNull { it.communityKey == existingCommunityKey }
                // Never replaces a community the user has already picked.
                if (postToCommunity.value == null && community != null)
                    postToCommunity.value = community
            }

            showCommunitiesLoading.value = false
        }
    }

    private fun populateCommunityChoices(choices: List<CommunityDto>) {
        // Clearing first makes a repeated load replace the list rather than append to it.
        communityChoices.clear()

        // Only communities with a usable key, name and discussion the user is subscribed to
        communityChoices.addAll(
            choices
                .filter {
                    !it.communityKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
                        !it.communityName.isNullOrBlankOrStrNull() &&
                        !it.discussionKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
                        it.isSubscribedToDiscussion == true
                }
                .map { ThriveCommunity(it.communityKey!!, it.communityName!!, it.discussionKey, it.libraryKey) }
        )

        // Sorted by the natural String order of the names, which is case-sensitive.
        if (communityChoices.size > 1)
            communityChoices.sortBy { it.communityName }
    }

    private fun sendChangesToApi(newTitle: String, newBody: String) {
        val activity = activity ?: return
        val organization = EFApp.instance.selectedOrg ?: return
        val organizationId = organization.id ?: return
        val loginInfo = HLUserDataManager.getOAuthToken(activity, organizationId) ?: return
        val blogKey = blogKey ?: return

        Timber.i("Sending edited blog to API...")

        CoroutineScope(Dispatchers.Main).launch { showLoadingDialog.value = true }

        CoroutineScope(Dispatchers.IO).launch {
            HLBlogsApi.updateBlog(
                activity, organizationId, null, loginInfo, blogKey, newTitle,
                HtmlCompat.toHtml(SpannedString(newBody), HtmlCompat.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE), postToCommunity.value?.communityKey, viewPermissions.value, commentPermissions.value
            ) { resp ->
                CoroutineScope(Dispatchers.Main).launch {
                    // On success the activity closes. On failure a toast is shown and the dialog
                    // is hidden, and the edits stay in place so the user can resend.
                    if (resp.success) {
                        Timber.i("Blog post updated successfully")
                        this@ThriveBlogEditFragment.activity?.finish()
                    }
                    else {
                        Timber.e("Blog post failed to update (${resp.statusCode})")
                        showGenericError()
                        showLoadingDialog.value = false
                    }
                }
            }
        }
    }

    /**
     * These helpers write state only when the value actually changes.
     */
    private fun showCancelDialog() { if (!showCancelDialog.value) showCancelDialog.value = true }
    private fun hideCancelDialog() { if (showCancelDialog.value) showCancelDialog.value = false }
    private fun hideCommunityChoices() { if (showCommunityChoices.value) showCommunityChoices.value = false }
    private fun onAddCommunityRequested() { if (!showCommunityChoices.value) showCommunityChoices.value = true }
    private fun showGenericError() { activity?.toast(R.string.ErrorGeneric) }

    /**
     * A first back press closes the community list if it is open, and otherwise asks the user to
     * confirm cancelling. The open permission lists are not checked here.
     */
    fun onBackButtonPressed() {
        if (showCommunityChoices.value)
            hideCommunityChoices()
        else
            showCancelDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not kept alive by the fragment.
        _binding = null
    }
}
