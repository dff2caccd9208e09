package com.telrerix.eventsential.fragment.hl.questions

import kotlin.Unit

/**
 * Reference to [ThriveQuestionDetailFragment.onAnswerEditClicked] bound to the given fragment.
 */
@Suppress("FunctionNaming")
internal fun AnswerEditClickedReference(fragment: Any): (String, String) -> Unit =
    { answerId, text ->
        (fragment as ThriveQuestionDetailFragment).onAnswerEditClicked(answerId, text)
    }
