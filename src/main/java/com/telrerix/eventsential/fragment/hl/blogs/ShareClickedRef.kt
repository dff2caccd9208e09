package com.telrerix.eventsential.fragment.hl.blogs

/**
 * Forwards invoke to onShareClicked on the fragment captured at construction.
 */
private class ShareClickedRef(pFragment: ThriveBlogDetailFragment) :
    kotlin.jvm.functions.Function0<Unit>
by pFragment::onShareClicked
