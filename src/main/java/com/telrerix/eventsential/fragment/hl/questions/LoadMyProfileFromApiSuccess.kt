/*
 * Applies a fetched profile to the fragment: it stores the viewer's contact key, then shows
 * editing only when it matches the question's poster key.
 */
package com.telrerix.eventsential.fragment.hl.questions

import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.parser.dto.ContactDto

internal fun loadMyProfileFromApiSuccess(
    fragment: ThriveQuestionDetailFragment,
    result: NetworkResponse<ContactDto>
) {
    fragment.viewingUserContactKey.value = result.data?.contactKey ?: ""

    val isAnonymous = fragment.question.value?.isAnonymous == true

    // Anonymous questions carry the real poster as creator, others as author
    val creatorContactKey = if (isAnonymous) {
        fragment.question.value?.creator?.contactKey
    } else {
        fragment.question.value?.author?.contactKey
    }
    // A null question or poster key leaves showEditOption unchanged, while a null profile with a
    // known key sets it false.
    creatorContactKey?.also { createdKey ->
        fragment.showEditOption.value = result.data?.contactKey == createdKey
    }
}
