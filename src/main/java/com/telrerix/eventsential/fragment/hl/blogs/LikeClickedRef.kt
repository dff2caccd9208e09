/*
 * Adapts the fragment's like handler into a no-argument function object bound to it.
 */
package com.telrerix.eventsential.fragment.hl.blogs

private class LikeClickedRef(fragment: ThriveBlogDetailFragment) :
    () -> Unit
by fragment::onLikeClicked
