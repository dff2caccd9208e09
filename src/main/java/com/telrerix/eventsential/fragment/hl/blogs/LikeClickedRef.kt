package com.telrerix.eventsential.fragment.hl.blogs

/**
 * Each invoke calls onLikeClicked on the fragment given at construction.
 */
private class LikeClickedRef(pFragment: ThriveBlogDetailFragment) :
    () -> Unit
by pFragment::onLikeClicked
