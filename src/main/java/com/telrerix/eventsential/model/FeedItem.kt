package com.telrerix.eventsential.model

import java.util.Date

/**
 * One entry of a content feed, as read from the feed JSON.
 */
data class FeedItem(
    val id: String,
    val title: String?,
    val publishDate: Date?,
    val summary: String?,
    val summaryIsHtml: Boolean,
    val link: String?,
    val content: String?,
    val contentIsHtml: Boolean
)
