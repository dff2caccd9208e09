package com.telrerix.eventsential.fragment.events

import androidx.fragment.app.FragmentActivity

import com.telrerix.eventsential.api.ef.EFAccountManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun TimelinePostDetailFragment.checkApprovalStatus(
    ctx: FragmentActivity, eventId: Long
) {
    // The API call runs on the caller's dispatcher. Only the result handling moves to Main.
    val response = EFAccountManager.pullSocialParticipationFromAPI(ctx, eventId)
    withContext(Dispatchers.Main) {
        showApprovalStatus(response, eventId, ctx)
    }
}
