/*
 * Adapts the fragment's four-argument comment-report handler into a bound function object.
 */
package com.telrerix.eventsential.fragment.hl.blogs

import java.time.Instant

private class CommentReportClickedRef(fragment: ThriveBlogDetailFragment) :
    (String, String, Instant, String) -> Unit
by fragment::onCommentReportClicked
