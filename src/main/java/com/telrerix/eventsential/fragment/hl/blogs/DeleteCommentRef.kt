package com.telrerix.eventsential.fragment.hl.blogs

/**
 * Each invoke runs deleteCommentInApi on the fragment given at construction.
 */
private class DeleteCommentRef(pFragment: ThriveBlogDetailFragment) :
    kotlin.jvm.functions.Function0<Unit>
by pFragment::deleteCommentInApi
