/*
 * Asks the resource library API to delete a library document, then handles the callback on the
 * main thread. On success, the item key is purged from both the data feed cache and the documents
 * cache, a toast is shown and the hosting activity is finished. On failure only a toast appears.
 * The modal loading flag is cleared in both cases.
 */
package com.telrerix.eventsential.fragment.hl.libraries

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.hl.HLResourceLibraryApi
import com.telrerix.eventsential.api.hl.cache.HLDataFeedCache
import com.telrerix.eventsential.api.hl.cache.HLDocumentsCache
import com.telrerix.eventsential.model.hl.HLOAuthToken
import com.telrerix.eventsential.util.Extensions.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

internal fun deleteDocumentWork(
    ctx: FragmentActivity,
    orgId: Long,
    viewingUserKey: HLOAuthToken,
    itemKey: String,
    fragment: ThriveLibraryEntryDetailFragment,
) {
    val libraryApi = HLResourceLibraryApi
    libraryApi.deleteLibraryDocument(
        ctx,
        orgId,
        null,
        viewingUserKey,
        itemKey,
    ) { responseDeleteDoc ->
        CoroutineScope(Dispatchers.Main).launch {
            if (responseDeleteDoc.success) {
                Timber.i("Library document deleted successfully")
                // Both caches are cleared with the same item key, so neither keeps the deleted
                // document.
                val cacheDataFeed = HLDataFeedCache.getInstance()
                cacheDataFeed.remove(itemKey)
                val cacheDoc = HLDocumentsCache.getInstance()
                cacheDoc.remove(itemKey)
                fragment.activity?.toast(R.string.ThriveLibraryEntryDeleteSuccessToast, Toast.LENGTH_LONG)

                // Finishing the activity closes the detail view, because the document it was
                // showing has been deleted.
                fragment.activity?.finish()
            } else {
                Timber.e("Failed to delete library document")
                fragment.activity?.toast(R.string.ThriveLibraryEntryDeleteFailureToast, Toast.LENGTH_LONG)
            }

            fragment.showModalLoading.value = false
        }
    }
}
