/*
 * Adapts the fragment's one-string hyperlink handler into a bound function object.
 */
package com.telrerix.eventsential.fragment.hl.blogs

private class HyperlinkClickedRef(fragment: ThriveBlogDetailFragment) :
    (String) -> Unit
by fragment::onHyperlinkClicked
