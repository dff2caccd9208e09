/*
 * Hosts a Compose screen for editing the title and description of one resource library document.
 * onCreate reads the document key, library key and branding colour from the fragment arguments.
 * onResume fetches the document on the IO dispatcher, and its callback copies the fields into
 * Compose state on the main thread. The screen reads that state and calls back into
 * sendChangesToApi and the cancel-dialog toggles. A successful edit finishes the host activity; a
 * failed one hides the loading dialog so the user can try again.
 */
package com.telrerix.eventsential.fragment.hl.libraries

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
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLResourceLibraryApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.api.hl.parser.dto.DocumentDto
import com.telrerix.eventsential.databinding.ComposePlaceholderBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.ui.compose.hl.libraries.ThriveLibraryEntryEditScreen
import com.telrerix.eventsential.util.Extensions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ThriveLibraryEntryEditFragment : BaseFragment() {

    private var _binding: ComposePlaceholderBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws
     * through the !! operator.
     */
    private val binding get() = _binding!!

    private var documentKey: String? = null
    private var libraryKey: String? = null
    /**
     * Sent unchanged with every edit request and stays empty unless something assigns it.
     */
    internal var topicTagKeys: List<String> = emptyList()
    /**
     * Starts from the base fragment's colour and is replaced in onCreate only when the arguments
     * carry one.
     */
    private var communityBrandingColor = brandingColor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            documentKey = it.getString("ItemKey")
            libraryKey = it.getString("LibraryKey")
            // getInt falls back to brandingColor, so a missing key keeps the inherited default.
            communityBrandingColor = it.getInt("BrandingColor", brandingColor)
        }
    }

    /**
     * These Compose state holders are read inside setContent, so changing any of them recomposes
     * the screen.
     */
    internal val postTitle = mutableStateOf("")
    internal val postBody = mutableStateOf("")
    internal val showLoadingDialog = mutableStateOf(false)
    private val showCancelDialog = mutableStateOf(false)
    /**
     * Set only in the success branch of onDocumentLoadingCompleted, so a failed load is retried on
     * the next onResume.
     */
    private var documentLoaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With no container, no binding or ComposeView is created and a blank View is returned.
        container ?: return View(activity)
        _binding = ComposePlaceholderBinding.inflate(inflater, container, false)
        val rootView = binding.root
        binding.composeView.apply {
            // Ties disposal of the composition to the view tree's lifecycle, which matches the
            // fragment's view lifecycle.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ThriveLibraryEntryEditScreen(
                    title = postTitle.value,
                    body = postBody.value,
                    showCancelDialog = showCancelDialog.value,
                    showLoadingDialog = showLoadingDialog.value,
                    onSend = ::sendChangesToApi,
                    onCancelRequested = ::showCancelDialog,
                    onCancelConfirmed = { activity?.finish() },
                    onCancelDialogDismissed = ::hideCancelDialog,
                    brandingColor = Color(communityBrandingColor),
                    modifier = Modifier.safeDrawingPadding()
                )
            }
        }
        return rootView
    }

    override fun onResume() {
        super.onResume()

        // The document is loaded on resume until one load succeeds, so coming back to the screen
        // keeps any unsaved title and body edits.
        if (!documentLoaded) {
            CoroutineScope(Dispatchers.IO).launch {
                loadDocumentFromApi()
            }
        }
    }

    /**
     * Each early return skips the request before the loading dialog is shown, so no spinner is
     * left on screen when a precondition is missing.
     */
    private suspend fun loadDocumentFromApi(showLoading: Boolean = true) {
        val fragmentActivity = activity ?: return
        val organization = EFApp.getInstance().selectedOrg ?: return
        val orgId = organization.id ?: return
        val oAuthToken = HLUserDataManager.getOAuthToken(fragmentActivity, orgId) ?: return
        val documentKey = documentKey ?: return

        Timber.i("Loading discussion thread from API...")

        if (showLoading) {
            // Compose state is written on the main thread, even though this function runs on IO.
            withContext(Dispatchers.Main) {
                showLoadingDialog.value = true
            }
        }

        HLResourceLibraryApi.getLibraryDocument(
            context = fragmentActivity,
            orgId = orgId,
            betaOrgId = null,
            token = oAuthToken,
            documentKey = documentKey,
            onCompleteCallback = ::onDocumentLoadingCompleted
        )
    }

    internal fun onDocumentLoadingCompleted(resp: NetworkResponse<DocumentDto>) {
        val documentDto: DocumentDto?
        if (resp.success && resp.data != null) {
            Timber.i("Library document loaded successfully")
            documentDto = resp.data
        } else {
            Timber.e("Library document failed to load (${resp.statusCode})")
            documentDto = null
        }

        // Hops to the main thread; the loading dialog is cleared on both outcomes, but the fields
        // change only when a document arrived.
        CoroutineScope(Dispatchers.Main).launch {
            documentDto?.let { dto ->
                documentLoaded = true
                // Null title or description become empty strings, so the screen never receives
                // null.
                postTitle.value = dto.documentTitle ?: ""
                postBody.value = dto.description ?: ""
            }
            showLoadingDialog.value = false
        }
    }

    /**
     * Unlike the load, this also needs libraryKey, and any missing value makes the send silently
     * do nothing.
     */
    private fun sendChangesToApi(newTitle: String, newBody: String) {
        val fragmentActivity = activity ?: return
        val organization = EFApp.getInstance().selectedOrg ?: return
        val orgId = organization.id ?: return
        val oAuthToken = HLUserDataManager.getOAuthToken(fragmentActivity, orgId) ?: return
        val documentKey = documentKey ?: return
        val libraryKey = libraryKey ?: return

        Timber.i("Sending edited library document to API...")
        CoroutineScope(Dispatchers.Main).launch {
            showLoadingDialog.value = true
        }

        CoroutineScope(Dispatchers.IO).launch {
            HLResourceLibraryApi.editDocument(
                context = fragmentActivity,
                orgId = orgId,
                betaOrgId = null,
                token = oAuthToken,
                documentKey = documentKey,
                libraryKey = libraryKey,
                documentTitle = newTitle,
                documentDescription = newBody,
                topicTagKeys = topicTagKeys
            ) { result ->
                CoroutineScope(Dispatchers.Main).launch {
                    // The callback switches back to Main before touching state, toasts or the
                    // activity.
                    if (result.success) {
                        Timber.i("Library document edited successfully")
                        activity?.let { it.toast("Document edited successfully!") }
                        // Closing the activity ends the editor, so the loading dialog is never
                        // reset on this path.
                        activity?.finish()
                    } else {
                        Timber.e("Failed to edit library document")
                        // The title and body states are left as they were, so the user's edits
                        // stay on screen for a retry.
                        showLoadingDialog.value = false
                        activity?.let { it.toast("Failed to edit document") }
                    }
                }
            }
        }
    }

    internal fun showCancelDialog() {
        // Writes only on a real change, so repeated requests leave the state untouched.
        if (!showCancelDialog.value) {
            showCancelDialog.value = true
        }
    }

    internal fun hideCancelDialog() {
        if (showCancelDialog.value) {
            showCancelDialog.value = false
        }
    }

    /**
     * A back press opens the confirmation dialog instead of leaving right away; the activity is
     * finished only through onCancelConfirmed.
     */
    fun onBackButtonPressed() {
        showCancelDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the old view can be released; binding must not be read after this
        // point.
        _binding = null
    }
}
