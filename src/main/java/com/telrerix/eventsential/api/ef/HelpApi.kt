/*
 * Wraps the help endpoints and turns their JSON into app models. getAppTips fetches the article
 * categories without an auth token and builds AppTipCategory lists. sendHelpRequest posts the
 * request with the account token and pairs each returned upload URL with the attachment at the
 * same index. notifyAPIOfHelpRequestFileUploads then needs the help request id that
 * sendHelpRequest returned. Parse errors in both parsing calls become a FailureNetworkResponse
 * that keeps the HTTP status code and carries a fixed message.
 */
package com.telrerix.eventsential.api.ef

import android.content.Context
import com.telrerix.eventsential.R
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.model.AppTip
import com.telrerix.eventsential.model.AppTipCategory
import com.telrerix.eventsential.model.FileAttachment
import com.telrerix.eventsential.model.FileAttachmentUploadUrl
import org.json.JSONArray
import org.json.JSONObject
import java.net.URL

/**
 * Help articles and help requests.
 */
object HelpApi {

    /**
     * Gets the help articles for an organization or event, grouped in categories.
     */
    fun getAppTips(ctx: Context, orgId: Long?, eventId: Long?): NetworkResponse<ArrayList<AppTipCategory>> {
        // No auth token is sent; the organization and event ids go into the query string built by
        // ApiCore.query.
        val response = ApiCore.doGet(ctx, URL(ctx.getString(R.string.API_ROOT) + "/Help/AppTips" +
                ApiCore.query("organizationID" to orgId, "eventID" to eventId)), null)
        // Only the status code survives a failed call; the body and status message are dropped.
        if (!response.success) return FailureNetworkResponse(response.statusCode)
        return try {
            val categories = ArrayList<AppTipCategory>()
            // A null body is read as an empty array, which gives a successful, empty category
            // list.
            val json = JSONArray(response.data ?: "[]")
            for (i in 0 until json.length()) {
                val category = json.getJSONObject(i)
                val articles = ArrayList<AppTip>()
                // A category without an "articles" array gets an empty article list rather than
                // failing.
                val jsonArticles = category.optJSONArray("articles") ?: JSONArray()
                for (j in 0 until jsonArticles.length()) {
                    val article = jsonArticles.getJSONObject(j)
                    // JSONObject.isNull is true for a missing key as well as an explicit null, so
                    // name and publicURL become null in both cases; a missing id becomes an empty
                    // string, and a non-numeric "number" throws and is caught below.
                    articles.add(AppTip(
                        article.optString("id"),
                        article.optString("name").takeUnless { article.isNull("name") },
                        if (article.has("number") && !article.isNull("number")) article.getInt("number") else null,
                        article.optString("publicURL").takeUnless { article.isNull("publicURL") }
                    ))
                }
                categories.add(AppTipCategory(category.optString("name").takeUnless { category.isNull("name") }, articles))
            }
            NetworkResponse(true, response.statusCode, categories)
        } catch (ex: Exception) {
            // Any parse error, such as an array element that is not an object, fails the whole
            // call rather than returning partial categories.
            FailureNetworkResponse(response.statusCode, null, "Unreadable app tips")
        }
    }

    /**
     * Sends a help request. On success the data holds the help request id and, for each attachment
     * in order, the URL it is to be uploaded to.
     */
    fun sendHelpRequest(
        ctx: Context,
        org: Tenant?,
        event: Event?,
        subject: String,
        message: String,
        givenName: String,
        familyName: String,
        emailAddress: String,
        userAgent: String,
        attachments: List<FileAttachment>
    ): NetworkResponse<Pair<String, List<FileAttachmentUploadUrl>>> {
        val body = JSONObject()
        // A missing organization or event is sent as an explicit JSON null, not left out.
        body.put("organizationID", org?.id ?: JSONObject.NULL)
        body.put("eventID", event?.id ?: JSONObject.NULL)
        body.put("subject", subject)
        body.put("message", message)
        body.put("givenName", givenName)
        body.put("familyName", familyName)
        body.put("emailAddress", emailAddress)
        body.put("userAgent", userAgent)
        val jsonAttachments = JSONArray()
        for (attachment in attachments) {
            // Only each attachment's extension and MIME type are sent here; the file contents go
            // to the upload URLs returned by the server.
            jsonAttachments.put(JSONObject().put("fileExtension", attachment.extension).put("mimeType", attachment.contentType))
        }
        body.put("attachments", jsonAttachments)

        // The token comes from EFAccountManager.getToken; when that returns null, the request is
        // sent with a null token.
        val response = ApiCore.doPost(ctx, URL(ctx.getString(R.string.API_ROOT) + "/Help/Requests"),
            EFAccountManager.getToken(ctx, false)?.authToken, body.toString())
        if (!response.success) return FailureNetworkResponse(response.statusCode, null, response.statusMessage)
        return try {
            // A null body becomes an empty object, which then fails at getString("helpRequestID")
            // and ends in the catch below.
            val json = JSONObject(response.data ?: "{}")
            val urls = json.optJSONArray("attachmentUploadURLs") ?: JSONArray()
            val uploads = ArrayList<FileAttachmentUploadUrl>()
            // URLs are paired with attachments by position; with 3 attachments and 2 URLs, the
            // first two get URLs and the third gets none, and extra URLs are ignored.
            for (i in 0 until minOf(urls.length(), attachments.size)) {
                uploads.add(FileAttachmentUploadUrl(attachments[i], urls.getString(i)))
            }
            // getString throws when "helpRequestID" is missing, so a success always carries an id.
            NetworkResponse(true, response.statusCode, Pair(json.getString("helpRequestID"), uploads))
        } catch (ex: Exception) {
            FailureNetworkResponse(response.statusCode, null, "Unreadable help request response")
        }
    }

    /**
     * Tells the API which files were uploaded for a help request.
     */
    fun notifyAPIOfHelpRequestFileUploads(ctx: Context, helpRequestId: String, uploadedFileUrls: List<String>): NetworkResponse<String> {
        val body = JSONObject().put("fileURLs", JSONArray(uploadedFileUrls))
        // The help request id from sendHelpRequest is appended to the path as it stands.
        return ApiCore.doPost(ctx, URL(ctx.getString(R.string.API_ROOT) + "/Help/Requests/" + helpRequestId + "/Files"),
            EFAccountManager.getToken(ctx, false)?.authToken, body.toString())
    }
}
