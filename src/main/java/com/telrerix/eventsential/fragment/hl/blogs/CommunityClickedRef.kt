/*
 * Adapts the fragment's one-string community-click handler into a bound function object.
 */
package com.telrerix.eventsential.fragment.hl.blogs

private class CommunityClickedRef(fragment: ThriveBlogDetailFragment) :
    (String) -> Unit
by fragment::onCommunityClicked
