/*
 * Wraps the fragment's showCancelDialog call as a no-argument function value.
 */
package com.telrerix.eventsential.fragment.hl.questions

internal class ShowCancelDialogAction(
    private val fragment: ThriveQuestionComposeFragment
) : () -> Unit {
    override fun invoke() = fragment.showCancelDialog()
}
