/*
 * Shows the signed-in user's profile screen: avatar, name, email, a warning when that email is not
 * verified, a preferences card for the selected event or organization, and one account-link card
 * for each identity source of the current tenant. onResume registers the update receiver, checks
 * the login, asks for a profile refresh, starts a background identity fetch for the tenant and
 * draws the view at once. The fetch result sets the two identity flags and redraws. setUpView
 * rebuilds every card from the local database on each call, and each card's state comes from those
 * flags and the stored identities. Unlinking asks for confirmation, shows a loading dialog and
 * fetches again when it succeeds.
 */
package com.telrerix.eventsential.activity.account

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.organizations.OrgIdentitiesUnlinkActivity
import com.telrerix.eventsential.activity.organizations.OrgIdentityAuthActivity
import com.telrerix.eventsential.activity.organizations.OrgIdentityRelinkEmailActivity
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.databinding.ActivityProfileBinding
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.IdentitySource
import com.telrerix.eventsential.greendao.OrgExternalIdentity
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.greendao.dao.IdentitySourceDao
import com.telrerix.eventsential.greendao.dao.OrgExternalIdentityDao
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showIf
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Extensions.withMaxSize
import com.telrerix.eventsential.util.PicassoHttp
import com.telrerix.eventsential.util.ProductBranding
import com.telrerix.eventsential.util.SettingsManager
import com.telrerix.eventsential.util.Tools

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Finishes itself when the context is invalid, the user is not logged in, or no stored profile
 * exists. Its only lasting state is the identity list, the two fetch flags and the receiver.
 */
class ProfileActivity : BaseActivity() {

    private lateinit var binding: ActivityProfileBinding

    /**
     * setUpView replaces this with the identities whose source belongs to the current tenant.
     * Unlink click handlers filter it when clicked, so they see the list from the latest rebuild.
     */
    private var userIdentities: ArrayList<OrgExternalIdentity> = ArrayList()
    /**
     * Created once in onCreate, registered on every onResume and unregistered on every onPause.
     */
    private var profileUpdateReceiver: ProfileUpdateReceiver? = null

    /**
     * The same drawable object is set on both disclosure rows, so the branding tint applied in
     * setUpView reaches both.
     */
    private var disclosureDrawable: Drawable? = null
    /**
     * Only fetchIdentities changes these two flags, and each of its branches sets one flag and
     * clears the other, so they are never both true. While both are false, cards show a spinner.
     */
    internal var hasFetchedIdentities: Boolean = false
    internal var hasFailedToFetchIdentities: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The check comes after setContentView, so binding is already initialized when the
        // activity finishes early.
        if (contextInvalid) {
            this.finish()
            return
        }

        setUpInsets(binding.root, binding.statusBarInset, binding.navBarInset, ProductBranding.getProductBrandingColor(this))
        // Only created here; registration waits for onResume so that it pairs with the unregister
        // in onPause.
        profileUpdateReceiver = ProfileUpdateReceiver()
        setUpActionBar(binding.toolbar.toolbar, ProductBranding.getProductBrandingColor(this), false)

        binding.editProfileContainer.setOnClickListener {
            startActivity(Intent(this, ProfileEditActivity::class.java))
        }
        binding.socialNetworksContainer.setOnClickListener {
            startActivity(Intent(this, ProfileSocialNetworksActivity::class.java))
        }
        binding.changePassword.setOnClickListener {
            startActivity(Intent(this, ProfileChangePasswordActivity::class.java))
        }

        // The session invalidation button is wired and tinted red only outside production; in
        // production it stays hidden and has no listener.
        if (EFApp.instance.isProduction) {
            binding.invalidateSession.hide()
        } else {
            binding.invalidateSession.show()
            ViewCompat.setBackgroundTintList(binding.invalidateSession, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.SystemRed)))
            binding.invalidateSession.setOnClickListener {
                invalidateSession()
            }
        }

        // Loaded once here; setUpView tints it each time it runs.
        disclosureDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_disclosure)
    }

    override fun onResume() {
        super.onResume()
        if (this.contextInvalid) {
            this.finish()
            return
        }

        // Registration comes before the login check, so a resume that finishes for being logged
        // out still leaves a registration for onPause to undo. When the context-invalid check
        // returns first, nothing is registered; the catch in onPause absorbs the resulting
        // unregister exception.
        this.registerReceiver(this.profileUpdateReceiver, IntentFilter("RD_Palermo_Profile"), Tools.generateReceiverFlags())

        if (!EFAccountManager.isLoggedIn) {
            Timber.e("Not logged in; finishing activity")
            this.finish()
            return
        }

        val defaultEvent = EFApp.instance.selectedEvent
        // When an org is selected it is used, otherwise the selected event's tenant; with neither,
        // no fetch starts and the cards are never built.
        val defaultOrg = EFApp.instance.selectedOrg ?: defaultEvent?.let { EFApp.instance.daoSession.tenantDao.load(it.tenantId) }
        // setUpView below does not wait for this call and draws whatever profile is stored at that
        // moment.
        EFAccountManager.updateProfile(this, null)
        // The fetch redraws the view when it completes, so a resume with a tenant draws at least
        // twice. The flags are not reset here, so after the first result, later resumes show the
        // previous result until the new one arrives rather than a spinner.
        defaultOrg?.let { fetchIdentities(it.id) }
        this.setUpView()
    }

    override fun onPause() {
        try {
            this.unregisterReceiver(this.profileUpdateReceiver)
        } catch (ex: Exception) {
            Timber.e(ex, "Exception caught while attempting to unregister receiver")
        }
        super.onPause()
    }

    /**
     * A full rebuild that is safe to repeat. onResume, both fetch outcomes and the update receiver
     * all call it, and it recreates every account-link card from the database each time.
     */
    internal fun setUpView() {
        // A stored profile is required to show this screen
        val myProfile = EFAccountManager.getMyProfile(this)
        if (myProfile == null) {
            Timber.e("Profile not found; finishing activity")
            this.finish()
            return
        }

        val defaultOrg = EFApp.instance.selectedOrg
        val defaultEvent = EFApp.instance.selectedEvent
        // The tenant is resolved the same way as in onResume, the dismiss handler and the unlink
        // prompt: the selected org, otherwise the selected event's tenant loaded by id. It is
        // looked up again rather than stored, so a changed selection is picked up.
        val defaultTenant = defaultOrg ?: defaultEvent?.let { EFApp.instance.daoSession.tenantDao.load(it.tenantId) }
        val brandingColor = ProductBranding.getProductBrandingColor(this)
        // When the drawable could not be loaded, both rows keep the image from their layout.
        disclosureDrawable?.let {
            it.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
            binding.editProfileDisclosure.setImageDrawable(it)
            binding.socialNetworksDisclosure.setImageDrawable(it)
        }

        // this.brandingColor is the activity's own property, not the local value computed above.
        binding.avatar.avatarLayout.setAvatar(
            myProfile.displayPictureUrl,
            myProfile.givenName,
            myProfile.familyName,
            resources.getDimension(R.dimen.detail_initials_text_size).toInt(),
            this.brandingColor,
            false
        )

        binding.name.text = myProfile.name
        binding.email.text = myProfile.emailAddress

        // If the EF account email isn't verified, show a warning on the edit profile row
        val identities = EFAccountManager.emailAddresses
        val profileEmailIsVerified = identities.any { it.emailAddress.equals(myProfile.emailAddress, ignoreCase = true) && it.isVerified }

        binding.editProfileWarning.showIf(!profileEmailIsVerified)

        // This card prefers the event over the org, while the account-link cards prefer the org's
        // tenant.
        this.showPreferencesCard(defaultEvent, defaultOrg)

        // Display identity warnings if necessary
        userIdentities.clear()
        // Clearing first keeps repeated setUpView calls from stacking duplicate cards.
        binding.accountLinkCardsContainer.removeAllViews()
        defaultTenant?.let { tenant ->
            val sources = ArrayList(EFApp.instance.daoSession.identitySourceDao.queryBuilder().where(IdentitySourceDao.Properties.TenantId.eq(tenant.id)).list())
            userIdentities = ArrayList(EFApp.instance.daoSession.orgExternalIdentityDao.queryBuilder().where(OrgExternalIdentityDao.Properties.SourceId.`in`(sources.map { it.sourceId })).list())
            Timber.v("Found ${userIdentities.size} identities")
            // One card per source, in the order the query returns them.
            for (source in sources) {
                showAccountLinkCard(source)
            }
        }
    }

    /**
     * Picks one card state in this order of precedence: fetch failed (retry), fetch pending
     * (spinner), some active identity, only inactive identities, and no identity (setup). Each
     * branch hides the views it does not use, because the card is inflated fresh on every call.
     */
    private fun showAccountLinkCard(source: IdentitySource) {
        Timber.v("Showing card for identity source ${source.sourceId} (auth: ${source.supportsAuthentication}, email: ${source.supportsEmailLookup})")
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val cardView = inflater.inflate(R.layout.profile_account_link_card, binding.accountLinkCardsContainer, false) as RelativeLayout

        // Set up views for this card
        val accountLinkTitle = cardView.findViewById<TextView>(R.id.accountLinkTitle)
        val accountLinkSpinner = cardView.findViewById<ProgressBar>(R.id.accountLinkSpinner)
        val accountLinkBody = cardView.findViewById<TextView>(R.id.accountLinkBody)
        val accountLinkProfilesTextView = cardView.findViewById<TextView>(R.id.accountLinkProfiles)
        val accountLinkDismissButton = cardView.findViewById<Button>(R.id.accountLinkDismiss)
        val accountLinkSetupButton = cardView.findViewById<Button>(R.id.accountLinkSetUp)
        val accountLinkUnlinkButton = cardView.findViewById<Button>(R.id.accountLinkUnlink)
        val accountLinkWarningImage = cardView.findViewById<ImageView>(R.id.accountLinkWarning)

        ViewCompat.setBackgroundTintList(accountLinkSetupButton, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.BrandingPrimaryDark)))

        // Each card's retry button fetches for its source's tenantId. The result calls setUpView,
        // which replaces all cards, so the spinner shown here lasts only until then.
        if (hasFailedToFetchIdentities) { // Fetching the user's identities failed; offer a retry
            accountLinkBody.showText(getString(R.string.ProfileEditAccountLinkFailedToFetchMessage))
            accountLinkSetupButton.show()
            accountLinkSetupButton.text = getString(R.string.ProfileEditAccountLinkFailedToFetchButton)

            accountLinkSetupButton.setOnClickListener {
                accountLinkSpinner.show()
                accountLinkBody.hide()
                accountLinkSetupButton.hide()

                fetchIdentities(source.tenantId)
            }

            accountLinkSpinner.hide()
            accountLinkProfilesTextView.hide()
            accountLinkDismissButton.hide()
            accountLinkUnlinkButton.hide()
            accountLinkWarningImage.hide()
            binding.accountLinkCardsContainer.addView(cardView)
            return
        }

        // Reached only while no fetch result has arrived yet. Later refetches keep the old flags,
        // so this state appears just before the first result.
        if (!hasFetchedIdentities) { // User has not fetched identities --> App is still trying to complete initial fetch of user identities
            accountLinkSpinner.show()
            accountLinkBody.hide()
            accountLinkProfilesTextView.hide()
            accountLinkDismissButton.hide()
            accountLinkSetupButton.hide()
            accountLinkUnlinkButton.hide()
            accountLinkWarningImage.hide()
            binding.accountLinkCardsContainer.addView(cardView)
            return
        }

        // The identity source is active
        if (userIdentities.any { it.sourceId == source.sourceId && it.isActive == true }) {
            accountLinkTitle.showText(source.profileCardTitle ?: getString(R.string.ProfileEditAccountLinkTitle))
            accountLinkBody.showText(source.cardDescriptionLinked ?: getString(R.string.ProfileEditAccountLinkBodyActive))

            val activeIdentityList = userIdentities.filter { it.sourceId == source.sourceId && it.isActive == true }
            var profileText = ""
            for (identity in activeIdentityList) {
                if (identity.linkMethod == "EmailLookup")
                    profileText += "${identity.emailAddress}\n"
                else if (identity.linkMethod == "Authentication")
                    profileText += "${identity.authIdentifier}\n"
            }
            profileText = profileText.removeSuffix("\n")
            accountLinkProfilesTextView.showText(profileText)
            accountLinkUnlinkButton.show()

            // The list is filtered again when the button is clicked. Exactly one identity opens
            // the confirmation dialog; any other count, zero included, opens the multi-identity
            // unlink screen with the SourceID extra.
            accountLinkUnlinkButton.setOnClickListener {
                val activeIdentities = userIdentities.filter { it.sourceId == source.sourceId && it.isActive == true }
                // User has one active identity
                if (activeIdentities.size == 1) {
                    displayUnlinkPrompt(activeIdentities.first())
                } else {
                    val intent = Intent(this, OrgIdentitiesUnlinkActivity::class.java)
                    startActivity(intent.putExtra("SourceID", source.sourceId))
                }
            }

            accountLinkSetupButton.hide()
            accountLinkWarningImage.hide()
            accountLinkDismissButton.hide()
            // A linked source turns off the tenant's account-link alert, so setup cards for this
            // tenant built later show no warning.
            SettingsManager.setOrgAccountLinkAlertStatus(this, source.tenantId, false)

            // An identity exists for this source but is inactive
        } else if (userIdentities.any { it.sourceId == source.sourceId && it.isActive == false }) {
            accountLinkTitle.showText(source.profileCardTitle ?: getString(R.string.ProfileEditAccountLinkTitle))
            accountLinkBody.showText(source.cardDescriptionUnlinked ?: getString(R.string.ProfileEditAccountLinkBodyInactiveUnlinked))

            accountLinkProfilesTextView.hide()
            accountLinkUnlinkButton.hide()
            accountLinkSetupButton.show()
            accountLinkSetupButton.text = getString(R.string.ProfileEditAccountLinkLinkButton)

            accountLinkSetupButton.setOnClickListener {
                val intent = Intent(this, OrgIdentityRelinkEmailActivity::class.java)
                startActivity(intent.putExtra("SourceID", source.sourceId))
            }

            accountLinkWarningImage.hide()
            accountLinkDismissButton.hide()
            // Like the linked case, this clears the tenant's alert flag.
            SettingsManager.setOrgAccountLinkAlertStatus(this, source.tenantId, false)

            // No identity for this source yet; it requires setup
        } else {
            accountLinkTitle.showText(source.profileCardTitle ?: getString(R.string.ProfileEditAccountLinkTitle))

            // A custom unlinked description wins. Otherwise the fallback text depends only on
            // whether the source supports authentication.
            val description = if (source.supportsAuthentication)
                source.cardDescriptionUnlinked ?: getString(R.string.ProfileEditAccountLinkBodyInactiveAuth)
            else source.cardDescriptionUnlinked ?: getString(R.string.ProfileEditAccountLinkBodyInactiveEmail)
            accountLinkBody.showText(description)

            // The alert setting is kept per tenant, so every setup card of a tenant shows or hides
            // its warning together.
            val shouldDisplayWarnings = SettingsManager.getOrgAccountLinkAlertStatus(this, source.tenantId)
            accountLinkWarningImage.showIf(shouldDisplayWarnings)
            accountLinkDismissButton.showIf(shouldDisplayWarnings)
            if (shouldDisplayWarnings) {
                // The dismiss listener is attached only when the button is visible.
                accountLinkDismissButton.setOnClickListener { dismissAccountLinkWarnings() }
            }
            accountLinkSetupButton.show()
            accountLinkSetupButton.text = getString(R.string.ProfileEditAccountLinkSetUp)

            accountLinkSetupButton.setOnClickListener { setUpIdentity(source) }

            accountLinkProfilesTextView.hide()
            accountLinkUnlinkButton.hide()
        }

        // Reached only by the three branches that have a fetch result; the two early returns add
        // their own card.
        accountLinkSpinner.hide()
        binding.accountLinkCardsContainer.addView(cardView)
    }

    /**
     * Authentication wins when a source supports both methods and passes the source id as "id"
     * along with "TenantID". Email lookup alone opens profile editing scrolled to the emails. A
     * source with neither method only logs and shows a toast.
     */
    private fun setUpIdentity(source: IdentitySource) {
        if (source.supportsAuthentication) {
            val intent = Intent(this, OrgIdentityAuthActivity::class.java)
            startActivity(intent.putExtra("id", source.sourceId).putExtra("TenantID", source.tenantId))
        } else if (source.supportsEmailLookup) {
            startActivity(Intent(this, ProfileEditActivity::class.java).putExtra("Autoscroll", "AutoscrollToEmails"))
        } else {
            Timber.e("Source ${source.sourceId} does not support either authentication or email lookup!")
            this.toast(R.string.ProfileEditAccountLinkInvalidConfig)
        }
    }

    /**
     * When both an event and an org are selected, the event's card is shown. With neither, the
     * card is hidden.
     */
    private fun showPreferencesCard(defaultEvent: Event?, defaultOrg: Tenant?) {
        if (defaultEvent == null && defaultOrg == null) {
            binding.preferencesCard.hide()
            return
        }

        if (defaultEvent != null) {
            binding.preferencesCard.show()

            // A blank logo URL or the literal text "null" hides the logo instead of loading it.
            if (defaultEvent.logoUrl.isNullOrBlank() || defaultEvent.logoUrl == "null"){
                binding.preferencesLogo.hide()
            } else {
                PicassoHttp.getInstance(this)
                    ?.load(defaultEvent.logoUrl.withMaxSize(720))
                    ?.into(binding.preferencesLogo)
                binding.preferencesLogo.show()
            }

            binding.preferencesTitle.text = getString(R.string.ProfileEditEventPreferencesTitle)
            binding.preferencesBody.text = getString(R.string.ProfileEditEventPreferencesBody)
            binding.preferencesManage.text = getString(R.string.ProfileEditEventPreferencesManage)
            // The manage button uses the event's branding color when set, otherwise
            // BrandingPrimaryDark.
            ViewCompat.setBackgroundTintList(binding.preferencesManage,
                ColorStateList.valueOf(defaultEvent.brandingColor ?: ContextCompat.getColor(this,
                    R.color.BrandingPrimaryDark)))

            // The listener captures this event; every setUpView replaces it, so it follows the
            // latest selection.
            binding.preferencesManage.setOnClickListener {
                val intent = Intent(this@ProfileActivity, ProfilePreferencesActivity::class.java)
                intent.putExtra("EventID", defaultEvent.id)
                startActivity(intent)
            }
        }
        else if (defaultOrg != null) {
            binding.preferencesCard.show()

            // Uses the same logo rule as the event branch: blank or the text "null" hides the
            // logo.
            if (defaultOrg.logoUrl.isNullOrBlank() || defaultOrg.logoUrl == "null"){
                binding.preferencesLogo.hide()
            } else {
                PicassoHttp.getInstance(this)
                    ?.load(defaultOrg.logoUrl.withMaxSize(720))
                    ?.into(binding.preferencesLogo)
                binding.preferencesLogo.show()
            }

            binding.preferencesTitle.text = getString(R.string.ProfileEditOrgPreferencesTitle)
            binding.preferencesBody.text = getString(R.string.ProfileEditOrgPreferencesBody)
            binding.preferencesManage.text = getString(R.string.ProfileEditOrgPreferencesManage)
            ViewCompat.setBackgroundTintList(binding.preferencesManage, ColorStateList.valueOf(defaultOrg.brandingColor ?: ContextCompat.getColor(this,
                R.color.BrandingPrimaryDark)))

            binding.preferencesManage.setOnClickListener {
                val intent = Intent(this@ProfileActivity, ProfilePreferencesActivity::class.java)
                // The org branch passes TenantID where the event branch passes EventID.
                intent.putExtra("TenantID", defaultOrg.id)
                startActivity(intent)
            }
        }
    }

    /**
     * Clears the tenant's alert setting first, then fades the warning icon and dismiss button on
     * every card at once. Those views stay in place with alpha 0 until the next setUpView rebuilds
     * the cards, where showIf then hides them.
     */
    private fun dismissAccountLinkWarnings() {
        val defaultOrg = EFApp.instance.selectedOrg
        val defaultEvent = EFApp.instance.selectedEvent
        val defaultTenant = defaultOrg ?: defaultEvent?.let { EFApp.instance.daoSession.tenantDao.load(it.tenantId) }

        try {
            defaultTenant?.let { tenant ->
                SettingsManager.setOrgAccountLinkAlertStatus(this, tenant.id, false)

                // Because let is inline, this return leaves the whole function. The setting is
                // already cleared, so an empty container needs no animation.
                if (binding.accountLinkCardsContainer.childCount == 0) {
                    return
                }

                val animatorSet = AnimatorSet()
                val animations = mutableListOf<Animator>()

                for (i in 0 until binding.accountLinkCardsContainer.childCount) {
                    val cardView = binding.accountLinkCardsContainer.getChildAt(i)
                    val warningImage = cardView.findViewById<ImageView>(R.id.accountLinkWarning)
                    val dismissButton = cardView.findViewById<Button>(R.id.accountLinkDismiss)
                    // Disabled so further taps cannot restart the fade while it runs.
                    dismissButton.isEnabled = false

                    animations.add(ObjectAnimator.ofFloat(warningImage, View.ALPHA, 1f, 0f))
                    animations.add(ObjectAnimator.ofFloat(dismissButton, View.ALPHA, 1f, 0f))
                }

                animatorSet.playTogether(animations)
                animatorSet.start()
                animatorSet.duration = 500L
            }
        } catch (ex: Exception) {
            // Any exception is only logged; the setting may already have been cleared by then.
            Timber.e(ex, "Failed to dismiss account link warnings")
        }
    }

    /**
     * Runs the request on the IO dispatcher and applies the result on Main. Both outcomes redraw
     * through setUpView, which reads identities from the local database rather than from this
     * result.
     */
    private fun fetchIdentities(organizationId: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            val result = EFAccountManager.getOrganizationIdentities(this@ProfileActivity, organizationId)
            withContext(Dispatchers.Main) {
                if (result.success) {
                    this@ProfileActivity.hasFetchedIdentities = true
                    this@ProfileActivity.hasFailedToFetchIdentities = false
                    Timber.v("Fetched user identities successfully")
                    setUpView()
                } else {
                    this@ProfileActivity.hasFetchedIdentities = false
                    this@ProfileActivity.hasFailedToFetchIdentities = true
                    Timber.e("Failed to fetch user identities: ${result.statusCode}")
                    setUpView()
                }
            }
        }
    }

    /**
     * The loading dialog is tagged so the completion step can find and dismiss it whatever the
     * outcome. Success fetches identities again, which rebuilds the cards; failure only logs and
     * leaves the cards as they are.
     */
    private fun unlinkIdentities(organizationId: Long, identityIds: List<String>) {
        val message = getString(R.string.ProfileEditAccountUnlinking)
        LoadingDialogFragment.newInstance(message).show(supportFragmentManager, "LoadingDialogFragment")
        CoroutineScope(Dispatchers.IO).launch {
            Timber.d("Attempting to unlink identity...")
            val result = EFAccountManager.removeOrganizationIdentities(this@ProfileActivity, organizationId, identityIds)
            withContext(Dispatchers.Main) {
                (supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as? LoadingDialogFragment)?.dismiss()
                if (result.success) {
                    Timber.v("Unlinked identity successfully")
                    fetchIdentities(organizationId)
                } else {
                    Timber.e("Failed to unlink identity: ${result.statusCode}")
                }
            }
        }
    }

    /**
     * Adds the profile_overview menu, which holds the logout item handled below.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        this.menuInflater.inflate(R.menu.profile_overview, menu)
        return true
    }

    /**
     * Home finishes the screen at once. Logout starts the logout activity and then still falls
     * through to super for the return value.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            this.finish()
            return true
        }
        else if (item.itemId == R.id.logout) {
            startActivity(Intent(this, AccountLogoutActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Redraws only when the broadcast carries Success set to true; a missing extra counts as
     * false.
     */
    inner class ProfileUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            val success = intent.getBooleanExtra("Success", false)

            if (success)
                this@ProfileActivity.setUpView()
        }
    }

    /**
     * Shows the authIdentifier when it is non-empty, otherwise the email, in place of "[identity]"
     * in the message. The dialog tag is the one closeDialog looks up.
     */
    private fun displayUnlinkPrompt(identity: OrgExternalIdentity) {
        val identityToDisplay = if (!identity.authIdentifier.isNullOrEmpty()) identity.authIdentifier else identity.emailAddress
        val dialogFragment = MultiButtonDialogFragment.newInstance()
        val args = Bundle().apply {
            putString("title", getString(R.string.ProfileEditAccountUnlinkDialogTitle))
            putString("message", getString(R.string.ProfileEditAccountUnlinkDialogMessage).replace("[identity]", identityToDisplay, false))
            putString("yesButtonText", getString(R.string.ProfileEditAccountUnlinkDialogYesButton))
            putString("noButtonText", getString(android.R.string.cancel))
        }
        dialogFragment.arguments = args
        dialogFragment.setListener(object : MultiButtonDialogFragmentListener {
            // The tenant is resolved again at confirmation time. With no org or event selected,
            // the click does nothing and nothing is unlinked.
            override fun onPositiveActionSelected() {
                val orgId = EFApp.instance.selectedOrg?.id
                    ?: EFApp.instance.selectedEvent?.let { EFApp.instance.daoSession.tenantDao.load(it.tenantId) }?.id
                    ?: return
                // Only this one identity's id is sent for removal.
                this@ProfileActivity.unlinkIdentities(orgId, listOf(identity.id))
            }

            override fun onNegativeActionSelected() {
                closeDialog()
            }

            // No neutral button text is supplied, so this stays empty.
            override fun onNeutralActionSelected() {}
        })
        dialogFragment.show(supportFragmentManager, "YesNoDialogFragment")
    }

    /**
     * Finds the dialog by its tag; when it is absent, nothing happens. Any exception while
     * dismissing is logged as a warning.
     */
    private fun closeDialog() {
        try {
            val dialogFragment = supportFragmentManager.findFragmentByTag("YesNoDialogFragment") as? MultiButtonDialogFragment
            dialogFragment?.dismiss()
        } catch (ex: Exception) {
            Timber.w("Could not close dialog fragment")
        }
    }


    // Invalidates the cached session; the button for this is only shown in non-production builds
    private fun invalidateSession() {
        // The call runs on the IO dispatcher; afterwards only a log line runs on Main, and the
        // view is not redrawn.
        CoroutineScope(Dispatchers.IO).launch {
            EFAccountManager.invalidateSession(this@ProfileActivity, "Manual invalidation button", false)
            withContext(Dispatchers.Main) {
                Timber.d("Session invalidated")
            }
        }
    }
}
