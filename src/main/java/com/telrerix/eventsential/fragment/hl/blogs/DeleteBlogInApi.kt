/*
 * Sends a delete request for one blog and handles the reply on the main thread. The API callback
 * launches a coroutine on Dispatchers.Main that passes the response to deleteBlogResponse. That
 * function clears the fragment's loading state and delete dialog before it may close the host
 * activity.
 */
package com.telrerix.eventsential.fragment.hl.blogs

import androidx.fragment.app.FragmentActivity
import com.telrerix.eventsential.activity.hl.system.ThriveDetailActivity
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLBlogsApi
import com.telrerix.eventsential.model.hl.HLOAuthToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

private fun deleteBlogInApi(
    ctx: FragmentActivity,
    orgId: Long,
    token: HLOAuthToken,
    itemKey: String,
    fragment: ThriveBlogDetailFragment,
) {
    HLBlogsApi.deleteBlog(ctx, orgId, null, token, itemKey) { response ->
        CoroutineScope(Dispatchers.Main).launch {
            deleteBlogResponse(response, itemKey, fragment)
        }
    }
}

/**
 * Clears the loading overlay and the delete dialog, then closes the detail screen when the blog
 * was deleted.
 */
private fun deleteBlogResponse(response: NetworkResponse<*>, itemKey: String, fragment: ThriveBlogDetailFragment) {
    fragment.showModalLoading.value = false
    fragment.hideDeleteDialog()
    if (response.success) {
        Timber.i("Blog $itemKey deleted successfully")
        (fragment.activity as? ThriveDetailActivity)?.close()
    } else {
        // On failure the screen stays open with the dialog already hidden, and only the status
        // code is logged.
        Timber.e("Failed to delete blog $itemKey (${response.statusCode})")
    }
}
