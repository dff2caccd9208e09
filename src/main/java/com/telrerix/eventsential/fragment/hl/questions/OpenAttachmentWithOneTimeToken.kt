/*
 * Handles the one-time-token reply for an attachment: it hides the modal loader, and when the
 * reply succeeded with a usable token it builds a community-site URL from that token and opens it
 * in WebViewActivity, titled with the file name; otherwise it shows a failure toast.
 */
package com.telrerix.eventsential.fragment.hl.questions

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

/**
 * Open the link contained in a DocumentAttachmentDto in a WebView with embedded authentication token.
 */
internal fun openAttachmentWithOneTimeToken(fragment: ThriveQuestionDetailFragment, response: NetworkResponse<String>, thriveConfig: ThriveConfiguration, fragmentActivity: FragmentActivity, dto: DocumentAttachmentDto) {
    // Cleared before branching so the loader is dismissed on the success and failure paths alike.
    fragment.showModalLoading.value = false
    val token = response.data
    if (response.success && !token.isNullOrBlankOrStrNull()) {
        val communitySiteUrl = thriveConfig.communitySiteUrl
        val fullUrl = HLSSOApi.buildOneTimeTokenUrl(communitySiteUrl, token)

        val openIntent = Intent(fragmentActivity, WebViewActivity::class.java)
        openIntent.putExtra("URL", fullUrl)
        openIntent.putExtra("Title", dto.fileName)
        openIntent.putExtra("Fit", true)
        openIntent.putExtra("HideOpenInBrowser", true)
        // Calling startActivity on a detached fragment throws, so a reply arriving after detach is
        // dropped without a message.
        if (fragment.isAdded) fragment.startActivity(openIntent)
    } else {
        fragmentActivity.toast(R.string.ThriveFailedToLoadItem)
    }
}
