package com.telrerix.eventsential.api.ef.parser.dto

import com.telrerix.eventsential.greendao.TimelineComment
import com.telrerix.eventsential.greendao.TimelineLike
import com.telrerix.eventsential.greendao.TimelinePost

/**
 * One timeline post with its comments and likes, as read from the API.
 */
class TimelinePostDto(
        var post: TimelinePost?,
        var comments: List<TimelineComment>,
        var likes: List<TimelineLike>,
        var visibleComments: Int
)
