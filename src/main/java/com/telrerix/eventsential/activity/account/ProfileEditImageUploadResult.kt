/*
 * Holds the response handlers that ProfileEditActivity's requests report to; each one changes that
 * activity's fields and views. handleImageUploadUrlResponse and the activity's
 * userHasRequestedSave flag work together: a save asked for while the URL was pending is resumed
 * here. updateUploadedImage clears the pending image fields and records the uploaded picture's
 * address before calling saveProfileChanges again.
 */
package com.telrerix.eventsential.activity.account

import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.model.EFAccountInfo
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showIf
import org.json.JSONObject
import timber.log.Timber

/**
 * Looks up the loading dialog by tag and does nothing when none is shown; dismissAllowingStateLoss
 * allows this after the activity's state was saved.
 */
private fun dismissLoading(activity: ProfileEditActivity) =
    (activity.supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as? LoadingDialogFragment)?.dismissAllowingStateLoss()

/** The profile pulled again for the Manage Email list: the list is rebuilt from it. */
internal fun handleFetchedEmails(activity: ProfileEditActivity, response: NetworkResponse<EFAccountInfo>) {
    dismissLoading(activity)
    if (response.success) {
        activity.setUpEmailList()
    } else {
        Timber.e("Fetching the email addresses failed: ${response.statusCode}")
        // A status of -999 picks the connection error text; any other failure picks the profile
        // e-mails error.
        with(Extensions) { activity.toast(activity.getString(if (response.statusCode == -999) R.string.ErrorUnableToConnectFatal else R.string.ErrorUnableToLoadProfileEmails)) }
    }
}

/** Keeps the upload URL ("authorizedUploadUrl"); a save asked for while it was requested goes on now. */
internal fun handleImageUploadUrlResponse(activity: ProfileEditActivity, response: NetworkResponse<String>) {
    activity.isRequestingImageUploadUrl = false
    activity.imageUploadUrl = try {
        // A URL is kept only for a successful response with a non-blank authorizedUploadUrl.
        // optString gives "" for a missing key, which takeIf turns into null.
        response.data?.takeIf { response.success }?.let { JSONObject(it).optString("authorizedUploadUrl").takeIf { url -> url.isNotBlank() } }
    } catch (e: Exception) {
        Timber.e(e, "Unable to parse the image upload URL")
        null
    }
    if (activity.imageUploadUrl == null) Timber.e("Obtaining the image upload URL failed: ${response.statusCode}")
    // A save that was waiting on this request resumes now, even when no URL was obtained; the flag
    // is cleared first so the save is not resumed twice.
    if (activity.userHasRequestedSave) {
        activity.userHasRequestedSave = false
        dismissLoading(activity)
        activity.saveProfileChanges()
    }
}

/** After the PUT: the profile points at the uploaded picture and is saved; a failure gives the pickers back. */
internal fun updateUploadedImage(activity: ProfileEditActivity, response: NetworkResponse<String>, uploadUrl: String) {
    activity.binding.avatarUploadProgressContainer.hide()
    activity.binding.avatarTextContainer.show()
    if (response.success) {
        // The stored address drops the query, so ".../a.jpg?sig=x" becomes ".../a.jpg".
        activity.profile.setDisplayPictureUrl(uploadUrl.substringBefore('?'))
        activity.imageUploadUrl = null
        activity.imageFilePath = null
        activity.imageUri = null
        activity.saveProfileChanges()
    } else {
        Timber.e("Uploading the profile image failed: ${response.statusCode}")
        // The camera picker comes back only on devices that have a camera; the gallery picker
        // always does.
        activity.binding.camera.showIf(activity.hasCamera)
        activity.binding.gallery.show()
        with(Extensions) { activity.toast(activity.getString(R.string.ErrorProfileFailedToUpdate)) }
    }
}
