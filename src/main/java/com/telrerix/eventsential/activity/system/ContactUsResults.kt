package com.telrerix.eventsential.activity.system

import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.model.FileAttachmentUploadUrl
import com.telrerix.eventsential.util.Extensions.toast
import timber.log.Timber

private fun dismissLoading(activity: ContactUsActivity) =
    (activity.supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as? LoadingDialogFragment)?.dismissAllowingStateLoss()

/**
 * The help request is in: without attachments the screen thanks the user and closes; otherwise
 * the files go to the upload URLs that came back with the request's ID.
 */
internal fun handleSendResponse(activity: ContactUsActivity, result: NetworkResponse<Pair<String, List<FileAttachmentUploadUrl>>>, subject: String) {
    dismissLoading(activity)
    val (helpRequestId, uploadFiles) = result.data?.takeIf { result.success } ?: run {
        Timber.e("Sending the help request failed: ${result.statusCode}")
        activity.binding.send.isEnabled = true
        activity.toast(if (result.statusCode == -999) R.string.ErrorUnableToConnectFatal else R.string.ErrorFailedToSendMessage)
        return
    }
    if (uploadFiles.isNotEmpty()) {
        activity.uploadAttachments(uploadFiles, helpRequestId, subject)
        return
    }
    activity.toast(if (subject == activity.getString(R.string.HelpContactUsTypeTechnicalSupport)) R.string.ContactUsTechSupportRequestSuccessful else R.string.ContactUsRequestSuccessful)
    activity.finish()
}

/** One file is up; once all are, the API is told of them. A failed file stops the sending. */
internal fun onAttachmentUploaded(
    activity: ContactUsActivity,
    response: NetworkResponse<*>,
    uploadFile: FileAttachmentUploadUrl,
    num: Int,
    uploadFiles: List<FileAttachmentUploadUrl>,
    helpRequestId: String,
    subject: String
) {
    if (!response.success) {
        Timber.e("Uploading attachment $num of ${uploadFiles.size} failed: ${response.statusCode}")
        dismissLoading(activity)
        activity.binding.send.isEnabled = true
        activity.toast(R.string.ErrorFailedToAddAttachment)
        return
    }
    activity.uploadedFileUrls.add(uploadFile.authorizedUploadUrl.substringBefore('?'))
    if (activity.uploadedFileUrls.size == uploadFiles.size) {
        dismissLoading(activity)
        activity.notifyAPI(helpRequestId, subject)
    }
}

/** The API has the file list; the screen has already closed, so only its dialog is cleared. */
internal fun onUploadsNotified(activity: ContactUsActivity) {
    Timber.d("API notified of the help request's files")
    dismissLoading(activity)
}
