// Stand-in for the app's own API server (the "EF" API at R.string.API_ROOT), for local runs and
// tests. The real service can't be had. It keeps the data of stubs/server/data/ef-seed.json in
// memory, serves the paths, verbs and JSON that the app's api/ef classes and parsers use, and does
// the work itself: passwords are checked, tokens issued and refused, writes kept for the next read.
package stubs.ef

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.time.DateTimeException
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.UUID
import javax.imageio.ImageIO

typealias Obj = JsonObject

fun el(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Instant -> JsonPrimitive(v.truncatedTo(ChronoUnit.SECONDS).toString())
    is Map<*, *> -> JsonObject(v.entries.associate { it.key.toString() to el(it.value) })
    is Iterable<*> -> JsonArray(v.map(::el))
    else -> JsonPrimitive(v.toString())
}

fun obj(m: Map<String, Any?>): Obj = JsonObject(m.mapValues { el(it.value) })
fun obj(vararg p: Pair<String, Any?>): Obj = obj(p.toMap())
fun Obj.s(k: String): String? = (this[k] as? JsonPrimitive)?.contentOrNull
fun Obj.l(k: String): Long? = (this[k] as? JsonPrimitive)?.longOrNull
fun Obj.b(k: String): Boolean? = (this[k] as? JsonPrimitive)?.booleanOrNull
fun Obj.arr(k: String): List<Obj> = (this[k] as? JsonArray)?.filterIsInstance<JsonObject>() ?: emptyList()
fun Obj.with(vararg p: Pair<String, Any?>): Obj = obj(this + p)
fun Obj.pick(vararg k: String): Obj = JsonObject(filterKeys { it in k })
fun Obj.drop(vararg k: String): Obj = JsonObject(filterKeys { it !in k })
/** The object without its lists of objects: an organisation or event in short. */
fun Obj.flat(): Obj = JsonObject(filterValues { v -> !(v is JsonArray && v.any { it is JsonObject }) })

/** An answer other than 200, with a JSON body that carries its message. */
class Refusal(val status: Int, message: String, vararg extra: Pair<String, Any?>) : Exception(message) {
    val body = obj("message" to message, *extra)
}

/** A body that is not JSON (uploaded files, images). */
class Raw(val type: String, val bytes: ByteArray)

/** One request: the path's parts, the query, the JSON body and the caller's account, if any. */
class Call(private val ex: HttpExchange, private val path: String, val args: List<String>, val raw: ByteArray) {
    var user: Obj? = null
    val params: Map<String, String> = (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }
        .associate { dec(it.substringBefore('=')) to dec(it.substringAfter('=', "")) }
    val token: String? = ex.requestHeaders.getFirst("Authorization")?.substringAfter(' ')?.trim() ?: q("token")
    val root = "http://" + (ex.requestHeaders.getFirst("Host") ?: ex.localAddress.let { "${it.hostString}:${it.port}" })
    val json: JsonElement? by lazy { if (raw.isEmpty()) null else Json.parseToJsonElement(raw.decodeToString()) }
    val body: Obj get() = json as? JsonObject ?: obj()
    val me: Obj get() = user ?: throw Refusal(401, "Login required")
    val uid: String get() = me.s("id")!!
    val contentType: String get() = ex.requestHeaders.getFirst("Content-Type") ?: "application/octet-stream"

    fun q(k: String) = params.entries.firstOrNull { it.key.equals(k, true) }?.value
    /** The list given as the whole body or under [key]. */
    fun items(key: String): List<Obj> = ((json as? JsonArray) ?: (body[key] as? JsonArray))?.map { it.jsonObject } ?: emptyList()

    /** This request's URL with some query values replaced (the token is never copied into it). */
    fun link(vararg set: Pair<String, Any>): String {
        val keep = params.filterKeys { k -> !k.equals("token", true) && set.none { it.first.equals(k, true) } }
        return root + path + "?" + (keep.toList() + set.map { it.first to it.second.toString() })
            .joinToString("&") { enc(it.first) + "=" + enc(it.second) }
    }

    /** One page of [list] from ?offset= (size ?pageSize=) and the URL of the next page, if any. */
    fun <T> page(list: List<T>, size: Int = 20): Pair<List<T>, String?> {
        val from = q("offset")?.toInt() ?: 0
        val n = q("pageSize")?.toInt() ?: size
        return list.drop(from).take(n) to if (from + n < list.size) link("offset" to from + n) else null
    }

    private fun dec(s: String) = URLDecoder.decode(s, Charsets.UTF_8)
    private fun enc(s: String) = URLEncoder.encode(s, Charsets.UTF_8)
}

/**
 * Binds [port] on the loopback address. The app's settings name fixed ports, so test runs of other
 * checkouts on this machine may hold it: wait up to five minutes for it to be free.
 */
fun bindLoopback(port: Int): HttpServer {
    val until = System.nanoTime() + 300_000_000_000L
    while (true) {
        try {
            return HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        } catch (e: java.net.BindException) {
            if (System.nanoTime() > until) throw e
            Thread.sleep(200)
        }
    }
}

class EfServer(seed: String, port: Int = 8765, private val tokenLifetime: Duration = Duration.ofDays(30)) {
    private class Route(val verb: String, path: String, val open: Boolean, val handle: (Call) -> Any?) {
        val regex = Regex(path.replace(Regex("\\{\\w+}"), "([^/]+)"), RegexOption.IGNORE_CASE)
    }

    private val http = bindLoopback(port)
    val root = "http://127.0.0.1:${http.address.port}"
    private val db = HashMap<String, MutableList<Obj>>()
    private val tokens = HashMap<String, Pair<String, Instant>>()
    /** Session recovery tokens: each names the session token it was issued with. */
    private val recoveries = HashMap<String, String>()
    private val files = HashMap<String, Raw?>()
    private val routes = ArrayList<Route>()
    private var version = 1L
    private var ids = 100_000L
    private var clock = 0L

    init {
        Json.parseToJsonElement(seed.replace("{root}", root)).jsonObject.forEach { (k, v) ->
            if (v is JsonArray) db[k] = v.map { it.jsonObject }.toMutableList()
        }
        clock = db.values.flatten().mapNotNull { it.l("timestamp") }.maxOrNull() ?: 0
        http.createContext("/") { serve(it) }
        accountRoutes()
        orgRoutes()
        eventRoutes()
        appointmentRoutes()
        otherRoutes()
    }

    fun start() = apply { http.start() }
    fun stop() = http.stop(0)

    // ---- store ----
    private fun all(name: String) = db.getOrPut(name) { mutableListOf() }
    private fun find(name: String, key: String, value: Any?) = all(name).firstOrNull { value != null && it.s(key) == value.toString() }
    private fun must(name: String, key: String, value: Any?) = find(name, key, value) ?: throw Refusal(404, "No such item in $name: $value")
    private fun save(name: String, o: Obj, key: String = "id"): Obj {
        val list = all(name)
        val i = list.indexOfFirst { it.s(key) == o.s(key) }
        if (i < 0) list.add(o) else list[i] = o
        version++
        return o
    }
    private fun newId() = ++ids
    private fun tick(): Long { clock = maxOf(System.currentTimeMillis(), clock + 1); return clock }
    private fun md5(s: String?) = MessageDigest.getInstance("MD5").digest((s ?: "").trim().lowercase().toByteArray())
        .joinToString("") { "%02x".format(it) }

    // ---- HTTP ----
    private fun on(verb: String, path: String, open: Boolean = false, h: (Call) -> Any?) { routes += Route(verb, path, open, h) }

    private fun serve(ex: HttpExchange) {
        var status = 200
        var type = "application/json; charset=utf-8"
        val bytes = try {
            // API_ROOT ends in "/" and the app adds "/Path", so a request can start "//Path", which
            // java.net.URI reads as a host; the path is taken from the request line as it came.
            val asSent = if (ex.requestURI.scheme != null) ex.requestURI.rawPath else ex.requestURI.toString().substringBefore('?')
            val path = asSent.replace(Regex("/{2,}"), "/").trimEnd('/')
            val hits = routes.filter { it.regex.matches(path) }
            val route = hits.firstOrNull { it.verb == ex.requestMethod.uppercase() }
                ?: throw Refusal(if (hits.isEmpty()) 404 else 405, "No ${ex.requestMethod} $path")
            val call = Call(ex, path, route.regex.find(path)!!.groupValues.drop(1).map { URLDecoder.decode(it, Charsets.UTF_8) }, ex.requestBody.readBytes())
            call.user = who(call.token, route.open)
            when (val out = route.handle(call)) {
                is Raw -> { type = out.type; out.bytes }
                else -> el(out).toString().toByteArray()
            }
        } catch (e: Exception) {
            val r = e as? Refusal ?: if (e is IllegalArgumentException || e is DateTimeException || e is IllegalStateException)
                Refusal(400, "Bad request: ${e.message}") else Refusal(500, e.toString())
            status = r.status
            r.body.toString().toByteArray()
        }
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** The token's account. A missing, unknown or expired token is refused unless the route is open. */
    private fun who(token: String?, open: Boolean): Obj? {
        val held = token?.let { tokens[it] }?.takeIf { it.second.isAfter(Instant.now()) }
        val account = held?.let { find("accounts", "id", it.first) }
        if (account == null && !open) throw Refusal(401, if (token == null) "Login required" else "The session is not valid or has expired")
        return account
    }

    // ---- shared views ----
    private fun profile(a: Obj) = a.pick("id", "givenName", "familyName", "title", "organization", "pictureURL", "emailAddress",
        "phoneNumber", "websiteURL", "bio").with("emailHash" to md5(a.s("emailAddress")))
    private fun poster(a: Obj) = obj("userID" to a.s("id"), "givenName" to a.s("givenName"), "familyName" to a.s("familyName"),
        "title" to a.s("title"), "organization" to a.s("organization"), "pictureURL" to a.s("pictureURL"),
        "messagingOption" to (a.b("messagingOption") ?: true), "emailHash" to md5(a.s("emailAddress")))
    /** The account as GET /Account/Profile gives it: profile, addresses, roles, favourites, muted users, social identities. */
    private fun account(a: Obj) = profile(a).with("emailAddresses" to a["emailAddresses"], "roles" to a["roles"],
        "favoriteEmailHashes" to a["favoriteEmailHashes"], "mutedUserIDs" to a["mutedUserIDs"], "version" to version.toString(),
        "externalIdentities" to all("socialIdentities").filter { it.s("userID") == a.s("id") }.map { it.drop("userID") })
    private fun people(ids: Collection<String?>) = ids.distinct().mapNotNull { find("accounts", "id", it) }.map(::poster)

    private fun loginResult(a: Obj, destination: Obj? = null): Obj {
        val token = UUID.randomUUID().toString().replace("-", "")
        val until = Instant.now().plus(tokenLifetime)
        tokens[token] = a.s("id")!! to until
        val recovery = UUID.randomUUID().toString()
        recoveries[recovery] = token
        return obj("token" to obj("authToken" to token, "userID" to a.s("id"), "expiresOn" to until, "sessionRecoveryToken" to recovery),
            "user" to profile(a), "destination" to destination)
    }

    /** A new 6-digit sign-in code (the form that the app's code field takes) for the account and one of its addresses. */
    private fun newLinkCode(a: Obj, email: String?, org: Any?, event: Any?): String {
        var code: String
        do code = (1..6).map { "0123456789".random() }.joinToString("") while (find("linkCodes", "code", code) != null)
        save("linkCodes", obj("code" to code, "userID" to a.s("id"), "emailAddress" to email, "organizationID" to org, "eventID" to event), "code")
        println("Sign-in code for $email: $code") // stands in for the e-mail that the real service sends
        return code
    }

    private fun org(id: Any?) = must("organizations", "id", id)
    private fun orgView(o: Obj) = o.flat().with("events" to all("events").filter { it.s("organizationID") == o.s("id") }.map { it.flat() },
        "identitySources" to o.arr("identitySources").map { it.drop("members", "form") })
    private fun event(id: Any?) = must("events", "id", id)
    private fun mine(name: String, c: Call, eventId: String?) = all(name).filter { it.s("userID") == c.user?.s("id") && it.s("eventID") == eventId }
    private fun eventItem(e: Obj, id: String?): Obj? = listOf("sessions" to "Session", "exhibitors" to "Exhibitor", "speakers" to "Speaker")
        .firstNotNullOfOrNull { (list, type) -> e.arr(list).firstOrNull { it.s("id") == id }?.let { it to type } }
        ?.let { (item, type) -> obj("id" to item["id"], "name" to (item.s("name") ?: "${item.s("firstName")} ${item.s("lastName")}"), "type" to type) }

    /** The whole event with the caller's own flags, appointments and settings. */
    private fun fullEvent(c: Call, e: Obj): Obj {
        if (e.s("authentication") == "Required") c.me
        val id = e.s("id")
        return e.with("agendaItems" to mine("agendaItems", c, id), "appointments" to mine("appointments", c, id),
            "hostedAppointments" to all("hostedAppointments").filter { a -> a.s("eventID") == id && involved(a, c.user?.s("id")) },
            "socialParticipation" to c.user?.let { participation(it.s("id"), id) }, "lastVersion" to version.toString())
    }

    private fun participation(uid: String?, eventId: String?) = find("socialParticipation", "id", "$uid:$eventId")
        ?: obj("id" to "$uid:$eventId", "userID" to uid, "eventID" to eventId?.toLong(), "directoryOption" to true,
            "messagingOption" to true, "showEmail" to false, "isApproved" to true)

    private fun directoryEntry(r: Obj): Obj {
        val a = find("accounts", "id", r.s("userID"))
        val p = participation(r.s("userID"), r.s("eventID"))
        val showEmail = p.b("showEmail") == true
        // A registrant with an account is listed by the user's social profile (type "Profile", the
        // user's id), one without by its roster entry (type "Roster"), the two kinds the app shows.
        val user = r.s("userID")
        return r.drop("userID").with("id" to (user ?: r.s("id")), "type" to if (user != null) "Profile" else "Roster", "emailAddress" to a?.s("emailAddress")?.takeIf { showEmail },
            "emailHash" to md5(a?.s("emailAddress")), "messagingOption" to p.b("messagingOption"), "hideEmail" to !showEmail,
            "version" to version.toString())
    }

    private fun likers(p: Obj) = (p["likerIDs"] as? JsonArray)?.map { (it as JsonPrimitive).content } ?: emptyList()

    private fun postView(p: Obj, uid: String?): Obj {
        val likers = likers(p)
        return p.with("likesCount" to likers.size, "likedByUser" to (uid in likers), "commentsCount" to p.arr("comments").size)
    }

    private fun announcements(c: Call, list: List<Obj>): Obj {
        val before = c.q("before")?.toLong() ?: Long.MAX_VALUE
        val (items, next) = c.page(list.filter { (it.l("timestamp") ?: 0) < before }.sortedByDescending { it.l("timestamp") })
        return obj("announcements" to items, "nextPageURL" to next)
    }

    /** The caller's messages in one organisation or event, newest first, optionally with one person only. */
    private fun messages(c: Call, orgId: String?, eventId: String?, other: String?): Obj {
        val uid = c.uid
        val before = c.q("before")?.toLong() ?: Long.MAX_VALUE
        val after = c.q("after")?.toLong() ?: Long.MIN_VALUE
        val list = all("messages").filter { m ->
            val parties = listOf(m.s("senderID"), m.s("recipientID"))
            (if (eventId != null) m.s("eventID") == eventId else m.s("organizationID") == orgId && m.s("eventID") == null) &&
                uid in parties && (other == null || other in parties) && (m.l("timestamp") ?: 0) in (after + 1) until before
        }.sortedByDescending { it.l("timestamp") }
        val (items, next) = c.page(list)
        val others = items.flatMap { listOf(it.s("senderID"), it.s("recipientID")) }.filter { it != uid }
        return obj("messages" to items.map { msgView(it, uid) }, "profiles" to people(others), "nextPageURL" to next)
    }

    private fun msgView(m: Obj, uid: String) =
        m.with("otherPartyID" to if (m.s("senderID") == uid) m.s("recipientID") else m.s("senderID"), "isOutgoing" to (m.s("senderID") == uid))

    private fun uploadSlot(c: Call, kind: String): Obj {
        c.me
        val url = uploadSlotFor(c, kind, "." + c.q("fileExtension")?.trimStart('.'))
        return obj("assetID" to url.substringAfterLast('-').substringBefore('.').toLong(), "authorizedUploadUrl" to url, "assetURL" to url)
    }

    /** A new upload URL; only such URLs take a PUT. */
    private fun uploadSlotFor(c: Call, kind: String, fileName: String?): String {
        val ext = fileName?.substringAfterLast('.', "")?.takeIf { it.matches(Regex("\\w{1,8}")) } ?: "bin"
        val name = "$kind-${newId()}.$ext"
        files[name] = null
        return "${c.root}/Uploads/Files/$name"
    }

    private fun source(id: String) = all("organizations").flatMap { o -> o.arr("identitySources").map { it.with("organizationID" to o["id"]) } }
        .firstOrNull { it.s("sourceID") == id } ?: throw Refusal(404, "No such identity source")
    /** The source's member with these details; a sign-in refuses others as 401, an identity link (already signed in) as 400. */
    private fun member(src: Obj, b: Obj, refusal: Int = 401) = src.arr("members").firstOrNull {
        it.s("username").equals(b.s("username"), true) && it.s("password") == b.s("password")
    } ?: throw Refusal(refusal, "The user name or password is not correct")

    // ---- accounts, profile, sign-in ----
    private fun accountRoutes() {
        on("POST", "/Account/Login", open = true) { c ->
            val code = c.body.s("linkCode")
            val recovery = c.body.s("sessionRecoveryToken")
            if (recovery != null) {
                // The same user logs in again with the recovery token of an ended session; the token is used once.
                val uid = recoveries.remove(recovery)?.let { tokens.remove(it)?.first } ?: throw Refusal(401, "This session can't be recovered")
                loginResult(must("accounts", "id", uid))
            } else if (code != null) {
                val link = find("linkCodes", "code", code.trim().uppercase()) ?: throw Refusal(400, "This code is not valid")
                // A code sent for an added address confirms that address.
                val a = must("accounts", "id", link.s("userID")).let { a ->
                    val email = link.s("emailAddress")
                    if (a.arr("emailAddresses").none { it.s("emailAddress").equals(email, true) && it.b("isVerified") == false }) a
                    else save("accounts", a.with("emailAddresses" to a.arr("emailAddresses").map {
                        if (it.s("emailAddress").equals(email, true)) it.with("isVerified" to true) else it }))
                }
                loginResult(a, link.pick("organizationID", "eventID"))
            } else {
                val a = all("accounts").firstOrNull { it.s("emailAddress").equals(c.body.s("emailAddress")?.trim(), true) }
                if (a == null || a.s("password") != c.body.s("password")) throw Refusal(400, "The e-mail address or password is not correct")
                loginResult(a)
            }
        }
        on("POST", "/Account/Logout") { c -> tokens.remove(c.token); recoveries.values.remove(c.token); obj() }
        on("DELETE", "/Account") { c ->
            val uid = c.uid
            all("accounts").removeIf { it.s("id") == uid }
            tokens.values.removeIf { it.first == uid }
            all("socialIdentities").removeIf { it.s("userID") == uid }
            all("identities").removeIf { it.s("userID") == uid }
            obj()
        }
        on("POST", "/Account/Password") { c ->
            if (c.me.s("password") != c.body.s("oldPassword")) throw Refusal(400, "The current password is not correct")
            if ((c.body.s("newPassword")?.length ?: 0) < 8) throw Refusal(400, "The new password must have at least 8 characters")
            save("accounts", c.me.with("password" to c.body.s("newPassword")))
            obj()
        }
        on("POST", "/Account/EmailAddresses") { c ->
            val email = c.body.s("emailAddress")?.trim()?.takeIf { it.contains('@') } ?: throw Refusal(400, "Not an e-mail address")
            if (all("accounts").any { a -> a.s("id") != c.uid && (a.arr("emailAddresses").any { it.s("emailAddress").equals(email, true) } || a.s("emailAddress").equals(email, true)) })
                throw Refusal(409, "This e-mail address belongs to another account", "emailAddress" to email, "existingUser" to true)
            val old = c.me.arr("emailAddresses").firstOrNull { it.s("emailAddress").equals(email, true) }
            val list = c.me.arr("emailAddresses").filterNot { it === old } + (old ?: obj("emailAddress" to email, "isVerified" to false))
            if (old?.b("isVerified") != true) newLinkCode(c.me, email, null, null) // (again) sends the confirmation code
            save("accounts", c.me.with("emailAddresses" to list))["emailAddresses"]
        }
        on("DELETE", "/Account/EmailAddresses/{email}") { c ->
            if (c.args[0].equals(c.me.s("emailAddress"), true)) throw Refusal(400, "The sign-in e-mail address can't be removed")
            save("accounts", c.me.with("emailAddresses" to c.me.arr("emailAddresses").filterNot { it.s("emailAddress").equals(c.args[0], true) }))["emailAddresses"]
        }
        on("POST", "/Account/SelectedOrganizations") { c -> // the app sends the changed rows only: they replace the stored rows of their organisations
            val sent = c.items("organizations")
            save("accounts", c.me.with("selectedOrganizations" to c.me.arr("selectedOrganizations").filter { o -> sent.none { it.s("organizationID") == o.s("organizationID") } } + sent))
            obj()
        }
        on("POST", "/Authentication/MagicLink", open = true) { c ->
            val email = c.body.s("emailAddress")?.trim()?.takeIf { it.contains('@') } ?: throw Refusal(400, "Not an e-mail address")
            val a = all("accounts").firstOrNull { it.s("emailAddress").equals(email, true) }
                ?: save("accounts", obj("id" to "u-${newId()}", "emailAddress" to email, "givenName" to c.body.s("givenName"), "familyName" to c.body.s("familyName")))
            newLinkCode(a, email, c.body["organizationID"], c.body["eventID"])
            obj("emailAddress" to email)
        }
        on("POST", "/Authentication/ResetPassword", open = true) { c ->
            must("accounts", "emailAddress", c.body.s("emailAddress")?.trim())
            obj("emailAddress" to c.body.s("emailAddress"))
        }
        on("GET", "/Account/Profile") { c -> account(c.me) }
        on("PUT", "/Account/Profile") { c ->
            val edits = c.body.filterKeys { it in setOf("givenName", "familyName", "title", "organization", "pictureURL", "phoneNumber", "websiteURL", "bio", "mutedUserIDs") }
            // The primary (sign-in) address may become another of the account's confirmed addresses.
            val primary = c.body.s("emailAddress")?.takeIf { !it.equals(c.me.s("emailAddress"), true) }?.let { e ->
                c.me.arr("emailAddresses").firstOrNull { it.s("emailAddress").equals(e, true) && it.b("isVerified") == true }?.s("emailAddress")
                    ?: throw Refusal(400, "Only a confirmed address of the account can be its primary address")
            }
            account(save("accounts", obj(c.me + edits).let { if (primary != null) it.with("emailAddress" to primary) else it }))
        }
        on("POST", "/Account/ExternalIdentities") { c ->
            val id = c.body.l("id") ?: newId()
            if (find("socialIdentities", "id", id)?.let { it.s("userID") != c.uid } == true) throw Refusal(403, "Not your identity")
            save("socialIdentities", c.body.with("id" to id, "provider" to (c.body.s("provider") ?: c.body.s("auth")), "userID" to c.uid)).drop("userID")
        }
        on("DELETE", "/Account/ExternalIdentities/{id}") { c ->
            if (!all("socialIdentities").removeIf { it.s("id") == c.args[0] && it.s("userID") == c.uid }) throw Refusal(404, "No such identity")
            obj()
        }
        on("GET", "/IdentitySources/{id}/AuthForm", open = true) { c -> source(c.args[0]).let { (it["form"] as? Obj ?: obj()).with("authenticationInstructions" to it.s("authenticationInstructions")) } }
        on("POST", "/IdentitySources/{id}/Authenticate") { c ->
            val src = source(c.args[0])
            val m = member(src, c.body, 400)
            obj("identity" to save("identities", obj("id" to "${src.s("sourceID")}:${c.uid}", "sourceID" to src["sourceID"], "organizationID" to src["organizationID"],
                "userID" to c.uid, "authIdentifier" to m.s("username"), "externalKey" to m.s("username"), "emailAddress" to m.s("emailAddress"),
                "linkMethod" to "Authentication", "isActive" to true)))
        }
        // links the source's member that has this e-mail address again, when the address is one of the user's own
        on("POST", "/IdentitySources/{id}/Relink") { c ->
            val src = source(c.args[0])
            val email = c.body.s("emailAddress")?.trim()
            if (email == null || (!c.me.s("emailAddress").equals(email, true) && c.me.arr("emailAddresses").none { it.s("emailAddress").equals(email, true) }))
                throw Refusal(400, "This e-mail address is not one of yours")
            val m = src.arr("members").firstOrNull { it.s("emailAddress").equals(email, true) } ?: throw Refusal(404, "No member has this e-mail address")
            obj("identity" to save("identities", obj("id" to "${src.s("sourceID")}:${c.uid}", "sourceID" to src["sourceID"], "organizationID" to src["organizationID"],
                "userID" to c.uid, "authIdentifier" to m.s("username"), "externalKey" to m.s("username"), "emailAddress" to email,
                "linkMethod" to "EmailLookup", "isActive" to true)))
        }
        on("POST", "/IntegratedLogin/{id}/Authenticate", open = true) { c ->
            val src = source(c.args[0])
            val account = must("accounts", "id", member(src, c.body).s("userID"))
            obj("engagefullyLoginResult" to loginResult(account, obj("organizationID" to src["organizationID"])))
        }
        on("POST", "/IntegratedLogin/{id}/LoginUrl", open = true) { c ->
            val request = UUID.randomUUID().toString()
            save("webAuthRequests", obj("id" to request, "sourceID" to c.args[0]))
            obj("loginURL" to "${c.root}/IntegratedLogin/${source(c.args[0]).s("sourceID")}/Form?requestIdentifier=$request", "requestIdentifier" to request)
        }
        // the web page's answer comes back as a query (username=..&password=..) for a request that LoginUrl gave
        on("POST", "/IntegratedLogin/{id}/VerifyWebAuth", open = true) { c ->
            val src = source(c.args[0])
            if (!all("webAuthRequests").removeIf { it.s("id") == c.body.s("requestIdentifier") && it.s("sourceID") == c.args[0] }) throw Refusal(400, "Unknown sign-in request")
            val query = (c.body.s("query") ?: "").removePrefix("?").split("&").filter { "=" in it }
                .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val account = must("accounts", "id", member(src, obj(query)).s("userID"))
            obj("engagefullyLoginResult" to loginResult(account, obj("organizationID" to src["organizationID"])))
        }
        on("POST", "/Thrive/OAuthLogin", open = true) { c ->
            val o = org(c.body["organizationID"]?.let { (it as JsonPrimitive).content })
            // The community's own sign-in service trades the code (PKCE) for its token, as the real API does.
            val site = (o["thriveConfiguration"] as? Obj)?.s("communitySiteUrl") ?: throw Refusal(400, "The organisation has no community")
            val form = listOf("grant_type" to "authorization_code", "code" to c.body.s("accessCode"), "code_verifier" to c.body.s("codeVerifier"),
                "redirect_uri" to c.body.s("redirectURI")).joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v ?: "", "UTF-8") }
            val answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI("${site.trimEnd('/')}/oauth/token"))
                .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)).build(),
                HttpResponse.BodyHandlers.ofString())
            if (answer.statusCode() != 200) throw Refusal(401, "The sign-in code is not valid")
            val t = Json.parseToJsonElement(answer.body()).jsonObject
            val who = c.user ?: find("accounts", "emailAddress", t.s("email")) ?: throw Refusal(409, "No account has this community member's e-mail address")
            obj("engagefullyLoginResult" to if (c.user == null) loginResult(who, obj("organizationID" to o["id"])) else null,
                "externalIdentityProviderToken" to obj("accessToken" to t.s("access_token"), "tokenType" to "Bearer", "expiresIn" to 3600,
                    "apiRootUrl" to t.s("api_root_url")))
        }
        on("POST", "/Thrive/ReportedContent") { c -> save("reports", c.body.with("id" to newId(), "userID" to c.uid, "reportedOn" to Instant.now())) }
    }

    // ---- organisations ----
    private fun orgRoutes() {
        on("GET", "/Organizations", open = true) { _ -> all("organizations").filter { it.b("isActive") != false }.map(::orgView) }
        on("GET", "/Organizations/Preview/{code}", open = true) { c -> orgView(must("organizations", "previewCode", c.args[0])) }
        on("GET", "/Organizations/{id}", open = true) { c -> orgView(org(c.args[0])) }
        on("GET", "/Organizations/{id}/Content", open = true) { c ->
            val o = org(c.args[0])
            obj(o.filterValues { v -> v is JsonArray && v.any { it is JsonObject } } - "identitySources")
                .with("organizationID" to o["id"], "version" to version.toString(), "nextPageURL" to null)
        }
        on("GET", "/Organizations/{id}/Announcements", open = true) { c -> announcements(c, org(c.args[0]).arr("alerts")) }
        on("GET", "/Organizations/{id}/Preferences") { c ->
            (find("preferences", "id", "${c.uid}:${c.args[0]}") ?: obj("organizationID" to c.args[0].toLong(), "emailFrequency" to "Daily", "pushFrequency" to "Daily"))
                .with("hasNotifications" to true)
        }
        on("PUT", "/Organizations/{id}/Preferences") { c ->
            save("preferences", c.body.pick("emailFrequency", "pushFrequency").with("id" to "${c.uid}:${c.args[0]}", "organizationID" to org(c.args[0])["id"]))
        }
        on("GET", "/Organizations/{id}/Identities") { c ->
            obj("sources" to org(c.args[0]).arr("identitySources").map { it.drop("members", "form") },
                "identities" to all("identities").filter { it.s("userID") == c.uid && it.s("organizationID") == c.args[0] })
        }
        on("POST", "/Organizations/{id}/Identities/Remove") { c ->
            val gone = (c.body["identityIDs"] as? JsonArray)?.map { (it as JsonPrimitive).content } ?: emptyList()
            all("identities").removeIf { it.s("userID") == c.uid && it.s("organizationID") == c.args[0] && it.s("id") in gone }
            all("identities").filter { it.s("userID") == c.uid && it.s("organizationID") == c.args[0] }
        }
        on("GET", "/Organizations/{id}/Profiles") { c ->
            all("identities").filter { it.s("userID") == c.uid && it.s("organizationID") == c.args[0] }.map { i ->
                val src = source(i.s("sourceID")!!)
                val m = src.arr("members").firstOrNull { it.s("username") == i.s("authIdentifier") }
                src.pick("sourceID", "editProfileURL", "profileCardTitle", "profileDescription")
                    .with("profile" to ((m?.get("profile") as? Obj)?.with("externalKey" to m.s("username")) ?: obj("errorMessage" to "No profile found")))
            }
        }
        on("GET", "/Organizations/{id}/Contacts") { c ->
            people(all("messages").filter { it.s("organizationID") == c.args[0] && (it.s("senderID") == c.uid || it.s("recipientID") == c.uid) }
                .flatMap { listOf(it.s("senderID"), it.s("recipientID")) }.filter { it != c.uid })
        }
        on("GET", "/Organizations/{id}/Users") { c ->
            val term = c.q("search")?.trim()?.lowercase() ?: ""
            all("accounts").filter { a -> a.s("id") != c.uid && "${a.s("givenName")} ${a.s("familyName")} ${a.s("organization")}".lowercase().contains(term) &&
                (c.q("purpose") != "Messaging" || a.b("messagingOption") != false) }.map(::poster)
        }
        on("GET", "/Messages/Organizations/{id}") { c -> messages(c, c.args[0], null, null) }
        on("GET", "/Messages/Organizations/{id}/Users/{userId}") { c -> messages(c, c.args[0], null, c.args[1]) }
        on("GET", "/Messages/Events/{id}") { c -> messages(c, null, event(c.args[0]).s("id"), null) }
        on("GET", "/Messages/Events/{id}/Users/{userId}") { c -> messages(c, null, event(c.args[0]).s("id"), c.args[1]) }
        on("POST", "/Messages") { c ->
            val b = c.body
            val to = must("accounts", "id", b.s("recipientID"))
            if (b.s("content").isNullOrBlank()) throw Refusal(400, "A message needs some text")
            if (b.s("eventID") != null && participation(to.s("id"), b.s("eventID")).b("messagingOption") == false || to.b("messagingOption") == false)
                throw Refusal(403, "This person does not take messages")
            val at = tick()
            msgView(save("messages", obj("id" to (b.s("id") ?: newId().toString()), "organizationID" to (b["organizationID"] ?: b.s("eventID")?.let { event(it)["organizationID"] }),
                "eventID" to b["eventID"], "senderID" to c.uid, "recipientID" to to.s("id"), "content" to b.s("content"), "timestamp" to at,
                "sentOn" to Instant.ofEpochMilli(at), "isRead" to false)), c.uid)
        }
    }

    // ---- events: updates, timeline, directory, messages, agenda, event bag ----
    private fun eventRoutes() {
        on("GET", "/Events/Preview/{code}", open = true) { c ->
            val e = must("events", "previewCode", c.args[0])
            e.flat().with("organization" to org(e["organizationID"]).flat())
        }
        on("GET", "/Events/{id}", open = true) { c ->
            val e = event(c.args[0])
            e.flat().with("organization" to org(e["organizationID"]).flat())
        }
        on("GET", "/Events/Preview/{code}/Updates", open = true) { c -> fullEvent(c, must("events", "previewCode", c.args[0])) }
        on("GET", "/Events/{id}/Updates", open = true) { c -> fullEvent(c, event(c.args[0])) }
        on("GET", "/Events/{id}/Announcements", open = true) { c -> announcements(c, event(c.args[0]).arr("alerts")) }
        on("GET", "/Social/Events/{id}/Timeline") { c ->
            val id = event(c.args[0]).l("id")
            val size = c.q("pageSize")?.toInt() ?: 20
            val cursor = c.q("cursor")?.toLong()
            val newer = c.q("direction").equals("newer", true)
            val item = c.q("eventItemID")
            val posts = all("posts").filter { p ->
                val t = p.l("timestamp") ?: 0
                p.l("eventID") == id && p.b("isRemoved") != true && (item == null || (p["eventItem"] as? Obj)?.s("id") == item) &&
                    (cursor == null || if (newer) t > cursor else t < cursor)
            }.sortedByDescending { it.l("timestamp") }
            // Newer posts come closest to the cursor first; older pages go on through nextPageURL.
            val shown = if (newer) posts.takeLast(size) else posts.take(size)
            obj("metadata" to obj("eventID" to id, "pageSize" to size, "cursor" to (shown.firstOrNull()?.l("timestamp") ?: cursor),
                "discontinuity" to shown.lastOrNull()?.l("timestamp"),
                "nextPageURL" to if (!newer && posts.size > size) c.link("cursor" to shown.last().l("timestamp")!!, "direction" to "older") else null),
                // The people of the page: posters, likers and commenters.
                "posters" to people(shown.flatMap { p -> listOf(p.s("posterID")) + likers(p) + p.arr("comments").map { it.s("posterID") } }),
                "posts" to shown.map { postView(it, c.uid) },
                "removedPostIDs" to all("posts").filter { it.l("eventID") == id && it.b("isRemoved") == true }.map { it.s("id") })
        }
        on("POST", "/Social/Events/{id}/Posts") { c ->
            val e = event(c.args[0])
            val b = c.body
            val photo = b.l("imageAssetID")?.let { a -> files.keys.firstOrNull { it.startsWith("timeline-$a.") && files[it] != null } }
                ?.let { "${c.root}/Uploads/Files/$it" }
            if (b.s("content").isNullOrBlank() && photo == null) throw Refusal(400, "A post needs text or a photo")
            if (participation(c.uid, e.s("id")).b("isApproved") == false) throw Refusal(403, "Not approved for social features")
            val at = tick()
            postView(save("posts", obj("id" to UUID.randomUUID().toString(), "eventID" to e["id"], "posterID" to c.uid, "draftTag" to b.s("draftTag"),
                "content" to b.s("content"), "photoURL" to photo, "eventItem" to eventItem(e, b.s("eventItemID")), "timestamp" to at,
                "postedOn" to Instant.ofEpochMilli(at), "latestContentOn" to Instant.ofEpochMilli(at), "comments" to emptyList<Obj>(),
                "likerIDs" to emptyList<String>(), "isRemoved" to false)), c.uid)
        }
        on("POST", "/Social/Events/{id}/Reports") { c ->
            val e = event(c.args[0])
            save("reports", obj("id" to UUID.randomUUID().toString(), "eventID" to e["id"], "reporterID" to c.uid, "itemID" to c.body.s("itemID"),
                "contentType" to c.body.s("contentType"), "authorID" to c.body.s("authorID"), "notes" to c.body.s("notes")))
        }
        on("POST", "/Social/Posts/{id}/Comments") { c ->
            val p = must("posts", "id", c.args[0])
            if (c.body.s("content").isNullOrBlank()) throw Refusal(400, "A comment needs text")
            if (participation(c.uid, p.s("eventID")).b("isApproved") == false) throw Refusal(403, "Not approved for social features")
            val at = Instant.ofEpochMilli(tick())
            val comment = obj("id" to UUID.randomUUID().toString(), "postID" to p["id"], "eventID" to p["eventID"], "posterID" to c.uid,
                "content" to c.body.s("content"), "postedOn" to at, "isRemoved" to false)
            postView(save("posts", p.with("comments" to p.arr("comments") + comment, "latestContentOn" to at)), c.uid)
        }
        for ((verb, like) in listOf("POST" to true, "DELETE" to false)) on(verb, "/Social/Posts/{id}/Like") { c ->
            val p = must("posts", "id", c.args[0])
            val likers = ((p["likerIDs"] as? JsonArray)?.map { (it as JsonPrimitive).content } ?: emptyList()) - c.uid
            postView(save("posts", p.with("likerIDs" to if (like) likers + c.uid else likers)), c.uid)
        }
        on("GET", "/Events/{id}/Directory") { c ->
            val e = event(c.args[0])
            val listed = all("registrants").filter { it.s("eventID") == e.s("id") && participation(it.s("userID"), e.s("id")).b("directoryOption") != false }
            val (items, next) = c.page(listed.map(::directoryEntry))
            obj("eventID" to e["id"], "custom1Label" to e.s("directoryCustom1Label"), "custom2Label" to e.s("directoryCustom2Label"),
                "entries" to items, "deletedIDs" to emptyList<String>(), "lastVersion" to version.toString(), "nextPageURL" to next)
        }
        on("GET", "/Social/Events/{id}/Participation") { c -> participation(c.uid, event(c.args[0]).s("id")) }
        on("PUT", "/Social/Events/{id}/Participation") { c ->
            val p = participation(c.uid, event(c.args[0]).s("id"))
            val edits = c.body.pick("directoryOption", "messagingOption", "showEmail").filterValues { it !is JsonNull }
            save("socialParticipation", obj(p + edits).with("version" to (version + 1).toString()))
        }
        on("POST", "/Events/{id}/ContactlessInteractions") { c ->
            val e = event(c.args[0])
            val saved = c.items("interactions").map { i ->
                // A scan at an exhibitor's booth becomes that exhibitor's lead.
                if (i.s("type") == "ExhibitorLead" && find("leads", "interactionID", i.s("id")) == null) {
                    val r = find("registrants", "id", i.s("otherItemID")) ?: all("registrants").firstOrNull { it.s("userID") == i.s("otherUserID") && it.s("eventID") == e.s("id") }
                    save("leads", obj("id" to newId(), "interactionID" to i.s("id"), "eventID" to e["id"], "exhibitorID" to i["activeItemID"], "scannedBy" to c.uid,
                        "userID" to r?.s("userID"), "givenName" to r?.s("givenName"), "familyName" to r?.s("familyName"), "title" to r?.s("title"),
                        "organization" to r?.s("organization"), "notes" to i["notes"], "originatedOn" to (i.s("occurredOn") ?: Instant.now())))
                }
                if (find("eventBag", "interactionID", i.s("id")) == null) bagItem(c, e, i)?.let { save("eventBag", it) }
                save("interactions", i.with("eventID" to e["id"], "userID" to c.uid, "status" to "successful"))
            }
            obj("interactions" to saved, "version" to version.toString())
        }
        on("POST", "/Events/{id}/ExhibitorLeads") { c ->
            val e = event(c.args[0])
            val booths = (c.me["exhibitorIDs"] as? JsonArray)?.map { (it as JsonPrimitive).content } ?: emptyList()
            val leads = { all("leads").filter { it.s("eventID") == e.s("id") && (it.s("scannedBy") == c.uid || it.s("exhibitorID") in booths) } }
            c.items("leads").forEach { edit -> leads().firstOrNull { it.s("id") == edit.s("id") }?.let { save("leads", it.with("notes" to edit["notes"])) } }
            obj("leads" to leads().map { it.drop("interactionID", "scannedBy") })
        }
        on("POST", "/Events/{id}/EventBag") { c ->
            val e = event(c.args[0])
            c.items("items").forEach { i ->
                val id = i.l("id") ?: newId()
                val old = find("eventBag", "id", id)
                if (old != null && old.s("userID") != c.uid) throw Refusal(403, "Not your event bag item")
                save("eventBag", obj((old ?: obj("addedOn" to Instant.now())) + i).with("id" to id, "eventID" to e["id"], "userID" to c.uid,
                    "name" to (eventItem(e, i.s("bagItemID"))?.s("name") ?: old?.s("name"))))
            }
            obj("items" to mine("eventBag", c, e.s("id")).map { it.drop("userID") }, "version" to version.toString())
        }
        on("POST", "/Agenda/Items") { c ->
            val b = c.body
            event(b.s("eventID"))
            val item = b.s("agendaItemID") ?: throw Refusal(400, "agendaItemID is missing")
            save("agendaItems", b.with("id" to "${c.uid}:${b.s("eventID")}:$item", "userID" to c.uid, "version" to (version + 1).toString()))
        }
        on("POST", "/Agenda/Appointments") { c ->
            val b = c.body
            val key = b.s("clientIdentifier") ?: throw Refusal(400, "clientIdentifier is missing")
            event(b.s("eventID"))
            val old = find("appointments", "clientIdentifier", key)
            if (old != null && old.s("userID") != c.uid) throw Refusal(403, "Not your appointment")
            save("appointments", b.with("appointmentID" to (old?.l("appointmentID") ?: newId()), "userID" to c.uid, "version" to (version + 1).toString()), "clientIdentifier")
        }
        // The event's game: its rules and points, the caller's own stats and rank, and its leaders by points and by likes.
        on("GET", "/Events/{id}/Game", open = true) { c ->
            val e = event(c.args[0])
            val game = find("games", "eventID", e.s("id")) ?: throw Refusal(404, "This event has no game")
            val players = all("registrants").filter { it.s("eventID") == e.s("id") }.mapNotNull { find("accounts", "id", it.s("userID")) }
                .map { it to gameStats(game, e, it.s("id")) }
            val board = { key: String -> players.filter { (it.second.l(key) ?: 0) > 0 }.sortedByDescending { it.second.l(key) }
                .map { (a, st) -> obj("poster" to poster(a), "score" to st.l(key)) } }
            val mine = c.user?.let { gameStats(game, e, it.s("id")) }
            obj("eventID" to e["id"], "configuration" to game, "leaders" to board("totalScore"), "topContributors" to board("timelineLikes"),
                "myStats" to mine?.with("rank" to 1 + players.count { (it.second.l("totalScore") ?: 0) > (mine.l("totalScore") ?: 0) }))
        }
        on("DELETE", "/Agenda/Appointments/{clientIdentifier}") { c ->
            if (!all("appointments").removeIf { it.s("clientIdentifier") == c.args[0] && it.s("userID") == c.uid }) throw Refusal(404, "No such appointment")
            version++
            obj()
        }
    }

    /** The scanner's event-bag item for a session or exhibitor check-in or a business card exchange, else null. */
    private fun bagItem(c: Call, e: Obj, i: Obj): Obj? {
        val base = obj("id" to newId(), "interactionID" to i.s("id"), "eventID" to e["id"], "userID" to c.uid, "notes" to i["notes"],
            "addedOn" to (i.s("occurredOn") ?: Instant.now()), "isActive" to true)
        return when (i.s("type")) {
            "SessionCheckin", "ExhibitorCheckin" -> {
                val item = eventItem(e, i.s("otherItemID")) ?: return null
                base.with("type" to i.s("type"), "bagItemID" to item["id"], "otherItemID" to item["id"], "name" to item["name"])
            }
            "BusinessCardExchange" -> {
                val a = all("accounts").firstOrNull { it.s("id") == i.s("otherUserID") || (i.s("otherEmailHash") != null && md5(it.s("emailAddress")) == i.s("otherEmailHash")) }
                    ?: return null
                val card = obj("GivenName" to a.s("givenName"), "FamilyName" to a.s("familyName"), "Title" to a.s("title"), "Organization" to a.s("organization"),
                    "PhoneNumber" to a.s("phoneNumber"), "EmailAddress" to a.s("emailAddress"), "WebsiteUrl" to a.s("websiteURL"), "PictureUrl" to a.s("pictureURL"))
                base.with("type" to "BusinessCard", "name" to "${a.s("givenName")} ${a.s("familyName")}", "content" to card.toString(),
                    "otherUserID" to a.s("id"), "otherEmailHash" to md5(a.s("emailAddress")))
            }
            else -> null
        }
    }

    /** One person's game at the event: count and score of each activity the game's configuration counts, and the total. */
    private fun gameStats(game: Obj, e: Obj, uid: String?): Obj {
        val done = all("interactions").filter { it.s("eventID") == e.s("id") && it.s("status") == "successful" }
        val counts = mapOf(
            "SessionCheckin" to done.count { it.s("userID") == uid && it.s("type") == "SessionCheckin" },
            "SessionEvaluation" to 0,
            "ExhibitorCheckin" to done.count { it.s("userID") == uid && it.s("type") == "ExhibitorCheckin" },
            "ExhibitorScan" to done.count { it.s("otherUserID") == uid && it.s("type") == "ExhibitorLead" },
            "BusinessCard" to done.count { it.s("userID") == uid && it.s("type") == "BusinessCardExchange" },
            "TimelineLike" to all("posts").filter { it.s("eventID") == e.s("id") && it.s("posterID") == uid && it.b("isRemoved") != true }.sumOf { likers(it).size })
        var total = 0L
        val stats = counts.flatMap { (k, n) ->
            val score = if (game.b("include$k") == true) n * (game.l("pointsPer$k") ?: 0L) else 0L
            total += score
            listOf("${k.replaceFirstChar { it.lowercase() }}Count" to n, "${k.replaceFirstChar { it.lowercase() }}Score" to score)
        }
        return obj(stats.toMap()).with("eventID" to e["id"], "totalScore" to total, "timelineLikes" to counts["TimelineLike"],
            "isActive" to all("registrants").any { it.s("eventID") == e.s("id") && it.s("userID") == uid })
    }

    // ---- hosted appointments (paths as in api/ef/HostedAppointmentsApi.kt) ----
    private fun config(id: String?) = all("events").flatMap { it.arr("hostedAppointmentConfigurations") }.firstOrNull { it.s("id") == id }
        ?: throw Refusal(404, "No such appointment configuration")
    private fun hosts(cfg: Obj) = all("appointmentHosts").filter { it.s("hostedAppointmentConfigurationID") == cfg.s("id") && it.b("isActive") != false }
    private fun host(cfg: Obj, userId: String?) = hosts(cfg).firstOrNull { it.s("userID") == userId } ?: throw Refusal(404, "No such host")
    private fun overlaps(o: Obj, s: Instant, e: Instant) = Instant.parse(o.s("startTime")) < e && Instant.parse(o.s("endTime")) > s
    private fun booked(hostId: String?) = all("hostedAppointments").filter { it.s("hostUserID") == hostId && it.b("isCanceled") != true }
    private fun involved(a: Obj, uid: String?) = uid != null && (a.s("hostUserID") == uid || a.arr("attendees").any { it.s("userID") == uid })

    /** The host's slots of the configuration's hours, each free unless booked or marked unavailable. */
    private fun slots(cfg: Obj, hostId: String?): List<Obj> {
        val len = cfg.l("slotMinutes") ?: 15
        return cfg.arr("hours").flatMap { h ->
            val end = Instant.parse(h.s("endTime"))
            generateSequence(Instant.parse(h.s("startTime"))) { it.plusSeconds(len * 60) }.takeWhile { !it.plusSeconds(len * 60).isAfter(end) }.toList()
        }.map { s ->
            val e = s.plusSeconds(len * 60)
            val appt = booked(hostId).firstOrNull { overlaps(it, s, e) }
            val off = all("unavailableTimeSlots").firstOrNull { it.s("userID") == hostId && it.b("isActive") != false && overlaps(it, s, e) }
            obj("configurationID" to cfg.s("id"), "startTime" to s, "endTime" to e, "duration" to len, "isAvailable" to (appt == null && off == null),
                "appointmentID" to appt?.get("appointmentID"), "unavailableTimeSlotID" to off?.get("id"), "appointment" to appt)
        }
    }

    private fun hostView(h: Obj, cfg: Obj, uid: String?) = h.with("eventID" to cfg["eventID"],
        "isBookable" to slots(cfg, h.s("userID")).any { it.b("isAvailable") == true && Instant.parse(it.s("startTime")).isAfter(Instant.now()) },
        "isBookedWithMe" to booked(h.s("userID")).any { a -> a.arr("attendees").any { it.s("userID") == uid && it.b("isCanceled") != true } })

    private fun appointment(c: Call, id: Any?): Obj {
        val a = must("hostedAppointments", "appointmentID", id)
        if (!involved(a, c.uid)) throw Refusal(403, "Not your appointment")
        return a
    }

    private fun statuses(eventId: String, of: (Obj) -> Pair<Pair<String, Any?>, Boolean>, attendee: Boolean) =
        event(eventId).arr("hostedAppointmentConfigurations").map { cfg ->
            val (who, isHost) = of(cfg)
            obj(who, "configurationID" to cfg.s("id"), "isHost" to isHost).let { if (attendee) it.with("isAttendee" to !isHost) else it }
        }

    private fun appointmentRoutes() {
        on("POST", "/Appointments/UnavailableTimeSlot") { c ->
            val b = c.body
            if (!Instant.parse(b.s("startTime")).isBefore(Instant.parse(b.s("endTime")))) throw Refusal(400, "The slot must end after it starts")
            save("unavailableTimeSlots", obj("id" to newId(), "eventID" to event(b.s("eventID"))["id"], "userID" to c.uid,
                "startTime" to b.s("startTime"), "endTime" to b.s("endTime"), "isActive" to true))
        }
        // A host blocks one of its slots, found by its start or by the minute of the hour and length; the answer is the new id as text.
        on("POST", "/Appointments/TimeSlots") { c ->
            val b = c.body
            val cfg = config(b.s("hostedAppointmentConfigurationID"))
            val mine = slots(cfg, host(cfg, c.uid).s("userID"))
            val slot = b.s("startTime")?.let { s -> mine.firstOrNull { Instant.parse(it.s("startTime")) == Instant.parse(s) } }
                ?: mine.firstOrNull { it.b("isAvailable") == true && Instant.parse(it.s("startTime")).atZone(ZoneOffset.UTC).minute.toLong() == b.l("minuteOfHour") &&
                    (b.l("durationMinutes") ?: it.l("duration")) == it.l("duration") }
                ?: throw Refusal(404, "No such slot")
            if (slot.b("isAvailable") != true) throw Refusal(409, "This slot is taken")
            val off = save("unavailableTimeSlots", obj("id" to newId(), "eventID" to cfg["eventID"], "userID" to c.uid,
                "startTime" to slot["startTime"], "endTime" to slot["endTime"], "isActive" to true))
            Raw("text/plain; charset=utf-8", off.s("id")!!.toByteArray())
        }
        on("DELETE", "/Appointments/UnavailableTimeSlot/{id}") { c ->
            val slot = must("unavailableTimeSlots", "id", c.args[0])
            if (slot.s("userID") != c.uid) throw Refusal(403, "Not your time slot")
            save("unavailableTimeSlots", slot.with("isActive" to false))
        }
        on("GET", "/Appointments/Invitations/{eventId}") { c ->
            all("invitations").filter { it.s("eventID") == c.args[0] && (it.s("recipientUserID") == c.uid || it.s("hostUserID") == c.uid) }
        }
        on("POST", "/Appointments/Invitations") { c ->
            val cfg = config(c.body.s("hostedAppointmentConfigurationID"))
            val h = hosts(cfg).firstOrNull { it.s("userID") == c.uid } ?: throw Refusal(403, "Only a host sends invitations")
            val sent = (c.body["recipients"] as? JsonArray ?: JsonArray(emptyList())).map { r ->
                val reg = must("registrants", "id", (r as JsonPrimitive).content)
                save("invitations", obj("id" to newId(), "eventID" to cfg["eventID"], "hostedAppointmentConfigurationID" to cfg.s("id"),
                    "hostUserID" to c.uid, "hostExhibitorID" to h["exhibitorID"], "hostGivenName" to h.s("givenName"), "hostFamilyName" to h.s("familyName"),
                    "hostTitle" to h.s("title"), "hostOrganization" to h.s("organization"), "hostPhotoURL" to h.s("photoURL"), "hostLogoURL" to h.s("logoURL"),
                    "recipientRegistrantID" to reg["id"], "recipientUserID" to reg.s("userID"), "invitationText" to c.body["invitationText"],
                    "sentOn" to Instant.now(), "isActive" to true))
            }
            obj("numberSent" to sent.size, "invitations" to sent)
        }
        on("POST", "/Appointments/Book") { c ->
            val b = c.body
            val cfg = config(b.s("hostedAppointmentConfigurationID"))
            val h = host(cfg, b.s("hostUserID"))
            val s = Instant.parse(b.s("startTime"))
            if (slots(cfg, h.s("userID")).none { Instant.parse(it.s("startTime")) == s && it.b("isAvailable") == true })
                throw Refusal(409, "This time is not available")
            val id = newId()
            val entryId = newId()
            val me = c.me
            save("hostedAppointments", obj("appointmentID" to id, "appointmentType" to "Hosted", "eventID" to cfg["eventID"], "name" to cfg.s("name"),
                "startTime" to s, "endTime" to s.plusSeconds((cfg.l("slotMinutes") ?: 15) * 60), "location" to (b.s("location") ?: h.s("location")),
                "isActive" to true, "isReadOnly" to false, "clientIdentifier" to UUID.randomUUID().toString(),
                "hostedAppointmentConfigurationID" to cfg.s("id"), "hostUserID" to h.s("userID"), "hostGivenName" to h.s("givenName"),
                "hostFamilyName" to h.s("familyName"), "hostTitle" to h.s("title"), "hostOrganization" to h.s("organization"),
                "hostPhotoURL" to h.s("photoURL"), "hostLogoURL" to h.s("logoURL"), "hostExhibitorID" to h["exhibitorID"],
                "isCanceled" to false, "isHidden" to false, "attendees" to listOf(obj("id" to entryId, "entryID" to entryId, "appointmentID" to id, "userID" to me.s("id"),
                    "givenName" to me.s("givenName"), "familyName" to me.s("familyName"), "title" to me.s("title"), "organization" to me.s("organization"),
                    "photoURL" to me.s("pictureURL"), "note" to b.s("note"), "isCanceled" to false, "isHidden" to false))), "appointmentID")
        }
        on("POST", "/Appointments/Update") { c ->
            save("hostedAppointments", appointment(c, c.body.s("appointmentID")).with("location" to c.body["location"]), "appointmentID")
        }
        on("POST", "/Appointments/Cancel") { c ->
            val a = appointment(c, c.body.s("appointmentID"))
            val onBehalf = c.body.l("attendeeID")
            val text = c.body["cancellationText"]
            val attendees = a.arr("attendees").map { t ->
                if (if (onBehalf != null) t.l("id") == onBehalf else a.s("hostUserID") == c.uid || t.s("userID") == c.uid)
                    t.with("isCanceled" to true, "cancellationText" to text) else t
            }
            save("hostedAppointments", a.with("attendees" to attendees, "isCanceled" to attendees.all { it.b("isCanceled") == true }, "cancellationText" to text), "appointmentID")
        }
        on("DELETE", "/Appointments/Cancel/{id}") { c ->
            val a = appointment(c, c.args[0])
            if (a.b("isCanceled") != true) throw Refusal(409, "Only a canceled appointment can be hidden")
            save("hostedAppointments", a.with("isHidden" to (a.b("isHidden") == true || a.s("hostUserID") == c.uid),
                "attendees" to a.arr("attendees").map { if (it.s("userID") == c.uid) it.with("isHidden" to true) else it }), "appointmentID")
        }
        on("GET", "/Appointments/Hosts/{configId}") { c ->
            val cfg = config(c.args[0])
            val today = Instant.now().truncatedTo(ChronoUnit.DAYS)
            val list = hosts(cfg).filter { h ->
                c.q("availableToday") != "true" || slots(cfg, h.s("userID")).any { it.b("isAvailable") == true && Instant.parse(it.s("startTime")).truncatedTo(ChronoUnit.DAYS) == today }
            }.map { hostView(it, cfg, c.uid) }
            val (items, next) = c.page(list)
            obj("eventID" to cfg["eventID"], "hosts" to items, "lastVersion" to version.toString(), "nextPageURL" to next)
        }
        on("GET", "/Appointments/Hosts/{configId}/User/{userId}") { c -> config(c.args[0]).let { hostView(host(it, c.args[1]), it, c.uid) } }
        on("GET", "/Appointments/TimeSlots/{configId}/User/{userId}") { c ->
            val cfg = config(c.args[0])
            val h = hostView(host(cfg, c.args[1]), cfg, c.uid)
            slots(cfg, h.s("userID")).map { it.drop("appointment").with("hostInfo" to listOf(h)) }
        }
        on("GET", "/Appointments/TimeSlots/{configId}/Exhibitor/{exhibitorId}") { c ->
            val cfg = config(c.args[0])
            val team = hosts(cfg).filter { it.s("exhibitorID") == c.args[1] }.ifEmpty { throw Refusal(404, "No hosts for this exhibitor") }
            team.flatMap { h -> slots(cfg, h.s("userID")).map { it to h } }.groupBy { it.first.s("startTime") }.values.map { g ->
                val free = g.filter { it.first.b("isAvailable") == true }
                g.first().first.drop("appointment", "appointmentID", "unavailableTimeSlotID")
                    .with("isAvailable" to free.isNotEmpty(), "hostInfo" to free.map { hostView(it.second, cfg, c.uid) })
            }
        }
        on("GET", "/Appointments/TimeSlots/{configId}") { c -> config(c.args[0]).let { slots(it, host(it, c.uid).s("userID")) } }
        on("GET", "/Appointments/EligibleAttendees/{configId}") { c ->
            val cfg = config(c.args[0])
            val hostIds = hosts(cfg).map { it.s("userID") }
            val list = all("registrants").filter { it.s("eventID") == cfg.s("eventID") && it.s("userID") !in hostIds }.map { r ->
                r.pick("userID", "givenName", "familyName", "title", "organization", "tags").with("entryID" to r["id"], "registrantID" to r["id"],
                    "eventID" to r["eventID"], "hostedAppointmentConfigurationID" to cfg.s("id"), "photoURL" to r.s("pictureURL"), "isActive" to true)
            }
            val (items, next) = c.page(list)
            obj("eventID" to cfg["eventID"], "eligibleAttendees" to items, "lastVersion" to version.toString(), "nextPageURL" to next)
        }
        on("GET", "/Appointments/AppointmentSchedulerParticipation/{eventId}/User/{userId}") { c ->
            val registered = all("registrants").any { it.s("eventID") == c.args[0] && it.s("userID") == c.args[1] }
            statuses(c.args[0], { cfg -> ("userID" to c.args[1]) to hosts(cfg).any { it.s("userID") == c.args[1] } }, registered)
        }
        on("GET", "/Appointments/AppointmentSchedulerParticipation/{eventId}/Registrant/{registrantId}") { c ->
            val r = must("registrants", "id", c.args[1])
            statuses(c.args[0], { cfg -> ("registrantID" to r["id"]) to hosts(cfg).any { it.s("userID") == r.s("userID") } }, true)
        }
        on("GET", "/Appointments/AppointmentSchedulerParticipation/{eventId}/Exhibitor/{exhibitorId}") { c ->
            statuses(c.args[0], { cfg -> ("exhibitorID" to c.args[1].toLong()) to hosts(cfg).any { it.s("exhibitorID") == c.args[1] } }, false)
        }
        on("GET", "/MembershipCards") { c -> all("membershipCards").filter { it.s("userID") == c.uid } }
    }

    // ---- help, uploads, ads, analytics, images ----
    private fun otherRoutes() {
        on("GET", "/Help/AppTips", open = true) { _ -> all("appTips") }
        on("POST", "/Help/Requests", open = true) { c ->
            if (c.body.s("message").isNullOrBlank()) throw Refusal(400, "A help request needs a message")
            val urls = c.items("attachments").map { uploadSlotFor(c, "help", "." + it.s("fileExtension")?.trimStart('.')) }
            val r = save("helpRequests", c.body.with("id" to UUID.randomUUID().toString(), "attachmentUploadURLs" to urls, "receivedOn" to Instant.now()))
            obj("helpRequestID" to r.s("id"), "attachmentUploadURLs" to urls)
        }
        on("POST", "/Help/Requests/{id}/Files", open = true) { c ->
            val r = must("helpRequests", "id", c.args[0])
            save("helpRequests", r.with("fileURLs" to c.body["fileURLs"]))
        }
        on("GET", "/Uploads/ProfileImage") { c -> uploadSlot(c, "profile") }
        on("GET", "/Uploads/TimelineImage") { c -> event(c.q("eventID")); uploadSlot(c, "timeline") }
        on("PUT", "/Uploads/Files/{name}", open = true) { c ->
            if (!files.containsKey(c.args[0])) throw Refusal(403, "This upload URL was not issued")
            files[c.args[0]] = Raw(c.contentType, c.raw)
            obj()
        }
        on("GET", "/Uploads/Files/{name}", open = true) { c -> files[c.args[0]] ?: throw Refusal(404, "No such file") }
        on("GET", "/Ads", open = true) { c ->
            all("ads").firstOrNull { ad ->
                (c.q("eventID")?.let { ad.s("eventID") == it } ?: (ad.s("organizationID") == c.q("organizationID"))) &&
                    (c.q("area") == null || ad.s("area").equals(c.q("area"), true))
            } ?: throw Refusal(404, "No ad for this place")
        }
        on("POST", "/Analytics/MenuItemSelected") { c -> save("analytics", c.body.with("id" to newId(), "userID" to c.uid, "at" to Instant.now())); obj() }
        // Pictures named in the seed (logos, photos, maps, ads): a plain square of one colour per name.
        on("GET", "/Images/{name}", open = true) { c ->
            val img = BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB)
            img.createGraphics().apply { color = Color.getHSBColor((c.args[0].hashCode() and 0xff) / 255f, 0.5f, 0.8f); fillRect(0, 0, 96, 96) }
            Raw("image/png", ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray())
        }
    }
}

/**
 * Starts the stand-in: arguments [port] [seed file], or the properties ef.port and ef.seed; by default
 * 8765 (as in R.string.API_ROOT) and stubs/server/data/ef-seed.json.
 */
fun main(args: Array<String>) {
    val port = (args.getOrNull(0) ?: System.getProperty("ef.port"))?.toInt() ?: 8765
    val seed = File(args.getOrNull(1) ?: System.getProperty("ef.seed") ?: "stubs/server/data/ef-seed.json")
    val server = EfServer(seed.readText(), port).start()
    println("App API stand-in on ${server.root}/ with data from $seed")
}
