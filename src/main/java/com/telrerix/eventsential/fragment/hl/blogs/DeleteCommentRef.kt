/*
 * Adapts the fragment's no-argument comment deletion call into a bound function object.
 */
package com.telrerix.eventsential.fragment.hl.blogs

private class DeleteCommentRef(fragment: ThriveBlogDetailFragment) :
    () -> Unit
by fragment::deleteCommentInApi
