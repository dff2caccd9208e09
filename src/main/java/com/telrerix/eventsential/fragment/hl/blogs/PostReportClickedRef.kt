package com.telrerix.eventsential.fragment.hl.blogs

/**
 * Holds the fragment strongly and forwards invoke to onPostReportClicked.
 */
private class PostReportClickedRef(pFragment: ThriveBlogDetailFragment) :
    () -> Unit
by pFragment::onPostReportClicked
