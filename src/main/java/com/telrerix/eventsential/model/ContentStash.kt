package com.telrerix.eventsential.model

/**
 * Hands content that is too large for an intent from one screen to the next: the feed JSON for the
 * feed screen, the HTML body and the feed item for the web view screen. Each value is set just
 * before the screen that reads it is started.
 */
object ContentStash {
    @JvmField
    var activeTextBlob: String? = null

    @JvmField
    var activeFeedJson: String? = null

    @JvmField
    var activeFeedItem: FeedItem? = null

    fun setActiveTextBlob(text: String?) {
        activeTextBlob = text
    }

    fun setActiveFeedJson(json: String?) {
        activeFeedJson = json
    }
}
