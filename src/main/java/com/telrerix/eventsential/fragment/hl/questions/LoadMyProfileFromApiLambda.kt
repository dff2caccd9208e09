package com.telrerix.eventsential.fragment.hl.questions

import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.parser.dto.ContactDto

internal fun loadMyProfileFromApiSuccess(
    obj: ThriveQuestionDetailFragment,
    result: NetworkResponse<ContactDto>
) {
    // A missing profile stores an empty string rather than null, so the key is never null after
    // this runs.
    obj.viewingUserContactKey.value = result.data?.contactKey ?: ""

    val isAnonymous = obj.question.value?.isAnonymous == true

    // Anonymous questions carry the real poster as creator, others as author
    val creatorContactKey = if (isAnonymous) {
        obj.question.value?.creator?.contactKey
    } else {
        obj.question.value?.author?.contactKey
    }
    // If the creator key is null, showEditOption is left as it was rather than set to false.
    creatorContactKey?.also { createdKey ->
        obj.showEditOption.value = result.data?.contactKey == createdKey
    }
}
