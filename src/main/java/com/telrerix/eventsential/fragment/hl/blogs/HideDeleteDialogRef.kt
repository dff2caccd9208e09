package com.telrerix.eventsential.fragment.hl.blogs

/**
 * Forwards invoke to hideDeleteDialog on the fragment captured at construction.
 */
private class HideDeleteDialogRef(pFragment: ThriveBlogDetailFragment) :
    kotlin.jvm.functions.Function0<Unit>
by pFragment::hideDeleteDialog
