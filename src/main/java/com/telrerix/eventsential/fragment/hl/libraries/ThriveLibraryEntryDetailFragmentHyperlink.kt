/*
 * Adds a helper to the Thrive library detail fragment. It asks the SSO API for a one-time token
 * through a callback. On the main thread it then clears the modal loader and either starts
 * WebViewActivity with the token URL or shows a failure toast.
 */
package com.telrerix.eventsential.fragment.hl.libraries

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.toast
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

// Requests a one-time SSO token and opens the community URL with it in a web view.
internal fun ThriveLibraryEntryDetailFragment.openOneTimeToken(
    activity: FragmentActivity,
    orgId: Long,
    token: HLOAuthToken,
    url: String,
    communityUrl: String
) {
    HLSSOApi.getOneTimeToken(
        activity,
        orgId,
        null,
        token,
        url
    ) { result: NetworkResponse<String?> ->
        CoroutineScope(Dispatchers.Main).launch {
            // Cleared before the branch, so the loader closes on both success and failure.
            showModalLoading.value = false
            val oneTimeToken = result.data
            // A token that fails isNullOrBlankOrStrNull is handled like a failed request, so no
            // web view opens with an unusable value.
            if (result.success && !oneTimeToken.isNullOrBlankOrStrNull()) {
                val finalUrl = HLSSOApi.buildOneTimeTokenUrl(
                    communityUrl,
                    oneTimeToken
                )
                val intent = Intent(
                    activity,
                    WebViewActivity::class.java
                ).apply {
                    putExtra(
                        "URL",
                        finalUrl
                    )
                    putExtra(
                        "Fit",
                        true
                    )
                    putExtra(
                        "HideOpenInBrowser",
                        true
                    )
                }
                // The callback can arrive after the fragment is detached, and startActivity would
                // then throw, so the intent is dropped.
                if (isAdded) startActivity(intent)
            } else {
                activity.toast(R.string.ThriveFailedToLoadItem
                )
            }
        }
    }
}
