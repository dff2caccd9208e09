/*
 * Opens a document attachment in an in-app web view through single sign-on. It asks HLSSOApi for a
 * one-time token. On the main thread it then clears the fragment's modal loading flag. It then
 * either starts WebViewActivity on a community-site URL built from that token or shows a failure
 * toast.
 */
package com.telrerix.eventsential.fragment.hl.discussions

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.toast
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.api.hl.HLSSOApi
import com.telrerix.eventsential.api.hl.parser.dto.DocumentAttachmentDto
import com.telrerix.eventsential.greendao.ThriveConfiguration
import com.telrerix.eventsential.model.hl.HLOAuthToken
import com.telrerix.eventsential.util.Extensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Fetches a one-time SSO token and opens the attachment in a web view, or shows an error toast.
 */
internal fun ThriveDiscussionDetailFragment.requestOneTimeTokenForAttachment(
    ctx: FragmentActivity,
    orgId: Long,
    token: HLOAuthToken,
    homeUrlSimplified: String,
    thriveConfig: ThriveConfiguration,
    attachment: DocumentAttachmentDto
) {
    // The result is handled in a new main-thread coroutine, so fragment state, the activity start
    // and the toast all run on the main thread.
    HLSSOApi.getOneTimeToken(ctx, orgId, null, token, homeUrlSimplified) { oneTimeTokenData ->
        CoroutineScope(Dispatchers.Main).launch {
            // The flag is cleared before branching, so the spinner stops on both success and
            // failure.
            showModalLoading.value = false
            val oneTimeToken = oneTimeTokenData.data
            // A success flag is not enough on its own: a token that isNullOrBlankOrStrNull rejects
            // also leads to the error toast.
            if (oneTimeTokenData.success && !oneTimeToken.isNullOrBlankOrStrNull()) {
                val oneTimeUrl = HLSSOApi.buildOneTimeTokenUrl(thriveConfig.communitySiteUrl, oneTimeToken)
                val intent = Intent(ctx, WebViewActivity::class.java)
                intent.putExtra("URL", oneTimeUrl)
                intent.putExtra("Title", attachment.fileName)
                intent.putExtra("Fit", true)
                intent.putExtra("HideOpenInBrowser", true)
                // The activity starts only while the fragment is still attached, because the
                // response may arrive after it has been removed.
                if (isAdded) startActivity(intent)
            } else {
                // The toast uses ctx rather than the fragment, so it is still shown when the
                // fragment has already been detached.
                ctx.toast(R.string.ThriveFailedToLoadItem)
            }
        }
    }
}
