package com.telrerix.eventsential.api.hl

import android.content.Context
import android.util.JsonReader
import com.telrerix.eventsential.api.ef.FailureNetworkResponse
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.parser.HLApiParser
import com.telrerix.eventsential.model.hl.HLOAuthToken
import org.json.JSONObject
import timber.log.Timber
import java.io.InputStreamReader
import java.io.PushbackInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Sends requests to the community API with the member's OAuth token and reads the answers.
 */
internal object HLApiCore {

    /**
     * Sends [verb] ("get", "post", "delete") to [url] with the token as a bearer credential and
     * [body] as JSON, and reads a 2xx answer with [parser]. An empty answer gives null data; any
     * other status gives a failure carrying that status. Runs on the calling thread.
     */
    fun <T> doParsedApiRequest(ctx: Context, orgId: Long, url: URL, verb: String, iamKey: String?, token: HLOAuthToken,
                               body: String?, parser: HLApiParser<T>): NetworkResponse<T> {
        val conn = url.openConnection() as HttpURLConnection
        try {
            conn.requestMethod = verb.uppercase()
            conn.connectTimeout = 30_000
            conn.readTimeout = 30_000
            conn.setRequestProperty("Accept", "application/json")
            conn.setRequestProperty("Authorization", "Bearer ${token.accessToken}")
            iamKey?.let { conn.setRequestProperty("IAMKey", it) }
            if (body != null) {
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            val code = conn.responseCode
            if (code !in 200..299) return FailureNetworkResponse(code)
            val input = PushbackInputStream(conn.inputStream)
            val first = input.read()
            if (first == -1) return NetworkResponse(true, code, null)
            input.unread(first)
            // Lenient: some answers are a bare JSON value (a string) rather than an object or array.
            val data = JsonReader(InputStreamReader(input, Charsets.UTF_8)).use { it.isLenient = true; parser.readJsonStream(it) }
            return NetworkResponse(true, code, data)
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Runs one request to [path] under the token's API root and hands the response to [callback],
     * after [onData] has seen the data of a successful one (to fill the caches). An exception is
     * logged and reported as a FailureNetworkResponse.
     */
    fun <T> send(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, verb: String, path: String,
                 body: JSONObject?, parser: HLApiParser<T>, callback: (NetworkResponse<T>) -> Unit, onData: (T) -> Unit = {}) {
        try {
            val response = doParsedApiRequest(ctx, orgId, URL(token.apiRootUrl + path), verb, iamKey, token, body?.toString(), parser)
            val data = response.data
            if (response.success && data != null) onData(data)
            callback(response)
        } catch (e: Exception) {
            Timber.e(e, "Exception in community API request $verb $path")
            callback(FailureNetworkResponse())
        }
    }

    fun enc(value: String): String = URLEncoder.encode(value, "UTF-8")

    /**
     * The community site's page that ends its web session.
     */
    fun getLogoutUrl(communitySiteUrl: String): String = communitySiteUrl.trimEnd('/') + "/logout"
}
