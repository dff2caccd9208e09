package com.telrerix.eventsential.model.account

/**
 * The account screen's card for the user's own (event) profile.
 */
class EventProfileCard(
    val title: String,
    val helpText: String,
    val person: DisplayPerson?,
    val email: String?,
    phoneNumber: String?,
    websiteUrl: String?,
    buttonText: String
) {
    val phone: String? = phoneNumber
    val website: String? = websiteUrl
    val buttonLabel: String = buttonText
}
