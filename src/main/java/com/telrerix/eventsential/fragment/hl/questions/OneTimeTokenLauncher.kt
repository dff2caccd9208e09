package com.telrerix.eventsential.fragment.hl.questions

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.api.hl.HLSSOApi
import com.telrerix.eventsential.model.hl.HLOAuthToken
import com.telrerix.eventsential.util.Extensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Requests a one-time SSO token via HLSSOApi and opens the resulting community URL
 * in a WebViewActivity, or shows an error toast when no token was returned.
 */
internal class OneTimeTokenLauncher(
    private val ctx: FragmentActivity,
    private val orgId: Long,
    private val token: HLOAuthToken,
    private val url: String,
    private val fragment: ThriveQuestionDetailFragment,
    private val communityUrl: String,
) {
    fun invokeSuspend() {
        HLSSOApi.getOneTimeToken(ctx, orgId, null, token, url) { oneTimeTokenResponse ->
            // The token callback may arrive off the main thread; UI work is posted to Main.
            CoroutineScope(Dispatchers.Main).launch {
                // Cleared first so the loading modal is hidden on both the success path and the
                // error path.
                fragment.showModalLoading.value = false
                val data = oneTimeTokenResponse.data
                // Brings the Extensions members isNullOrBlankOrStrNull and toast into scope for
                // this block.
                with(Extensions) {
                    // A URL is built only when the call succeeded and data passes the
                    // isNullOrBlankOrStrNull check. Any other response, including success with
                    // empty data, ends in the toast.
                    if (oneTimeTokenResponse.success && !data.isNullOrBlankOrStrNull()) {
                        val oneTimeUrl = HLSSOApi.buildOneTimeTokenUrl(
                            communityUrl,
                            data,
                        )
                        val intent = Intent(ctx, WebViewActivity::class.java)
                        intent.putExtra("URL", oneTimeUrl)
                        intent.putExtra("Fit", true)
                        intent.putExtra("HideOpenInBrowser", true)
                        if (fragment.isAdded) fragment.startActivity(intent)
                    } else {
                        ctx.toast(R.string.ThriveFailedToLoadItem)
                    }
                }
            }
        }
    }
}
