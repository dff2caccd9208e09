package com.telrerix.eventsential.model

/**
 * The signed-in account: its user id and sign-in e-mail address.
 */
data class EFAccountInfo(
    var id: String? = null,
    var email: String? = null
)
