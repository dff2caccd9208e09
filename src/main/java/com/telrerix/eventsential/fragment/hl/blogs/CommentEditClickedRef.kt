package com.telrerix.eventsential.fragment.hl.blogs

/**
 * Both String arguments go to onCommentEditClicked in the same order.
 */
private class CommentEditClickedRef(pFragment: ThriveBlogDetailFragment) :
    (String, String) -> Unit
by pFragment::onCommentEditClicked
