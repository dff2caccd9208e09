/*
 * Adapts onFeedItemLikesClicked to a two-argument function type, passing the feed item and its
 * item type through unchanged.
 */
package com.telrerix.eventsential.fragment.hl

import com.telrerix.eventsential.api.hl.parser.dto.DataFeedItemDto
import com.telrerix.eventsential.model.hl.ThriveItemType

class FeedItemLikesHandler(
    private val fragment: ThriveFeedFragment
) : (DataFeedItemDto, ThriveItemType) -> Unit {

    override fun invoke(dataFeedItem: DataFeedItemDto, type: ThriveItemType) {
        fragment.onFeedItemLikesClicked(dataFeedItem, type)
    }
}
