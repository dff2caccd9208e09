package com.telrerix.eventsential.fragment.hl.questions

import androidx.fragment.app.FragmentActivity

import com.telrerix.eventsential.api.hl.HLDiscussionsApi
import com.telrerix.eventsential.model.hl.HLOAuthToken

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Mark or unmark the specified answer as the best answer for the question being viewed by this fragment.
 * @param uid The Thrive item key of the answer to be marked/unmarked.
 */
internal fun markAsBestAnswerInApi(fragmentActivity: FragmentActivity, organizationId: Long, participationToken: HLOAuthToken, uid: String, fragment: ThriveQuestionDetailFragment) {
    // The same call both marks and unmarks, so this never says which state the answer should end
    // in.
    HLDiscussionsApi.toggleBestAnswer(fragmentActivity, organizationId, null, participationToken, uid) { response ->
        CoroutineScope(Dispatchers.Main).launch {
            // Runs on the main dispatcher whatever thread the callback used; uid goes along so the
            // result matches the answer tapped.
            fragment.onAnswerBestAnswerResult(response, uid)
        }
    }
}
