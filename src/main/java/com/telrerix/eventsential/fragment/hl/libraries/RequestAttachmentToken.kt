/*
 * Opens a document attachment in two steps. First it asks HLSSOApi for a one-time token for the
 * given url, using the organisation id and OAuth token. When the callback delivers the result, it
 * hands that result to the other openAttachment overload on the main dispatcher, together with the
 * fragment, configuration, activity and attachment.
 */
package com.telrerix.eventsential.fragment.hl.libraries

import androidx.fragment.app.FragmentActivity
import com.telrerix.eventsential.api.hl.HLSSOApi
import com.telrerix.eventsential.api.hl.parser.dto.DocumentAttachmentDto
import com.telrerix.eventsential.greendao.ThriveConfiguration
import com.telrerix.eventsential.model.hl.HLOAuthToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun openAttachment(
    ctx: FragmentActivity,
    orgId: Long,
    token: HLOAuthToken,
    url: String,
    fragment: ThriveLibraryEntryDetailFragment,
    thriveConfig: ThriveConfiguration,
    attachment: DocumentAttachmentDto
) {
    HLSSOApi.getOneTimeToken(
        ctx,
        orgId,
        null,
        token,
        url
    ) { result ->

        // The one-time token response is handled on the main thread
        CoroutineScope(Dispatchers.Main).launch {
            // Calls the five-argument overload, not this function again; the arguments differ in
            // count and order.
            openAttachment(
                fragment,
                result,
                thriveConfig,
                ctx,
                attachment
            )
        }
    }
}
