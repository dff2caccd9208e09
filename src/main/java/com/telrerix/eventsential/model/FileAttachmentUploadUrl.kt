package com.telrerix.eventsential.model

/**
 * The pre-authorised URL that one attachment is uploaded to.
 */
class FileAttachmentUploadUrl(
    val attachment: FileAttachment,
    val authorizedUploadUrl: String
)
