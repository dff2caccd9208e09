package com.telrerix.eventsential.fragment.hl.questions

import java.time.Instant

import kotlin.Unit

/**
 * Reference to [ThriveQuestionDetailFragment.onAnswerReportClicked] bound to the given fragment.
 */
@Suppress("FunctionNaming")
internal fun AnswerReportClickedReference(fragment: Any): (String, String, Instant, String) -> Unit =
    { answerId, answerCreator, answerCreatedOn, answerText ->
        (fragment as ThriveQuestionDetailFragment)
            .onAnswerReportClicked(answerId, answerCreator, answerCreatedOn, answerText)
    }
