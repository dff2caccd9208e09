/*
 * Adapts the fragment's two-string comment-edit handler into a bound function object.
 */
package com.telrerix.eventsential.fragment.hl.blogs

private class CommentEditClickedRef(fragment: ThriveBlogDetailFragment) :
    (String, String) -> Unit
by fragment::onCommentEditClicked
