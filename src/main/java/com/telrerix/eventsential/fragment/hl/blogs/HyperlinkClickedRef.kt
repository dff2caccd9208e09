package com.telrerix.eventsential.fragment.hl.blogs

/**
 * Passes the single String argument to onHyperlinkClicked on the bound fragment.
 */
private class HyperlinkClickedRef(pFragment: ThriveBlogDetailFragment) :
    (String) -> Unit
by pFragment::onHyperlinkClicked
