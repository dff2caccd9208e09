/*
 * File attachment choice whose MIME type defaults to application/octet-stream when none is given.
 */
package com.telrerix.eventsential.model.hl

import android.net.Uri

class ThriveFileAttachmentChoice(
    contentUri: Uri,
    mimeType: String = "application/octet-stream",
    fileName: String
) : ThriveAttachmentChoice(contentUri, mimeType, fileName)
