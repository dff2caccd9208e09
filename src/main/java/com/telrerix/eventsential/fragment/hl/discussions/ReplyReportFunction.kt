package com.telrerix.eventsential.fragment.hl.discussions

/**
 * Function reference to [ThriveDiscussionDetailFragment.onReplyReportClicked] on the given fragment.
 */
internal class ReplyReportFunction(receiver: ThriveDiscussionDetailFragment) : (String, String, java.time.Instant, String) -> Unit by (receiver::onReplyReportClicked)
