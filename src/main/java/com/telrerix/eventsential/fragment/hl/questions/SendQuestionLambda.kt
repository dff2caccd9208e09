/*
 * Posts one question to one community and, when the response arrives, records that community's
 * result in the fragment's postSubmissionStatus map. The map is keyed by community key, so each
 * callback re-checks the whole map. The loading dialog is hidden once no entry is IN_PROGRESS. The
 * activity finishes only when every entry is COMPLETED.
 */
package com.telrerix.eventsential.fragment.hl.questions

import androidx.fragment.app.FragmentActivity
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.hl.HLQuestionsApi
import com.telrerix.eventsential.model.hl.HLOAuthToken
import com.telrerix.eventsential.model.hl.RequestStatus
import com.telrerix.eventsential.model.hl.ThriveCommunity
import com.telrerix.eventsential.util.Extensions.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

internal class SendQuestionLambda(
    private val ctx: FragmentActivity,
    private val orgId: Long,
    private val token: HLOAuthToken,
    private val title: String,
    private val body: String,
    private val community: ThriveCommunity,
    private val documentKey: String?,
    private val fragment: ThriveQuestionComposeFragment
) {
    operator fun invoke(coroutineScope: CoroutineScope) {
        // Topic tags are sent only for topic communities, and a community with no entry in
        // selectedTopicTags also gets null.
        val tagKeys = if (community.isTopicCommunity) {
            fragment.selectedTopicTags[community.communityKey]?.map { it.tagKey }
        } else {
            null
        }
        // The response callback switches to Dispatchers.Main before it touches fragment state,
        // toasts or the dialog flag.
        HLQuestionsApi.postQuestion(
            ctx, orgId, null, token,
            title, body, community.communityKey, documentKey,
            false, tagKeys
        ) { resp ->
            CoroutineScope(Dispatchers.Main).launch {
                if (resp.success) {
                    Timber.i("Question sent to community ${community.communityName} successfully")
                    fragment.postSubmissionStatus[community.communityKey] = RequestStatus.COMPLETED
                } else {
                    Timber.e("Failed to send question to community ${community.communityName}")
                    fragment.activity?.toast(
                        ctx.getString(
                            R.string.ThriveQuestionComposeFailed,
                            community.communityName
                        )
                    )
                    fragment.postSubmissionStatus[community.communityKey] = RequestStatus.FAILED
                }
                // The dialog stays up while another community is still pending; for example, {A:
                // COMPLETED, B: IN_PROGRESS} keeps it shown.
                if (fragment.postSubmissionStatus.isEmpty() ||
                    fragment.postSubmissionStatus.values.none { it == RequestStatus.IN_PROGRESS }
                ) {
                    fragment.showLoadingDialog.value = false
                }
                // A single FAILED entry blocks finishing, so after the failure toast the user
                // stays on the screen.
                if (fragment.postSubmissionStatus.all { it.value == RequestStatus.COMPLETED }) {
                    fragment.activity?.toast(
                        R.string.ThriveQuestionComposeSuccess,
                        1
                    )
                    fragment.activity?.finish()
                }
            }
        }
    }
}
