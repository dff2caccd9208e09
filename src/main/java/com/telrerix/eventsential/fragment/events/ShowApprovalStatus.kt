/*
 * Shows the result of a social-features approval request for an event as a toast. It first closes
 * the loading dialog, then reads the approval state from the account manager if the response
 * succeeded, or picks an error message from the status code if it failed.
 */
package com.telrerix.eventsential.fragment.events

import androidx.fragment.app.FragmentActivity

import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.util.Extensions

internal suspend fun TimelinePostDetailFragment.showApprovalStatus(
    response: NetworkResponse<String>, eventId: Long, ctx: FragmentActivity
) {
    // With no fragment manager, or no dialog under that tag, nothing is dismissed and the toast
    // still shows.
    val fm = fragmentManager
    (fm?.findFragmentByTag("LoadingDialogFragment") as? LoadingDialogFragment)
        ?.dismissAllowingStateLoss()

    with(Extensions) {
        if (response.success) {
            // A successful response does not itself mean approval, so the state is read for this
            // event ID.
            val isApprovedForSocial = EFAccountManager.isApprovedForSocialFeatures(eventId)
            if (isApprovedForSocial) {
                ctx.toast(R.string.ApprovedForSocialFeatures)
            } else {
                ctx.toast(R.string.NotYetApprovedForSocialFeatures)
            }
        } else {
            // Map the API's negative status codes to user-facing error messages
            val errorMessage = when (response.statusCode) {
                -999 -> getString(R.string.ErrorNoConnection)
                // Any status code not listed here, such as zero or an unknown code, falls through
                // to the service-unavailable message.
                EFAccountManager.NO_SESSION -> getString(R.string.ErrorInvalidSession)
                -996 -> getString(R.string.ErrorPermissionDeniedInternet)
                else -> getString(R.string.ErrorServiceUnavailable)
            }
            ctx.toast(errorMessage)
        }
    }
}
