/*
 * Hosts a Compose editor for changing the text of an existing answer. The fragment reads the
 * answer key, current body, community key and branding color from its arguments. It keeps the
 * original body, the cancel-dialog flag and the loading flag in Compose mutable states, so the
 * screen recomposes whenever the fragment changes them. Sending goes through sendItemInApi, which
 * starts the edit call from a coroutine on the IO dispatcher; the callback moves to the main
 * dispatcher, clears the loading flag, and either finishes the activity or shows a failure toast.
 * The cancel button and back presses both open a confirm dialog instead of leaving at once.
 */
package com.telrerix.eventsential.fragment.hl.questions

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
import com.telrerix.eventsential.api.hl.HLAnswersApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.databinding.ComposePlaceholderBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.ui.compose.hl.questions.ThriveQuestionAnswerEditScreen
import com.telrerix.eventsential.util.Extensions.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class ThriveQuestionAnswerEditFragment : BaseFragment() {
    /**
     * The binding exists only between onCreateView and onDestroyView, and the binding getter
     * throws if it is read outside that window.
     */
    private var _binding: ComposePlaceholderBinding? = null
    private val binding get() = _binding!!

    private var answerKey: String? = null
    /**
     * This is a mutableStateOf so that the setContent lambda reads it as state and recomposes when
     * its value is set.
     */
    private val originalAnswerBody = mutableStateOf("")
    private var originalPostCommunityKey: String? = null

    // What color should exist at the top of the screen
    private var communityBrandingColor: Int = getBrandingColor()

    /**
     * It is set to true just before the edit call starts and set back to false in the call's
     * callback, whatever the outcome.
     */
    internal val showLoadingDialog = mutableStateOf(false)
    private val showCancelDialog = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If there are no arguments, answerKey stays null and sendItemInApi then does nothing. If
        // "BrandingColor" is missing, the color falls back to getBrandingColor().
        arguments?.let { bundle ->
            answerKey = bundle.getString("ItemKey")
            // The body is the answer's text as the question screen shows it. A missing body starts the editor empty.
            originalAnswerBody.value = bundle.getString("Body")?.trim() ?: ""
            originalPostCommunityKey = bundle.getString("CommunityKey")
            communityBrandingColor =
                bundle.getInt("BrandingColor", getBrandingColor())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        // With no container, a blank View is returned and the binding is never created, so the
        // editor is not shown.
        if (container == null) {
            return View(activity)
        }
        _binding = ComposePlaceholderBinding.inflate(inflater, container, false)
        val root: View = binding.root

        binding.composeView.apply {
            // The composition is disposed along with the view tree lifecycle, which matches the
            // binding being cleared in onDestroyView.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            // Each flag is read through .value inside the content lambda, so flipping
            // showLoadingDialog or showCancelDialog redraws the screen with the new dialog state.
            setContent {
                ThriveQuestionAnswerEditScreen(
                    originalAnswerBody = originalAnswerBody.value,
                    showCancelDialog = showCancelDialog.value,
                    showLoadingDialog = showLoadingDialog.value,
                    onSend = this@ThriveQuestionAnswerEditFragment::sendItemInApi,
                    onCancelRequested = {
                        showCancelDialog()
                    },
                    onCancelConfirmed = {
                        activity?.finish()
                    },
                    onCancelDialogDismissed = {
                        hideCancelDialog()
                    },
                    brandingColor = Color(communityBrandingColor),
                    modifier = Modifier.safeDrawingPadding()
                )
            }
        }
        return root
    }

    /**
     * If the activity, the selected org id, the OAuth token or the answer key is missing, the
     * method returns silently and never shows the loading dialog.
     */
    internal fun sendItemInApi(replyText: String) {
        activity?.let { activity ->
            EFApp.instance.selectedOrg?.id?.let { orgId ->
                val userToken = HLUserDataManager.getOAuthToken(
                    activity,
                    orgId)
                if (userToken != null) {
                    answerKey?.let { answerKey ->
                        Timber.i("Sending updated answer to API...")
                        this@ThriveQuestionAnswerEditFragment.showLoadingDialog.value = true
                        CoroutineScope(Dispatchers.IO).launch {
                                HLAnswersApi.editAnswer(
                                    context = activity,
                                    orgId = orgId,
                                    apiKey = null,
                                    userToken = userToken,
                                    answerKey = answerKey,
                                    answerText = replyText) { response ->
                                    CoroutineScope(Dispatchers.Main).launch {
                                        this@ThriveQuestionAnswerEditFragment.showLoadingDialog.value = false
                                        // On success, the toast is shown and then the activity is
                                        // finished. On failure, only the loading flag is cleared,
                                        // and the editor stays open so the user can send again.
                                        if(response.success) {
                                            Timber.i("Amswer edited successfully")
                                            this@ThriveQuestionAnswerEditFragment.activity?.toast(R.string.ThriveQuestionAnswerEditSuccessToast)
                                            this@ThriveQuestionAnswerEditFragment.activity?.finish()
                                        } else {
                                            Timber.e("Failed to edit answer (${response.statusCode})")
                                            this@ThriveQuestionAnswerEditFragment.activity?.toast(R.string.ThriveQuestionAnswerEditFailureToast)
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
        // The flag is set only when it is currently false; hideCancelDialog mirrors this for
        // clearing it.
        if(showCancelDialog.value == false) {
            showCancelDialog.value = true
        }
    }

    private fun hideCancelDialog() {
        if(showCancelDialog.value == true) {
            showCancelDialog.value = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here stops the fragment from holding the destroyed view hierarchy.
        _binding = null
    }

    /**
     * Back does not leave the screen directly. It opens the same confirm dialog as the cancel
     * button, and the activity is finished only through onCancelConfirmed.
     */
    fun onBackButtonPressed() {
        showCancelDialog()
    }
}
