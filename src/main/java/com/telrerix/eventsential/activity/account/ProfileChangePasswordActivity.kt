/*
 * Lets a signed-in user either request a password-reset email for the stored account address or
 * change the password by entering the old password and the new one twice. The change path runs
 * from the button click into validateFormInput, which first calls resetValidation and then flags
 * and decorates the inputs. If validation passes, it goes on to changePassword, which shows a
 * loading dialog, calls EFAccountManager on the IO dispatcher and then either finishes or
 * re-enables the button on the main thread. The reset path reads the email from the stored account
 * info, calls AuthenticationApi and answers with an alert dialog or a toast chosen by status code.
 * Per-field flags carry validation results from one step to the next, and two busy flags guard
 * against overlapping requests.
 */
package com.telrerix.eventsential.activity.account

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.MenuItem
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.api.ef.AuthenticationApi
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.databinding.ActivityProfileChangePasswordBinding
import com.telrerix.eventsential.dialog.AlertDialogFragment
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.ProductBranding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Changes password or sends password reset.
 */
class ProfileChangePasswordActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any click listener is registered; every other method reads views
     * through it.
     */
    lateinit var binding: ActivityProfileChangePasswordBinding

    /**
     * Set by validateFormInput when any single field check fails, and cleared only by
     * resetValidation; it decides whether validation returns true.
     */
    private var hasErrors = false
    /**
     * Each per-field flag marks which input gets the failure icon and the layout error text.
     */
    private var oldPassError = false
    private var newPassError = false
    private var newPassConfirmError = false

    /**
     * The error texts are filled on every validation run, whether or not a field failed, and
     * nulled again by resetValidation.
     */
    private var oldPassErrorText: String? = null
    private var newPassErrorText: String? = null
    private var newPassConfirmErrorText: String? = null
    /**
     * Busy flags checked at the top of resetPassword and changePassword so that a second click is
     * ignored while the flag is set.
     */
    private var isResettingPassword = false
    private var isChangingPassword = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation, a restored LoadingDialogFragment would stay on screen. The lifecycleScope
        // job that would have dismissed it was cancelled along with the previous activity
        // instance.
        if (savedInstanceState != null) (supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as? LoadingDialogFragment)?.dismissAllowingStateLoss()

        binding = ActivityProfileChangePasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Toolbar
        setUpActionBar(
            binding.toolbar.toolbar,
            ProductBranding.getProductBrandingColor(this),
            true
        )

        // Window insets
        setUpInsets(
            binding.root,
            binding.statusBarInset,
            binding.navBarInset,
            ProductBranding.getProductBrandingColor(this)
        )

        // Lock icons on the password inputs
        binding.oldPassInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.input_lock, 0, 0, 0)
        // Only the start drawable is set; resetValidation later restores exactly this icon-only
        // state.
        binding.newPassInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.input_lock, 0, 0, 0)
        binding.newPassConfirmInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.input_lock, 0, 0, 0)

        // Set button background colors
        ViewCompat.setBackgroundTintList(
            binding.resetPasswordButton,
            ColorStateList.valueOf(ProductBranding.getProductBrandingColor(this@ProfileChangePasswordActivity))
        )
        // Both buttons get the same branding tint that the toolbar and insets use.
        ViewCompat.setBackgroundTintList(
            binding.changePasswordButton,
            ColorStateList.valueOf(ProductBranding.getProductBrandingColor(this@ProfileChangePasswordActivity))
        )

        // Reset password button
        binding.resetPasswordButton.setOnClickListener {
            // A missing account info or a blank email both lead to the invalid-session toast, and
            // no request is sent.
            val accountInfo = EFAccountManager.getAccountInfo(this@ProfileChangePasswordActivity)
            val email = accountInfo?.email
            if (!email.isNullOrBlank()) {
                resetPassword(email)
            } else {
                this@ProfileChangePasswordActivity.toast(R.string.ErrorInvalidSession)
            }
        }

        // Change password button
        binding.changePasswordButton.setOnClickListener {
            // The request is sent only when every check passes. On failure, validateFormInput has
            // already put the errors on screen.
            if (validateFormInput()) {
                val oldPass = binding.oldPassInput.text.toString()
                val newPass = binding.newPassInput.text.toString()
                changePassword(oldPass, newPass)
                // Runs after changePassword has shown the loading dialog and launched the request.
                // Only the failure branch turns the button back on, because the success branch
                // finishes the activity.
                binding.changePasswordButton.isEnabled = false
            }
        }

    }

    /**
     * Validates form input and, if there are errors, display error message(s).  Return true if
     * no errors present.
     */
    private fun validateFormInput(): Boolean {
        // Must run first, or flags from an earlier click would carry over. Once hasErrors was
        // true, every later attempt would fail even with corrected input.
        resetValidation()

        val oldPass = binding.oldPassInput.text.toString()
        val newPass = binding.newPassInput.text.toString()
        val newPassConfirm = binding.newPassConfirmInput.text.toString()

        // Check to see all required fields are present
        if (oldPass.isBlank()) {
            oldPassError = true
            hasErrors = true
        }
        if (newPass.isBlank()) {
            newPassError = true
            hasErrors = true
        }
        if (newPassConfirm.isBlank()) {
            newPassConfirmError = true
            hasErrors = true
        }

        // Now see if the password confirmation matches
        if (newPass != newPassConfirm) {
            // A mismatch marks both new-password fields even when neither is blank. For example,
            // "abc" against "abd" flags both, while two blank new fields are equal and are caught
            // only by the blank checks above.
            newPassError = true
            newPassConfirmError = true
            hasErrors = true
        }

        // Now populate messages
        oldPassErrorText = getString(R.string.ChangePassOldPassErrorLabel)
        // Both new-password fields show the same note label text as their error.
        newPassErrorText = getString(R.string.SignupPasswordErrorNoteLabel)
        newPassConfirmErrorText = getString(R.string.SignupPasswordErrorNoteLabel)

        // Now hide the notes beneath the inputs
        binding.oldPassNote.hide()
        // The notes are hidden before the early return below, so they stay hidden on the success
        // path as well.
        binding.newPassNote.hide()
        binding.newPassConfirmNote.hide()


        // If no errors captured, then we are good, along with the input, and we can proceed
        if (!hasErrors) { return true }

        // Otherwise present error message.
        Timber.d("Has errors")

        // Update input drawable icons to reflect validation
        binding.oldPassInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.input_lock, 0, R.drawable.ic_validation_success, 0)
        // All three inputs first get the success icon, and the blocks below overwrite it with the
        // failure icon for each flagged field. A field that passed therefore shows success only
        // when some other field failed.
        binding.newPassInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.input_lock, 0, R.drawable.ic_validation_success, 0)
        binding.newPassConfirmInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.input_lock, 0, R.drawable.ic_validation_success, 0)

        // ***** Old Pass ***** //
        if (oldPassError) {
            Timber.d("oldPassError")
            binding.oldPassInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.input_lock, 0, R.drawable.ic_validation_failure, 0)
            binding.oldPassLayout.error = oldPassErrorText
            binding.oldPassNote.hide()
        } else {
            binding.oldPassLayout.error = null
        }

        // *****  New Pass and New Pass Confirm ***** //
        if (newPassError && newPassConfirmError) {
            // The separate new-password and confirm blocks below assign the same icons and errors
            // from each field's own flag. The final state of each field therefore follows its own
            // flag alone.
            Timber.d("newPassError + newPassConfirmError")
            binding.newPassInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.input_lock, 0, R.drawable.ic_validation_failure, 0)
            binding.newPassConfirmInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.input_lock, 0, R.drawable.ic_validation_failure, 0)
            binding.newPassLayout.error = newPassErrorText
            binding.newPassConfirmLayout.error = newPassConfirmErrorText
            binding.newPassNote.hide()
            binding.newPassConfirmNote.hide()
        } else {
            binding.newPassLayout.error = null
            binding.newPassConfirmLayout.error = null
        }

        // ***** New Pass ***** //
        if (newPassError) {
            // When both new fields are flagged, this repeats what the combined block set. When
            // neither is flagged, it clears the same error again.
            Timber.d("newPassError")
            binding.newPassInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.input_lock, 0, R.drawable.ic_validation_failure, 0)
            binding.newPassLayout.error = newPassErrorText
            binding.newPassNote.hide()
        } else {
            binding.newPassLayout.error = null
        }

        // ***** New Pass Confirm ***** //
        if (newPassConfirmError) {
            Timber.d("newPassConfirmError")
            binding.newPassConfirmInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.input_lock, 0, R.drawable.ic_validation_failure, 0)
            binding.newPassConfirmLayout.error = newPassConfirmErrorText
            binding.newPassConfirmNote.hide()
        } else {
            binding.newPassConfirmLayout.error = null
        }

        // Reached only when hasErrors is true, with every flagged field now showing its failure
        // icon and error text.
        return false
    }

    /**
     * Returns the form to its neutral state: flags false, lock icon only, no layout errors, null
     * error texts and visible notes. validateFormInput depends on starting from this state.
     */
    private fun resetValidation() {
        // Reset error flags
        hasErrors = false
        oldPassError = false
        newPassError = false
        newPassConfirmError = false

        // Change icons
        binding.oldPassInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.input_lock, 0, 0, 0)
        binding.newPassInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.input_lock, 0, 0, 0)
        binding.newPassConfirmInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.input_lock, 0, 0, 0)

        // reset error messages
        binding.oldPassLayout.error = null
        binding.newPassLayout.error = null
        binding.newPassConfirmLayout.error = null
        oldPassErrorText = null
        newPassErrorText = null
        newPassConfirmErrorText = null

        // Now restore hidden extra error messages
        binding.oldPassNote.show()
        binding.newPassNote.show()
        binding.newPassConfirmNote.show()

    }

    /**
     * Issues password reset request.
     */
    private fun resetPassword(email: String) {
        // Guards against duplicate calls
        if (isResettingPassword) return

        // Set before launching and cleared on the main thread once the result arrives. A click
        // while the request is pending returns at the guard above.
        isResettingPassword = true
        // Runs in a standalone IO scope rather than lifecycleScope, so the request and the
        // main-thread block that follows it are not cancelled when the activity is destroyed.
        CoroutineScope(Dispatchers.IO).launch {
            val result = AuthenticationApi.resetESAccountPassword(this@ProfileChangePasswordActivity, email)
            withContext(Dispatchers.Main) {
                // Cleared before the try block, so an exception while handling the result still
                // lets a new reset request through.
                isResettingPassword = false
                try {
                    // Re-enabled on every outcome. Nothing in this method disables the button.
                    binding.resetPasswordButton.isEnabled = true
                    // Handle result
                    when {
                        result.success -> {
                            // The dialog is configured only through its arguments bundle: no icon,
                            // the forgot-password title and message, and the platform OK text.
                            val dialog = AlertDialogFragment.newInstance()
                            val args = Bundle()
                            args.putInt("iconId", 0)
                            args.putString("title", getString(R.string.ForgotPassDialogTitle))
                            args.putString("message", getString(R.string.ForgotPassDialogMessage))
                            args.putString("buttonText", getString(android.R.string.ok))
                            dialog.arguments = args
                            dialog.show(supportFragmentManager, "AlertDialogFragment")
                        }

                        // Status -999 -> no connection
                        result.statusCode == -999 -> this@ProfileChangePasswordActivity.toast(getString(R.string.ErrorNoConnection))

                        // Status -996 -> Permission denied (internet)
                        result.statusCode == -996 -> this@ProfileChangePasswordActivity.toast(getString(R.string.ErrorPermissionDeniedInternet))

                        // Error: HTTP response 404 -> Email address not found
                        result.statusCode == 404 -> this@ProfileChangePasswordActivity.toast(getString(R.string.ForgotPassFailedNoMatch))

                        // All other errors
                        else -> this@ProfileChangePasswordActivity.toast(getString(R.string.ErrorServiceUnavailable))
                    }
                } catch (e: java.lang.Exception) {
                    // Any exception thrown while updating the button or showing the dialog or
                    // toast is logged and goes no further.
                    Timber.e(e, "Exception caught in ResetPasswordTask.onPostExecute()")
                }
            }
        }
    }

    /**
     * Issues change password request.
     */
    private fun changePassword(oldPass: String, newPass: String) {
        // Guards against duplicate calls
        if (isChangingPassword) return
        // Set before the loading dialog is shown and the request is launched.
        isChangingPassword = true

        // Create a new instance of LoadingDialogFragment
        val message = getString(R.string.DialogMessageChangingPassword)
        // Shown under the same tag that onCreate and the result handler look up, which lets either
        // of them dismiss it later.
        val dialog = LoadingDialogFragment.newInstance(message)
        dialog.show(supportFragmentManager, "LoadingDialogFragment")

        // Launch coroutine in a background thread
        lifecycleScope.launch(Dispatchers.IO) {
            // Call the network operation on the IO thread
            val result = EFAccountManager.changePassword(this@ProfileChangePasswordActivity, oldPass, newPass)

            // Switch back to the main thread to update the UI after the network operation completes
            withContext(Dispatchers.Main) {

                // Get reference to the LoadingDialogFragment (defined previously)
                val existingFragment = supportFragmentManager.findFragmentByTag("LoadingDialogFragment")
                        as LoadingDialogFragment?

                // Dismiss if not null
                existingFragment?.dismissAllowingStateLoss()

                // Handle result
                when {

                    // On success the user sees a toast, and the activity closes without
                    // re-enabling the button.
                    result.success -> {
                        this@ProfileChangePasswordActivity.toast(R.string.PasswordChangeSuccessful)
                        finish()
                    }

                    else -> {
                        // Any failed attempt in all other scenario(s) - allow user to try again
                        binding.changePasswordButton.isEnabled = true

                        // Select the error message text
                        val msg = when(result.statusCode) {
                            // Status -999 -> no connection
                            -999 -> getString(R.string.ErrorNoConnection)

                            // Status -996 -> Permission denied (internet)
                            -996 -> getString(R.string.ErrorPermissionDeniedInternet)

                            // All other errors
                            else -> getString(R.string.ErrorChangePasswordFailed)
                        }
                        // Show toast
                        this@ProfileChangePasswordActivity.toast(msg)
                    }
                }
            }
        }
        isChangingPassword = false
    }

    @Suppress("Deprecation")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up-navigation closes this screen directly. Every other menu item is passed to the
        // superclass, whose return value is passed back unchanged.
        var handled = false

        val id = item.itemId

        if (id == android.R.id.home) {
            finish()
            handled = true
        }

        if (!handled) {
            handled = super.onOptionsItemSelected(item)
        }
        return handled
    }
}
