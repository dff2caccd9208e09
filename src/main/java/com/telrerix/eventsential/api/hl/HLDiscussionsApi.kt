/*
 * Wraps the community discussion endpoints, one HLApiCore.send call per method, each running on
 * the calling thread. Every call that answers with posts caches them in HLDiscussionPostsCache
 * through the onData hook, before the callback and only on success with data. Calls that answer
 * with booleans (recommend, unrecommend, best answer) leave the cache unchanged. The same post is
 * named discussionPostKey or messageKey depending on the method, but it always goes to the server
 * as messageKey, MessageKey or ParentKey.
 */
package com.telrerix.eventsential.api.hl

import android.content.Context
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLApiCore.enc
import com.telrerix.eventsential.api.hl.cache.HLDiscussionPostsCache
import com.telrerix.eventsential.api.hl.parser.ArrayOfBooleansParser
import com.telrerix.eventsential.api.hl.parser.DiscussionPostParser
import com.telrerix.eventsential.api.hl.parser.HLApiParser
import com.telrerix.eventsential.api.hl.parser.readArray
import com.telrerix.eventsential.api.hl.parser.dto.DiscussionPostDto
import com.telrerix.eventsential.model.hl.HLOAuthToken
import org.json.JSONArray
import org.json.JSONObject

/**
 * Community discussions: posts, replies, recommendations and best answers. Posts read or written
 * here are kept in HLDiscussionPostsCache.
 */
internal object HLDiscussionsApi {
    /**
     * A post without a discussionPostKey is not cached, and a later post with the same key
     * replaces the earlier one.
     */
    private fun cache(post: DiscussionPostDto) {
        post.discussionPostKey?.let { HLDiscussionPostsCache.instance[it] = post }
    }

    /**
     * The post key is sent as the messageKey query parameter.
     */
    fun getDiscussionPost(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, discussionPostKey: String,
                          callback: (NetworkResponse<DiscussionPostDto>) -> Unit) =
        HLApiCore.send(ctx, orgId, iamKey, token, "get", "/Discussions/GetDiscussionPost?messageKey=${enc(discussionPostKey)}",
            null, DiscussionPostParser(), callback, ::cache)

    /**
     * Every message of a thread, its first post included, each naming its parent.
     */
    fun getThreadPosts(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, threadKey: String,
                       callback: (NetworkResponse<List<DiscussionPostDto>>) -> Unit) =
        HLApiCore.send(ctx, orgId, iamKey, token, "get", "/Discussions/GetThread?threadKey=${enc(threadKey)}", null,
            object : HLApiParser<List<DiscussionPostDto>> {
                // A new parser object is built for each call; it reads the thread's JSON array one
                // DiscussionPostParser at a time, and every post in it is cached.
                override fun readJsonStream(reader: android.util.JsonReader) = reader.readArray { DiscussionPostParser().readJsonStream(it) }
            }, callback) { it.forEach(::cache) }

    /**
     * Starts a thread in the community's discussion; [documentKey] names a library document holding
     * its attachments.
     */
    fun sendDiscussionPost(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, subject: String, body: String,
                           communityKey: String, topicTagKeys: List<String>?, documentKey: String?,
                           callback: (NetworkResponse<DiscussionPostDto>) -> Unit) =
        HLApiCore.send(ctx, orgId, iamKey, token, "post", "/Discussions/Post",
            JSONObject().put("Subject", subject).put("Body", body).put("CommunityKey", communityKey)
                .put("TagKeys", topicTagKeys?.let { JSONArray(it) }).put("DocumentKey", documentKey),
            DiscussionPostParser(), callback, ::cache)

    /**
     * The post being answered goes as ParentKey; a null subject or documentKey leaves that field
     * out of the body, and the new reply is cached.
     */
    fun replyToPost(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, discussionPostKey: String, subject: String?,
                    body: String, documentKey: String?, callback: (NetworkResponse<DiscussionPostDto>) -> Unit) =
        HLApiCore.send(ctx, orgId, iamKey, token, "post", "/Discussions/Reply",
            JSONObject().put("ParentKey", discussionPostKey).put("Subject", subject).put("Body", body).put("DocumentKey", documentKey),
            DiscussionPostParser(), callback, ::cache)

    /**
     * body comes before discussionPostKey and both are Strings, so swapped arguments still
     * compile. TagKeys is always sent, so an empty list sends an empty array, whereas
     * sendDiscussionPost leaves TagKeys out when given null.
     */
    fun editDiscussionPost(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, body: String, discussionPostKey: String,
                           topicTagKeys: List<String>, callback: (NetworkResponse<DiscussionPostDto>) -> Unit) =
        HLApiCore.send(ctx, orgId, iamKey, token, "post", "/Discussions/Edit",
            JSONObject().put("MessageKey", discussionPostKey).put("Body", body).put("TagKeys", JSONArray(topicTagKeys)),
            DiscussionPostParser(), callback, ::cache)

    /**
     * Adding is a POST here and removing it in unrecommendPost is a DELETE; both take the encoded
     * messageKey and answer with a list of booleans.
     */
    fun recommendPost(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, messageKey: String,
                      callback: (NetworkResponse<List<Boolean>>) -> Unit) =
        HLApiCore.send(ctx, orgId, iamKey, token, "post", "/Discussions/Recommend?messageKey=${enc(messageKey)}", null, ArrayOfBooleansParser(), callback)

    fun unrecommendPost(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, messageKey: String,
                        callback: (NetworkResponse<List<Boolean>>) -> Unit) =
        HLApiCore.send(ctx, orgId, iamKey, token, "delete", "/Discussions/Unrecommend?messageKey=${enc(messageKey)}", null, ArrayOfBooleansParser(), callback)

    /**
     * Marks the answer as its question's best answer, or unmarks it when it already is.
     */
    fun toggleBestAnswer(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, messageKey: String,
                         callback: (NetworkResponse<List<Boolean>>) -> Unit) =
        HLApiCore.send(ctx, orgId, iamKey, token, "post", "/Discussions/ToggleBestAnswer?messageKey=${enc(messageKey)}", null, ArrayOfBooleansParser(), callback)
}
