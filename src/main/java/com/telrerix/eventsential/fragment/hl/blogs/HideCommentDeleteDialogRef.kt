/*
 * Adapts the fragment's method that hides the comment-delete dialog into a function object.
 */
package com.telrerix.eventsential.fragment.hl.blogs

private class HideCommentDeleteDialogRef(fragment: ThriveBlogDetailFragment) :
    () -> Unit
by fragment::hideCommentDeleteDialog
