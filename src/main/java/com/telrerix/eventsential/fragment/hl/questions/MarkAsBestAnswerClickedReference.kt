package com.telrerix.eventsential.fragment.hl.questions

import kotlin.Unit

/**
 * Reference to [ThriveQuestionDetailFragment.onAnswerMarkAsBestAnswerClicked] bound to the given fragment.
 */
@Suppress("FunctionNaming")
internal fun MarkAsBestAnswerClickedReference(fragment: Any): (String) -> Unit =
    { answerId ->
        (fragment as ThriveQuestionDetailFragment).onAnswerMarkAsBestAnswerClicked(answerId)
    }
