/*
 * Adapts the fragment's no-argument blog deletion call into a bound function object.
 */
package com.telrerix.eventsential.fragment.hl.blogs

private class DeleteBlogRef(fragment: ThriveBlogDetailFragment) :
    () -> Unit
by fragment::deleteBlogInApi
