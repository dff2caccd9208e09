package com.telrerix.eventsential.fragment.hl.discussions

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid
import com.telrerix.eventsential.api.hl.cache.HLMyCommunitiesCache
import com.telrerix.eventsential.api.hl.parser.dto.ContactDto
import com.telrerix.eventsential.api.hl.parser.dto.DiscussionPostDto
import com.telrerix.eventsential.model.hl.ThriveReply
import com.telrerix.eventsential.util.Extensions
import io.github.yuitosato.kotlintree.TreeNode

/**
 * Applies a loaded discussion thread to the fragment's Compose state.
 *
 * When [post] is non-null it sets the post item, liked state, like count, sanitized body
 * (if [postBody] is non-null), community membership flag and, if [myProfile] is known,
 * the edit option. The reply tree is then replaced by [newRepliesTree], the reply count
 * updated and the modal spinner hidden.
 */
internal fun ThriveDiscussionDetailFragment.applyThreadLoadingResult(
    post: DiscussionPostDto?,
    newRepliesTree: List<TreeNode<ThriveReply>>,
    postBody: String?,
    myProfile: ContactDto?
) {
    if (post != null) {
        item.value = post
        // Missing server values default to not liked and zero likes.
        isLiked.value = post.hasRecommended ?: false
        likesCount.intValue = post.recommendationCount ?: 0

        // A null body leaves the previously shown body untouched.
        postBody?.let { sanitizedBody.value = it }

        // Without a usable community key (blank, "null" or an empty GUID) the user is treated as a
        // non-member and the cache is not consulted.
        if (post.communityKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
            userIsMemberOfCommunity.value = false
        } else {
            userIsMemberOfCommunity.value = HLMyCommunitiesCache.getInstance().get(post.communityKey) != null
        }

        // Only the post's author may edit it.
        if (myProfile != null) {
            showEditOption.value = myProfile.contactKey == post.contactKey
        }
    }

    // Replace the reply snapshot in place.
    repliesTree.clear()
    repliesTree.addAll(newRepliesTree)
    replyCount.intValue = repliesMap.size

    // The spinner is hidden even when post is null.
    showModalLoading.value = false
}
