/*
 * Uploads the chosen attachments as a document into the community's resource library, passing the
 * selected topic tag keys only for topic communities. The API result goes to the fragment's
 * onAttachmentUploadCompleted together with the community, title and body. Exceptions thrown while
 * starting the upload are logged, and a toast reporting them is shown after switching to the main
 * thread. Failures that arrive through the callback are left to the fragment.
 */
package com.telrerix.eventsential.fragment.hl.discussions

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.hl.HLResourceLibraryApi
import com.telrerix.eventsential.model.hl.HLOAuthToken
import com.telrerix.eventsential.model.hl.ThriveAttachmentChoice
import com.telrerix.eventsential.model.hl.ThriveCommunity
import com.telrerix.eventsential.util.Extensions.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

internal suspend
fun CoroutineScope.uploadAttachmentsToCommunity(
    ctx: FragmentActivity,
    orgId: Long,
    token: HLOAuthToken,
    community: ThriveCommunity,
    postTitle: String,
    frag: ThriveDiscussionComposeFragment,
    attachments: List<ThriveAttachmentChoice>,
    postBody: String,
) {
    try {
        val libraryKey = community.libraryKey
        val topicTags = if (community.isTopicCommunity) {
            frag.selectedTopicTags[community.communityKey]?.map { it.tagKey }
        } else null

        HLResourceLibraryApi.postDocument(
            ctx, orgId, null, token, libraryKey, postTitle, null, topicTags, attachments
        ) { r ->
            frag.onAttachmentUploadCompleted(r, community, postTitle, postBody)
        }
    } catch (e: Exception) {
        Timber.e(e, "Failed to upload attachments to Higher Logic API")
        withContext(Dispatchers.Main) {
            frag.activity?.toast(R.string.ThriveDiscussionComposeFailedToUploadAttachments, Toast.LENGTH_LONG)
        }
    }
}
