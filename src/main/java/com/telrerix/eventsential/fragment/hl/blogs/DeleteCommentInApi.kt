/*
 * Deletes one comment through the blogs API and updates the fragment on the main thread. On
 * success the comment is removed from the local list, a toast is shown and the comment delete
 * dialog is hidden. On failure only a toast is shown, so that dialog stays open.
 */
package com.telrerix.eventsential.fragment.hl.blogs

import androidx.fragment.app.FragmentActivity
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.hl.HLBlogsApi
import com.telrerix.eventsential.model.hl.HLOAuthToken
import com.telrerix.eventsential.util.Extensions.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

private fun deleteCommentInApi(
    ctx: FragmentActivity,
    orgId: Long,
    token: HLOAuthToken,
    itemKey: String,
    fragment: ThriveBlogDetailFragment,
) {
    HLBlogsApi.deleteComment(ctx, orgId, null, token, itemKey) { response ->
        CoroutineScope(Dispatchers.Main).launch {
            if (response.success) {
                Timber.i("Comment deleted successfully")
                // removeIf drops every entry whose itemKey matches, so duplicates go too, and no
                // match leaves the list unchanged.
                fragment.comments.removeIf { it.itemKey == itemKey }
                fragment.activity?.let { it.toast(R.string.ThriveBlogCommentDeleteSuccessToast, 1) }
                fragment.hideCommentDeleteDialog()
            } else {
                Timber.e("Failed to delete comment")
                fragment.activity?.let { it.toast(R.string.ThriveBlogCommentDeleteFailureToast, 1) }
            }
            // The loading overlay is cleared on both the success and the failure path.
            fragment.showModalLoading.value = false
        }
    }
}
