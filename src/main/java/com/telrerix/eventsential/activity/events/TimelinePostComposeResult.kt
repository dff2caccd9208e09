package com.telrerix.eventsential.activity.events

import android.app.Activity
import android.content.Intent
import android.util.JsonReader
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.ef.parser.TimelineParser
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.toast
import org.json.JSONObject
import timber.log.Timber
import java.io.StringReader

private fun dismissLoading(activity: TimelinePostComposeActivity) =
    (activity.supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as? LoadingDialogFragment)?.dismissAllowingStateLoss()

// Gives the post button and the photo delete button back after a failed step.
private fun enableEditing(activity: TimelinePostComposeActivity) {
    activity.binding.photoDelete.isEnabled = true
    activity.publish?.isEnabled = true
}

/** Keeps the upload URL ("authorizedUploadUrl") and asset id ("assetID"); a post asked for meanwhile goes on now. */
internal fun handleImageUploadUrlResponse(activity: TimelinePostComposeActivity, response: NetworkResponse<String>) {
    activity.isRequestingImageUploadUrl = false
    try {
        val obj = response.data?.takeIf { response.success }?.let { JSONObject(it) }
        activity.imageUploadUrl = obj?.optString("authorizedUploadUrl")?.takeIf { it.isNotBlank() }
        activity.uploadedImageAssetId = obj?.takeIf { it.has("assetID") }?.getLong("assetID")
    } catch (e: Exception) {
        Timber.e(e, "Unable to parse the image upload URL")
        activity.imageUploadUrl = null
    }
    if (activity.imageUploadUrl == null) Timber.e("Obtaining the image upload URL failed: ${response.statusCode}")
    if (activity.userHasRequestedSave) {
        activity.userHasRequestedSave = false
        if (activity.imageUploadUrl != null) {
            activity.postToTimeline()
        } else {
            activity.toast(R.string.ErrorFailedToSave)
            enableEditing(activity)
        }
    }
}

/** After the image PUT: the post goes on with the uploaded asset; a failure lets the user try again. */
internal fun handleImageUploadResponse(activity: TimelinePostComposeActivity, response: NetworkResponse<*>?) {
    activity.binding.photoUploadProgressContainer.hide()
    if (response?.success == true) {
        // The image now stands on the server; the post refers to it by uploadedImageAssetId.
        activity.imageUploadUrl = null
        activity.imageFilePath = null
        activity.imageUri = null
        activity.postToTimeline()
    } else {
        Timber.e("Uploading the timeline image failed: ${response?.statusCode}")
        activity.toast(R.string.ErrorFailedToSave)
        enableEditing(activity)
    }
}

/** The post is sent: it is stored, and the timeline refreshes and gets its id ("PostID"); a failure keeps the draft. */
internal fun handlePostResponse(activity: TimelinePostComposeActivity, response: NetworkResponse<String>, eventId: Long, draftTag: String) {
    dismissLoading(activity)
    if (response.success) {
        val postId = try {
            response.data?.let { TimelineParser().readPost(JsonReader(StringReader(it)), ArrayList()).post }?.takeIf { !it.id.isNullOrBlank() }?.let {
                if (it.eventId == null) it.eventId = eventId
                EFApp.instance.daoSession.timelinePostDao.insertOrReplace(it)
                it.id
            }
        } catch (e: Exception) {
            Timber.e(e, "Unable to parse the new post (draft $draftTag)")
            null
        }
        EFApp.instance.sendUpdateBroadcast("RD_Palermo_Timeline", null, eventId, true)
        activity.setResult(Activity.RESULT_OK, Intent().apply { postId?.let { putExtra("PostID", it) } })
        activity.finish()
    } else {
        Timber.e("Posting to the timeline failed: ${response.statusCode}")
        activity.toast(R.string.ErrorFailedToSave)
        enableEditing(activity)
    }
}
