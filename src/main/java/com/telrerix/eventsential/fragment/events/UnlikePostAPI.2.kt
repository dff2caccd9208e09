package com.telrerix.eventsential.fragment.events

import androidx.fragment.app.FragmentActivity

import com.telrerix.eventsential.api.ef.EFAccountManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun TimelinePostDetailFragment.unlikePostAPI(ctx: FragmentActivity, pId: String) {
    val response = EFAccountManager.unlikeTimelinePost(ctx, pId)
    // The unlike call runs on the caller's dispatcher. The response is applied on Main, where the
    // UI is touched.
    withContext(Dispatchers.Main) {
        applyUnlikeResponse(response)
    }
}
