/*
 * Logs a user in with a link code on a background coroutine and reads the organization and event
 * IDs from a successful response. On success it refreshes organization details, then hands the
 * response to doPostLoginTasks on the main thread along with a lambda that runs handleErrors.
 * handleErrors turns the status code into a toast, and a 400 that names an email address also
 * opens a three-button mismatch dialog. Choosing to add the address calls tryLogin again with
 * adoptNewEmail set. Every login coroutine runs under loginJob, so cancelling it in onDestroy
 * cancels any login still in flight.
 */
package com.telrerix.eventsential.activity.account

import com.telrerix.eventsential.util.Extensions.toast
import android.os.Bundle
import android.widget.Toast
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.dialog.MultiButtonDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Tools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import timber.log.Timber
import java.net.HttpURLConnection

open class AccountLoginCodeBaseActivity : AccountLoginBaseActivity() {

    /**
     * Parent job of every coroutine launched by tryLogin; because it is a SupervisorJob, one
     * failed login coroutine does not cancel the others or the job itself.
     */
    private val loginJob = SupervisorJob()

    override fun onDestroy() {
        // Cancelled before super.onDestroy so an in-flight login coroutine is cancelled along with
        // the activity; a cancelled job also cancels any coroutine launched under it afterwards.
        loginJob.cancel()
        super.onDestroy()
    }

    /**
     * The lambda passed to doPostLoginTasks calls handleErrors with this call's linkCode,
     * loginType and errorCallback; when that lambda runs is up to doPostLoginTasks.
     */
    protected fun tryLogin(
        linkCode: String,
        loginType: LoginType,
        returnUrl: String?,
        adoptNewEmail: Boolean = false,
        isReloginPrompt: Boolean = false,
        errorCallback: ((NetworkResponse<String>) -> Unit)? = null
    ) {
        // A fresh scope on every call, but each one shares loginJob, so destroying the activity
        // reaches all of them.
        CoroutineScope(Dispatchers.IO + loginJob).launch {
            // Zero means no destination; both IDs stay zero if the request failed, the body has no
            // destination, or parsing throws.
            var orgId: Long = 0
            var eventId: Long = 0

            val response = EFAccountManager.login(
                this@AccountLoginCodeBaseActivity,
                null,
                null,
                linkCode,
                adoptNewEmail,
                isReloginPrompt
            )
            if (response.success) {
                //Extract the organization and event IDs from the response

                try {
                    // If data is null this throws, and the catch below logs it and leaves both IDs
                    // at zero.
                    val json = JSONObject(response.data!!)
                    // optJSONObject gives null for a missing or non-object key, and optLong falls
                    // back to 0, so {"destination":{"organizationID":12}} yields orgId 12 and
                    // eventId 0.
                    val destinationJson = json.optJSONObject("destination")
                    if (destinationJson != null) {
                        orgId = destinationJson.optLong("organizationID", 0)
                        eventId = destinationJson.optLong("eventID", 0)
                    }
                } catch (e: Exception) {
                    Timber.e(
                        e,
                        "Failed to parse destination object in JSON response"
                    )
                }

                // A re-login prompt skips both organization refreshes.
                if (!isReloginPrompt) {
                    //Get the details of the organization
                    if (orgId > 0) {
                        //Get the details of the organization that the user was linked to
                        EFApp.instance.fetchOrganizationDetails(orgId, null)
                    } else {
                        //Otherwise refresh the currently selected organization
                        val selectedOrgId = EFApp.instance.selectedOrg?.id
                        // With no selected organization, or a non-positive id, nothing is fetched.
                        if (selectedOrgId != null && selectedOrgId > 0L) {
                            EFApp.instance.fetchOrganizationDetails(selectedOrgId, null)
                        }
                    }
                }
            }
            // Runs on the main thread after both success and failure, since doPostLoginTasks and
            // the toasts in handleErrors work with the UI.
            withContext(Dispatchers.Main) {
                doPostLoginTasks(response, orgId, eventId, null, returnUrl) {
                    handleErrors(linkCode, response, loginType, errorCallback)
                }
            }
        }
    }


    protected fun handleErrors(
        linkCode: String,
        resp: NetworkResponse<String>,
        loginType: LoginType,
        errorCallback: ((NetworkResponse<String>) -> Unit)? = null
    ) {
        //Handle any errors
        Timber.e("Login link verification failed: ${resp.statusCode}")
        // The branches are checked in order, and exactly one toast comes from the matching one:
        // 400 first, then 401 to 403, then 404, then the two negative codes; for example 500 falls
        // to the default branch.
        when {
            //Error: Server returned an error
            resp.statusCode == HttpURLConnection.HTTP_BAD_REQUEST -> {
                // The dialog is extra: the toast below is still shown after the dialog opens, and
                // also when parsing fails.
                try {
                    val json = JSONObject(resp.data!!)
                    val message = Tools.optString(json, "message")
                    val emailAddress = Tools.optString(json, "emailAddress")
                    // optBoolean returns false when the key is missing, so a body with no
                    // existingUser passes allowAdd as true.
                    val isUserExisting = json.optBoolean("existingUser")
                    // A null or blank address only logs the message, and the toast still follows.
                    if (!emailAddress.isNullOrBlank()) {
                        //If the server failed to login because the provided access code does not match
                        //the email address on file, offer the option to redirect the login process
                        //to add that email address to their account
                        showEmailMismatchDialog(
                            linkCode,
                            emailAddress,
                            isUserExisting == false
                        )
                    } else {
                        Timber.e("Login API returned the following error, but no email address information: '$message'")
                    }
                } catch (ex: Exception) {
                    Timber.e(
                        ex,
                        "Login API returned a 400 response, but failed to parse the response body as JSON"
                    )
                }

                //Default error
                if (loginType == LoginType.EMAIL_LINK) {
                    toast(R.string.MagicLinkVerifyFailureGeneric,
                        Toast.LENGTH_LONG
                    )
                } else {
                    toast(R.string.ErrorInvalidAccessCode, Toast.LENGTH_LONG)
                }
            }

            //Error: Link not accepted
            (401 <= resp.statusCode) && (resp.statusCode < 404) -> {
                if (loginType == LoginType.EMAIL_LINK) {
                    toast(R.string.MagicLinkVerifyFailureGeneric,
                        Toast.LENGTH_LONG
                    )
                } else {
                    toast(R.string.ErrorInvalidAccessCode, Toast.LENGTH_LONG)
                }
            }

            //Error: Link not found
            resp.statusCode == HttpURLConnection.HTTP_NOT_FOUND -> {
                if (loginType == LoginType.EMAIL_LINK) {
                    toast(R.string.MagicLinkVerifyFailureNoneFound,
                        Toast.LENGTH_LONG
                    )
                } else {
                    toast(R.string.ErrorInvalidAccessCode, Toast.LENGTH_LONG)
                }
            }

            //Error: No internet connection
            resp.statusCode == -999 -> {
                // These two branches resolve the string first and pass it as text, unlike the
                // others, which pass the resource id.
                val message = getString(R.string.ErrorNoConnection)
                toast(message, Toast.LENGTH_LONG)
            }

            //Error: No internet permission
            resp.statusCode == -996 -> {
                val message = getString(R.string.ErrorPermissionDeniedInternet)
                toast(message, Toast.LENGTH_LONG)
            }

            //Default error
            else -> {
                if (loginType == LoginType.EMAIL_LINK) {
                    toast(R.string.MagicLinkVerifyFailureGeneric,
                        Toast.LENGTH_LONG
                    )
                } else {
                    toast(R.string.ErrorInvalidAccessCode, Toast.LENGTH_LONG)
                }
            }
        }

        // Called after every branch, including the dialog case, so the caller is notified before
        // the user picks a dialog option.
        errorCallback?.invoke(resp)
    }

    /**
     * allowAdd selects the message and decides whether a yes button text is set; replace swaps
     * every "[email]" in the message for the address.
     */
    private fun showEmailMismatchDialog(linkCode: String, emailAddress: String, allowAdd: Boolean) {
        //Show an error dialog.
        val yesNoDialog = MultiButtonDialogFragment.newInstance()
        val bundle = Bundle()
        bundle.putInt("iconId", 0)
        bundle.putString("title", getString(R.string.LoginCodeEmailMismatchTitle))
        if (allowAdd) {
            val msg = getString(R.string.LoginCodeEmailMismatchMessageNoExistingUser)
            bundle.putString("message", msg.replace("[email]", emailAddress))
        } else {
            val msg = getString(R.string.LoginCodeEmailMismatchMessageExistingUser)
            bundle.putString("message", msg.replace("[email]", emailAddress))
        }
        if (allowAdd) {
            bundle.putString(
                "yesButtonText",
                getString(R.string.LoginCodeEmailMismatchAddAddress)
            )
        }
        bundle.putString(
            "noButtonText",
            getString(R.string.LogOut)
        )
        bundle.putString(
            "neutralButtonText",
            getString(R.string.Cancel)
        )
        yesNoDialog.arguments = bundle
        // Each handler finds the dialog by the tag used in show below, so both tags must match. A
        // failed lookup or cast is only logged, and the action still runs.
        yesNoDialog.setListener(object : MultiButtonDialogFragmentListener {
            override fun onPositiveActionSelected() {
                //Close the dialog before adding the email address
                try {
                    // The nullable cast gives null when no fragment has this tag, so dismiss is
                    // skipped.
                    val dialog = supportFragmentManager.findFragmentByTag("YesNoDialogFragment") as MultiButtonDialogFragment?
                    dialog?.dismiss()
                } catch (e: Exception) {
                    Timber.w("Could not close dialog fragment")
                }
                addEmailToAccount(linkCode)
            }

            override fun onNegativeActionSelected() {
                //Close the dialog before logging out
                try {
                    val dialog = supportFragmentManager.findFragmentByTag("YesNoDialogFragment") as MultiButtonDialogFragment?
                    dialog?.dismiss()
                } catch (e: Exception) {
                    Timber.w("Could not close dialog fragment")
                }
                logOut()
            }

            override fun onNeutralActionSelected() {
                //Close the dialog before restarting state
                try {
                    val dialog = supportFragmentManager.findFragmentByTag("YesNoDialogFragment") as MultiButtonDialogFragment?
                    dialog?.dismiss()
                } catch (e: Exception) {
                    Timber.w("Could not close dialog fragment")
                }
                restartAppState()
            }
        })
        yesNoDialog.show(supportFragmentManager, "YesNoDialogFragment")
    }

    /**
     * The retry drops the original returnUrl and errorCallback and uses EMAIL_LINK, so any failure
     * on the retry shows the magic-link messages.
     */
    private fun addEmailToAccount(linkCode: String) {
        //Process the login again as an add-code login
        tryLogin(
            linkCode,
            LoginType.EMAIL_LINK,
            null,
            true
        )
    }
}
