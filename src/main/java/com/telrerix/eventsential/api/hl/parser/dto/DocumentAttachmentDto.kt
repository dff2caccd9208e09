/*
 * Describes one uploaded document file, with its size, media dimensions and download links, and
 * offers a step-by-step way to build it. Builder collects values through chained setters. build
 * then passes them by position into the primary constructor, so an instance's properties are fixed
 * once it is built.
 */
package com.telrerix.eventsential.api.hl.parser.dto

import java.time.Instant

/**
 * Every property is nullable with a null default, so callers can set only the fields the source
 * data provides.
 */
class DocumentAttachmentDto(
    val documentAttachmentKey: String? = null,
    val documentKey: String? = null,
    val fileName: String? = null,
    val uploadedByContact: ContactConciseDto? = null,
    val createdOn: Instant? = null,
    val fileExtension: String? = null,
    val fileSizeInBytes: Long? = null,
    val width: Int? = null,
    val height: Int? = null,
    val durationSeconds: Int? = null,
    val downloadUrl: String? = null,
    val iconUrl: String? = null,
    val status: String? = null
) {

    // Ignores the builder's values and produces an empty instance.
    private constructor(builder: Builder) : this()

    /**
     * The constructor parameters let a caller prefill any field, and the setters then override
     * them one at a time. Setters accept only non-null values, so a field can be set back to null
     * only through the constructor.
     */
    class Builder(
        private var documentAttachmentKey: String? = null,
        private var documentKey: String? = null,
        private var fileName: String? = null,
        private var uploadedByContact: ContactConciseDto? = null,
        private var createdOn: Instant? = null,
        private var fileExtension: String? = null,
        private var fileSizeInBytes: Long? = null,
        private var width: Int? = null,
        private var height: Int? = null,
        private var durationSeconds: Int? = null,
        private var downloadUrl: String? = null,
        private var iconUrl: String? = null,
        private var status: String? = null
    ) {

        // apply returns this Builder so calls can chain, e.g.
        // Builder().setFileName(n).setWidth(640).build().
        fun setDocumentAttachmentKey(documentAttachmentKey: String) = apply {
            this.documentAttachmentKey = documentAttachmentKey
        }

        fun setDocumentKey(documentKey: String) = apply {
            this.documentKey = documentKey
        }

        fun setFileName(fileName: String) = apply {
            this.fileName = fileName
        }

        fun setUploadedByContact(uploadedByContact: ContactConciseDto) = apply {
            this.uploadedByContact = uploadedByContact
        }

        fun setCreatedOn(createdOn: Instant) = apply {
            this.createdOn = createdOn
        }

        fun setFileExtension(fileExtension: String) = apply {
            this.fileExtension = fileExtension
        }

        fun setFileSizeInBytes(fileSizeInBytes: Long) = apply {
            this.fileSizeInBytes = fileSizeInBytes
        }

        fun setWidth(width: Int) = apply {
            this.width = width
        }

        fun setHeight(height: Int) = apply {
            this.height = height
        }

        fun setDurationSeconds(durationSeconds: Int) = apply {
            this.durationSeconds = durationSeconds
        }

        fun setDownloadUrl(downloadUrl: String) = apply {
            this.downloadUrl = downloadUrl
        }

        fun setIconUrl(iconUrl: String) = apply {
            this.iconUrl = iconUrl
        }

        fun setStatus(status: String) = apply {
            this.status = status
        }

        // Arguments match the primary constructor's order by position. width, height and
        // durationSeconds are all Int?, so putting them in the wrong order would still compile and
        // would swap their values. Calling build again yields a new instance with the current
        // values and leaves earlier instances unchanged.
        fun build() = DocumentAttachmentDto(
            documentAttachmentKey,
            documentKey,
            fileName,
            uploadedByContact,
            createdOn,
            fileExtension,
            fileSizeInBytes,
            width,
            height,
            durationSeconds,
            downloadUrl,
            iconUrl,
            status
        )
    }
}
