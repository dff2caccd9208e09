package com.telrerix.eventsential.api.hl.parser.dto

/**
 * The formatted forms of an event's address.
 */
data class AddressDto(
    val formattedAddress: String? = null,
    val formattedAddressOneLine: String? = null,
    val formattedAddressText: String? = null
)
