package com.telrerix.eventsential.api.ef

import android.content.Context
import com.telrerix.eventsential.api.ef.parser.dto.TimelinePostDto

/**
 * Timeline activity and likes of an event's social timeline, for the user signed in.
 */
object SocialService {

    /**
     * One page of timeline activity: the posts, which are also stored locally, and the paging
     * state the timeline keeps on its event.
     */
    class TimelineActivityResult(
        val isSuccess: Boolean,
        val returnedStatusCode: Int,
        val posts: List<TimelinePostDto>,
        val newestPostTimestamp: Long?,
        val lowestContiguousPostTimestamp: Long?,
        val pageSize: Int?,
        val nextPage: String?
    )

    /**
     * Gets the page of timeline activity around `cursor` (the latest page without one), or the
     * page at `nextUrl` when given.
     */
    fun getEventTimelineActivity(
        ctx: Context,
        eventId: Long,
        eventItemId: Long?,
        cursor: Long?,
        pageSize: Int,
        nextUrl: String?
    ): TimelineActivityResult {
        val response = EFAccountManager.fetchTimelinePage(ctx, eventId, eventItemId, cursor, null, pageSize, nextUrl)
        val page = response.data
        return TimelineActivityResult(
            response.success && page != null,
            response.statusCode,
            page?.posts ?: emptyList(),
            page?.cursor,
            page?.discontinuity,
            page?.pageSize,
            page?.nextPageUrl
        )
    }

    fun likePost(ctx: Context, postId: String): NetworkResponse<String> = EFAccountManager.likeTimelinePost(ctx, postId)

    fun unlikePost(ctx: Context, postId: String): NetworkResponse<String> = EFAccountManager.unlikeTimelinePost(ctx, postId)
}
