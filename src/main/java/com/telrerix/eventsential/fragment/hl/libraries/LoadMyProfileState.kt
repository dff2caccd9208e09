package com.telrerix.eventsential.fragment.hl.libraries

import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.parser.dto.ContactDto
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid

internal fun updateMyProfileState(
    fragment: ThriveLibraryEntryDetailFragment,
    contactResponse: NetworkResponse<ContactDto>,
) {
    // A missing contact becomes an empty string, so this value is never null.
    fragment.viewingUserContactKey.value = contactResponse.data?.contactKey ?: ""
    val postedByContactKey = fragment.document.value?.createdByContact?.contactKey
    // If the poster key is unusable, showEditOptions is left as it was, not reset to false.
    if (!postedByContactKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
        // only show the edit options if this document was posted by the user viewing the detail view.
        fragment.showEditOptions.value = contactResponse.data?.contactKey == postedByContactKey
    }
}
