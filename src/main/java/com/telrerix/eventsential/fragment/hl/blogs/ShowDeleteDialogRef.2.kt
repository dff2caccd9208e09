package com.telrerix.eventsential.fragment.hl.blogs

/**
 * Bound to one fragment at construction; each invoke calls its showDeleteDialog.
 */
private class ShowDeleteDialogRef(pFragment: ThriveBlogDetailFragment) :
    kotlin.jvm.functions.Function0<Unit>
by pFragment::showDeleteDialog
