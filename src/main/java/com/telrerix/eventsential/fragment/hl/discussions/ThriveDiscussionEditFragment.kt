/*
 * Hosts a Compose screen for editing an existing discussion post, identified by a key passed in
 * the fragment arguments. onCreate reads the key and branding color, and each onResume reloads
 * topic tag keys from one of two caches and fetches the post in an IO coroutine. The API callback
 * writes the subject and body into observable state on the main thread, which recomposes the
 * screen. Submitting sends the edited body with the stored tag keys and finishes the host activity
 * on success. The loading and cancel dialog flags are shared state between these callbacks and the
 * screen.
 */
package com.telrerix.eventsential.fragment.hl.discussions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLDiscussionsApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.api.hl.cache.HLDataFeedCache
import com.telrerix.eventsential.api.hl.cache.HLDiscussionPostsCache
import com.telrerix.eventsential.api.hl.parser.dto.DiscussionPostDto
import com.telrerix.eventsential.databinding.ComposePlaceholderBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.ui.compose.hl.discussions.ThriveDiscussionEditScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * This fragment is used for editing an existing user-created thread to a discussion board.
 * It will take in two arguments:
 * "ItemKey" (Expected): The key of the discussion post you want to load
 * "BrandingColor" (Optional): The rgb integer value which indicates the theme color of the discussion board
 */

class ThriveDiscussionEditFragment : BaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: ComposePlaceholderBinding? = null

    /**
     * Throws if read outside that window.
     */
    private val binding get() = _binding!!
    private var discussionPostKey: String? = null
    /**
     * Starts from the BaseFragment default and is replaced in onCreate when arguments are present.
     */
    private var communityBrandingColor: Int = getBrandingColor()
    /**
     * Read inside setContent, so writing to it recomposes the screen.
     */
    val postTitle = mutableStateOf("")
    val postBody = mutableStateOf("")
    //Tag keys sent along when the edited post is submitted
    private val topicTagKeys = mutableListOf<String>()

    /**
     * Set true while the post is being loaded or saved.
     */
    val showLoadingDialog = mutableStateOf(false)
    private val showCancelDialog = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments the key stays null, so onResume, loading and sending all do nothing.
        arguments?.let {
            discussionPostKey = it.getString("ItemKey")
            communityBrandingColor = it.getInt("BrandingColor", getBrandingColor())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without a container a bare View is returned and the binding stays null.
        if (container == null) return View(activity)

        _binding = ComposePlaceholderBinding.inflate(inflater, container, false)
        val view = binding.root
        val composeView = binding.composeView
        composeView.apply {
            // Ties the composition to the fragment's view lifecycle rather than the fragment's own
            // lifecycle.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Reading each .value here subscribes the composition to those states. The finish
                // lambda is what closes the screen after the cancel dialog is confirmed.
                ThriveDiscussionEditScreen(
                    postTitle.value,
                    postBody.value,
                    showCancelDialog.value,
                    showLoadingDialog.value,
                    ::sendPostToApi,
                    ::showCancelDialog,
                    { activity?.finish() },
                    ::hideCancelDialog,
                    Color(communityBrandingColor),
                    Modifier.safeDrawingPadding(),
                )
            }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume. The discussion posts cache wins over the feed cache, so a key
        // present in both takes its tags from the post.
        discussionPostKey?.let {
            val post =
                HLDiscussionPostsCache.instance.get(it)
            val newsItem = HLDataFeedCache.instance.get(it)
            if (post != null) {
                Timber.v("Found cached discussion post")
                // Clearing first keeps repeated resumes from duplicating keys.
                topicTagKeys.clear()
                // A null tag list on the post becomes an empty list.
                topicTagKeys.addAll(post.tags?.map { tag ->
                    tag.tag
                }.orEmpty())
            } else if (newsItem != null) {
                Timber.v("Found cached data feed item")
                topicTagKeys.clear()
                topicTagKeys.addAll(newsItem.tags.map { tag ->
                    tag.tag
                })
            } else {
                // topicTagKeys keeps whatever an earlier resume left, which is empty on the first
                // one.
                Timber.e("Failed to find cached discussion post or data feed item")
            }

            // The API load runs whether or not a cache entry was found.
            CoroutineScope(Dispatchers.IO).launch {
                loadPostFromApi()
            }
        }
    }

    /*
     * Grabs the discussion post from the API
     *
     * @param showLoading Boolean to indicate whether the loading dialog should
     * be displayed while the post is being loaded
     */
    private suspend fun loadPostFromApi(showLoading: Boolean = true) {
        // Any early return here happens before the loading dialog is shown, so it is never left
        // visible.
        val activity = activity ?: return
        val eventId = EFApp.instance.selectedOrg?.id ?: return
        val authToken = HLUserDataManager.getOAuthToken(activity, eventId) ?: return
        val discussionPostKey = this.discussionPostKey ?: return
        Timber.i("Loading discussion thread from API...")
        if (showLoading) {
            // Compose state is written on the main thread.
            withContext(Dispatchers.Main) {
                showLoadingDialog.value = true
            }
        }
        // The result is delivered through onPostLoadingCompleted.
        HLDiscussionsApi.getDiscussionPost(
            activity,
            eventId,
            null,
            authToken,
            discussionPostKey,
            ::onPostLoadingCompleted
        )
    }

    /*
     * This function is passed as a callback function when HLDiscussionsApi.getDiscussionPost()
     * is called. It fills the title and body with the data retrieved from the API and
     * hides the loading dialog.
     *
     * @param resp The response retrieved by the API call
     */
    fun onPostLoadingCompleted(resp: NetworkResponse<DiscussionPostDto>) {
        // On failure post stays null, so only the dialog is hidden and the fields keep their
        // previous text.
        var post: DiscussionPostDto? = null
        if (resp.success && resp.data != null) {
            Timber.i("Discussion post loaded successfully")
            post = resp.data
        } else {
            Timber.e("Discussion thread failed to load (" + resp.statusCode + ")")
        }

        //Update UI on main thread
        CoroutineScope(Dispatchers.Main).launch {
            // The callback's thread is not known here, so the state writes are moved to the main
            // dispatcher.
            post?.let { p ->
                postTitle.value = p.subject.orEmpty()
                // The plain-text body is shown. A null subject or body becomes "".
                postBody.value = p.bodyWithoutMarkup.orEmpty()
            }
            showLoadingDialog.value = false
        }
    }

    /**
     * Called by the screen with the edited body. Only that body, the key and the current
     * topicTagKeys are passed, not postTitle.
     */
    fun sendPostToApi(newBody: String) {
        val activity = activity ?: return
        val eventId = EFApp.instance.selectedOrg?.id ?: return
        val authToken = HLUserDataManager.getOAuthToken(activity, eventId) ?: return
        val discussionPostKey = this.discussionPostKey ?: return

        Timber.i("Sending edited discussion post to API...")

        CoroutineScope(Dispatchers.Main).launch {
            showLoadingDialog.value = true
        }
        // topicTagKeys is passed as the live list filled in onResume.
        CoroutineScope(Dispatchers.IO).launch {
            HLDiscussionsApi.editDiscussionPost(
                activity,
                eventId,
                null,
                authToken,
                newBody,
                discussionPostKey,
                topicTagKeys
            ) { response ->
                CoroutineScope(Dispatchers.Main).launch {
                    // The dialog is hidden on both success and failure.
                    showLoadingDialog.value = false
                    if (response.success) {
                        Timber.i("Discussion post edited successfully")
                        // Uses the fragment's current activity, so nothing happens if the fragment
                        // has been detached by the time the response arrives.
                        this@ThriveDiscussionEditFragment.activity?.finish()
                    } else {
                        // On failure the screen stays open with the edit intact, so it can be
                        // submitted again.
                        Timber.e("Discussion post failed to save (" + response.statusCode + ")")
                    }
                }
            }
        }
    }

    fun showCancelDialog() {
        // The guard avoids writing a value that is already set.
        if (!showCancelDialog.value) {
            showCancelDialog.value = true
        }
    }

    fun hideCancelDialog() {
        if (showCancelDialog.value) {
            showCancelDialog.value = false
        }
    }

    /**
     * Back only opens the confirmation dialog instead of leaving directly.
     */
    fun onBackButtonPressed() {
        showCancelDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not kept alive.
        _binding = null
    }
}
