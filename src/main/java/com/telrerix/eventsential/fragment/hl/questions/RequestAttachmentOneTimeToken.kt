/*
 * Requests a one-time token for the attachment's full URL from HLSSOApi, then passes the reply,
 * together with the DTO and configuration, to openAttachmentWithOneTimeToken, which opens the link
 * or reports failure.
 */
package com.telrerix.eventsential.fragment.hl.questions

import androidx.fragment.app.FragmentActivity

import com.telrerix.eventsential.api.hl.HLSSOApi
import com.telrerix.eventsential.api.hl.parser.dto.DocumentAttachmentDto
import com.telrerix.eventsential.greendao.ThriveConfiguration
import com.telrerix.eventsential.model.hl.HLOAuthToken

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Open the link contained in a DocumentAttachmentDto in a WebView with embedded authentication token.
 */
internal fun requestAttachmentOneTimeToken(dto: DocumentAttachmentDto, thriveConfig: ThriveConfiguration, fragmentActivity: FragmentActivity, fragment: ThriveQuestionDetailFragment, organizationId: Long, participationToken: HLOAuthToken, attachmentFullUrl: String) {
    HLSSOApi.getOneTimeToken(fragmentActivity, organizationId, null, participationToken, attachmentFullUrl) { response ->
        CoroutineScope(Dispatchers.Main).launch {
            // Runs in a Main-dispatched coroutine because the handler updates fragment state and
            // may start an activity, both UI-thread work.
            openAttachmentWithOneTimeToken(fragment, response, thriveConfig, fragmentActivity, dto)
        }
    }
}
