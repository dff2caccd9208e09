/*
 * Continues a profile save after the latest account info has been fetched. On success the version
 * from EFAccountManager's stored profile is copied into the edited profile, the refresh flag is
 * cleared and the save starts, with the loading dialog left showing. On failure the dialog is
 * dismissed and a toast gives the error.
 */
package com.telrerix.eventsential.activity.account

import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.model.EFAccountInfo
import com.telrerix.eventsential.util.Extensions
import timber.log.Timber

internal fun handleLatestVersionCodeResult(
    activity: ProfileEditActivity,
    response: NetworkResponse<EFAccountInfo>
) {
    if (response.success) {
        val latestProfile = EFAccountManager.getMyProfile(activity)
        // If no stored profile comes back, the edited profile keeps its old version and the save
        // still runs.
        latestProfile?.let { activity.profile.version = it.version }
        // Cleared before saving because the version has just been refreshed.
        activity.updateVersionCodeBeforeSaving = false
        activity.saveProfileChanges()
    } else {
        (activity.supportFragmentManager.findFragmentByTag("LoadingDialogFragment")
                as? LoadingDialogFragment)?.dismissAllowingStateLoss()
        Timber.e("GetLatestVersionCodeTask failed: ${response.statusCode}")
        val err = when (response.statusCode) {
            -999 -> activity.getString(R.string.ErrorUnableToConnectFatal)
            -996 -> activity.getString(R.string.ErrorPermissionDeniedInternet)
            else -> activity.getString(R.string.ErrorProfileFailedToUpdate)
        }
        with(Extensions) { activity.toast(err) }
    }
}
