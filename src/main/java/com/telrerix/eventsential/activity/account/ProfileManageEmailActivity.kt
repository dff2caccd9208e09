/*
 * Manages one email address on the signed-in user's profile. The address and its verified and
 * primary flags come from the launching intent. onCreate uses those flags to choose which action
 * buttons to show and wires them up. onResume checks the login, loads the matching local
 * UserProfile into the shared profile field and sets the status label. Each action runs its
 * network call in a new coroutine on the IO dispatcher, then switches to Main to close the screen
 * on success or log a failure.
 */
package com.telrerix.eventsential.activity.account

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.FailureNetworkResponse
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.ef.ProfileManagementApi
import com.telrerix.eventsential.databinding.ActivityProfileManageEmailBinding
import com.telrerix.eventsential.dialog.MultiButtonDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.greendao.UserProfile
import com.telrerix.eventsential.greendao.dao.UserProfileDao
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.ProductBranding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class ProfileManageEmailActivity : BaseActivity() {
    private lateinit var binding: ActivityProfileManageEmailBinding

    /**
     * Filled once in onCreate from intent extras and never changed afterwards; every button
     * handler acts on this same address.
     */
    private var intentEmailAddress = ""
    private var isVerified = false
    private var isPrimary = false

    /**
     * Null until onResume finds the record for the account's email; changePrimaryEmail reuses it
     * and edits it in place.
     */
    private var profile: UserProfile? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityProfileManageEmailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // These views are looked up by id even though a view binding exists; the ids must be
        // present in the inflated layout or findViewById throws.
        val verifiedEmailOptionsContainer: LinearLayout = findViewById(R.id.verifiedEmailOptionsContainer)
        val pendingEmailOptionsContainer: LinearLayout = findViewById(R.id.pendingEmailOptionsContainer)
        val verifiedMakePrimaryButton: Button = findViewById(R.id.verifiedMakePrimaryButton)
        val verifiedDeleteButton: Button = findViewById(R.id.verifiedDeleteButton)
        val pendingResendConfirmationButton: Button = findViewById(R.id.pendingResendConfirmationButton)
        val pendingDeleteButton: Button = findViewById(R.id.pendingDeleteButton)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setUpActionBar(toolbar, ProductBranding.getProductBrandingColor(this), false)

        val scrollView: ViewGroup = binding.root
        setUpInsets(
            scrollView,
            binding.statusBarInset,
            findViewById(R.id.navBarInset),
            ProductBranding.getProductBrandingColor(this),
        )

        // A missing extra becomes an empty string, so the blank check below covers both an absent
        // and a whitespace-only address.
        intentEmailAddress = intent.getStringExtra("EmailAddress") ?: ""
        isVerified = intent.getBooleanExtra("IsVerified", false)
        isPrimary = intent.getBooleanExtra("IsPrimary", false)

        if (intentEmailAddress.isBlank()) {
            this.toast(R.string.ErrorUnableToLoadProfileEmails)
            finish()
            return
        }

        // Button layout by flags: verified and primary shows no actions; verified and not primary
        // shows make-primary and delete; unverified shows resend, plus delete only when not
        // primary.
        if (isVerified) {
            binding.instructions.hide()
            pendingEmailOptionsContainer.hide()
            if (isPrimary) {
                verifiedEmailOptionsContainer.hide()
            } else {
                verifiedEmailOptionsContainer.show()
                verifiedMakePrimaryButton.setOnClickListener {
                    changePrimaryEmail(intentEmailAddress)
                }
                verifiedDeleteButton.setOnClickListener {
                    displayDeletePrompt(intentEmailAddress)
                }
            }
        } else {
            binding.instructions.show()
            verifiedEmailOptionsContainer.hide()
            pendingEmailOptionsContainer.show()
            pendingResendConfirmationButton.setOnClickListener {
                resendConfirmation(intentEmailAddress)
            }
            if (isPrimary) {
                pendingDeleteButton.hide()
            } else {
                pendingDeleteButton.show()
                pendingDeleteButton.setOnClickListener {
                    displayDeletePrompt(intentEmailAddress)
                }
            }
        }

        // All four buttons get the branding tint, including ones hidden above, so the tint is
        // already set on any button shown later.
        val productColor = ColorStateList.valueOf(ProductBranding.getProductBrandingColor(this))
        ViewCompat.setBackgroundTintList(verifiedMakePrimaryButton, productColor)
        ViewCompat.setBackgroundTintList(verifiedDeleteButton, productColor)
        ViewCompat.setBackgroundTintList(pendingResendConfirmationButton, productColor)
        ViewCompat.setBackgroundTintList(pendingDeleteButton, productColor)
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume rather than once, so the screen closes if the user signed out
        // while it was in the background.
        if (!EFAccountManager.isLoggedIn()) {
            Timber.e("Not logged in; finishing activity")
            finish()
            return
        }

        val accountInfo = EFAccountManager.getAccountInfo(this)
        if (accountInfo == null || accountInfo.email.isNullOrBlank()) {
            Timber.e("Account info not found; finishing activity")
            finish()
            return
        }

        // uniqueOrThrow throws when no row, or more than one row, has the account's email; either
        // case ends the screen.
        try {
            val daoSession = EFApp.getInstance().daoSession
            profile = daoSession.getUserProfileDao()
                .queryBuilder()
                .where(
                    UserProfileDao.Properties.EmailAddress.isNotNull(),
                    UserProfileDao.Properties.EmailAddress.eq(accountInfo.email),
                )
                .uniqueOrThrow()
        } catch (ex: Exception) {
            Timber.e(ex, "Person record not found")
            finish()
            return
        }

        // The primary label comes from comparing the address with the profile's stored email, not
        // from the IsPrimary extra. For example, if the intent address equals profile.emailAddress
        // and IsVerified is false, the status shows the unverified-primary text in red.
        binding.email.text = intentEmailAddress

        if (intentEmailAddress == profile?.emailAddress) {
            if (isVerified) {
                binding.status.setText(R.string.ProfileEmailPrimary)
                binding.status.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.MaterialSecondaryTextColor,
                    ),
                )
            } else {
                binding.status.setText(R.string.ProfileEmailUnverifiedPrimary)
                binding.status.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.SystemRed,
                    ),
                )
            }
        } else {
            // Non-primary addresses only change the text; the text color is left as it was.
            if (isVerified) {
                binding.status.setText(R.string.ProfileEmailVerified)
            } else {
                binding.status.setText(R.string.ProfileEmailPending)
            }
        }
    }

    /**
     * Builds the confirmation dialog through its argument bundle; the message's "[email]"
     * placeholder is replaced with the address being deleted.
     */
    private fun displayDeletePrompt(email: String) {
        val dialogFragment = MultiButtonDialogFragment.newInstance()

        val arguments = Bundle()
        arguments.putInt("iconId", 0)
        arguments.putString("title", getString(R.string.ProfileDeleteEmailDialogTitle))
        arguments.putString(
            "message",
            getString(R.string.ProfileDeleteEmailDialogMessage).replace("[email]", email),
        )
        arguments.putString("yesButtonText", getString(R.string.ProfileDeleteEmailOKButton))
        arguments.putString("noButtonText", getString(android.R.string.cancel))

        dialogFragment.arguments = arguments

        // Only the positive button does anything; cancel and neutral just dismiss the dialog.
        dialogFragment.setListener(
            object : MultiButtonDialogFragmentListener {
                override fun onPositiveActionSelected() {
                    deleteEmail(email)
                }

                override fun onNegativeActionSelected() {
                }

                override fun onNeutralActionSelected() {
                }
            },
        )

        dialogFragment.show(supportFragmentManager, "YesNoDialogFragment")
    }

    private fun deleteEmail(email: String) { // removes email from a verified profile or cancels a pending verification
        CoroutineScope(Dispatchers.IO).launch {
            // run the network call off of the UI thread
            val encodedEmail: String? =
                try {
                    URLEncoder.encode(email, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    Timber.e(e, "Encoding unsupported")
                    email
                }

            val response = EFAccountManager.deleteEmail(
                this@ProfileManageEmailActivity,
                encodedEmail!!,
            )

            // Any response that is not a FailureNetworkResponse counts as success and closes the
            // screen. On failure the screen stays open and the user sees no message, only a log
            // entry.
            withContext(Dispatchers.Main) {
                if (response is FailureNetworkResponse<*>) {
                    Timber.e("Failed to delete email")
                } else {
                    this@ProfileManageEmailActivity.finish()
                }
            }
        }
    }

    /**
     * Makes the address primary by writing it into the profile's emailAddress and pushing the
     * whole profile to the server, not by calling an email-specific endpoint.
     */
    private fun changePrimaryEmail(email: String) {
        CoroutineScope(Dispatchers.IO).launch {
            // run the network call off of the UI thread
            if (profile == null) {
                try {
                    val daoSession = EFApp.getInstance().daoSession
                    profile = daoSession.getUserProfileDao()
                        .queryBuilder()
                        .where(
                            UserProfileDao.Properties.EmailAddress.isNotNull(),
                            UserProfileDao.Properties.EmailAddress.eq(email),
                        )
                        .uniqueOrThrow()
                } catch (ex: Exception) {
                    Timber.e(ex, "Person record not found")
                }
            }

            var response: NetworkResponse<*>
            if (profile != null) {
                // The shared profile object is changed before the push result is known, so after a
                // failed push it still holds the new address.
                profile!!.emailAddress = email
                response = EFAccountManager.pushProfileToAPI(
                    this@ProfileManageEmailActivity,
                    profile!!,
                )
            } else {
                // Builds a failure response with code -1 locally, so the result check below treats
                // a missing profile like a failed request.
                response = FailureNetworkResponse<String>(-1)
            }

            withContext(Dispatchers.Main) {
                if (response is FailureNetworkResponse<*>) {
                    Timber.e("Failed to change primary email")
                } else {
                    this@ProfileManageEmailActivity.finish()
                }
            }
        }
    }

    private fun resendConfirmation(email: String) {
        CoroutineScope(Dispatchers.IO).launch {
            // run the network call off of the UI thread
            val response: NetworkResponse<*>

            // Needs a non-blank auth token before calling the API; a null token or a blank
            // authToken both produce a failure with no network call.
            val token = EFAccountManager.getToken(this@ProfileManageEmailActivity, false)
            val idToken = token?.authToken
            if (idToken.isNullOrBlank()) {
                Timber.e("Failed to acquire auth token")
                response = FailureNetworkResponse<String>()
            } else {
                // Resending the confirmation is done by registering the same address again through
                // addEmailAddress.
                response = ProfileManagementApi.addEmailAddress(
                    this@ProfileManageEmailActivity,
                    idToken,
                    email,
                )
            }

            // Unlike delete and make-primary, success does not close the screen, so the user stays
            // on the pending-address view.
            withContext(Dispatchers.Main) {
                if (response is FailureNetworkResponse<*>) {
                    Timber.e("Failed to resend confirmation")
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The toolbar's up button just closes this screen; other menu items go to the base class.
        if (id == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
