/*
 * Reverses a like on the loaded post or a reply, choosing the same way as markItemLiked, and never
 * lets a count drop below zero.
 */
package com.telrerix.eventsential.fragment.hl.discussions

/**
 * Mark a post or reply as unliked (optimistic update).
 */
internal fun ThriveDiscussionDetailFragment.markItemUnliked(itemKey: String) {
    val post = item.value
    if (itemKey == post?.discussionPostKey) {
        isLiked.value = false
        likesCount.intValue = (likesCount.intValue - 1).coerceAtLeast(0)
    } else {
        userHasLikedReplyKeys.remove(itemKey)
        // A reply with no recorded count defaults to 1, so unliking it stores 0 rather than -1.
        replyLikeCounts[itemKey] = ((replyLikeCounts[itemKey] ?: 1) - 1).coerceAtLeast(0)
    }
}
