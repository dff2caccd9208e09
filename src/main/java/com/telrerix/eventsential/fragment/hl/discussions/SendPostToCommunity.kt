/*
 * Sends one discussion post to one community and, on the main thread, records the outcome in the
 * fragment's shared postSubmissionStatus map, keyed by communityKey. The callback hides the
 * loading dialog once no entry is IN_PROGRESS, and shows the success toast and finishes the
 * activity only when every entry is COMPLETED. Each target community needs its entry before
 * sending; otherwise an early response could find nothing IN_PROGRESS and hide the dialog while
 * other posts are pending.
 */
package com.telrerix.eventsential.fragment.hl.discussions

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.hl.HLDiscussionsApi
import com.telrerix.eventsential.model.hl.HLOAuthToken
import com.telrerix.eventsential.model.hl.RequestStatus
import com.telrerix.eventsential.model.hl.ThriveCommunity
import com.telrerix.eventsential.util.Extensions.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

internal
suspend fun CoroutineScope.sendPostToCommunity(
    ctx: FragmentActivity,
    orgId: Long,
    token: HLOAuthToken,
    title: String,
    content: String,
    community: ThriveCommunity,
    frag: ThriveDiscussionComposeFragment,
    documentKey: String?
) {
    val communityKey = community.communityKey
    // Topic communities send the tag keys picked for this community; with no selection stored, the
    // safe call yields null, the same as for non-topic communities.
    val categoryKeys = if (community.isTopicCommunity) {
        frag.selectedTopicTags[community.communityKey]?.map { it.tagKey }
    } else {
        null  // don't apply any topic tags
    }

    // The result arrives in a callback, so the status updates and toasts are relaunched on
    // Dispatchers.Main.
    HLDiscussionsApi.sendDiscussionPost(
        ctx, orgId, null, token, title, content, communityKey, categoryKeys, documentKey
    ) { r ->
        CoroutineScope(Dispatchers.Main).launch {
            if (r.success) {
                Timber.i("Discussion post sent to community " + community.communityName + " successfully")
                frag.postSubmissionStatus[community.communityKey] = RequestStatus.COMPLETED
            } else {
                Timber.e("Failed to send discussion post to community " + community.communityName)

                // show failure notification
                frag.activity?.let {
                    it.toast(ctx.getString(R.string.ThriveDiscussionComposeFailed, community.communityName))
                }

                // update UI to indicate the failure
                frag.postSubmissionStatus[community.communityKey] = RequestStatus.FAILED
            }

            // hide loading dialog when all post submissions are finished
            if (!frag.postSubmissionStatus.values.any { it ==
                            RequestStatus.IN_PROGRESS }) {
                // FAILED entries count as finished here, so the dialog hides even when some posts
                // failed.
                frag.showLoadingDialog.value = false
            }

            // Check if all posts submitted successfully
            val allSucceeded = frag.postSubmissionStatus.all { it.value == RequestStatus.COMPLETED }

            // if all completed, show success alert
            if (allSucceeded) {
                // With two communities, one COMPLETED and one FAILED, the dialog hides but this
                // branch is skipped, so the activity stays open.
                frag.activity?.toast(R.string.ThriveDiscussionComposeSuccess, Toast.LENGTH_LONG)

                // close activity
                frag.activity?.finish()
            }
        }
    }
}
