package com.telrerix.eventsential.model

/**
 * One help article: its id, title, number and public page.
 */
class AppTip(
    val id: String,
    val name: String?,
    val number: Int?,
    val publicUrl: String?
)
