package com.telrerix.eventsential.fragment.hl.discussions

/**
 * Function reference to [ThriveDiscussionDetailFragment.onReplyLikeClicked] on the given fragment.
 */
internal class ReplyLikeFunction(receiver: ThriveDiscussionDetailFragment) : (String, Boolean) -> Unit by (receiver::onReplyLikeClicked)
