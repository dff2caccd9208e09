package com.telrerix.eventsential.ui.compose.hl

/**
 * Other no-op action.
 */
private object OtherNoOpAction : () -> Unit
{
    // Also does nothing; as its own object it never equals NoOpAction.
    override fun invoke()
    {
    }
}
