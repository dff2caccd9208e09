// Stand-in for the Thrive community API (the root in HLOAuthToken.apiRootUrl, used by the app's
// api/hl classes) and for the community site's sign-in service, for local runs and tests. The real
// service can't be had. It keeps the data of stubs/server/data/hl-seed.json in memory and does the
// work itself: tokens are checked, joins and leaves change memberships, posts, answers, comments
// and documents are stored and show up in the data feed, recommendations are counted. The sign-in
// page is a plain stand-in: it hands a code for the seed's signInContactKey member straight back
// to the app's callback; the token endpoint checks the PKCE code_verifier against the challenge.
package stubs.hl

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import org.jsoup.parser.Parser
import java.io.File
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.time.Instant
import java.util.Base64
import java.util.UUID

/**
 * Keeps the seed as nested mutable maps and lists in db and answers every request through serve,
 * one at a time under the server's lock. serve reads the body as JSON when it starts with a brace
 * and as form fields otherwise. It sends paths under /api/ through a bearer token lookup to api
 * and all others to web. It turns a Refused into its status and any other exception into 400, each
 * with a Message body. Posts, answers, comments, blogs and documents share the items table, told
 * apart by Kind and tied together by ParentKey and ThreadKey, and the builders at the end shape
 * those rows into answers. Sign-in codes, issued tokens and one-time links live only in memory.
 */
typealias Row = MutableMap<String, Any?>

/** An answer other than 200, with a JSON body {"Message": ...}. */
class Refused(val status: Int, message: String) : Exception(message)

private class Redirect(val location: String)
private class Page(val type: String, val bytes: ByteArray)

fun plain(e: JsonElement): Any? = when (e) {
    is JsonObject -> e.mapValuesTo(mutableMapOf()) { plain(it.value) }
    is JsonArray -> e.mapTo(mutableListOf(), ::plain)
    is JsonNull -> null
    is JsonPrimitive -> if (e.isString) e.content else e.booleanOrNull ?: e.longOrNull ?: e.doubleOrNull
}

fun json(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject(v.entries.filter { it.value != null }.associate { it.key.toString() to json(it.value) })
    is Iterable<*> -> JsonArray(v.map(::json))
    else -> JsonPrimitive(v.toString())
}

/** PKCE S256: unpadded base64url of the verifier's SHA-256. */
fun s256(verifier: String): String =
    Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))

private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")
private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")
private fun query(q: String?): Map<String, String> =
    (q ?: "").split('&').filter { it.isNotEmpty() }.associate { dec(it.substringBefore('=')) to dec(it.substringAfter('=', "")) }

@Suppress("UNCHECKED_CAST")
class HlServer(seedJson: String, port: Int = 8766) {
    private val http = stubs.ef.bindLoopback(port)
    private val db = plain(Json.parseToJsonElement(seedJson)) as Row
    private val tokens = (db["tokens"] as? Row ?: mutableMapOf()).mapValuesTo(mutableMapOf()) { it.value as String }
    private val codes = mutableMapOf<String, Map<String, String>>()
    private val oneTimeTokens = mutableMapOf<String, String>()
    val root: String get() = "http://127.0.0.1:${http.address.port}"

    init {
        http.createContext("/") { ex -> synchronized(this) { serve(ex) } }
    }

    fun start() = apply { http.start() }
    fun stop() = http.stop(0)

    private fun table(name: String) = db.getOrPut(name) { mutableListOf<Row>() } as MutableList<Row>
    private fun find(t: String, field: String, value: Any?) = table(t).firstOrNull { value != null && it[field] == value }
    private fun must(t: String, field: String, value: Any?) = find(t, field, value) ?: throw Refused(404, "No such item: $value")
    private fun item(key: Any?) = must("items", "Key", key)
    private fun children(key: Any?, kind: String) = table("items").filter { it["ParentKey"] == key && it["Kind"] == kind }
    private fun str(v: Any?) = v as? String

    /** A stored HTML body as plain text: its tags dropped, then its entities turned back into their characters. */
    private fun withoutMarkup(v: Any?) = str(v)?.replace(Regex("<[^>]*>"), "")?.let { Parser.unescapeEntities(it, false) }

    private fun serve(ex: HttpExchange) {
        val path = ex.requestURI.path
        val params = query(ex.requestURI.rawQuery)
        val raw = ex.requestBody.readBytes().decodeToString()
        val body: Row = when {
            raw.isBlank() -> mutableMapOf()
            raw.trimStart().startsWith("{") -> plain(Json.parseToJsonElement(raw)) as Row
            else -> query(raw).toMutableMap()
        }
        val (status, out) = try {
            200 to when {
                path.startsWith("/api/") -> {
                    val me = tokens[ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()]
                        ?: throw Refused(401, "Unknown or missing token")
                    api("${ex.requestMethod} ${path.removePrefix("/api")}", params, body, must("contacts", "ContactKey", me))
                }
                else -> web("${ex.requestMethod} $path", params, body)
            }
        } catch (e: Refused) {
            e.status to mapOf("Message" to e.message)
        } catch (e: Exception) {
            400 to mapOf("Message" to (e.message ?: e.toString()))
        }
        when (out) {
            is Redirect -> ex.responseHeaders.add("Location", out.location).also { ex.sendResponseHeaders(302, -1) }
            is Page -> {
                ex.responseHeaders.add("Content-Type", out.type)
                ex.sendResponseHeaders(status, out.bytes.size.toLong())
                ex.responseBody.write(out.bytes)
            }
            else -> {
                val bytes = json(out).toString().toByteArray()
                ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
                ex.sendResponseHeaders(status, bytes.size.toLong())
                ex.responseBody.write(bytes)
            }
        }
        ex.close()
    }

    // ---- the community site: sign-in, one-time links, files, pages ----
    private fun web(route: String, p: Map<String, String>, b: Row): Any? = when {
        route == "GET /oauth/authorize" -> {
            // Only the S256 method is taken here, while RFC 7636 also allows plain. Any
            // redirect_uri is accepted as given, with no comparison to registered ones. A bad
            // request is answered with a 400 JSON Message, where RFC 6749 sends the error back to
            // a valid redirect_uri as an error parameter.
            if (p["response_type"] != "code" || p["code_challenge_method"] != "S256" || p["code_challenge"].isNullOrEmpty())
                throw Refused(400, "A code request with an S256 code challenge is required")
            if (db["clientId"] != null && p["client_id"] != db["clientId"]) throw Refused(400, "Unknown client")
            val redirect = p["redirect_uri"] ?: throw Refused(400, "redirect_uri is required")
            val code = UUID.randomUUID().toString()
            codes[code] = mapOf("challenge" to p["code_challenge"]!!, "redirect" to redirect, "contact" to str(db["signInContactKey"])!!)
            Redirect("$redirect?code=$code" + (p["state"]?.let { "&state=${enc(it)}" } ?: ""))
        }
        // Errors from this endpoint come back as {"Message": "invalid_grant: ..."}, unlike the RFC
        // 6749 error response, which is JSON with an error field.
        route == "POST /oauth/token" -> {
            // A code here never expires until it is used, while RFC 6749 gives codes a short
            // lifetime. client_id is not checked on this request, though RFC 6749 requires a
            // public client to send it.
            val request = codes.remove(str(b["code"])) ?: throw Refused(400, "invalid_grant: unknown or used code")
            // The verifier's length and characters go unchecked here, unlike RFC 7636, which
            // limits it to 43 to 128 unreserved characters.
            if (s256(str(b["code_verifier"]) ?: "") != request["challenge"]) throw Refused(400, "invalid_grant: code_verifier does not match")
            // redirect_uri is compared only when it is sent. RFC 6749 requires it on the token
            // request whenever the authorization request carried one, so a request without it
            // passes here but not under the standard.
            if (b["redirect_uri"] != null && b["redirect_uri"] != request["redirect"]) throw Refused(400, "invalid_grant: redirect_uri differs")
            val token = UUID.randomUUID().toString()
            tokens[token] = request["contact"]!!
            mapOf("access_token" to token, "token_type" to "Bearer", "expires_in" to 3600, "api_root_url" to "$root/api",
                "email" to must("contacts", "ContactKey", request["contact"])["EmailAddress"])
        }
        route == "GET /sso/onetimetoken" -> Redirect(oneTimeTokens.remove(p["token"]) ?: throw Refused(404, "Unknown or used one-time token"))
        route == "GET /logout" -> Page("text/html", "<html><body>Signed out of the community.</body></html>".toByteArray())
        route.startsWith("GET /files/") -> table("items").firstNotNullOfOrNull { i ->
            (i["Attachments"] as? List<Row>)?.firstOrNull { it["DocumentAttachmentKey"] == route.substringAfterLast('/') }
        }?.let { Page(str(it["MimeType"]) ?: "application/octet-stream", Base64.getDecoder().decode(str(it["Content"]) ?: "")) }
            ?: throw Refused(404, "No such file")
        route.startsWith("GET /profile/") -> contact(route.substringAfterLast('/'))
            .let { Page("text/html", "<html><body><h1>${it["DisplayName"]}</h1>${it["CompanyTitle"]}, ${it["CompanyName"]}</body></html>".toByteArray()) }
        route.startsWith("GET /view/") -> (find("items", "Key", route.substringAfterLast('/')) ?: must("communities", "CommunityKey", route.substringAfterLast('/')))
            .let { Page("text/html", "<html><body><h1>${it["Title"] ?: it["CommunityName"]}</h1>${it["Body"] ?: it["Description"] ?: ""}</body></html>".toByteArray()) }
        else -> throw Refused(404, "No such page")
    }

    // ---- the community API ----
    private fun api(route: String, p: Map<String, String>, b: Row, me: Row): Any? {
        val my = str(me["ContactKey"])!!
        fun key(name: String) = p[name] ?: throw Refused(400, "$name is required")
        fun mine(i: Row) = i.also { if (it["ContactKey"] != my) throw Refused(403, "Only the author may change this item") }
        fun recommend(itemKey: String, on: Boolean): List<Boolean> {
            item(itemKey)
            table("recommendations").removeIf { it["ItemKey"] == itemKey && it["ContactKey"] == my }
            if (on) table("recommendations").add(mutableMapOf("ItemKey" to itemKey, "ContactKey" to my))
            return listOf(true)
        }
        fun delete(i: Row): List<Boolean> {
            table("items").removeIf { it === i || it["ParentKey"] == i["Key"] }
            return listOf(true)
        }
        fun add(kind: String, communityKey: Any?, title: Any?, text: Any?, vararg extra: Pair<String, Any?>): Row {
            val community = must("communities", "CommunityKey", communityKey)
            if (!member(community, my)) throw Refused(403, "Only members may post to this community")
            return mutableMapOf("Key" to UUID.randomUUID().toString(), "Kind" to kind, "CommunityKey" to communityKey, "ContactKey" to my,
                "Title" to title, "Body" to text, "Date" to Instant.now().toString(), *extra).also { table("items").add(it) }
        }
        fun edit(i: Row, vararg fields: Pair<String, Any?>) = mine(i).apply {
            fields.forEach { (k, v) -> if (v != null) put(k, v) }
            put("EditedOn", Instant.now().toString())
        }
        fun comment(request: Row): Row =
            mine(must("items", "Key", request["CommentKey"]).also { if (it["Kind"] != "Comment") throw Refused(404, "No such comment") })
        val stats = p["includeStatistics"] == "true"
        return when (route) {
            "GET /Communities/GetViewableCommunities" -> table("communities").map { community(it, my, stats) }
            "GET /Communities/GetCommunitiesICanJoin" -> table("communities").filter { !member(it, my) && it["JoinPermissionKey"] == "Open" }.map { community(it, my, stats) }
            "GET /Communities/GetMyCommunities" -> table("communities").filter { member(it, my) }.map { community(it, my, stats) }
            "GET /Communities/Get" -> community(must("communities", "CommunityKey", key("communityKey")), my, true)
            "POST /Communities/JoinCommunity" -> must("communities", "CommunityKey", key("communityKey")).let { c ->
                if (!member(c, my)) {
                    if (c["JoinPermissionKey"] != "Open") throw Refused(403, "This community can't be joined")
                    table("memberships").add(mutableMapOf("CommunityKey" to c["CommunityKey"], "ContactKey" to my))
                }
                community(c, my, true)
            }
            "DELETE /Communities/LeaveCommunity" -> {
                if (!table("memberships").removeIf { it["CommunityKey"] == key("communityKey") && it["ContactKey"] == my })
                    throw Refused(404, "Not a member of this community")
                listOf(true)
            }
            "GET /Contacts/GetWhoAmI" -> me
            "POST /Contacts/GetMyContributions" ->
                page(feedItems().filter { it["ContactKey"] == my }, (b["NumberToReturn"] as? Long)?.toInt() ?: 25, b).map { feedItem(it, my) }
            "POST /DataFeed/GetData" -> {
                val f = b["Filter"] as? Row ?: mutableMapOf()
                val communities = (f["CommunityKeys"] as? List<*>)
                    ?: if (f["MyCommunitiesOnly"] == true) table("communities").filter { member(it, my) }.map { it["CommunityKey"] } else null
                val types = f["ItemTypes"] as? List<*>
                val search = str(b["SearchQuery"])?.takeIf { it.isNotBlank() }
                page(feedItems().filter { i ->
                    (communities == null || i["CommunityKey"] in communities) && (types == null || i["Kind"] in types) &&
                        (search == null || listOf(i["Title"], i["Body"]).any { str(it)?.contains(search, true) == true })
                }, (b["PageSize"] as? Long)?.toInt() ?: 25, b).map { feedItem(it, my, f["IncludeTags"] != false, f["IncludeAttachments"] != false) }
            }
            "GET /Announcements/Get" -> listOf(item(key("announcementKey")).let { a ->
                val c = contact(a["ContactKey"])
                mapOf("AnnouncementKey" to a["Key"], "AnnouncementTitle" to a["Title"], "AnnouncementText" to a["Body"], "CreatedOn" to a["Date"],
                    "CommunityKey" to a["CommunityKey"], "CommunityName" to communityOf(a)["CommunityName"], "CreatedByContactKey" to a["ContactKey"],
                    "ContactDisplayName" to c["DisplayName"], "ContactSmallPictureUrl" to c["PictureUrl"], "LinkToContactProfile" to c["LinkToProfile"],
                    "LinkUrl" to a["LinkUrl"], "LinkText" to a["LinkText"], "Tags" to tags(a))
            })
            "GET /Events/Get" -> item(key("eventKey")).let { e ->
                val c = contact(e["ContactKey"])
                mapOf("EventKey" to e["Key"], "EventTitle" to e["Title"], "EventDescription" to e["Body"], "CreatedOn" to e["Date"],
                    "StartDateTime" to e["StartDateTime"], "EndDateTime" to e["EndDateTime"], "TimeZone" to mapOf("TimeZoneId" to e["TimeZoneId"]),
                    "Address" to mapOf("FormattedAddress" to e["Location"]), "Community" to community(communityOf(e), my, false),
                    "ContactKey" to c["ContactKey"], "ContactFirstName" to c["FirstName"], "ContactLastName" to c["LastName"],
                    "ContactFirstLast" to c["DisplayName"], "ContactEmail" to c["EmailAddress"], "PictureUrl" to e["PictureUrl"],
                    "DetailUrl" to "$root/view/${e["Key"]}")
            }
            "GET /Blogs/Get" -> listOf(blog(item(key("blogKey")), my))
            "POST /Blogs/Update" -> blog(edit(item(b["BlogKey"]), "Title" to b["BlogTitle"], "Body" to b["BlogText"], "CommunityKey" to b["CommunityKey"],
                "ViewPermission" to b["ViewPermission"], "CommentPermission" to b["CommentPermission"]), my)
            "POST /Blogs/Add" -> blog(add("Blog", b["CommunityKey"], b["BlogTitle"], b["BlogText"], "ViewPermission" to b["ViewPermission"],
                "CommentPermission" to b["CommentPermission"]), my)
            "DELETE /Blogs/Delete" -> delete(mine(item(key("blogKey"))))
            "POST /Blogs/Recommend" -> recommend(key("blogKey"), true)
            "DELETE /Blogs/DeleteRecommendation" -> recommend(key("blogKey"), false)
            "POST /Blogs/AddComment" -> item(b["BlogKey"]).let { blog ->
                if (blog["CommentPermission"] == "NoComments") throw Refused(403, "This blog takes no comments")
                add("Comment", blog["CommunityKey"], null, b["CommentBody"], "ParentKey" to blog["Key"])
                blog(blog, my)
            }
            "POST /Blogs/UpdateComment" -> blog(item(edit(comment(b), "Body" to b["CommentBody"])["ParentKey"]), my)
            "DELETE /Blogs/DeleteComment", "DELETE /ResourceLibrary/DeleteComment" ->
                delete(comment(mutableMapOf("CommentKey" to key("commentKey"))))
            "GET /Discussions/GetDiscussionPost" -> post(item(key("messageKey")), my)
            "GET /Discussions/GetThread" -> table("items").filter { it["Kind"] == "MessagePost" && it["ThreadKey"] == key("threadKey") }
                .sortedBy { str(it["Date"]) }.map { post(it, my) }
            "POST /Discussions/Post" -> post(add("MessagePost", b["CommunityKey"], b["Subject"], b["Body"], "DocumentKey" to b["DocumentKey"],
                "Tags" to tagNames(b["CommunityKey"], b["TagKeys"])).also { it["ThreadKey"] = it["Key"] }, my)
            "POST /Discussions/Reply" -> item(b["ParentKey"]).let { parent ->
                post(add("MessagePost", parent["CommunityKey"], b["Subject"] ?: "RE: ${parent["Title"]}", b["Body"], "ParentKey" to parent["Key"],
                    "ThreadKey" to parent["ThreadKey"], "DocumentKey" to b["DocumentKey"]), my)
            }
            "POST /Discussions/Edit" -> item(b["MessageKey"]).let { post(edit(it, "Body" to b["Body"], "Tags" to tagNames(it["CommunityKey"], b["TagKeys"])), my) }
            "POST /Discussions/Recommend" -> recommend(key("messageKey"), true)
            "DELETE /Discussions/Unrecommend" -> recommend(key("messageKey"), false)
            "POST /Discussions/ToggleBestAnswer" -> item(key("messageKey")).let { answer ->
                val question = mine(item(answer["ParentKey"]))
                val best = answer["IsBestAnswer"] != true
                children(question["Key"], "Answer").forEach { it["IsBestAnswer"] = false }
                answer["IsBestAnswer"] = best
                listOf(best)
            }
            "GET /Questions/GetThread" -> question(item(key("questionKey")), my, true)
            "POST /Questions/Add" -> {
                val community = find("communities", "CommunityKey", b["CommunityKey"]) ?: must("communities", "DiscussionKey", b["DiscussionKey"])
                if (community["CanPostQuestions"] != true) throw Refused(403, "This community takes no questions")
                question(add("Question", community["CommunityKey"], b["Title"], b["Body"], "DocumentKey" to b["DocumentKey"],
                    "IsAnonymous" to (b["IsAnonymous"] == true), "Tags" to tagNames(community["CommunityKey"], b["TagKeys"])), my, false)
            }
            "POST /Questions/Edit" -> item(b["QuestionKey"]).let {
                question(edit(it, "Title" to b["Title"], "Body" to b["Body"], "Tags" to tagNames(it["CommunityKey"], b["TagKeys"])), my, false)
            }
            "POST /Questions/Answer" -> item(b["QuestionKey"]).let { q ->
                answer(add("Answer", q["CommunityKey"], null, b["Body"], "ParentKey" to q["Key"], "DocumentKey" to b["DocumentKey"],
                    "IsAnonymous" to (b["IsAnonymous"] == true)), my)
            }
            "POST /Questions/Recommend" -> recommend(key("questionKey"), true)
            "DELETE /Questions/DeleteRecommendation" -> recommend(key("questionKey"), false)
            "POST /Answers/Edit" -> answer(edit(item(b["AnswerKey"]), "Body" to b["Body"]), my)
            "POST /Answers/Recommend" -> recommend(key("answerKey"), true)
            "DELETE /Answers/DeleteRecommendation" -> recommend(key("answerKey"), false)
            "GET /ResourceLibrary/GetDocument" -> document(item(key("documentKey")), my)
            "POST /ResourceLibrary/AddDocument" -> {
                val community = must("communities", "LibraryKey", b["LibraryKey"])
                val files = (b["Attachments"] as? List<Row> ?: emptyList()).map { a ->
                    mutableMapOf("DocumentAttachmentKey" to UUID.randomUUID().toString(), "FileName" to a["FileName"],
                        "MimeType" to a["MimeType"], "Content" to a["Content"])
                }
                document(add("LibraryEntry", community["CommunityKey"], b["DocumentTitle"], b["Description"], "Attachments" to files,
                    "Tags" to tagNames(community["CommunityKey"], b["TagKeys"])), my)
            }
            "POST /ResourceLibrary/EditDocument" -> item(b["DocumentKey"]).let {
                document(edit(it, "Title" to b["DocumentTitle"], "Body" to b["Description"], "Tags" to tagNames(it["CommunityKey"], b["TagKeys"])), my)
            }
            "DELETE /ResourceLibrary/DeleteDocument" -> delete(mine(item(key("documentKey"))))
            "POST /ResourceLibrary/Recommend" -> recommend(key("documentKey"), true)
            "DELETE /ResourceLibrary/DeleteRecommendation" -> recommend(key("documentKey"), false)
            "POST /ResourceLibrary/AddComment" -> item(b["DocumentKey"]).let { doc ->
                add("Comment", doc["CommunityKey"], null, b["CommentBody"], "ParentKey" to doc["Key"])
                document(doc, my)
            }
            "POST /ResourceLibrary/UpdateComment" -> document(item(edit(comment(b), "Body" to b["CommentBody"])["ParentKey"]), my)
            "POST /SSO/GetOneTimeToken" -> UUID.randomUUID().toString().also { oneTimeTokens[it] = str(b["Url"]) ?: throw Refused(400, "Url is required") }
            else -> throw Refused(404, "No such call: $route")
        }
    }

    // ---- what the answers are made of ----
    private fun member(c: Row, contactKey: String) = table("memberships").any { it["CommunityKey"] == c["CommunityKey"] && it["ContactKey"] == contactKey }
    private fun contact(key: Any?) = must("contacts", "ContactKey", key)
    private fun communityOf(i: Row) = must("communities", "CommunityKey", i["CommunityKey"])
    private fun recommenders(key: Any?) = table("recommendations").filter { it["ItemKey"] == key }.map { it["ContactKey"] }
    private fun subscribed(key: Any?, my: String) = table("subscriptions").any { it["ItemKey"] == key && it["ContactKey"] == my }
    private fun tags(i: Row) = (i["Tags"] as? List<*>)?.map { mapOf("Tag" to it) }

    /** Topic tag names of the community for the given tag keys (or names); others are dropped. */
    private fun tagNames(communityKey: Any?, keys: Any?): List<Any?>? = (keys as? List<*>)?.mapNotNull { k ->
        (find("communities", "CommunityKey", communityKey)?.get("TopicTagGroups") as? List<Row>)?.flatMap { it["Tags"] as List<Row> }
            ?.firstOrNull { it["TagKey"] == k || it["Name"] == k }?.get("Name")
    }

    private fun concise(key: Any?) = contact(key).filterKeys {
        it in setOf("ContactKey", "FirstName", "LastName", "DisplayName", "PictureUrl", "CompanyName", "CompanyTitle", "LinkToProfile")
    } + ("LinkToProfile" to "$root/profile/$key")

    private fun community(c: Row, my: String, stats: Boolean): Map<String, Any?> {
        val items = table("items").filter { it["CommunityKey"] == c["CommunityKey"] }
        fun count(kind: String) = items.count { it["Kind"] == kind }
        return c + mapOf("IsUserMember" to member(c, my), "CanUserJoin" to (member(c, my) || c["JoinPermissionKey"] == "Open"),
            "IsSubscribedToDiscussion" to subscribed(c["DiscussionKey"], my), "LinkToCommunity" to "$root/view/${c["CommunityKey"]}",
            "CommunitySize" to table("memberships").count { it["CommunityKey"] == c["CommunityKey"] },
            "Statistics" to if (stats) mapOf("BlogCount" to count("Blog"), "DocumentCount" to count("LibraryEntry"),
                "MemberCount" to table("memberships").count { it["CommunityKey"] == c["CommunityKey"] }, "DiscussionPostCount" to count("MessagePost"),
                "CurrentYearAnnouncementCount" to count("Announcement"), "CurrentYearEventCount" to count("CalendarEvent")) else null)
    }

    private fun attachments(i: Row): List<Map<String, Any?>>? {
        val doc = if (i["Kind"] == "LibraryEntry") i else find("items", "Key", i["DocumentKey"]) ?: return null
        return (doc["Attachments"] as? List<Row>)?.map { a ->
            mapOf("DocumentAttachmentKey" to a["DocumentAttachmentKey"], "DocumentKey" to doc["Key"], "FileName" to a["FileName"],
                "FileExtension" to str(a["FileName"])?.substringAfterLast('.', ""), "CreatedOn" to doc["Date"],
                "FileSizeInBytes" to Base64.getDecoder().decode(str(a["Content"]) ?: "").size, "DownloadUrl" to "$root/files/${a["DocumentAttachmentKey"]}")
        }
    }

    private fun comments(i: Row) = children(i["Key"], "Comment").map {
        mapOf("CommentKey" to it["Key"], "CommentAuthor" to concise(it["ContactKey"]), "CommentBody" to it["Body"], "CreatedOn" to it["Date"])
    }

    private fun blog(i: Row, my: String) = mapOf("BlogKey" to i["Key"], "BlogTitle" to i["Title"], "BlogText" to i["Body"],
        "PublishedOn" to i["Date"], "CreatedOn" to i["Date"], "Author" to concise(i["ContactKey"]), "Community" to communityOf(i),
        "ViewPermission" to i["ViewPermission"], "CommentPermission" to i["CommentPermission"], "Comments" to comments(i),
        "CommentCount" to children(i["Key"], "Comment").size, "ContactsWhoRecommend" to recommenders(i["Key"]).map(::concise),
        "AuthenticatedUserRecommends" to (my in recommenders(i["Key"])), "LinkToReadBlog" to "$root/view/${i["Key"]}")

    private fun post(i: Row, my: String) = mapOf("DiscussionPostKey" to i["Key"], "ThreadKey" to i["ThreadKey"], "Subject" to i["Title"],
        "Body" to i["Body"], "BodyWithoutMarkup" to withoutMarkup(i["Body"]), "CommunityKey" to i["CommunityKey"],
        "ContactKey" to i["ContactKey"], "PostedOn" to i["Date"], "HasRecommended" to (my in recommenders(i["Key"])),
        "RecommendationCount" to recommenders(i["Key"]).size, "Tags" to tags(i), "ParentKey" to i["ParentKey"],
        "Author" to concise(i["ContactKey"]), "LinkToMessage" to "$root/view/${i["Key"]}", "Attachments" to attachments(i))

    private fun answer(i: Row, my: String) = mapOf("AnswerKey" to i["Key"], "ParentKey" to i["ParentKey"], "Content" to i["Body"],
        "PublishedOn" to i["Date"], "Author" to concise(i["ContactKey"]).takeIf { i["IsAnonymous"] != true }, "IsAnonymous" to i["IsAnonymous"],
        "IsBestAnswer" to (i["IsBestAnswer"] == true), "RecommendationCount" to recommenders(i["Key"]).size,
        "HasRecommended" to (my in recommenders(i["Key"])), "Attachments" to attachments(i), "EditedOn" to i["EditedOn"])

    private fun question(i: Row, my: String, thread: Boolean): Map<String, Any?> {
        val answers = children(i["Key"], "Answer")
        return mapOf("QuestionKey" to i["Key"], "Title" to i["Title"], "Content" to i["Body"], "PublishedOn" to i["Date"],
            "Community" to communityOf(i), "Author" to concise(i["ContactKey"]).takeIf { i["IsAnonymous"] != true },
            "Creator" to concise(i["ContactKey"]), "IsAnonymous" to (i["IsAnonymous"] == true), "Tags" to tags(i),
            "Attachments" to attachments(i), "RecommendationCount" to recommenders(i["Key"]).size, "HasRecommended" to (my in recommenders(i["Key"])),
            "HasBestAnswer" to answers.any { it["IsBestAnswer"] == true }, "HasReplied" to answers.any { it["ContactKey"] == my },
            "IsFollowing" to subscribed(i["Key"], my), "EditedOn" to i["EditedOn"]) +
            if (thread) mapOf("AnswerCount" to answers.size, "AnswerContainer" to mapOf("Items" to answers.map { answer(it, my) })) else emptyMap()
    }

    private fun document(i: Row, my: String): Map<String, Any?> {
        val c = communityOf(i)
        return mapOf("DocumentKey" to i["Key"], "DocumentTitle" to i["Title"], "Description" to i["Body"], "CreatedOn" to i["Date"],
            "CreatedByContact" to concise(i["ContactKey"]), "LibraryKey" to c["LibraryKey"], "LibraryName" to c["LibraryName"],
            "CommunityKey" to c["CommunityKey"], "CommunityName" to c["CommunityName"], "Attachments" to attachments(i),
            "AttachmentCount" to attachments(i)?.size, "Comments" to comments(i), "CommentCount" to children(i["Key"], "Comment").size,
            "ContactsWhoRecommend" to recommenders(i["Key"]).map(::concise), "AuthenticatedUserRecommends" to (my in recommenders(i["Key"])),
            "Tags" to tags(i), "IsFollowing" to subscribed(i["Key"], my), "LinkToLibraryDocument" to "$root/view/${i["Key"]}")
    }

    /** The items the data feed shows (thread starters, not replies, answers or comments), newest first. */
    private fun feedItems() = table("items")
        .filter { it["Kind"] in setOf("Announcement", "MessagePost", "CalendarEvent", "LibraryEntry", "Question", "Blog") && it["ParentKey"] == null }
        .sortedWith(compareByDescending<Row> { str(it["Date"]) }.thenBy { str(it["Key"]) })

    /** The page after the item whose marker (its key) the request names, or the first page. */
    private fun page(items: List<Row>, size: Int, b: Row): List<Row> {
        val from = if (b["Direction"] == "down" && b["Marker"] != null) items.indexOfFirst { it["Key"] == b["Marker"] }.let { if (it < 0) items.size else it + 1 } else 0
        return items.drop(from).take(size)
    }

    private fun feedItem(i: Row, my: String, withTags: Boolean = true, withAttachments: Boolean = true): Map<String, Any?> {
        val c = communityOf(i)
        val who = contact(i["ContactKey"])
        val responses = table("items").filter { r -> r["ParentKey"] == i["Key"] || (i["Kind"] == "MessagePost" && r["ThreadKey"] == i["Key"] && r !== i) }
        // The feed's cards show the body as plain text, so it goes without its markup and its entities.
        return mapOf("ItemKey" to i["Key"], "ItemType" to i["Kind"], "Title" to i["Title"], "Body" to withoutMarkup(i["Body"]), "Marker" to i["Key"],
            "ThreadKey" to i["ThreadKey"], "PublishedDate" to i["Date"], "FeaturedImageUrl" to i["PictureUrl"],
            "ParentContainer" to mapOf("ContainerKey" to c["CommunityKey"], "ContainerName" to c["CommunityName"]),
            "Contributor" to mapOf("ContactKey" to who["ContactKey"], "FirstName" to who["FirstName"], "LastName" to who["LastName"],
                "DisplayName" to who["DisplayName"], "PictureUrl" to who["PictureUrl"], "ViewUrl" to who["LinkToProfile"]),
            "Tags" to if (withTags) tags(i) else null,
            "AttachmentsContainer" to if (withAttachments) attachments(i)?.let { a ->
                mapOf("Attachments" to a.map { mapOf("AttachmentKey" to it["DocumentAttachmentKey"], "AttachmentName" to it["FileName"], "AttachmentUrl" to it["DownloadUrl"]) })
            } else null,
            "ResponseCount" to responses.distinct().size, "HasReplied" to responses.any { it["ContactKey"] == my },
            "RecommendationCount" to recommenders(i["Key"]).size, "HasRecommended" to (my in recommenders(i["Key"])),
            "AuthenticatedUserRecommends" to (my in recommenders(i["Key"])))
    }
}

/** Starts the stand-in: arguments [port] [seed file], by default 8766 and stubs/server/data/hl-seed.json. */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8766
    val seed = File(args.getOrNull(1) ?: "stubs/server/data/hl-seed.json")
    val server = HlServer(seed.readText(), port).start()
    println("Community API stand-in on ${server.root}/api (sign-in at ${server.root}/oauth/authorize) with data from $seed")
}
