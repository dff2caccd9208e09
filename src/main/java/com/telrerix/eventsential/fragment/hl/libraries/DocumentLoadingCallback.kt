/*
 * Exposes the fragment's onDocumentLoadingCompleted as a plain function that takes the document
 * network response.
 */
package com.telrerix.eventsential.fragment.hl.libraries

import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.parser.dto.DocumentDto

internal fun documentLoadingCallback(fragment: ThriveLibraryEntryDetailFragment): (NetworkResponse<DocumentDto>) -> Unit =
    fragment::onDocumentLoadingCompleted
