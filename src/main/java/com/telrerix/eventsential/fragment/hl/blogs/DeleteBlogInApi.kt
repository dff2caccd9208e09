package com.telrerix.eventsential.fragment.hl.blogs

import androidx.fragment.app.FragmentActivity
import com.telrerix.eventsential.api.hl.HLBlogsApi
import com.telrerix.eventsential.model.hl.HLOAuthToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private fun deleteBlogInApi(
    ctx: FragmentActivity,
    orgId: Long,
    token: HLOAuthToken,
    itemKey: String,
    fragment: ThriveBlogDetailFragment,
) {
    // The post is identified by itemKey alone; the result handling is posted to the main
    // dispatcher.
    HLBlogsApi.deleteBlog(ctx, orgId, null, token, itemKey) { response ->
        CoroutineScope(Dispatchers.Main).launch {
            deleteBlogResponse(response, itemKey, fragment)
        }
    }
}
