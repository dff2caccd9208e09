package com.telrerix.eventsential.fragment.hl.questions

import kotlin.Unit

/**
 * Reference to [ThriveQuestionDetailFragment.onHyperlinkClicked] bound to the given fragment.
 */
@Suppress("FunctionNaming")
internal fun HyperlinkClickedReference(fragment: Any): (String) -> Unit =
    { url -> (fragment as ThriveQuestionDetailFragment).onHyperlinkClicked(url) }
