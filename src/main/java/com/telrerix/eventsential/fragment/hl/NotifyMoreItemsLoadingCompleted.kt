package com.telrerix.eventsential.fragment.hl

import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.parser.dto.DataFeedResultsDto

/**
 * Passes the result of loading more feed items on to the fragment.
 *
 * @param networkResponse The network response containing loaded items or error information
 */
suspend fun ThriveFeedFragment.notifyMoreItemsLoadingCompleted(
    networkResponse: NetworkResponse<DataFeedResultsDto>
) {
    // Passes the response on unchanged; success and error handling both happen in
    // onMoreItemsLoadingCompleted.
    onMoreItemsLoadingCompleted(networkResponse)
}
