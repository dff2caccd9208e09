/*
 * Hosts a Compose screen for editing an existing blog comment and sends the edited text to the
 * blogs API. onCreate reads the comment key, starting text and accent colour from the launch
 * arguments. Three mutable state holders then drive the screen, so writing any of them recomposes
 * it. Sending looks up the selected org and its OAuth token, shows the loading dialog and runs the
 * update on the IO dispatcher. The result is handled on the main thread, which either toasts and
 * finishes the activity or hides the dialog.
 */
package com.telrerix.eventsential.fragment.hl.blogs

import com.telrerix.eventsential.util.Extensions.toast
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
import com.telrerix.eventsential.api.hl.HLBlogsApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.databinding.ComposePlaceholderBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.model.hl.HLOAuthToken
import com.telrerix.eventsential.ui.compose.hl.blogs.ThriveBlogCommentEditScreen
import com.telrerix.eventsential.util.Extensions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class ThriveBlogCommentEditFragment : BaseFragment() {

  private var _binding: ComposePlaceholderBinding? = null
  /**
   * Throws if read while _binding is null, which is before onCreateView inflates it and after
   * onDestroyView.
   */
  private val binding get() = _binding!!

  private var blogCommentKey: String? = null
  /**
   * Keeps the base fragment's brandingColor unless the arguments carry a "BrandingColor" value.
   */
  private var communityBrandingColor = brandingColor
  private val postBody: MutableState<String> = mutableStateOf("")
  private val showLoadingDialog: MutableState<Boolean> = mutableStateOf(false)
  private val showCancelDialog: MutableState<Boolean> = mutableStateOf(false)


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let { bundle ->
      blogCommentKey = bundle.getString("ItemKey")
      // With no "Content" argument this is the empty string; otherwise leading and trailing
      // whitespace is removed before the editor shows it.
      postBody.value = bundle.getString("Content", "").trim()
      communityBrandingColor =
        bundle.getInt("BrandingColor", brandingColor)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    // With no parent container, an empty View is returned and no binding or Compose content is
    // created.
    if (container == null) return View(activity)
    _binding = ComposePlaceholderBinding.inflate(inflater, container, false)
    binding.apply {
      composeView.apply {
        // Dispose the Composition when viewLifecycleOwner is destroyed
        setViewCompositionStrategy(
          ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )

        setContent {
          // The states are read through .value inside the composition, so later writes to them
          // recompose the screen.
          ThriveBlogCommentEditScreen(
            postBody.value,
            showCancelDialog.value,
            showLoadingDialog.value,
            onSend = { body -> saveCommentInApi(body) },
            onCancelRequested = { showCancelDialog() },
            onCancelConfirmed = { activity?.finish() },
            onCancelDialogDismissed = { hideCancelDialog() },
            Color(communityBrandingColor),
            Modifier.safeDrawingPadding()
            )
        }
      }
    }

    return binding.root
  }

  /**
   * If the activity, selected org id, OAuth token or comment key is null, this silently does
   * nothing: no log, no dialog and no request.
   */
  private fun saveCommentInApi(body: String) {
    activity?.let { activity ->
      EFApp.instance.selectedOrg?.id?.let { orgId ->
        HLUserDataManager.getOAuthToken(
          activity,
          orgId
        )?.let { oauthToken: HLOAuthToken ->
          blogCommentKey?.let { key ->
            Timber.i("Sending comment changes to API...")

            // The loading flag is set in its own main-thread coroutine, separate from the IO
            // coroutine that sends the request.
            CoroutineScope(Dispatchers.Main).launch {
              showLoadingDialog.value = true
            }
            CoroutineScope(Dispatchers.IO).launch {
              HLBlogsApi.updateComment(
                activity,
                orgId,
                null,
                oauthToken,
                key,
                body
              ) { response ->
                CoroutineScope(Dispatchers.Main).launch {
                  // Handled on the main thread because it writes Compose state and touches the
                  // activity.
                  if (response.success) {
                    Timber.i("Comment edited successfully")
                    // The activity is looked up again because the response can arrive after the
                    // fragment has detached; if it is null, neither the toast nor finish happens.
                    this@ThriveBlogCommentEditFragment.activity?.let { activity ->
                      activity.toast(R.string.ThriveBlogCommentEditSuccessToast,
                        Toast.LENGTH_LONG
                      )
                    }
                    this@ThriveBlogCommentEditFragment.activity?.finish()
                  } else {
                    Timber.e("Failed to edit comment")
                    // On failure, clearing the loading dialog is the only visible change: no toast
                    // is shown and the screen stays open.
                    showLoadingDialog.value = false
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
    // Only writes when the value differs, so repeated cancel requests or back presses do no extra
    // write.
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
   * Opens the same cancel confirmation as the screen's cancel action instead of leaving at once.
   */
  fun onBackButtonPressed() {
    showCancelDialog()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The composition itself is disposed by the view-tree strategy set in onCreateView; this only
    // drops the binding reference.
    _binding = null
  }
}
