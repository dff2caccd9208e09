package com.telrerix.eventsential.api.ef

/**
 * A failed call. `data` keeps an error body when the server sent one (e.g. a JSON "message").
 */
class FailureNetworkResponse<out T>(
    statusCode: Int = -1,
    data: T? = null,
    statusMessage: String? = null
) : NetworkResponse<T>(false, statusCode, data, statusMessage)
