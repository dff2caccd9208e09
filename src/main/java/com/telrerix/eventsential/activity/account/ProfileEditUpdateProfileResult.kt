/*
 * Handles the server's reply to saving the edited profile. The loading dialog is dismissed first.
 * Success closes the editor, while failure picks a toast from the status code. A 400 reply may
 * carry a JSON body whose "message" replaces the generic text. A 409 reply opens the conflict
 * dialog and shows no toast.
 */
package com.telrerix.eventsential.activity.account

import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Tools
import org.json.JSONObject
import timber.log.Timber

internal fun handleUpdateProfileResult(
    activity: ProfileEditActivity,
    response: NetworkResponse<String>
) {
    (activity.supportFragmentManager.findFragmentByTag("LoadingDialogFragment")
            as? LoadingDialogFragment)?.dismissAllowingStateLoss()
    if (response.success) {
        Timber.v("Saved profile successfully")
        activity.finish()
    } else {
        Timber.e("UpdateProfileTask failed: ${response.statusCode}")
        val err: String = when (response.statusCode) {
            -999 -> activity.getString(R.string.ErrorUnableToConnectFatal)
            -996 -> activity.getString(R.string.ErrorPermissionDeniedInternet)
            // The generic failure text is kept when the body is null, is not a String, is blank,
            // lacks a non-null "message", or does not parse. For example, a body of
            // {"message":"Name too long"} gives the toast "Name too long".
            400 -> {
                var message = activity.getString(R.string.ErrorProfileFailedToUpdate)
                try {
                    if (response.data != null) {
                        val json = response.data as? String
                        if (!json.isNullOrBlank()) {
                            // This local shadows the outer response parameter inside the block.
                            val response = JSONObject(json)
                            if (response.has("message") && !response.isNull("message")) {
                                message = Tools.optString(response, "message")
                                    ?: activity.getString(R.string.ErrorProfileFailedToUpdate)
                            }
                        } else {
                            Timber.e("Failed to parse error information from API, if any exists")
                        }
                    }
                } catch (e: Exception) {
                    // Malformed JSON ends up here, so the generic message is still shown.
                    Timber.w(e, "Failed to parse error information from API, if any exists")
                }
                message
            }

            409 -> {
                activity.displayConflictDialog()
                // Returns early so that no toast appears alongside the conflict dialog.
                return
            }

            else -> activity.getString(R.string.ErrorProfileFailedToUpdate)
        }
        with(Extensions) { activity.toast(err) }
    }
}
