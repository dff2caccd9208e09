/*
 * Lets the signed-in user link, edit or unlink one social network account (Facebook, X or
 * LinkedIn) on their profile. onCreate reads the network's display name, auth key and help URL
 * from intent extras and looks up any locally stored identity with that auth key. setUpView then
 * fills the form and wires the buttons, prefilling the form and showing a delete button when that
 * identity exists. save turns the typed alias into a profile URL and hands it to
 * updateExternalIdentity, while deleteIdentity unlinks; both call the server on an IO coroutine
 * and update the local greenDAO table on the main thread. Every coroutine runs in activityScope,
 * which onDestroy cancels so no result is applied to a destroyed activity.
 */
package com.telrerix.eventsential.activity.account

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.setPadding

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.databinding.ActivitySocialnetworkConfigBinding
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.greendao.UserExternalIdentity
import com.telrerix.eventsential.greendao.dao.UserExternalIdentityDao
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.ProductBranding
import com.telrerix.eventsential.util.Tools

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class ProfileSocialNetworkConfigActivity : BaseActivity() {
    private lateinit var binding: ActivitySocialnetworkConfigBinding

    /**
     * Raw intent extras: "Name" is only used for the title and the name sent to the server, while
     * "Auth" picks the network branch, the database lookup and the server's auth value.
     */
    private var intentName: String? = null
    private var intentAuth: String? = null
    private var intentHelpUrl: String? = null

    /**
     * Null when no local row has this auth key, which puts the screen in "link new" mode.
     */
    private var existingIdentity: UserExternalIdentity? = null

    /**
     * SupervisorJob keeps a failed save or delete from cancelling the other coroutines in the
     * scope; Main is the default dispatcher, so UI work needs no switch.
     */
    private val activityScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    // ==============================================================================================
    // LIFECYCLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySocialnetworkConfigBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On recreation the fragment manager restores the loading dialog, but the coroutine that
        // would have dismissed it was cancelled in onDestroy, so it is removed here;
        // commitAllowingStateLoss avoids an exception if state was already saved.
        if (savedInstanceState != null) {
            supportFragmentManager.findFragmentByTag("LoadingDialogFragment")?.let {
                supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
            }
        }

        intentName = intent.getStringExtra("Name")
        intentAuth = intent.getStringExtra("Auth")
        intentHelpUrl = intent.getStringExtra("Help")

        existingIdentity = EFApp.instance.daoSession.userExternalIdentityDao.queryBuilder()
            .where(UserExternalIdentityDao.Properties.Auth.eq(intentAuth)).unique()

        val actionBar = setUpActionBar(
            binding.toolbar.toolbar,
            ProductBranding.getProductBrandingColor(this),
            false
        )
        // The title prefers the display name, falls back to the auth key, and otherwise keeps the
        // layout's default.
        actionBar?.let {
            if (!intentName.isNullOrBlank()) {
                it.title = intentName
            } else if (!intentAuth.isNullOrBlank()) {
                it.title = intentAuth
            }

            it.subtitle = getString(R.string.ProfileEditSocialNetworks)
        }

        setUpInsets(
            binding.root,
            binding.statusBarInset,
            binding.navBarInset,
            ProductBranding.getProductBrandingColor(this)
        )

        setUpView()
    }

    override fun onDestroy() {
        activityScope.cancel()
        super.onDestroy()
    }

    private fun setUpView() {
        // Without a cached profile there is no session to link an account to, so the screen closes
        // at once.
        val myProfile = EFAccountManager.getMyProfile(this)
        if (myProfile == null) {
            toast(R.string.ErrorInvalidSession)
            finish()
            return
        }

        // Default display name, replaced below by the stored externalName when an identity already
        // exists.
        val fullName = "${myProfile.givenName} ${myProfile.familyName}"
        val socialNetwork: String

        Timber.v("Auth: $intentAuth")
        // The auth key must match one of these three strings exactly. "X" uses the Twitter
        // resources and is the only logo given a background and 8dp padding. Any other value shows
        // an error and returns before the rest of the form is set up.
        when (intentAuth) {
            "Facebook" -> {
                socialNetwork = getString(R.string.SocialNetworkFacebook)
                binding.logo.background = null
                binding.logo.setImageResource(R.drawable.social_facebook_large)
                binding.usernameHelp.text = getString(R.string.SocialNetworkConfigUserIdHelpFacebook)
            }
            "X" -> {
                socialNetwork = getString(R.string.SocialNetworkTwitter)
                binding.logo.background = ContextCompat.getDrawable(
                    this,
                    R.drawable.social_twitter_background
                )
                binding.logo.setImageResource(R.drawable.social_twitter_large)
                binding.logo.setPadding(Tools.convertDipsIntoPx(this, 8))
                binding.usernameHelp.text = getString(R.string.SocialNetworkConfigUserIdHelpTwitter)
            }
            "LinkedIn" -> {
                socialNetwork = getString(R.string.SocialNetworkLinkedIn)
                binding.logo.background = null
                binding.logo.setImageResource(R.drawable.social_linkedin_large)
                binding.usernameHelp.text = getString(R.string.SocialNetworkConfigUserIdHelpLinkedIn)
            }
            else -> {
                toast(R.string.ErrorUnrecognizedSocialNetwork, Toast.LENGTH_LONG)
                return
            }
        }

        // The localized template carries a "[network]" placeholder that is swapped for the
        // network's name.
        binding.instructions.text = getString(R.string.SocialNetworkConfigInstructions)
            .replace("[network]", socialNetwork)

        binding.displayNameInput.setText(fullName)

        // The help button appears only when a help URL was passed, and it opens that URL in
        // WebViewActivity with a title built from the same "[network]" template style.
        if (!intentHelpUrl.isNullOrBlank()) {
            binding.usernameHelpButton.setOnClickListener {
                val webIntent = Intent(this, WebViewActivity::class.java)
                webIntent.putExtra("URL", intentHelpUrl)
                webIntent.putExtra(
                    "Title",
                    getString(R.string.SocialNetworkProfileUrlHelpTitle).replace(
                        "[network]",
                        socialNetwork
                    )
                )
                startActivity(webIntent)
            }
            binding.usernameHelpButton.show()
        } else {
            binding.usernameHelpButton.hide()
        }

        ViewCompat.setBackgroundTintList(
            binding.submitButton, ColorStateList.valueOf(
                ProductBranding.getProductBrandingColor(this)
            )
        )
        binding.submitButton.setOnClickListener {
            save()
        }

        // Prefills the username field with the stored full profile URL. save keeps any value that
        // starts with "http" unchanged, so an untouched URL is sent back as it was.
        existingIdentity?.let {
            if (!it.profileUrl.isNullOrBlank()) {
                binding.usernameInput.setText(it.profileUrl)
            }
            if (!it.externalName.isNullOrBlank()) {
                binding.displayNameInput.setText(it.externalName)
            }
            binding.submitButton.text = getString(R.string.SocialNetworkConfigSave)
            ViewCompat.setBackgroundTintList(
                binding.deleteButton,
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.SystemRed))
            )
            // The listener closes over the identity loaded in onCreate, not over whatever the
            // fields hold now.
            binding.deleteButton.setOnClickListener { _ ->
                deleteIdentity(it)
            }
        }

        // A new link has nothing to unlink, so the delete button is hidden.
        if (existingIdentity == null) {
            binding.deleteButton.hide()
        }

        binding.cancelButton.setOnClickListener { _ ->
            finish()
        }
    }

    private fun save() {
        // Copied into a local val so the null check smart-casts it to a non-null String for the
        // call below.
        val auth = intentAuth
        if (auth.isNullOrBlank()) {
            toast(R.string.ErrorUnrecognizedSocialNetwork)
            return
        }

        // The field's hint text names the missing item in the "[info]" placeholder.
        if (binding.usernameInput.text.isNullOrBlank()) {
            toast(
                getString(R.string.ErrorSocialNetworkMissingRequiredInfo).replace(
                    "[info]",
                    binding.usernameInput.hint.toString()
                ),
                Toast.LENGTH_SHORT
            )
            return
        }

        var profileUrl = binding.usernameInput.text.toString()
        // X handles are often typed with a leading "@", so "@jane" becomes "jane" before being
        // expanded.
        if (auth == "X") {
            profileUrl = profileUrl.removePrefix("@")
        }

        // A bare alias is expanded into the network's profile URL
        if (!profileUrl.startsWith("http")) {
            // Example: for LinkedIn, the input "jane" becomes the SocialNetworkProfileUrlLinkedIn
            // template with "[alias]" replaced by "jane".
            when (intentAuth) {
                "Facebook" -> {
                    profileUrl = getString(R.string.SocialNetworkProfileUrlFacebook).replace(
                        "[alias]",
                        profileUrl
                    )
                }
                "X" -> {
                    profileUrl = getString(R.string.SocialNetworkProfileUrlTwitter).replace(
                        "[alias]",
                        profileUrl
                    )
                }
                "LinkedIn" -> {
                    profileUrl = getString(R.string.SocialNetworkProfileUrlLinkedIn).replace(
                        "[alias]",
                        profileUrl
                    )
                }
            }
        }

        var externalName = binding.displayNameInput.text.toString()
        // A blank display name falls back to the profile's full name, and stays blank if the
        // profile can no longer be read.
        if (externalName.isBlank()) {
            val myProfile = EFAccountManager.getMyProfile(this)
            if (myProfile != null) {
                externalName = "${myProfile.givenName} ${myProfile.familyName}"
            }
        }

        updateExternalIdentity(auth, externalName, profileUrl)
    }

    /**
     * Disables submit so a second tap can't start a parallel request. The button is enabled again
     * only on the failure paths, because success finishes the activity.
     */
    private fun updateExternalIdentity(auth: String, externalName: String, profileUrl: String) {
        binding.submitButton.isEnabled = false
        activityScope.launch(Dispatchers.IO) {
            // Passes the local identity's id, or null when no local record exists, together with
            // the chosen display name, network name and expanded URL.
            val response = EFAccountManager.addOrUpdateExternalIdentity(
                this@ProfileSocialNetworkConfigActivity,
                auth,
                existingIdentity?.id,
                externalName,
                // the network's name, as the title shows it
                intentName?.takeIf { it.isNotBlank() } ?: auth,
                profileUrl
            )

            // Fragment transactions, the database write, toasts and finish run back on the main
            // thread.
            withContext(Dispatchers.Main) {
                val loadingFragment =
                    supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as LoadingDialogFragment?
                if (loadingFragment != null && loadingFragment.activity != null) {
                    supportFragmentManager.beginTransaction().remove(loadingFragment)
                        .commitAllowingStateLoss()
                }

                if (response.success) {
                    try {
                        // If data is missing or of another type, the cast throws, and the catch
                        // below reports a save failure instead of crashing.
                        val updatedIdentity = response.data as UserExternalIdentity
                        // insertOrReplace overwrites the row with the same key, so an edited
                        // identity replaces its old local copy instead of being duplicated.
                        EFApp.instance.daoSession.userExternalIdentityDao.insertOrReplace(
                            updatedIdentity
                        )
                        Timber.v("Updated local external identity record successfully")

                        this@ProfileSocialNetworkConfigActivity.toast(
                            R.string.HLProfileLinkSuccessful
                        )
                        finish()
                        // Returning here skips re-enabling submit, since the activity is already
                        // finishing.
                        return@withContext
                    } catch (ex: Exception) {
                        Timber.e(ex, "No valid external identity found in response")
                        this@ProfileSocialNetworkConfigActivity.toast(
                            R.string.ErrorFailedToSave
                        )
                    }
                } else {
                    val errorText: String
                    // -999: no connection, -996: internet permission denied
                    when (response.statusCode) {
                        -999 -> {
                            errorText = getString(R.string.ErrorNoConnection)
                        }
                        -996 -> {
                            errorText = getString(R.string.ErrorPermissionDeniedInternet)
                        }
                        else -> {
                            errorText = getString(R.string.ErrorFailedToSave)
                        }
                    }

                    this@ProfileSocialNetworkConfigActivity.toast(errorText)
                }

                // Only reached after a failed request, so the user can correct the input and
                // retry.
                binding.submitButton.isEnabled = true
            }
        }
    }

    /**
     * The loading dialog is shown under the tag "LoadingDialogFragment", which both result
     * handlers and onCreate use to find and remove it.
     */
    private fun deleteIdentity(identity: UserExternalIdentity) {
        LoadingDialogFragment.newInstance(
            getString(R.string.DialogMessageUnlinkingSocialNetwork).replace(
                "[name]",
                identity.name
            )
        ).show(supportFragmentManager, "LoadingDialogFragment")

        activityScope.launch(Dispatchers.IO) {
            // The server is asked to delete by the identity's id, and the local row is left
            // untouched until the server answers.
            val response =
                EFAccountManager.deleteExternalIdentity(this@ProfileSocialNetworkConfigActivity, identity.id)

            withContext(Dispatchers.Main) {
                val loadingFragment =
                    supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as LoadingDialogFragment?
                if (loadingFragment != null && loadingFragment.activity != null) {
                    supportFragmentManager.beginTransaction().remove(loadingFragment)
                        .commitAllowingStateLoss()
                }

                if (response.success) {
                    // The local record is removed only after the server confirms, so on failure
                    // the screen stays open with the identity still stored.
                    EFApp.instance.daoSession.userExternalIdentityDao.delete(identity)
                    finish()
                } else {
                    val errorText: String
                    // -999: no connection, -996: internet permission denied
                    when (response.statusCode) {
                        -999 -> {
                            errorText = getString(R.string.ErrorNoConnection)
                        }
                        -996 -> {
                            errorText = getString(R.string.ErrorPermissionDeniedInternet)
                        }
                        else -> {
                            errorText = getString(R.string.ErrorFailedToSave)
                        }
                    }

                    this@ProfileSocialNetworkConfigActivity.toast(errorText)
                }
            }
        }
    }

    // ==============================================================================================
    // EVENT LISTENERS

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the toolbar's up arrow, which simply closes this screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
