/*
 * Asks the resource library API to delete one comment, then handles the callback on the main
 * thread. On success, every comment with that item key is removed from the fragment's list and the
 * delete dialog is closed. In both outcomes a toast reports the result and the loading overlay is
 * cleared.
 */
package com.telrerix.eventsential.fragment.hl.libraries

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.hl.HLResourceLibraryApi
import com.telrerix.eventsential.model.hl.HLOAuthToken
import com.telrerix.eventsential.util.Extensions.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

internal fun deleteCommentWork(
    ctx: FragmentActivity,
    orgId: Long,
    viewingUserKey: HLOAuthToken,
    itemKey: String,
    fragment: ThriveLibraryEntryDetailFragment,
) {
    val libraryApi = HLResourceLibraryApi
    // The callback may not arrive on the main thread, so its handling is moved to Dispatchers.Main
    // before it touches fragment state or shows toasts.
    libraryApi.deleteComment(
        ctx,
        orgId,
        null,
        viewingUserKey,
        itemKey,
    ) { responseDeleteComment ->
        CoroutineScope(Dispatchers.Main).launch {
            if (responseDeleteComment.success) {
                Timber.i("Comment deleted successfully")
                fragment.comments.removeIf { it.itemKey == itemKey }
                fragment.activity?.toast(R.string.ThriveLibraryEntryCommentDeleteSuccessToast, Toast.LENGTH_LONG)

                fragment.hideCommentDeleteDialog()
            } else {
                Timber.e("Failed to delete comment")
                fragment.activity?.toast(R.string.ThriveLibraryEntryCommentDeleteFailureToast, Toast.LENGTH_LONG)
            }

            // This runs after both branches, so the overlay ends whether or not the delete
            // succeeded.
            fragment.showModalLoading.value = false
        }
    }
}
