package com.telrerix.eventsential.model

/**
 * The format chosen for shared or exported text.
 */
enum class TextFormat {
    HTML,
    PLAINTEXT
}
