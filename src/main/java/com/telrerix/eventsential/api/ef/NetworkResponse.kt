package com.telrerix.eventsential.api.ef

/**
 * The result of one call to the API. `data` holds the parsed body (or the raw text for calls that
 * are not parsed); `discontinuity` and `nextPageUrl` carry the paging state of list responses.
 * Negative status codes mean the request never got an HTTP answer: -999 no connection,
 * -998 no valid session, -996 the internet permission was denied.
 */
open class NetworkResponse<out T>(
    val success: Boolean,
    val statusCode: Int,
    val data: T? = null,
    val statusMessage: String? = null,
    val discontinuity: Long? = null,
    val nextPageUrl: String? = null
) {
    override fun toString(): String = "NetworkResponse(success=$success, statusCode=$statusCode, statusMessage=$statusMessage)"
}
