/*
 * Sends a like for a timeline post, then on Dispatchers.Main hands the response to the fragment's
 * own handler. That is likePostResult for the timeline list and applyLikeResponse for the
 * post-detail screen. The request runs in the caller's coroutine context.
 */
package com.telrerix.eventsential.fragment.events

import androidx.fragment.app.FragmentActivity

import com.telrerix.eventsential.api.ef.EFAccountManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Likes a timeline post and handles the response on the main thread.
 */
suspend fun TimelineFragment.likePostAPI(ctx: FragmentActivity, postId: String) {
    val response = EFAccountManager.likeTimelinePost(ctx, postId)

    withContext(Dispatchers.Main) {
        likePostResult(response)
    }
}

internal suspend fun TimelinePostDetailFragment.likePostAPI(ctx: FragmentActivity, pId: String) {
    val response = EFAccountManager.likeTimelinePost(ctx, pId)
    withContext(Dispatchers.Main) {
        applyLikeResponse(response)
    }
}
