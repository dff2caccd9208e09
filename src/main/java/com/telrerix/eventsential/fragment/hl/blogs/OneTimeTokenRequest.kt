/*
 * Asks the SSO API for a one-time token and, once it answers, clears the fragment's modal loading
 * flag. It then either opens the token URL for the given community in the in-app web view or shows
 * a failure toast.
 */
package com.telrerix.eventsential.fragment.hl.blogs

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

fun requestOneTimeToken(
    ctx: FragmentActivity, orgId: Long, token: HLOAuthToken,
    url: String, fragment: ThriveBlogDetailFragment, community: String
) {
    HLSSOApi.getOneTimeToken(ctx, orgId, null, token, url) { response ->
        CoroutineScope(Dispatchers.Main).launch {
            fragment.showModalLoading.value = false
            val otToken = response.data
            if (response.success && !with(Extensions) { otToken.isNullOrBlankOrStrNull() }) {
                val ssoTokenUrl = HLSSOApi.buildOneTimeTokenUrl(community, otToken)
                val intent = Intent(ctx, WebViewActivity::class.java)
                intent.putExtra("URL", ssoTokenUrl)
                intent.putExtra("Fit", true)
                intent.putExtra("HideOpenInBrowser", true)
                // This is skipped if the fragment is no longer attached, since starting an
                // activity from a detached fragment throws.
                if (fragment.isAdded) fragment.startActivity(intent)
            } else {
                with(Extensions) { ctx.toast(R.string.ThriveFailedToLoadItem) }
            }
        }
    }
}
