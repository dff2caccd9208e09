package com.telrerix.eventsential.fragment.hl.blogs

/**
 * Forwards invoke to hideCommentDeleteDialog on the fragment captured at construction.
 */
private class HideCommentDeleteDialogRef(pFragment: ThriveBlogDetailFragment) :
    () -> Unit
by pFragment::hideCommentDeleteDialog
