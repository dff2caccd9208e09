package com.telrerix.eventsential.api.ef

import android.content.Context
import android.os.Build
import android.util.JsonReader
import com.telrerix.eventsential.api.ef.parser.EventApiParser
import com.telrerix.eventsential.api.ef.parser.SimpleApiParser
import timber.log.Timber
import java.io.IOException
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Performs the HTTP requests of the EF API. The auth token travels as a bearer token in the
 * Authorization header; bodies are JSON. Every answer becomes a [NetworkResponse]: 2xx is a
 * success, anything else a [FailureNetworkResponse] that keeps the status code and the error body
 * (for unparsed calls that send; a failed GET has no data). A request that gets no HTTP answer
 * fails with -999 (no connection) or -996 (the internet permission was denied).
 */
object ApiCore {

    private const val CONNECT_TIMEOUT_MS = 15_000
    private const val READ_TIMEOUT_MS = 30_000

    /**
     * Builds a query string ("?a=1&b=x") from the pairs whose value is not null, encoding values.
     */
    fun query(vararg params: Pair<String, Any?>): String {
        val present = params.filter { it.second != null }
        if (present.isEmpty()) return ""
        return present.joinToString("&", "?") { (k, v) -> k + "=" + URLEncoder.encode(v.toString(), "UTF-8") }
    }

    fun getUserAgent(ctx: Context): String {
        val version = try {
            ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
        } catch (ex: Exception) {
            null
        }
        return "Eventsential/${version ?: "unknown"} (${ctx.packageName}; Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER} ${Build.MODEL})"
    }

    fun doGet(ctx: Context, url: URL, authToken: String?): NetworkResponse<String> =
        request(ctx, url, authToken, null, "get", true) { it }

    /**
     * Sends `body` with the verb given (null means POST, e.g. "delete" or "put") and returns the
     * raw response text.
     */
    fun doPost(ctx: Context, url: URL, authToken: String?, body: String?, verb: String? = null): NetworkResponse<String> =
        request(ctx, url, authToken, body, verb, true) { it }

    fun <T> doParsedGet(ctx: Context, url: URL, authToken: String?, parser: EventApiParser<*>, eventId: Long): NetworkResponse<T> =
        doParsedPost(ctx, url, authToken, null, "get", parser, eventId)

    fun <T> doParsedGet(ctx: Context, url: URL, authToken: String?, parser: SimpleApiParser<*>): NetworkResponse<T> =
        doParsedPost(ctx, url, authToken, null, "get", parser)

    @Suppress("UNCHECKED_CAST")
    fun <T> doParsedPost(ctx: Context, url: URL, authToken: String?, body: String?, verb: String?, parser: EventApiParser<*>, eventId: Long): NetworkResponse<T> =
        request(ctx, url, authToken, body, verb, false) { text ->
            parse(parser.description, text) { parser.readJsonStream(it, eventId) as T? }
        }

    @Suppress("UNCHECKED_CAST")
    fun <T> doParsedPost(ctx: Context, url: URL, authToken: String?, body: String?, verb: String?, parser: SimpleApiParser<*>): NetworkResponse<T> =
        request(ctx, url, authToken, body, verb, false) { text ->
            parse(parser.description, text) { parser.readJsonStream(it) as T? }
        }

    private fun <T> parse(description: String, text: String, read: (JsonReader) -> T?): T? {
        if (text.isBlank()) return null
        try {
            JsonReader(StringReader(text)).use { reader -> return read(reader) }
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to parse $description")
            throw ex
        }
    }

    private fun <T> request(
        ctx: Context,
        rawUrl: URL,
        authToken: String?,
        body: String?,
        verb: String?,
        keepsText: Boolean,
        convert: (String) -> T?
    ): NetworkResponse<T> {
        // API_ROOT may end with "/" while paths start with one; the server sees a single slash.
        val url = URL(rawUrl.protocol, rawUrl.host, rawUrl.port, rawUrl.file.replace(Regex("/{2,}"), "/"))
        val method = (verb ?: "post").uppercase()
        var conn: HttpURLConnection? = null
        try {
            conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = CONNECT_TIMEOUT_MS
            conn.readTimeout = READ_TIMEOUT_MS
            conn.requestMethod = method
            conn.setRequestProperty("User-Agent", getUserAgent(ctx))
            conn.setRequestProperty("Accept", "application/json")
            if (!authToken.isNullOrBlank()) {
                conn.setRequestProperty("Authorization", "Bearer $authToken")
            }
            if (method != "GET" && method != "DELETE" || body != null) {
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                conn.outputStream.use { it.write((body ?: "").toByteArray(Charsets.UTF_8)) }
            }

            val code = conn.responseCode
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            val text = stream?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""

            if (code !in 200..299) {
                Timber.w("$method ${url.path} failed with status $code")
                return FailureNetworkResponse(code, if (keepsText && method != "GET" && text.isNotEmpty()) convert(text) else null, conn.responseMessage)
            }
            return try {
                NetworkResponse(true, code, convert(text), conn.responseMessage)
            } catch (ex: Exception) {
                FailureNetworkResponse(code, null, "Unreadable response")
            }
        } catch (ex: SecurityException) {
            Timber.e(ex, "Internet permission denied for $method ${url.path}")
            return FailureNetworkResponse(-996)
        } catch (ex: IOException) {
            Timber.e(ex, "No connection for $method ${url.path}")
            return FailureNetworkResponse(-999)
        } finally {
            conn?.disconnect()
        }
    }
}
