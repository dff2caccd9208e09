/*
 * Wraps onMyContributionsLoadingCompleted as a function value; the network response and selected
 * menu item id pass through unchanged, so success and failure alike reach the fragment.
 */
package com.telrerix.eventsential.fragment.hl

import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.parser.dto.DataFeedItemDto

class MyContributionsLoadedHandler(
    private val fragment: ThriveFeedFragment
) : (NetworkResponse<List<DataFeedItemDto>>, Int) -> Unit {

    override fun invoke(networkResponse: NetworkResponse<List<DataFeedItemDto>>, selectedMenuItemId: Int) {
        fragment.onMyContributionsLoadingCompleted(networkResponse, selectedMenuItemId)
    }
}
