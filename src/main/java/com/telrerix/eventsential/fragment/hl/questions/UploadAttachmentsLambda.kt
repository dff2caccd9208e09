/*
 * Uploads a post's attachments to a community's resource library, tagged with the community's
 * selected topic tags when it is a topic community. The upload response is passed to the
 * fragment's onAttachmentUploadCompleted, together with the community and the post title and body.
 * An exception thrown while starting the upload is logged and reported with a toast.
 */
package com.telrerix.eventsential.fragment.hl.questions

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

internal class UploadAttachmentsLambda(
    private val ctx: FragmentActivity,
    private val orgId: Long,
    private val token: HLOAuthToken,
    private val community: ThriveCommunity,
    private val postTitle: String,
    private val fragment: ThriveQuestionComposeFragment,
    private val attachments: List<ThriveAttachmentChoice>,
    private val postBody: String
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        try {
            val tagKeys = if (community.isTopicCommunity) {
                fragment.selectedTopicTags[community.communityKey]?.map { it.tagKey }
            } else {
                null
            }
            // The document goes to the community's libraryKey rather than its communityKey, and it
            // uses the post title as the document title.
            HLResourceLibraryApi.postDocument(
                ctx, orgId, null, token,
                community.libraryKey, postTitle, null, tagKeys,
                attachments
            ) { response ->
                fragment.onAttachmentUploadCompleted(
                    response, community, postTitle, postBody
                )
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to upload attachments to Higher Logic API")
            // This suspend function may run off the main thread, so the toast is shown on
            // Dispatchers.Main.
            withContext(Dispatchers.Main) {
                fragment.activity?.toast(
                    R.string.ThriveQuestionComposeFailedToUploadAttachments,
                    1
                )
            }
        }
    }
}
