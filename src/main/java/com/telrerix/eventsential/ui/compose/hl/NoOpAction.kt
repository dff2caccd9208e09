/*
 * An action object whose invoke does nothing when called.
 */
package com.telrerix.eventsential.ui.compose.hl

/**
 * No-op action.
 */
private object NoOpAction : () -> Unit
{
    override fun invoke()
    {
    }
}
