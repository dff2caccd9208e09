/*
 * Hosts a Compose screen that lets the user write a new comment on a blog post or edit an existing
 * one. onCreate loads keys, title, body and colour from the arguments, onResume overwrites the
 * title and body from HLDataFeedCache, and onCreateView binds that state and the screen's
 * callbacks together. Sending goes through sendItemInApi, which updates when a comment key was
 * passed and adds otherwise. It shows the loading flag while the request runs and finishes the
 * activity on success. Back presses and the screen's cancel request share one dialog flag.
 */
package com.telrerix.eventsential.fragment.hl.blogs

import com.telrerix.eventsential.util.Extensions.toast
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
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.hl.HLBlogsApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.api.hl.cache.HLDataFeedCache
import com.telrerix.eventsential.databinding.ComposePlaceholderBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.ui.compose.hl.blogs.ThriveBlogCommentComposeScreen
import com.telrerix.eventsential.util.Extensions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Fragment for creating or editing a Thrive blog comment using Jetpack Compose.
 */
class ThriveBlogCommentComposeFragment : BaseFragment() {

    private var _binding: ComposePlaceholderBinding? = null
    /**
     * Valid only between onCreateView setting _binding and onDestroyView clearing it; reading it
     * outside that span throws a NullPointerException.
     */
    private val binding get() = _binding!!

    private var blogKey: String? = null
    private var blogCommentKey: String? = null
    /**
     * Starts from getBrandingColor() at construction; onCreate replaces it with the BrandingColor
     * argument when arguments exist, falling back to the same call.
     */
    private var communityBrandingColor: Int = getBrandingColor()

    /**
     * Kept as Compose state because setContent reads .value inside the composition, so writes from
     * onCreate or onResume recompose the screen.
     */
    private val originalPostTitle = mutableStateOf("")
    private val originalPostBody = mutableStateOf("")
    private val showCancelDialog = mutableStateOf(false)
    /**
     * Set to true just before a request and back to false on the main thread when the callback
     * arrives, whether it succeeded or failed.
     */
    val showLoadingDialog = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            this.blogKey = bundle.getString("ItemKey")
            // A non-null comment key puts the screen in edit mode; without it, a new comment is
            // added to the post named by ItemKey.
            this.blogCommentKey = bundle.getString("CommentKey")
            this.originalPostTitle.value = bundle.getString("Title") ?: ""
            this.originalPostBody.value = bundle.getString("Body") ?: ""
            // Missing Title or Body arguments become empty strings rather than null.
            this.communityBrandingColor = bundle.getInt("BrandingColor", getBrandingColor())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no parent container, a bare View is returned and _binding stays null, so no Compose
        // screen is shown.
        if (container == null) {
            return View(activity)
        }

        _binding = ComposePlaceholderBinding.inflate(inflater, container, false)
        val root = binding.root
        val composeView = binding.composeView

        // Ties disposal of the composition to the view tree's lifecycle, so it ends together with
        // the view that onDestroyView releases.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )

        composeView.setContent {
            ThriveBlogCommentComposeScreen(
                originalPostTitle = originalPostTitle.value,
                originalPostMessage = originalPostBody.value,
                showCancelDialog = showCancelDialog.value,
                showLoadingDialog = showLoadingDialog.value,
                brandingColor = Color(communityBrandingColor),
                onSend = { commentText ->
                    sendItemInApi(commentText)
                },
                onCancelRequested = {
                    showCancelDialog()
                },
                onCancelConfirmed = {
                    activity?.finish()
                },
                onCancelDialogDismissed = {
                    hideCancelDialog()
                },
                modifier = Modifier.safeDrawingPadding()
            )
        }

        return root
    }

    override fun onResume() {
        super.onResume()
        // Refresh from cache
        blogKey?.let { key ->
            val cachedData = HLDataFeedCache.getInstance().get(key)
            if (cachedData != null) {
                // onResume runs after onCreate, so cached values replace the arguments. A null
                // cached title falls back to the body: title null with body "Hi" shows "Hi" as
                // both title and message.
                originalPostTitle.value = cachedData.title ?: cachedData.body ?: ""
                originalPostBody.value = cachedData.body ?: ""
            }
        }
    }

    /**
     * Sends the comment to the API, either as a new comment on the post or as an edit of an existing comment.
     */
    private fun sendItemInApi(replyText: String) {
        // Each missing precondition returns silently, before the loading flag is set and without a
        // toast, so Send then does nothing visible.
        val ctx = activity ?: return
        val selectedOrg = EFApp.getInstance().selectedOrg ?: return
        val orgId = selectedOrg.id ?: return
        val apiKey = HLUserDataManager.getOAuthToken(ctx, orgId) ?: return
        val blogKey = blogKey ?: return
        // Copied into a local val so the null check inside the coroutine smart-casts; a mutable
        // property could not be smart-cast there.
        val blogCommentKey = blogCommentKey
        
        Timber.i("Sending comment to API...")
        showLoadingDialog.value = true

        // The request starts on Dispatchers.IO, and each callback switches to Dispatchers.Main
        // before touching Compose state or the activity.
        CoroutineScope(Dispatchers.IO).launch {
            if (blogCommentKey != null) {
                // Editing an existing comment
                HLBlogsApi.updateComment(ctx, orgId, null, apiKey, blogCommentKey, replyText) { response ->
                    CoroutineScope(Dispatchers.Main).launch {
                        showLoadingDialog.value = false
                        if (response.success) {
                            Timber.i("Comment edited successfully")
                            // The activity is re-read because the fragment may have detached while
                            // the request was running.
                            activity?.let { it.toast(R.string.ThriveBlogCommentEditSuccessToast) }
                            activity?.finish()
                        } else {
                            Timber.e("Comment edit failed (${response.statusCode})")
                            // On failure the screen stays open with the typed text, so the user
                            // can send again.
                            activity?.let { it.toast(R.string.ThriveBlogCommentEditFailureToast) }
                        }
                    }
                }
            } else {
                // Posting a new comment
                HLBlogsApi.addComment(ctx, orgId, null, apiKey, blogKey, replyText) { response ->
                    CoroutineScope(Dispatchers.Main).launch {
                        showLoadingDialog.value = false
                        if (response.success) {
                            Timber.i("Comment posted successfully")
                            activity?.let { it.toast(R.string.ThriveBlogCommentSuccessToast) }
                            activity?.finish()
                        } else {
                            Timber.e("Failed to post comment (${response.statusCode})")
                            activity?.let { it.toast(R.string.ThriveBlogCommentFailureToast) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Method that shows the cancel dialog (Checks if one is not already shown)
     */
    private fun showCancelDialog() {
        // The guard skips the write when the dialog is already showing, so repeated cancel
        // requests change nothing.
        if (!showCancelDialog.value) {
            showCancelDialog.value = true
        }
    }

    /**
     * Method that hides the cancel dialog (Checks if one is already shown)
     */
    private fun hideCancelDialog() {
        if (showCancelDialog.value) {
            showCancelDialog.value = false
        }
    }

    /**
     * Handles a back press by showing the cancel dialog.
     */
    fun onBackButtonPressed() {
        // Back presses never leave directly; they open the same dialog, and leaving happens only
        // through onCancelConfirmed.
        showCancelDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the destroyed layout is not held while the fragment itself
        // lives on.
        _binding = null
    }
}
