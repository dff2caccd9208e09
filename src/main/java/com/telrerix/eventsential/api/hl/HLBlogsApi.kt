/*
 * Wraps the community blog endpoints, one HLApiCore.send call per method, each running on the
 * calling thread. Every call that answers with a blog passes cache as the onData hook, so
 * HLBlogsCache is updated before the callback runs, and only on a successful response with data.
 * Calls that answer with a list of booleans (delete, recommend, comment removal) leave the cache
 * as it is. Keys in the query string go through enc; keys and text in JSON bodies go as they are.
 */
package com.telrerix.eventsential.api.hl

import android.content.Context
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLApiCore.enc
import com.telrerix.eventsential.api.hl.cache.HLBlogsCache
import com.telrerix.eventsential.api.hl.parser.ArrayOfBooleansParser
import com.telrerix.eventsential.api.hl.parser.BlogParser
import com.telrerix.eventsential.api.hl.parser.HLApiParser
import com.telrerix.eventsential.api.hl.parser.dto.BlogDto
import com.telrerix.eventsential.api.hl.parser.readArray
import com.telrerix.eventsential.model.hl.HLOAuthToken
import com.telrerix.eventsential.model.hl.ThriveBlogCommentPermissions
import com.telrerix.eventsential.model.hl.ThriveBlogViewPermissions
import org.json.JSONObject

/**
 * Community blogs and their comments. Blogs read or changed here are kept in HLBlogsCache.
 */
internal object HLBlogsApi {
    /**
     * The Get endpoint answers with a JSON array, so each element is read with a fresh BlogParser;
     * this one parser object is shared by every getBlog call.
     */
    private val blogListParser = object : HLApiParser<List<BlogDto>> {
        override fun readJsonStream(reader: android.util.JsonReader) = reader.readArray { BlogParser().readJsonStream(it) }
    }

    /**
     * A blog whose blogKey is null is never cached; a blog with a key already in the cache
     * replaces the earlier entry, so the latest answer wins.
     */
    private fun cache(blog: BlogDto) {
        blog.blogKey?.let { HLBlogsCache.instance[it] = blog }
    }

    /**
     * The answer is a list even though one key is asked for, and every blog in it is cached.
     */
    fun getBlog(ctx: Context, tenantId: Long, contactKey: String?, oAuthToken: HLOAuthToken, blogKey: String,
                cb: (NetworkResponse<List<BlogDto>>) -> Unit) =
        HLApiCore.send(ctx, tenantId, contactKey, oAuthToken, "get", "/Blogs/Get?blogKey=${enc(blogKey)}", null, blogListParser, cb) {
            it.forEach(::cache)
        }

    /**
     * With org.json, putting a null value leaves the key out, so a null communityKey sends no
     * CommunityKey at all; both permissions go as their enum constant names.
     */
    fun updateBlog(ctx: Context, tenantId: Long, contactKey: String?, oAuthToken: HLOAuthToken, blogKey: String, title: String,
                   body: String, communityKey: String?, viewPermission: ThriveBlogViewPermissions,
                   commentPermission: ThriveBlogCommentPermissions, cb: (NetworkResponse<BlogDto>) -> Unit) =
        HLApiCore.send(ctx, tenantId, contactKey, oAuthToken, "post", "/Blogs/Update",
            JSONObject().put("BlogKey", blogKey).put("BlogTitle", title).put("BlogText", body).put("CommunityKey", communityKey)
                .put("ViewPermission", viewPermission.name).put("CommentPermission", commentPermission.name),
            BlogParser(), cb, ::cache)

    /**
     * Unlike updateBlog, communityKey is required here, so the body always carries CommunityKey.
     */
    fun createBlog(ctx: Context, tenantId: Long, contactKey: String?, oAuthToken: HLOAuthToken, title: String, body: String,
                   communityKey: String, viewPermission: ThriveBlogViewPermissions, commentPermission: ThriveBlogCommentPermissions,
                   cb: (NetworkResponse<BlogDto>) -> Unit) =
        HLApiCore.send(ctx, tenantId, contactKey, oAuthToken, "post", "/Blogs/Add",
            JSONObject().put("BlogTitle", title).put("BlogText", body).put("CommunityKey", communityKey)
                .put("ViewPermission", viewPermission.name).put("CommentPermission", commentPermission.name),
            BlogParser(), cb, ::cache)

    /**
     * Nothing in this call touches HLBlogsCache.
     */
    fun deleteBlog(ctx: Context, tenantId: Long, contactKey: String?, oAuthToken: HLOAuthToken, blogKey: String,
                   cb: (NetworkResponse<List<Boolean>>) -> Unit) =
        HLApiCore.send(ctx, tenantId, contactKey, oAuthToken, "delete", "/Blogs/Delete?blogKey=${enc(blogKey)}", null, ArrayOfBooleansParser(), cb)

    /**
     * The recommendation is added with POST and removed with DELETE on a sibling path; both take
     * the same encoded blogKey.
     */
    fun recommendBlog(ctx: Context, tenantId: Long, contactKey: String?, oAuthToken: HLOAuthToken, blogKey: String,
                      cb: (NetworkResponse<List<Boolean>>) -> Unit) =
        HLApiCore.send(ctx, tenantId, contactKey, oAuthToken, "post", "/Blogs/Recommend?blogKey=${enc(blogKey)}", null, ArrayOfBooleansParser(), cb)

    fun deleteBlogRecommendation(ctx: Context, tenantId: Long, contactKey: String?, oAuthToken: HLOAuthToken, blogKey: String,
                                 cb: (NetworkResponse<List<Boolean>>) -> Unit) =
        HLApiCore.send(ctx, tenantId, contactKey, oAuthToken, "delete", "/Blogs/DeleteRecommendation?blogKey=${enc(blogKey)}", null, ArrayOfBooleansParser(), cb)

    /**
     * Answers with the blog, now holding the new comment.
     */
    fun addComment(ctx: Context, tenantId: Long, contactKey: String?, oAuthToken: HLOAuthToken, blogKey: String, commentText: String,
                   cb: (NetworkResponse<BlogDto>) -> Unit) =
        HLApiCore.send(ctx, tenantId, contactKey, oAuthToken, "post", "/Blogs/AddComment",
            JSONObject().put("BlogKey", blogKey).put("CommentBody", commentText), BlogParser(), cb, ::cache)

    /**
     * The comment is named by its own key, not the blog's, yet the answer is the whole blog, which
     * is cached under its blogKey.
     */
    fun updateComment(ctx: Context, tenantId: Long, contactKey: String?, oAuthToken: HLOAuthToken, commentKey: String, commentText: String,
                      cb: (NetworkResponse<BlogDto>) -> Unit) =
        HLApiCore.send(ctx, tenantId, contactKey, oAuthToken, "post", "/Blogs/UpdateComment",
            JSONObject().put("CommentKey", commentKey).put("CommentBody", commentText), BlogParser(), cb, ::cache)

    /**
     * A pass-through to deleteComment with the same arguments.
     */
    fun deleteBlogComment(ctx: Context, tenantId: Long, contactKey: String?, oAuthToken: HLOAuthToken, commentKey: String,
                          cb: (NetworkResponse<List<Boolean>>) -> Unit) = deleteComment(ctx, tenantId, contactKey, oAuthToken, commentKey, cb)

    /**
     * Answers with a list of booleans, so the cached blog keeps the deleted comment until it is
     * read again.
     */
    fun deleteComment(ctx: Context, tenantId: Long, contactKey: String?, oAuthToken: HLOAuthToken, commentKey: String,
                      cb: (NetworkResponse<List<Boolean>>) -> Unit) =
        HLApiCore.send(ctx, tenantId, contactKey, oAuthToken, "delete", "/Blogs/DeleteComment?commentKey=${enc(commentKey)}", null, ArrayOfBooleansParser(), cb)
}
