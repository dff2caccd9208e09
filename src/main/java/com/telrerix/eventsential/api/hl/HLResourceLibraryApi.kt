/*
 * Wraps the community library endpoints, one HLApiCore.send call per method, each running on the
 * calling thread. Calls that answer with a document cache it in HLDocumentsCache through the
 * onData hook, before the callback and only on success with data. postDocument is the one method
 * that works before sending: it reads every picked file into the body first and sends nothing if
 * any read fails. The String? passed third to send goes to HLApiCore as its iamKey argument,
 * whatever its name here.
 */
package com.telrerix.eventsential.api.hl

import android.content.Context
import com.telrerix.eventsential.api.ef.FailureNetworkResponse
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLApiCore.enc
import com.telrerix.eventsential.api.hl.cache.HLDocumentsCache
import com.telrerix.eventsential.api.hl.parser.ArrayOfBooleansParser
import com.telrerix.eventsential.api.hl.parser.DocumentParser
import com.telrerix.eventsential.api.hl.parser.dto.DocumentDto
import com.telrerix.eventsential.model.hl.HLOAuthToken
import com.telrerix.eventsential.model.hl.ThriveAttachmentChoice
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber
import java.util.Base64

/**
 * Community library documents, their attachments and comments. Documents read or written here are
 * kept in HLDocumentsCache.
 */
internal object HLResourceLibraryApi {
    /**
     * A document without a documentKey is not cached, and a later one with the same key replaces
     * the earlier entry.
     */
    private fun cache(document: DocumentDto) {
        document.documentKey?.let { HLDocumentsCache.instance[it] = document }
    }

    /**
     * betaOrgId fills the iamKey argument of send, so HLApiCore sends it as the IAMKey header
     * whenever it is not null.
     */
    fun getLibraryDocument(context: Context, orgId: Long, betaOrgId: String?, token: HLOAuthToken, documentKey: String,
                           onCompleteCallback: (NetworkResponse<DocumentDto>) -> Unit) =
        HLApiCore.send(context, orgId, betaOrgId, token, "get", "/ResourceLibrary/GetDocument?documentKey=${enc(documentKey)}",
            null, DocumentParser(), onCompleteCallback, ::cache)

    /**
     * Adds a document to the library with the picked files as its attachments, each sent as base64
     * in the JSON body. A file that can't be read fails the whole upload.
     */
    fun postDocument(activity: Context, organizationKey: Long, portalKey: String?, oAuthToken: HLOAuthToken, libraryKey: String?,
                     title: String, description: String?, topicTagKeys: List<String>?, attachmentChoices: List<ThriveAttachmentChoice>,
                     callback: (NetworkResponse<DocumentDto>) -> Unit) {
        // Every attachment is read and encoded before any request is made, so all files sit in
        // memory at once, and base64 grows them by a third: 3 bytes become 4 characters, so a 3 MB
        // file becomes a 4 MB string.
        val attachments = JSONArray()
        // This try covers only reading the files; send has its own handling for failures once the
        // request starts.
        try {
            // With an empty list the loop does nothing and the document is sent with an empty
            // Attachments array.
            attachmentChoices.forEach { choice ->
                val bytes = activity.contentResolver.openInputStream(choice.contentUri)!!.use { it.readBytes() }
                // ContentResolver.openInputStream can return null; the !! then throws, and the
                // catch below turns that into a failed upload.
                attachments.put(JSONObject().put("FileName", choice.fileName).put("MimeType", choice.mimeType)
                    .put("Content", Base64.getEncoder().encodeToString(bytes)))
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to read an attachment for upload")
            // The failure carries no HTTP status, since no request was made.
            callback(FailureNetworkResponse())
            // Returning here keeps send from running, so the callback is called once, with the
            // failure.
            return
        }
        // portalKey fills the iamKey argument of send.
        HLApiCore.send(activity, organizationKey, portalKey, oAuthToken, "post", "/ResourceLibrary/AddDocument",
            JSONObject().put("LibraryKey", libraryKey).put("DocumentTitle", title).put("Description", description)
                .put("TagKeys", topicTagKeys?.let { JSONArray(it) }).put("Attachments", attachments),
            DocumentParser(), callback, ::cache)
    }

    /**
     * LibraryKey is left out of the body when null, while TagKeys is always sent as an array,
     * empty or not.
     */
    fun editDocument(context: Context, orgId: Long, betaOrgId: String?, token: HLOAuthToken, documentKey: String, libraryKey: String?,
                     documentTitle: String, documentDescription: String, topicTagKeys: List<String>,
                     callback: (NetworkResponse<DocumentDto>) -> Unit) =
        HLApiCore.send(context, orgId, betaOrgId, token, "post", "/ResourceLibrary/EditDocument",
            JSONObject().put("DocumentKey", documentKey).put("LibraryKey", libraryKey).put("DocumentTitle", documentTitle)
                .put("Description", documentDescription).put("TagKeys", JSONArray(topicTagKeys)),
            DocumentParser(), callback, ::cache)

    /**
     * Nothing in this call removes the document from HLDocumentsCache.
     */
    fun deleteLibraryDocument(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, documentKey: String,
                              callback: (NetworkResponse<List<Boolean>>) -> Unit) =
        HLApiCore.send(ctx, orgId, iamKey, token, "delete", "/ResourceLibrary/DeleteDocument?documentKey=${enc(documentKey)}", null, ArrayOfBooleansParser(), callback)

    /**
     * Adding a recommendation is a POST, and removing it in deleteDocumentRecommendation is a
     * DELETE on a sibling path with the same encoded documentKey.
     */
    fun recommendDocument(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, documentKey: String,
                          callback: (NetworkResponse<List<Boolean>>) -> Unit) =
        HLApiCore.send(ctx, orgId, iamKey, token, "post", "/ResourceLibrary/Recommend?documentKey=${enc(documentKey)}", null, ArrayOfBooleansParser(), callback)

    fun deleteDocumentRecommendation(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, documentKey: String,
                                     callback: (NetworkResponse<List<Boolean>>) -> Unit) =
        HLApiCore.send(ctx, orgId, iamKey, token, "delete", "/ResourceLibrary/DeleteRecommendation?documentKey=${enc(documentKey)}", null, ArrayOfBooleansParser(), callback)

    /**
     * Answers with the document, now holding the new comment.
     */
    fun addComment(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, documentKey: String, commentText: String,
                   callback: (NetworkResponse<DocumentDto>) -> Unit) =
        HLApiCore.send(ctx, orgId, iamKey, token, "post", "/ResourceLibrary/AddComment",
            JSONObject().put("DocumentKey", documentKey).put("CommentBody", commentText), DocumentParser(), callback, ::cache)

    /**
     * The comment is named by its own key, but the answer is the whole document, which is cached
     * under its documentKey.
     */
    fun updateComment(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, commentKey: String, commentText: String,
                      callback: (NetworkResponse<DocumentDto>) -> Unit) =
        HLApiCore.send(ctx, orgId, iamKey, token, "post", "/ResourceLibrary/UpdateComment",
            JSONObject().put("CommentKey", commentKey).put("CommentBody", commentText), DocumentParser(), callback, ::cache)

    /**
     * Answers with a list of booleans, so the cached document keeps the deleted comment until it
     * is read or changed again.
     */
    fun deleteComment(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, commentKey: String,
                      callback: (NetworkResponse<List<Boolean>>) -> Unit) =
        HLApiCore.send(ctx, orgId, iamKey, token, "delete", "/ResourceLibrary/DeleteComment?commentKey=${enc(commentKey)}", null, ArrayOfBooleansParser(), callback)
}
