package com.telrerix.eventsential.model

import java.util.Date

/**
 * The signed-in user's session token for the app's own API.
 */
data class EFAuthToken(
    var authToken: String? = null,
    var expiresOn: Date? = null
) {
    fun isNotEmpty(): Boolean = !authToken.isNullOrEmpty()
}
