/*
 * Declares one call for switching a back-button callback on or off.
 */
package com.telrerix.eventsential.util

interface BackButtonCallbackAware {
    fun updateBackButtonCallback(enabled: Boolean)
}
