/*
 * Fetches a user's approval for an event's social features for the timeline and post-detail
 * fragments. The pull runs in the caller's coroutine context, and the result is handled on
 * Dispatchers.Main. The TimelineFragment variant closes the loading dialog and shows approval or
 * an error as a toast itself. The detail variant passes the response to showApprovalStatus.
 */
package com.telrerix.eventsential.fragment.events

import androidx.fragment.app.FragmentActivity

import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.util.Extensions.toast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Pulls the social participation status and reports it on the main thread.
 */
suspend fun TimelineFragment.checkApprovalStatus(ctx: FragmentActivity, eventId: Long) {
    val response = EFAccountManager.pullSocialParticipationFromAPI(ctx, eventId)

    withContext(Dispatchers.Main) {
        // The dialog is found by its tag rather than through a held reference; with as? and ?. a
        // missing or differently typed fragment does nothing.
        val pullSocialParticipationFromApiDialog = fragmentManager?.findFragmentByTag(
            "LoadingDialogFragment"
        ) as? LoadingDialogFragment
        pullSocialParticipationFromApiDialog?.dismissAllowingStateLoss()

        if (response.success) {
            // Approval is read back from EFAccountManager after the pull, not from the response
            // body.
            if (EFAccountManager.isApprovedForSocialFeatures(eventId)) {
                ctx.toast(R.string.ApprovedForSocialFeatures)
            } else {
                ctx.toast(R.string.NotYetApprovedForSocialFeatures)
            }
        } else {
            // Any status code not listed here falls through to the service-unavailable message.
            val errorMessage: String = when (response.statusCode) {
                -999 -> getString(R.string.ErrorNoConnection)
                EFAccountManager.NO_SESSION -> getString(R.string.ErrorInvalidSession)
                -996 -> getString(R.string.ErrorPermissionDeniedInternet)
                else -> getString(R.string.ErrorServiceUnavailable)
            }
            ctx.toast(errorMessage)
        }
    }
}

internal suspend fun TimelinePostDetailFragment.checkApprovalStatus(
    ctx: FragmentActivity, eventId: Long
) {
    val response = EFAccountManager.pullSocialParticipationFromAPI(ctx, eventId)
    withContext(Dispatchers.Main) {
        showApprovalStatus(response, eventId, ctx)
    }
}
