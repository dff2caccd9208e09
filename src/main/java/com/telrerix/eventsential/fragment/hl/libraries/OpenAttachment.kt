/*
 * Turns a one-time token response into a WebView launch for a document attachment. It clears the
 * loading flag first. It shows a failure toast and returns if the request failed or the token is
 * blank. Otherwise it builds a URL from the community site URL and the token, then opens it in
 * WebViewActivity titled with the file name.
 */
package com.telrerix.eventsential.fragment.hl.libraries

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLSSOApi
import com.telrerix.eventsential.api.hl.parser.dto.DocumentAttachmentDto
import com.telrerix.eventsential.greendao.ThriveConfiguration
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.toast

internal fun openAttachment(fragment: ThriveLibraryEntryDetailFragment, response: NetworkResponse<String>, thriveConfig: ThriveConfiguration, ctx: FragmentActivity, attachment: DocumentAttachmentDto) {
    fragment.showModalLoading.value = false
    val oneTimeToken = response.data

    if (!response.success || oneTimeToken.isNullOrBlankOrStrNull()) {
        ctx.toast(R.string.ThriveFailedToLoadItem)
        return
    }

    val attachmentUrl = HLSSOApi.buildOneTimeTokenUrl(
        thriveConfig.communitySiteUrl,
        oneTimeToken,
    )

    val intent = Intent(ctx, WebViewActivity::class.java)
    intent.putExtra("URL", attachmentUrl)
    intent.putExtra("Title", attachment.fileName)
    intent.putExtra("Fit", true)
    intent.putExtra("HideOpenInBrowser", true)
    // The fragment may have been detached while the token request was running, so the activity is
    // started only if the fragment is still added.
    if (fragment.isAdded) fragment.startActivity(intent)
}
