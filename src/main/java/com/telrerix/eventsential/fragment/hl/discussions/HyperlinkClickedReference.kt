/*
 * Exposes the fragment's onHyperlinkClicked as a Function1 callback that passes the clicked URL
 * string through unchanged.
 */
package com.telrerix.eventsential.fragment.hl.discussions

import kotlin.Unit
import kotlin.jvm.functions.Function1

internal class HyperlinkClickedReference(private val receiver: Any) : Function1<String, Unit> {
    override fun invoke(url: String) {
        (receiver as ThriveDiscussionDetailFragment).onHyperlinkClicked(url)
    }
}
