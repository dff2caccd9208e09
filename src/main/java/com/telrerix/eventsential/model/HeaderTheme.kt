/*
 * Names the four styles that a screen's themed header can be drawn in.
 */
package com.telrerix.eventsential.model

enum class HeaderTheme {
    CLASSIC,
    RIBBONS,
    GEOMETRIC,
    SCALLOPED
}
