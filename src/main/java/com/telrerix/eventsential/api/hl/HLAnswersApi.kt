/*
 * Edits an answer and sets or clears the member's recommendation of it, each as a single
 * HLApiCore.send call that runs on the calling thread. Nothing here writes a cache.
 */
package com.telrerix.eventsential.api.hl

import android.content.Context
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLApiCore.enc
import com.telrerix.eventsential.api.hl.parser.AnswerParser
import com.telrerix.eventsential.api.hl.parser.ArrayOfBooleansParser
import com.telrerix.eventsential.api.hl.parser.dto.AnswerDto
import com.telrerix.eventsential.model.hl.HLOAuthToken
import org.json.JSONObject

/**
 * Answers to community questions.
 */
internal object HLAnswersApi {
    /**
     * The key travels in the JSON body, not the query, so it is not passed through enc; the edited
     * answer comes back through AnswerParser.
     */
    fun editAnswer(context: Context, orgId: Long, apiKey: String?, userToken: HLOAuthToken, answerKey: String, answerText: String,
                   callback: (NetworkResponse<AnswerDto>) -> Unit) =
        HLApiCore.send(context, orgId, apiKey, userToken, "post", "/Answers/Edit",
            JSONObject().put("AnswerKey", answerKey).put("Body", answerText), AnswerParser(), callback)

    /**
     * Recommending is a POST and removing the recommendation is a DELETE on a parallel path with
     * the same encoded answerKey; both answers are read as a JSON array of booleans.
     */
    fun recommendAnswer(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, answerKey: String,
                        callback: (NetworkResponse<List<Boolean>>) -> Unit) =
        HLApiCore.send(ctx, orgId, iamKey, token, "post", "/Answers/Recommend?answerKey=${enc(answerKey)}", null, ArrayOfBooleansParser(), callback)

    fun deleteAnswerRecommendation(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, answerKey: String,
                                   callback: (NetworkResponse<List<Boolean>>) -> Unit) =
        HLApiCore.send(ctx, orgId, iamKey, token, "delete", "/Answers/DeleteRecommendation?answerKey=${enc(answerKey)}", null, ArrayOfBooleansParser(), callback)
}
