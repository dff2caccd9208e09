/*
 * Shows a content-report form built with Compose and sends the report to the API. onCreate copies
 * the item, parent, community and heading values from the fragment arguments. The headings, the
 * guidelines URL and the dialog flags live in Compose state, so the screen redraws when callbacks
 * change them. On send, the item fields are checked, a loading overlay is shown and the report is
 * posted on an IO coroutine. The activity finishes when the callback returns on the main thread,
 * and also when the user confirms cancel.
 */
package com.telrerix.eventsential.fragment.hl

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.ef.ThriveApi
import com.telrerix.eventsential.databinding.ComposePlaceholderBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.ui.compose.hl.ThriveReportContentScreen
import com.telrerix.eventsential.util.Extensions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class ThriveReportContentFragment : BaseFragment() {
    /**
     * Non-null only between a successful onCreateView and onDestroyView; the binding getter throws
     * outside that window.
     */
    private var _binding: ComposePlaceholderBinding? = null

    // Item details (for API calls)
    private var itemKey: String? = null
    private var itemType: String? = null
    private var itemTitle: String? = null

    // Parent context (for API calls)
    private var parentKey: String? = null
    private var communityKey: String? = null
    private var communityName: String? = null

    // Screen headings
    private var topHeading = mutableStateOf<String?>(null)
    private var mainHeading = mutableStateOf<String?>(null)
    private var subHeading = mutableStateOf<String?>(null)
    private var communityGuidelinesUrl = mutableStateOf<String?>(null)

    // State for overlay dialogs
    private var showLoadingDialog = mutableStateOf(false)
    /**
     * These flags are read inside setContent, so setting their value from callbacks recomposes the
     * screen and shows or hides the overlays.
     */
    private var showCancelDialog = mutableStateOf(false)

    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, every field stays null; the headings then render as empty strings,
        // and any send fails the required-field check.
        arguments?.let { args ->
            itemKey = args.getString("ItemKey")
            itemType = args.getString("ItemType")
            itemTitle = args.getString("ItemTitle")
            parentKey = args.getString("ParentKey")
            communityKey = args.getString("CommunityKey")
            communityName = args.getString("CommunityName")
            topHeading.value = args.getString("TopHeading")
            mainHeading.value = args.getString("MainHeading")
            subHeading.value = args.getString("SubHeading")
            communityGuidelinesUrl.value = args.getString("CommunityGuidelinesUrl")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without a container, a bare View is returned, no binding is made and no Compose content
        // is set, so _binding stays null.
        if (container == null) {
            return View(activity)
        }

        _binding = ComposePlaceholderBinding.inflate(inflater, container, false)
        val view = binding.root

        val composeView = binding.composeView
        // Ties disposal of the composition to the view's lifecycle rather than the fragment's, so
        // it ends when onDestroyView runs.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        composeView.setContent {
            ThriveReportContentScreen(
                topHeading = topHeading.value ?: "",
                mainHeading = mainHeading.value ?: "",
                subHeading = subHeading.value ?: "",
                communityGuidelinesUrl = communityGuidelinesUrl.value ?: "",
                showCancelDialog = showCancelDialog.value,
                showLoadingDialog = showLoadingDialog.value,
                onSend = { typeOfViolation, userComments ->
                    sendReportInApi(typeOfViolation, userComments)
                },
                onCancelRequested = { showCancelDialog() },
                onCancelConfirmed = { activity?.finish() },
                onCancelDialogDismissed = { hideCancelDialog() },
                onCommunityGuidelinesClicked = { onCommunityGuidelinesClicked() },
                brandingColor = Color(brandingColor)
            )
        }

        return view
    }

    /**
     * The nested lets stop silently, with no toast and no overlay, if the activity, the selected
     * org id or the token is null. They are checked in that order.
     */
    private fun sendReportInApi(typeOfViolation: String, userComments: String) {
        activity?.let { activity ->
            EFApp.instance.selectedOrg?.id?.let { orgId ->
                EFAccountManager.getToken(activity, true)?.let { authToken ->
                    val key = itemKey
                    val type = itemType
                    val title = itemTitle

                    // The key uses a separate, stricter helper than the type and title. Any
                    // failure shows a toast and closes the activity without calling the API.
                    if (key.isNullOrBlankOrStrNullOrEmptyGuid() ||
                        type.isNullOrBlankOrStrNull() ||
                        title.isNullOrBlankOrStrNull()) {
                        with(Extensions) { activity.toast(R.string.ThriveReportMissingRequiredParameters) }
                        activity.finish()
                        return
                    }

                    Timber.i("Sending content report to API...")
                    // Set before launching, so the overlay covers the whole request.
                    showLoadingDialog.value = true

                    CoroutineScope(Dispatchers.IO).launch {
                        // The !! on key, type and title cannot throw here, because the check above
                        // returns whenever any of them is null.
                        ThriveApi.reportThriveContent(
                            activity = activity,
                            authToken = authToken.authToken,
                            orgId = orgId,
                            itemKey = key!!,
                            itemType = type!!,
                            itemTitle = title!!,
                            parentKey = parentKey,
                            communityKey = communityKey,
                            communityName = communityName,
                            typeOfViolation = typeOfViolation,
                            userComments = userComments,
                            callback = { response: NetworkResponse<String> ->
                                // Handle the result back on the main thread
                                CoroutineScope(Dispatchers.Main).launch {
                                    // The response is not read, so the overlay is cleared and the
                                    // activity is closed whatever the call returned.
                                    showLoadingDialog.value = false
                                    activity.finish()
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    private fun onCommunityGuidelinesClicked() {
        // Only a null URL is skipped; an empty string still reaches Uri.parse and startActivity.
        val url = communityGuidelinesUrl.value ?: return
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        } catch (e: Exception) {
            // An exception, for example when no app can handle the VIEW intent, is only logged and
            // the user stays on the form.
            Timber.e(e, "Failed to launch community guidelines URL")
        }
    }

    private fun showCancelDialog() {
        // Repeated requests leave the flag true and do not write the state again.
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
     * A back press only opens the cancel dialog; leaving happens through onCancelConfirmed, which
     * finishes the activity.
     */
    fun onBackButtonPressed() {
        showCancelDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference after the view is gone; binding throws until onCreateView runs
        // again.
        _binding = null
    }
}
