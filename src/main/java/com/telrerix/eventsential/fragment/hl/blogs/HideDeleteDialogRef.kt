/*
 * Adapts the fragment's method that hides the delete dialog into a function object.
 */
package com.telrerix.eventsential.fragment.hl.blogs

private class HideDeleteDialogRef(fragment: ThriveBlogDetailFragment) :
    () -> Unit
by fragment::hideDeleteDialog
