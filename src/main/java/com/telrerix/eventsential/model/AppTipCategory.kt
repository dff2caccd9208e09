package com.telrerix.eventsential.model

/**
 * A named group of help articles.
 */
class AppTipCategory(
    val name: String?,
    val articles: List<AppTip>
)
