/*
 * Hosts a Compose screen for writing a comment on a resource library entry and posting it.
 * Arguments read in onCreate seed the entry key, community key, branding color and the shown title
 * and body, and onResume refreshes the title and body from the shared feed cache. Compose state
 * fields hold the text and the loading and cancel dialog flags, so writing their values recomposes
 * the screen. Sending needs the selected organization and an OAuth token, runs the library API
 * call on the IO dispatcher, and returns to the main dispatcher to show a toast and, on success,
 * finish the activity.
 */
package com.telrerix.eventsential.fragment.hl.libraries

import com.telrerix.eventsential.util.Extensions.toast
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.api.hl.cache.HLDataFeedCache
import com.telrerix.eventsential.databinding.ComposePlaceholderBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.api.hl.HLResourceLibraryApi
import com.telrerix.eventsential.ui.compose.hl.libraries.ThriveLibraryEntryCommentComposeScreen
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

class ThriveLibraryEntryCommentComposeFragment : BaseFragment() {
    private var _binding: ComposePlaceholderBinding? = null
    /**
     * Non-null accessor that is only valid between onCreateView and onDestroyView; reading it
     * outside that window throws a NullPointerException.
     */
    private val binding: ComposePlaceholderBinding get() = _binding!!

    private var documentKey: String? = null
    private var communityKey: String? = null
    /**
     * Starts from the base fragment's brandingColor and is replaced by the "BrandingColor"
     * argument when one is supplied.
     */
    private var communityBrandingColor: Int = brandingColor

    /**
     * Held as Compose state so that writes from onResume recompose the screen with the refreshed
     * text.
     */
    private val originalPostTitle = mutableStateOf("")
    private val originalPostBody = mutableStateOf("")

    private var showLoadingDialog = mutableStateOf(false)
    private var showCancelDialog = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing "Title" or "Body" keys fall back to empty strings, but a missing "ItemKey"
        // leaves documentKey null, which makes sendToApi do nothing.
        arguments?.let {
            documentKey = it.getString("ItemKey")
            communityKey = it.getString("CommunityKey")
            originalPostTitle.value = it.getString("Title") ?: ""
            originalPostBody.value = it.getString("Body") ?: ""
            communityBrandingColor = it.getInt("BrandingColor", brandingColor)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a container, a bare View is returned, no Compose content is set up, and _binding
        // stays null.
        if (container == null) return View(activity)

        _binding = ComposePlaceholderBinding.inflate(inflater, container, false)
        val view = binding.root
        val composeView = binding.composeView
        // Ties disposal of the composition to the view tree's lifecycle, so it follows the
        // fragment's view rather than the fragment itself.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        // The content reads each state's value, so any later change to those fields triggers
        // recomposition.
        composeView.setContent {
            ThriveLibraryEntryCommentComposeScreen(
                originalPostTitle = originalPostTitle.value,
                originalPostMessage = originalPostBody.value,
                showCancelDialog = showCancelDialog.value,
                showLoadingDialog = showLoadingDialog.value,
                onSend = { text: String ->
                    this@ThriveLibraryEntryCommentComposeFragment.sendToApi(
                        text
                    )
                },
                onCancelRequested = { this@ThriveLibraryEntryCommentComposeFragment.showCancelDialog() },
                onCancelConfirmed = { this@ThriveLibraryEntryCommentComposeFragment.getActivity()?.finish() },
                onCancelDialogDismissed = { this@ThriveLibraryEntryCommentComposeFragment.hideCancelDialog() },
                brandingColor = Color(this@ThriveLibraryEntryCommentComposeFragment.communityBrandingColor),
                modifier = Modifier.safeDrawingPadding()
            )
        }
        return view
    }

    override fun onResume() {
        super.onResume()

        // Let's refresh our view if we have a document key.
        this.documentKey?.let {
            val updatedItem = HLDataFeedCache.instance.get(it)

            if (updatedItem != null) {
                // When the cached title is null the body is used as the title, so a cached title
                // of null with body "Hi" shows "Hi" in both places.
                this.originalPostTitle.value = updatedItem.title ?: updatedItem.body ?: ""
                this.originalPostBody.value = updatedItem.body ?: ""
                // A communityKey from the arguments is kept unless the extension check flags it,
                // in which case the cached item's parent container key is used.
                if (communityKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
                    this.communityKey = updatedItem.parentContainer?.containerKey
                }
            }
        }
    }

    /**
     * Returns without any feedback or loading dialog when there is no activity, no selected
     * organization id, no OAuth token, or no documentKey.
     */
    private fun sendToApi(commentText: String) {
        activity?.let {
            EFApp.instance.selectedOrg?.id
                ?.also { organizationId ->
                    HLUserDataManager.getOAuthToken(it, organizationId)
                        ?.also { oAuthToken ->
                            this@ThriveLibraryEntryCommentComposeFragment.documentKey?.let { documentKey ->
                                Timber.i("Sending library entry comment to API...")

                                // Sets the loading flag on the main dispatcher, since it is
                                // Compose state shown by the screen.
                                CoroutineScope(Dispatchers.Main).launch {
                                    showLoadingDialog.value = true
                                }
                                CoroutineScope(Dispatchers.IO).launch {
                                    // The activity captured at send time is passed as the first
                                    // argument, and the third argument is always null here.
                                    HLResourceLibraryApi.addComment(
                                        it,
                                        organizationId,
                                        null,
                                        oAuthToken,
                                        documentKey,
                                        commentText
                                    ) { response ->
                                        CoroutineScope(Dispatchers.Main).launch {
                                            // The callback switches back to the main dispatcher
                                            // before touching Compose state or the activity, and
                                            // the loading flag is cleared in both outcomes.
                                            showLoadingDialog.value = false

                                            if (response.success) {
                                                Timber.i("Library entry comment posted successfully")
                                                activity?.let {
                                                    it.toast(R.string.ThriveLibraryEntryCommentSuccessToast, Toast.LENGTH_LONG)
                                                }
                                                // Success closes the whole host activity, not just
                                                // this fragment.
                                                activity?.finish()
                                            } else {
                                                // On failure the activity stays open so the user can
                                                // send again.
                                                Timber.e("Failed to send library entry comment")
                                                activity?.let {
                                                    it.toast(R.string.ThriveLibraryEntryCommentFailureToast, Toast.LENGTH_LONG)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                }
        }
    }

    private fun showCancelDialog() {
        // The guard skips a write when the dialog is already showing, so repeated back presses
        // cause no extra state change.
        if (!showCancelDialog.value) showCancelDialog.value = true
    }

    private fun hideCancelDialog() {
        if (showCancelDialog.value) showCancelDialog.value = false
    }

    /**
     * Called by the host on back presses; it opens the cancel dialog instead of leaving, and only
     * confirming that dialog finishes the activity.
     */
    fun onBackButtonPressed() {
        showCancelDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding drops the reference to the destroyed view.
        _binding = null
    }
}
