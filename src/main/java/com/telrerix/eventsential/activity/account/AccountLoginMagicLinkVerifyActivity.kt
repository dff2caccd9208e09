package com.telrerix.eventsential.activity.account

import com.telrerix.eventsential.util.Extensions.toast
import android.os.Bundle
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.databinding.ActivityAccountLoginMagiclinkVerifyBinding
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.SettingsManager

import timber.log.Timber

/**
 * This activity checks the magiclink passed in the intent, and dips into
 * [AccountLoginCodeBaseActivity] to perform the actual login handling.
 */
class AccountLoginMagicLinkVerifyActivity: AccountLoginCodeBaseActivity() {
    /** Our binding */
    private lateinit var binding: ActivityAccountLoginMagiclinkVerifyBinding

    /**
     * Initialize this screen
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate
        binding = ActivityAccountLoginMagiclinkVerifyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Setup the status bar
        setUpStatusBar(ContextCompat.getColor(this, R.color.MaterialBackgroundColor))

        // Check if there is a payload to process
        val accessCode = intent.getStringExtra("LinkCode")
        // ReturnURL may be null; it is passed to tryLogin unchanged.
        val returnUrl = intent.getStringExtra("ReturnURL")

        // Check if this is a re-login from a "You've been logged out" prompt
        isReloginPrompt = SettingsManager.getUserMustRelogin(this)

        // A missing or blank code shows an error and closes the screen without trying to log in.
        if (accessCode.isNullOrBlank()) {
            toast(R.string.ErrorInvalidMagicLink, Toast.LENGTH_LONG)
            finish()
            return

        } else {
            if (isReloginPrompt) {
                // Processing for a forced-relogin scenario, assert we have the user's name ready to
                // go for our account chooser prompt.
                val myProfile = EFAccountManager.getMyProfile(this)
                // A relogin needs the existing profile for the chooser. Without it, the screen
                // closes and the error is only logged.
                if (myProfile == null) {
                    Timber.e("Unable to locate user's existing profile data; closing relogin prompt")
                    finish()
                    return

                } else {
                    // These are set before tryLogin so the base class has them during login.
                    reloginUserId = myProfile.id
                    reloginDisplayName = "${myProfile.givenName} ${myProfile.familyName}"
                }
            }

            // Process the magic link
            tryLogin(
                accessCode,
                LoginType.EMAIL_LINK,
                returnUrl,
                isReloginPrompt = isReloginPrompt
            )
        }
    }
}
