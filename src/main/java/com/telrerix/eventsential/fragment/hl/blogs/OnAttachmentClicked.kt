/*
 * Opens a blog attachment in an in-app web view by first exchanging the OAuth token for a one-time
 * token tied to url. The callback runs on the main thread and clears the loading overlay. It then
 * either builds a one-time-token URL from the configured community site URL and starts
 * WebViewActivity, or shows a failure toast.
 */
package com.telrerix.eventsential.fragment.hl.blogs

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.api.hl.HLSSOApi
import com.telrerix.eventsential.api.hl.parser.dto.DocumentAttachmentDto
import com.telrerix.eventsential.greendao.ThriveConfiguration
import com.telrerix.eventsential.model.hl.HLOAuthToken
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private fun onAttachmentClicked(
    ctx: FragmentActivity,
    orgId: Long,
    token: HLOAuthToken,
    url: String,
    fragment: ThriveBlogDetailFragment,
    thriveConfig: ThriveConfiguration,
    attachment: DocumentAttachmentDto
) {
    HLSSOApi.getOneTimeToken(ctx, orgId, null, token, url) { response ->
        CoroutineScope(Dispatchers.Main).launch {
            fragment.showModalLoading.value = false
            // A failed response, or data that isNullOrBlankOrStrNull, falls through to the toast
            // branch.
            response.data.let { oneTimeToken ->
                if (response.success && !oneTimeToken.isNullOrBlankOrStrNull()) {
                    // This local url shadows the parameter: the parameter is what the token is
                    // requested for, while this one is what the web view loads.
                    val url = HLSSOApi.buildOneTimeTokenUrl(
                        thriveConfig.communitySiteUrl,
                        oneTimeToken
                    )
                    val intent = Intent(ctx, WebViewActivity::class.java)
                    intent.putExtra("URL", url)
                    intent.putExtra("Title", attachment.fileName)
                    intent.putExtra("Fit", true)
                    intent.putExtra("HideOpenInBrowser", true)
                    // isAdded skips the launch if the fragment was detached while the request was
                    // running, since startActivity would then throw.
                    if (fragment.isAdded) fragment.startActivity(intent)
                } else {
                    ctx.toast(R.string.ThriveFailedToLoadItem)
                }
            }
        }
    }
}
