/*
 * Adapts the fragment's post-report handler into a no-argument function object bound to it.
 */
package com.telrerix.eventsential.fragment.hl.blogs

private class PostReportClickedRef(fragment: ThriveBlogDetailFragment) :
    () -> Unit
by fragment::onPostReportClicked
