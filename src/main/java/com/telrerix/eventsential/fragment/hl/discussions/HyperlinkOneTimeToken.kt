package com.telrerix.eventsential.fragment.hl.discussions

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLSSOApi
import com.telrerix.eventsential.model.hl.HLOAuthToken
import com.telrerix.eventsential.util.Extensions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Requests a one-time token for [url] and, once it arrives, opens [communityUrl] signed in with
 * that token in a [WebViewActivity]. If no token could be obtained, a toast is shown instead.
 * The result is handled on the main thread.
 */
internal fun ThriveDiscussionDetailFragment.openHyperlinkWithOneTimeToken(
    activity: FragmentActivity,
    orgId: Long,
    token: HLOAuthToken,
    url: String,
    communityUrl: String
) {
    HLSSOApi.getOneTimeToken(activity, orgId, null, token, url) { response ->
        launchOneTimeTokenResult(response, communityUrl, activity)
    }
}

private fun ThriveDiscussionDetailFragment.launchOneTimeTokenResult(
    response: NetworkResponse<String>,
    communityUrl: String,
    activity: FragmentActivity
) {
    // Switch to the main thread, because the spinner state, startActivity and the toast are all
    // touched here, whichever thread delivered the response.
    CoroutineScope(Dispatchers.Main).launch {
        // The spinner is hidden on success and on failure alike.
        showModalLoading.value = false
        val data = response.data
        // Blank data or the literal string "null" counts as failure and shows the toast.
        if (response.success && !data.isNullOrBlankOrStrNull()) {
            val oneTimeLoginUrl = HLSSOApi.buildOneTimeTokenUrl(communityUrl, data)

            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("URL", oneTimeLoginUrl)
            intent.putExtra("Fit", true)
            intent.putExtra("HideOpenInBrowser", true)
            if (isAdded) startActivity(intent)
        } else {
            with(Extensions) { activity.toast(R.string.ThriveFailedToLoadItem) }
        }
    }
}
