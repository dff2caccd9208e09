/*
 * Lets the user edit the text of an existing library comment in a Compose screen. onCreate reads
 * the comment key, starting text and branding color from the arguments, and Compose state fields
 * feed the screen. The screen's callbacks either toggle the dialog flags or call saveCommentInApi.
 * Saving sends the update on the IO dispatcher, handles the reply on the main thread and finishes
 * the activity on success. Cancelling goes through a confirmation dialog first.
 */
package com.telrerix.eventsential.fragment.hl.libraries

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.hl.HLResourceLibraryApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.databinding.ComposePlaceholderBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.ui.compose.hl.libraries.ThriveLibraryEntryCommentEditScreen
import com.telrerix.eventsential.util.Extensions.toast

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

class ThriveLibraryEntryCommentEditFragment : BaseFragment() {
    private var _binding: ComposePlaceholderBinding? = null
    private val binding get() = _binding!!

    private var documentCommentKey: String? = null
    /**
     * Default used when the arguments carry no color; onCreate replaces it from the
     * "BrandingColor" argument when one is present.
     */
    private var communityBrandingColor = getBrandingColor()
    private val postBody = mutableStateOf("")

    private val showLoadingDialog = mutableStateOf(false)
    private val showCancelDialog = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { args ->
            documentCommentKey = args.getString("ItemKey")
            // Trimmed so leading or trailing whitespace does not reach the editor; a missing
            // "Content" gives an empty body.
            postBody.value = args.getString("Content", "").trim()
            communityBrandingColor = args.getInt("BrandingColor", getBrandingColor())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without a parent, an empty View is returned and _binding stays null, so the binding
        // getter must not be used in that case.
        if (container == null) return View(activity)
        _binding = ComposePlaceholderBinding.inflate(inflater, container, false)

        binding.composeView.apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                ThriveLibraryEntryCommentEditScreen(
                    body = postBody.value,
                    showLoadingDialog = showLoadingDialog.value,
                    showCancelDialog = showCancelDialog.value,
                    onSend = ::saveCommentInApi,
                    onCancelRequested = ::showCancelDialog,
                    onCancelConfirmed = { activity?.finish() },
                    onCancelDialogDismissed = ::hideCancelDialog,
                    brandingColor = Color(communityBrandingColor),
                    modifier = Modifier.safeDrawingPadding()
                )
            }
        }

        return binding.root
    }

    private fun saveCommentInApi(updatedPostBody: String) {
        // A missing activity, selected org, token or comment key ends the save silently, before
        // the loading dialog is shown.
        val context = activity ?: return
        val orgId = EFApp.getInstance().selectedOrg?.id ?: return
        val token = HLUserDataManager.getOAuthToken(context, orgId) ?: return
        val commentKey = documentCommentKey ?: return

        Timber.i("Sending comment changes to API...")
        CoroutineScope(Dispatchers.Main).launch {
            showLoadingDialog.value = true
        }

        // The update call runs off the main thread; its callback switches back to Main because it
        // touches Compose state and the activity.
        CoroutineScope(Dispatchers.IO).launch {
            HLResourceLibraryApi.updateComment(
                context, orgId, null, token, commentKey, updatedPostBody
            ) { response ->
                CoroutineScope(Dispatchers.Main).launch {
                    if (response.success) {
                        Timber.i("Comment edited successfully")
                        activity?.toast(R.string.ThriveBlogCommentEditSuccessToast, Toast.LENGTH_LONG)
                        activity?.finish()
                    } else {
                        Timber.e("Failed to edit comment")
                        // Only the loading flag is cleared on failure, so the editor stays open
                        // with its text and the user can send again.
                        showLoadingDialog.value = false
                    }
                }
            }
        }
    }

    private fun showCancelDialog() {
        if (!showCancelDialog.value) {
            showCancelDialog.value = true
        }
    }

    private fun hideCancelDialog() {
        if (showCancelDialog.value) {
            showCancelDialog.value = false
        }
    }

    /**
     * A back press opens the cancel confirmation instead of leaving; only onCancelConfirmed
     * finishes the activity.
     */
    fun onBackButtonPressed() {
        showCancelDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view; the binding getter throws if it is
        // used after this.
        _binding = null
    }
}
