/*
 * Refreshes timeline data for the timeline list and the post-detail screen. Each function first
 * awaits EFAccountManager.pullTimelineFromAPI in the caller's context, then switches to
 * Dispatchers.Main to touch views and fragment state. For TimelineFragment, the LoadType sets both
 * the request flags and the follow-up step: a full snapshot rebuild, appending older posts along
 * with the next-page URL, or offering the new-activity button.
 */
package com.telrerix.eventsential.fragment.events

import android.content.Context

import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.parser.dto.TimelinePostSetDto
import com.telrerix.eventsential.api.ef.parser.dto.TimelineSnapshotPostDto
import com.telrerix.eventsential.greendao.Event

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Pulls timeline posts and updates the timeline on the main thread.
 */
suspend fun TimelineFragment.fetchTimelinePosts(context: Context,
                                                event: Event,
                                                eventItemId: Long?,
                                                cursor: Long?,
                                                loadType: TimelineFragment.LoadType,
                                                explicitUrl: String?) {
    // Both boolean flags come from loadType, so FULL_REFRESH sends both as false.
    val response = EFAccountManager.pullTimelineFromAPI(context,
        event.id,
        eventItemId,
        cursor,
        loadType == TimelineFragment.LoadType.LOAD_MORE,
        explicitUrl,
        loadType == TimelineFragment.LoadType.NEW_ACTIVITY)

    withContext(Dispatchers.Main) {

        try {
            // This is cleared before the success check, so a failed pull still stops the refresh
            // spinner.
            refresh.isRefreshing = false
            if (!response.success) {
                Timber.e("FetchTimelinePostsTask failed")
                return@withContext
            }
            // A success whose data is of another type ends here without logging.
            val timelinePostSet = response.data as? TimelinePostSetDto ?: return@withContext

            // The new pageSize comes from the event, not the response; the response value only
            // decides whether to update it, with null counted as 0.
            if ((timelinePostSet.pageSize ?: 0) > 0) {
                pageSize = event.socialTimelinePageSize
            }
            // An empty list always gets a full rebuild, even for LOAD_MORE or NEW_ACTIVITY.
            if (listItems.isEmpty() || loadType == TimelineFragment.LoadType.FULL_REFRESH) {
                createAndLoadSnapshot(true)
            } else if (loadType == TimelineFragment.LoadType.LOAD_MORE) {
                // This is reset first, so a blank or missing nextPageUrl leaves no stale URL for a
                // later load-more.
                loadMoreNextPageUrl = null
                if (!timelinePostSet.nextPageUrl.isNullOrBlank()) {
                    loadMoreNextPageUrl = timelinePostSet.nextPageUrl
                }

                val posts = timelinePostSet.posts
                if (!posts.isNullOrEmpty()) {
                    insertOlderActivity(posts)
                } else {
                    showLoadMoreIndicator = false
                    if (listItems.isNotEmpty()) {
                        // The last row is removed only when it is the "__ID_LOAD_MORE"
                        // placeholder, so an empty older page stops further paging.
                        val lastPost = listItems[listItems.size - 1] as TimelineSnapshotPostDto
                        if (lastPost.post?.postId == "__ID_LOAD_MORE") {
                            listItems.removeAt(listItems.size - 1)
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
            } else if (loadType == TimelineFragment.LoadType.NEW_ACTIVITY) {
                if (newActivityAvailable()) {
                    showNewActivityButton()
                }
            }
        } catch (e: Exception) {
            // Any exception during the update is logged and swallowed, and the list stays as it
            // was when the failure happened.
            Timber.e(e,
                "Exception caught in FetchTimelinePostsTask.onPostExecute()")
        }
    }
}

/**
 * Pulls the timeline activity newer than the cursor (stored by EFAccountManager), then reloads the
 * detail fragment's post on the main thread.
 */
internal suspend fun fetchTimelinePostsTask(ctx: Context, eventId: Long, cursor: Long?, fragment: TimelinePostDetailFragment) {
    // New-activity mode is requested only when a cursor is given; with a null cursor both flags
    // are false.
    val response = EFAccountManager.pullTimelineFromAPI(ctx, eventId, null, cursor, false, null, cursor != null)
    withContext(Dispatchers.Main) {
        if (response.success) {
            fragment.loadPost()
        } else {
            Timber.e("FetchTimelinePostsTask failed")
        }
    }
}
