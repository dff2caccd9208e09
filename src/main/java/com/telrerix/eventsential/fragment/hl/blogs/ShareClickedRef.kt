/*
 * Adapts the fragment's share handler into a no-argument function object bound to it.
 */
package com.telrerix.eventsential.fragment.hl.blogs

private class ShareClickedRef(fragment: ThriveBlogDetailFragment) :
    () -> Unit
by fragment::onShareClicked
