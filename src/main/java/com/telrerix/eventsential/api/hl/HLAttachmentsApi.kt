package com.telrerix.eventsential.api.hl

import android.content.Context
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.parser.dto.DocumentDto
import com.telrerix.eventsential.model.hl.HLOAuthToken
import com.telrerix.eventsential.model.hl.ThriveAttachmentChoice

/**
 * Uploads files that go with a post: they become one document in the community's library, named
 * after the first file, whose key the post then carries.
 */
internal object HLAttachmentsApi {
    fun sendAttachmentToCommunity(ctx: Context, orgId: Long, token: HLOAuthToken, attachments: List<ThriveAttachmentChoice>,
                                  libraryKey: String, onAttachmentUploaded: (NetworkResponse<DocumentDto>) -> Unit) =
        HLResourceLibraryApi.postDocument(ctx, orgId, null, token, libraryKey, attachments.firstOrNull()?.fileName ?: "Attachments",
            null, null, attachments, onAttachmentUploaded)
}
