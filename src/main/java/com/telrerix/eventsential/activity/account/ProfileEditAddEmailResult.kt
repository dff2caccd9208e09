/*
 * Handles the result of adding an email address to the profile being edited. The loading dialog is
 * dismissed on either outcome. On success the address is recorded through EFAccountManager and the
 * list is redrawn. On failure the status code is mapped to a message shown as a toast.
 */
package com.telrerix.eventsential.activity.account

import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.util.Extensions
import timber.log.Timber

internal fun handleAddEmailResult(
    activity: ProfileEditActivity,
    response: NetworkResponse<String>,
    email: String
) {
    (activity.supportFragmentManager.findFragmentByTag("LoadingDialogFragment")
            as? LoadingDialogFragment)?.dismissAllowingStateLoss()
    if (response.success) {
        // Asks for a version-code refresh before the next save; handleLatestVersionCodeResult
        // clears this flag before it calls saveProfileChanges.
        activity.updateVersionCodeBeforeSaving = true
        EFAccountManager.addEmailAddress(email, false)
        activity.setUpEmailList()
    } else {
        Timber.e("AddEmailTask failed: ${response.statusCode}")
        // -999 maps to the no-connection text and -996 to the internet-permission text.
        val err = when (response.statusCode) {
            -999 -> activity.getString(R.string.ErrorNoConnection)
            -996 -> activity.getString(R.string.ErrorPermissionDeniedInternet)
            401 -> activity.getString(R.string.ErrorInvalidSession)
            409 -> {
                // For 409, the rejected address fills the "[email]" placeholder, so the toast
                // names the address that is already in use.
                activity.getString(R.string.ErrorEmailInUse).replace("[email]", email)
            }

            else -> activity.getString(R.string.ErrorFailedToAdd)
        }
        with(Extensions) { activity.toast(err) }
    }
}
