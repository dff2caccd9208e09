package com.telrerix.eventsential.fragment.organizations.engagefullynext

import android.content.Intent
import android.net.Uri

import com.telrerix.eventsential.R
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.model.account.ProfileExternalIdentityRow
import com.telrerix.eventsential.util.Extensions.toast

import timber.log.Timber

/**
 * Base of the account profile screens: opens a profile's website, phone number, email address or
 * external identity link in the app the system picks for it.
 */
open class ENProfileFragment : BaseFragment() {

    protected fun onWebsiteClicked(website: String) {
        val url = if (website.startsWith("http")) website else "https://$website"
        openUri(url, R.string.ErrorUnableToLoadURL)
    }

    protected fun onPhoneClicked(phone: String) {
        // ACTION_DIAL only pre-fills the dialer, so no call permission is needed.
        try {
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
        } catch (e: Exception) {
            Timber.w(e, "Unable to open phone dialer")
            activity?.toast(R.string.ErrorUnableToDialNumber)
        }
    }

    protected fun onEmailClicked(email: String) {
        openUri(if (email.startsWith("mailto:")) email else "mailto:$email", R.string.ErrorUnableToLoadEmail)
    }

    protected fun onExternalIdentityClicked(row: ProfileExternalIdentityRow) {
        val uri = row.uri ?: return
        openUri(uri, R.string.ErrorUnableToLoadURL)
    }

    private fun openUri(uri: String, errorMessageId: Int) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
        } catch (e: Exception) {
            Timber.w(e, "Unable to open $uri")
            activity?.toast(errorMessageId)
        }
    }
}
