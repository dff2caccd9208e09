/*
 * Lets the user edit a posted question's title and body on a Compose screen and send the change to
 * the server. In onCreate, arguments set the key, title, body and branding color. On its first
 * call, onResume fetches the thread on an IO coroutine, and the fetch callback overwrites the
 * title and body on the main thread. The screen reads the mutable state fields and calls back into
 * sendToApi and the cancel-dialog helpers. sendToApi sends the title, body and tag keys, and
 * finishes the activity only when the server reports success.
 */
package com.telrerix.eventsential.fragment.hl.questions

import com.telrerix.eventsential.util.Extensions.removeHtml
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
import com.telrerix.eventsential.api.hl.HLQuestionsApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.api.hl.cache.HLDataFeedCache
import com.telrerix.eventsential.api.hl.cache.HLQuestionsCache
import com.telrerix.eventsential.api.hl.parser.dto.QuestionThreadDto
import com.telrerix.eventsential.databinding.ComposePlaceholderBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.ui.compose.hl.questions.ThriveQuestionEditScreen
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Tools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ThriveQuestionEditFragment : BaseFragment() {
    private var _binding: ComposePlaceholderBinding? = null
    /**
     * Throws if read before onCreateView inflates the binding or after onDestroyView clears it.
     */
    private val binding: ComposePlaceholderBinding get() = _binding!!

    private var messageKey: String? = null
    /**
     * Replaced by the "BrandingColor" argument in onCreate when arguments are present.
     */
    private var communityBrandingColor: Int = getBrandingColor()
    var postTitle = mutableStateOf("")
    var postBody = mutableStateOf("")
    /**
     * Refilled in onResume from the caches and passed to every edit request; the screen is given
     * no tag parameter.
     */
    var topicTagKeys = mutableListOf<String>()
    var showLoadingDialog = mutableStateOf(false)
    private var showCancelDialog = mutableStateOf(false)
    /**
     * Set before the coroutine launches, so a quick second resume cannot start a second fetch.
     */
    private var threadRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            messageKey = it.getString("ItemKey")

            postTitle.value = it.getString("Title", "")
            // The body argument arrives as HTML; the fallback keeps the field non-null if
            // removeHtml yields null.
            postBody.value = it.getString("Body", "").removeHtml() ?: ""
            communityBrandingColor = it.getInt("BrandingColor", getBrandingColor())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without a container, a bare View is returned, the binding stays null and no Compose
        // content is set.
        if (container == null) {
            return View(activity)
        }

        _binding = ComposePlaceholderBinding.inflate(inflater, container, false)
        val view = binding.root

        val composeView = binding.composeView
        // Disposes the composition with the view tree, which matches the binding being cleared in
        // onDestroyView.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        // Reading each state's value here subscribes the composition, so later writes to title,
        // body or dialog flags recompose the screen.
        composeView.setContent {
            ThriveQuestionEditScreen(
                title = postTitle.value,
                body = postBody.value,
                showCancelDialog = showCancelDialog.value,
                showLoadingDialog = showLoadingDialog.value,
                onSend = ::sendToApi,
                onCancelRequested = ::showCancelDialog,
                onCancelConfirmed = { activity?.finish() },
                onCancelDialogDismissed = ::hideCancelDialog,
                brandingColor = Color(communityBrandingColor),
                modifier = Modifier.safeDrawingPadding()
            )
        }

        return view
    }
    override fun onResume() {
        super.onResume()

        val key = messageKey
        if (key == null) return

        // The questions cache wins over the data feed cache. If neither holds the key, the tag
        // list keeps its previous contents, which are empty on the first resume.
        val cachedPost = HLQuestionsCache.instance.get(key)
        val feedItem = HLDataFeedCache.instance.get(key)
        if (cachedPost != null) {
            Timber.v("Found cached question")
            topicTagKeys.clear()
            topicTagKeys.addAll(cachedPost.tags.map { it.tag })
        } else if (feedItem != null) {
            Timber.v("Found cached data feed item")
            topicTagKeys.clear()
            topicTagKeys.addAll(feedItem.tags.map { it.tag })
        } else {
            Timber.e("Failed to find cached question or data feed item")
        }

        // Fetched only on the first resume, so returning to the screen keeps any unsaved title and
        // body edits.
        if (!threadRequested) {
            threadRequested = true
            CoroutineScope(Dispatchers.IO).launch {
                loadThreadFromApi()
            }
        }
    }

    /**
     * Returns silently when the activity, organization, token or key is missing; in that case the
     * loading dialog is never shown.
     */
    private suspend fun loadThreadFromApi(showLoading: Boolean = true) {
        val activity = activity ?: return
        val id = EFApp.instance.selectedOrg?.id ?: return
        val token = HLUserDataManager.getOAuthToken(activity, id) ?: return
        val postKey = messageKey ?: return

        Timber.i("Loading question thread from API...")
        if (showLoading) {
            withContext(Dispatchers.Main) {
                showLoadingDialog.value = true
            }
        }

        // Returns without waiting; the result arrives in onThreadLoadingCompleted.
        HLQuestionsApi.getThread(
            activity,
            id,
            null,
            token,
            postKey,
            callback = ::onThreadLoadingCompleted
        )
    }

    /**
     * On failure or null data, the title and body keep their argument values, but the loading
     * dialog is still hidden.
     */
    private fun onThreadLoadingCompleted(resp: NetworkResponse<QuestionThreadDto>) {
        val post: QuestionThreadDto? = if (resp.success && (resp.data != null)) {
            Timber.i("Question loaded successfully")
            resp.data
        } else {
            Timber.e("Question failed to load (%s)", resp.statusCode)
            null
        }

        // The callback thread is not fixed by this code, so Compose state is written on the main
        // dispatcher.
        CoroutineScope(Dispatchers.Main).launch {
            if (post != null) {
                postTitle.value = post.title ?: ""
                // Server content is HTML; the field shows its text, with paragraphs and breaks as
                // newlines.
                postBody.value = Tools.fromHtml(post.content)?.toString()?.trim() ?: ""
            }
            showLoadingDialog.value = false
        }
    }

    /**
     * Invoked by the screen with its current field values. If any prerequisite is missing it
     * returns before the loading dialog appears.
     */
    fun sendToApi(
        newTitle: String,
        newBody: String
    ) {
        val activity  = activity ?: return
        val id = EFApp.instance.selectedOrg?.id ?: return
        val token = HLUserDataManager.getOAuthToken(activity, id) ?: return
        val postKey = messageKey ?: return

        Timber.i("Sending edited question to API...")
        CoroutineScope(Dispatchers.Main).launch {
            showLoadingDialog.value = true
        }

        CoroutineScope(Dispatchers.IO).launch {
            HLQuestionsApi.editQuestion(
                activity,
                id,
                null,
                token,
                postKey,
                newTitle,
                newBody,
                topicTagKeys
            ) { response ->
                CoroutineScope(Dispatchers.Main).launch {
                    // Close the screen once the edit has been accepted
                    showLoadingDialog.value = false
                    // On failure the dialog is hidden but the screen stays open, so the user can
                    // send again.
                    if (response.success) {
                        activity.finish()
                    }
                }
            }
        }
    }

    /**
     * Guarded so that repeated cancel requests do not rewrite the state.
     */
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
     * Turns a back press into a request for confirmation instead of leaving the screen directly.
     */
    fun onBackButtonPressed() {
        showCancelDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold the destroyed view.
        _binding = null
    }
}
