package com.telrerix.eventsential.api.ef.parser.dto

import com.telrerix.eventsential.greendao.TimelineSnapshotComment
import com.telrerix.eventsential.greendao.TimelineSnapshotPost

/**
 * One row of a timeline snapshot: the post, the comments shown under it and how many comments it
 * has in all.
 */
class TimelineSnapshotPostDto(
        var snapshotId: Long?,
        var post: TimelineSnapshotPost?
) {
    var comments: List<TimelineSnapshotComment>? = null
    var visibleComments: Int = 0
}
