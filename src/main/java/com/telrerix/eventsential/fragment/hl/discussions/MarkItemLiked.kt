/*
 * Records a like on the loaded post or on one of its replies, choosing by key.
 */
package com.telrerix.eventsential.fragment.hl.discussions

/**
 * Mark a post or reply as liked.
 */
internal fun ThriveDiscussionDetailFragment.markItemLiked(itemKey: String) {
    val post = item.value
    // A null item makes this comparison false, so the key is treated as a reply.
    if (itemKey == post?.discussionPostKey) {
        isLiked.value = true
        // With coerceAtLeast(1), a post that is marked liked shows a count of at least 1.
        likesCount.intValue = (likesCount.intValue + 1).coerceAtLeast(1)
    } else {
        userHasLikedReplyKeys.add(itemKey)
        replyLikeCounts[itemKey] = (replyLikeCounts[itemKey] ?: 0) + 1
    }
}
