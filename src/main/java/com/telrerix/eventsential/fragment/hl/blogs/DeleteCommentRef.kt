package com.telrerix.eventsential.fragment.hl.blogs

/**
 * Each invoke runs deleteCommentInApi on the fragment given at construction.
 */
private class DeleteCommentRef(pFragment: ThriveBlogDetailFragment) :
    () -> Unit
by pFragment::deleteCommentInApi
