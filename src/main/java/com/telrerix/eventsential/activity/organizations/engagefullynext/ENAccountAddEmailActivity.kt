/*
 * Collects an email address from a Compose screen, checks it loosely and submits it to the profile
 * API in the background. Two mutable states, the organization name and the error text, feed the
 * screen, and assigning either one recomposes it. On submit, onSubmitClicked validates the
 * address, then addEmail shows a tagged loading dialog, gets a token and calls the API on the IO
 * dispatcher. Back on Main it dismisses the dialog and either records the address and closes, or
 * shows an error. The same "LoadingDialogFragment" tag links show, dismiss and the restore path in
 * onCreate.
 */
package com.telrerix.eventsential.activity.organizations.engagefullynext

import com.telrerix.eventsential.util.Extensions.toast
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.lifecycleScope
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.organizations.OrgBaseActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.FailureNetworkResponse
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.ef.ProfileManagementApi
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.ui.compose.account.AccountAddEmailAddressScreen
import com.telrerix.eventsential.util.Extensions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ENAccountAddEmailActivity : OrgBaseActivity() {
    private val sourceName = mutableStateOf("")
    private val errorMessage = mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(statusBarStyle = SystemBarStyle.light(
            android.graphics.Color.WHITE, brandingColor))
        super.onCreate(savedInstanceState)
        // After recreation, the fragment manager can restore a loading dialog whose coroutine ran
        // in the old instance's lifecycleScope and was cancelled with it, so nothing else would
        // dismiss it.
        if (savedInstanceState != null) (supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as? LoadingDialogFragment)?.dismissAllowingStateLoss()
        if (contextInvalid) { finish(); return }

        // When no organization is selected, this fallback text is shown in place of a name.
        sourceName.value = EFApp.instance.selectedOrg?.name ?: "your organization"

        setContent {
            AccountAddEmailAddressScreen(
                sourceName.value,
                errorMessage.value,
                Color(brandingColor),
                ::onSubmitClicked,
                ::onBackClicked
            )
        }
    }

    override fun onResume() {
        super.onResume()
        if (contextInvalid) finish()
    }

    private fun onSubmitClicked(emailAddress: String) {
        // The check only tests whether "@" and "." appear anywhere in the text, so "a@b" is
        // rejected but "x.y@z" is accepted.
        if (emailAddress.isEmpty() || !emailAddress.contains("@") || !emailAddress.contains(".")) {
            errorMessage.value = getString(R.string.MyAccountAddEmailInvalid)
            return
        }
        addEmail(emailAddress)
    }

    private fun addEmail(emailAddress: String) {
        val dialogMsg = getString(R.string.DialogMessageAdding)
        LoadingDialogFragment.newInstance(dialogMsg).show(supportFragmentManager, "LoadingDialogFragment")

        // A missing or blank token skips the API call and becomes a FailureNetworkResponse, so it
        // goes through the same failure branch as a rejected request.
        lifecycleScope.launch(Dispatchers.IO) {
            val tokenInfo = EFAccountManager.getToken(this@ENAccountAddEmailActivity, false)
            val authToken = tokenInfo?.authToken
            val response: NetworkResponse<String> = if (!authToken.isNullOrBlank()) {
                ProfileManagementApi.addEmailAddress(this@ENAccountAddEmailActivity, authToken, emailAddress)
            } else {
                Timber.e("Failed to acquire auth token")
                FailureNetworkResponse()
            }

            // Dialog dismissal and state changes must run on the main thread, and the dialog is
            // closed before either outcome is handled.
            withContext(Dispatchers.Main) {
                (supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as? LoadingDialogFragment)?.dismissAllowingStateLoss()
                if (response.success) {
                    // The address is recorded locally only after the server reports success.
                    EFAccountManager.addEmailAddress(emailAddress, false)
                    this@ENAccountAddEmailActivity.toast(getString(R.string.MyAccountAddEmailSuccess), Toast.LENGTH_LONG)
                    finish()
                } else {
                    Timber.e("Failed to add email address: ${response.statusCode}")
                    val errorMsg = when (response.statusCode) {
                        // The message's "[email]" placeholder is replaced with the entered
                        // address.
                        409 -> getString(R.string.ErrorEmailInUse).replace("[email]", emailAddress)
                        401 -> getString(R.string.ErrorInvalidSession)
                        // no network connection
                        -999 -> getString(R.string.ErrorNoConnection)
                        // internet permission denied
                        -996 -> getString(R.string.ErrorPermissionDeniedInternet)
                        else -> getString(R.string.MyAccountAddEmailGenericError)
                    }
                    // The activity stays open with the error shown, so the user can edit the
                    // address and submit again.
                    errorMessage.value = errorMsg
                }
            }
        }
    }

    private fun onBackClicked() = finish()

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> { finish(); true }
        else -> super.onOptionsItemSelected(item)
    }
}
