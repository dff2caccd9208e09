/*
 * Wraps the community question endpoints, one HLApiCore.send call per method, each running on the
 * calling thread. Only getThread writes HLQuestionsCache; the calls that post or edit a question
 * or answer return their result to the callback without caching it. In postQuestion the defaulted
 * discussionKey sits before callback, so callers can still pass the callback as a trailing lambda.
 */
package com.telrerix.eventsential.api.hl

import android.content.Context
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLApiCore.enc
import com.telrerix.eventsential.api.hl.cache.HLQuestionsCache
import com.telrerix.eventsential.api.hl.parser.AnswerParser
import com.telrerix.eventsential.api.hl.parser.ArrayOfBooleansParser
import com.telrerix.eventsential.api.hl.parser.QuestionParser
import com.telrerix.eventsential.api.hl.parser.QuestionThreadParser
import com.telrerix.eventsential.api.hl.parser.dto.AnswerDto
import com.telrerix.eventsential.api.hl.parser.dto.QuestionDto
import com.telrerix.eventsential.api.hl.parser.dto.QuestionThreadDto
import com.telrerix.eventsential.model.hl.HLOAuthToken
import org.json.JSONArray
import org.json.JSONObject

/**
 * Community questions and their answers. Threads read here are kept in HLQuestionsCache.
 */
internal object HLQuestionsApi {
    /**
     * The thread is cached under its own questionKey, not the key that was asked for, and only
     * when that key is not null.
     */
    fun getThread(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, questionKey: String,
                  callback: (NetworkResponse<QuestionThreadDto>) -> Unit) =
        HLApiCore.send(ctx, orgId, iamKey, token, "get", "/Questions/GetThread?questionKey=${enc(questionKey)}",
            null, QuestionThreadParser(), callback) { thread -> thread.questionKey?.let { HLQuestionsCache.instance[it] = thread } }

    /**
     * Asks a question in a community, named by its community key or, failing that, its discussion
     * key; [documentKey] names a library document holding its attachments.
     */
    fun postQuestion(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, title: String, body: String,
                     communityKey: String?, documentKey: String?, isAnonymous: Boolean, topicTagKeys: List<String>?,
                     discussionKey: String? = null, callback: (NetworkResponse<QuestionDto>) -> Unit) =
        HLApiCore.send(ctx, orgId, iamKey, token, "post", "/Questions/Add",
            JSONObject().put("Title", title).put("Body", body).put("CommunityKey", communityKey).put("DiscussionKey", discussionKey)
                .put("DocumentKey", documentKey).put("IsAnonymous", isAnonymous).put("TagKeys", topicTagKeys?.let { JSONArray(it) }),
            QuestionParser(), callback)

    /**
     * TagKeys is always sent, so an empty list sends an empty array rather than leaving the key
     * out.
     */
    fun editQuestion(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, questionKey: String, title: String, body: String,
                     topicTagKeys: List<String>, callback: (NetworkResponse<QuestionDto>) -> Unit) =
        HLApiCore.send(ctx, orgId, iamKey, token, "post", "/Questions/Edit",
            JSONObject().put("QuestionKey", questionKey).put("Title", title).put("Body", body).put("TagKeys", JSONArray(topicTagKeys)),
            QuestionParser(), callback)

    /**
     * A null communityKey or documentKey leaves that field out of the body; IsAnonymous is always
     * sent.
     */
    fun postAnswer(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, body: String, questionKey: String,
                   communityKey: String?, documentKey: String?, isAnonymous: Boolean, callback: (NetworkResponse<AnswerDto>) -> Unit) =
        HLApiCore.send(ctx, orgId, iamKey, token, "post", "/Questions/Answer",
            JSONObject().put("QuestionKey", questionKey).put("Body", body).put("CommunityKey", communityKey)
                .put("DocumentKey", documentKey).put("IsAnonymous", isAnonymous),
            AnswerParser(), callback)

    /**
     * Adding a recommendation is a POST, and removing it in deleteQuestionRecommendation is a
     * DELETE on a sibling path; both take the same encoded questionKey.
     */
    fun recommendQuestion(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, questionKey: String,
                          callback: (NetworkResponse<List<Boolean>>) -> Unit) =
        HLApiCore.send(ctx, orgId, iamKey, token, "post", "/Questions/Recommend?questionKey=${enc(questionKey)}", null, ArrayOfBooleansParser(), callback)

    fun deleteQuestionRecommendation(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, questionKey: String,
                                     callback: (NetworkResponse<List<Boolean>>) -> Unit) =
        HLApiCore.send(ctx, orgId, iamKey, token, "delete", "/Questions/DeleteRecommendation?questionKey=${enc(questionKey)}", null, ArrayOfBooleansParser(), callback)
}
