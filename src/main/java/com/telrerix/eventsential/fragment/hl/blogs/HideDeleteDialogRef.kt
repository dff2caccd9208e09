package com.telrerix.eventsential.fragment.hl.blogs

/**
 * Forwards invoke to hideDeleteDialog on the fragment captured at construction.
 */
private class HideDeleteDialogRef(pFragment: ThriveBlogDetailFragment) :
    () -> Unit
by pFragment::hideDeleteDialog
