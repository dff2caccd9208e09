/*
 * Shows either a login prompt or the signed-in user's profile for the selected organization, plus
 * one account link card for each identity source that organization has. Each onResume calls
 * loadData, which refreshes the profile, starts a background identity fetch and then rebuilds the
 * view through setUpView. setUpView reads identity sources and external identities from the local
 * greenDAO session, and showAccountLinkCard picks one of five card states from the two fetch flags
 * and that identity list. Buttons open separate activities for login, profile editing, linking,
 * relinking and multi-identity unlinking. Unlinking a single identity goes through a confirmation
 * dialog and a background call instead.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.account.AccountLoginChooserActivity
import com.telrerix.eventsential.activity.account.AccountLogoutActivity
import com.telrerix.eventsential.activity.account.ProfileChangePasswordActivity
import com.telrerix.eventsential.activity.account.ProfileEditActivity
import com.telrerix.eventsential.activity.account.ProfilePreferencesActivity
import com.telrerix.eventsential.activity.organizations.OrgIdentitiesUnlinkActivity
import com.telrerix.eventsential.activity.organizations.OrgIdentityAuthActivity
import com.telrerix.eventsential.activity.organizations.OrgIdentityRelinkEmailActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.databinding.FragmentEngagefullynextMyaccountBinding
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.greendao.IdentitySource
import com.telrerix.eventsential.greendao.OrgExternalIdentity
import com.telrerix.eventsential.greendao.dao.IdentitySourceDao
import com.telrerix.eventsential.greendao.dao.OrgExternalIdentityDao
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showIf
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.SettingsManager
import com.telrerix.eventsential.util.Tools

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Displays all of the user's profile details along with the identity linking UI (account alert
 * cards).
 */
class EngagefullyNextMyAccountFragment : BaseFragment() {

    /**
     * Backing field for the view binding; it is set in onCreateView and cleared in onDestroyView.
     */
    private var _binding: FragmentEngagefullynextMyaccountBinding? = null
    /**
     * Non-null accessor; the !! throws if anything touches the binding while no view exists.
     */
    private val binding: FragmentEngagefullynextMyaccountBinding get() = _binding!!

    // The user's external identities for the selected org's identity sources, reloaded in
    // setUpView and used for rendering the account link cards.
    private var userIdentities = ArrayList<OrgExternalIdentity>()

    // State of the background identity fetch, used when rendering the account link cards.
    var hasFetchedIdentities = false
    /**
     * This class only reads these two flags. showAccountLinkCard checks the failure flag first, so
     * a failed fetch wins over the loading state.
     */
    var hasFailedToFetchIdentities = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment adds no items to the options menu.
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        _binding = FragmentEngagefullynextMyaccountBinding.inflate(inflater, container, false)

        // Each click handler re-reads the host activity and does nothing if the fragment is no
        // longer attached.
        binding.logIn.setOnClickListener {
            val activity = activity ?: return@setOnClickListener
            startActivity(Intent(activity, AccountLoginChooserActivity::class.java))
        }

        binding.logOut.setOnClickListener {
            val activity = activity ?: return@setOnClickListener
            startActivity(Intent(activity, AccountLogoutActivity::class.java))
        }

        binding.editProfileRow.setOnClickListener {
            val activity = activity ?: return@setOnClickListener
            startActivity(Intent(activity, ProfileEditActivity::class.java))
        }

        binding.changePasswordRow.setOnClickListener {
            val activity = activity ?: return@setOnClickListener
            startActivity(Intent(activity, ProfileChangePasswordActivity::class.java))
        }

        binding.preferencesRow.setOnClickListener {
            val activity = activity ?: return@setOnClickListener
            startActivity(Intent(activity, ProfilePreferencesActivity::class.java))
        }

        // The login button and icon take the branding colours here, once per view creation,
        // because the logged-out branch of setUpView never re-tints them.
        ViewCompat.setBackgroundTintList(binding.logIn, brandingCsl)
        binding.logInIcon.setColorFilter(brandingColor)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means returning from any activity started here redraws the
        // screen with current data.
        loadData()
    }

    override fun loadData() {
        // Leaves the view in its inflated state when there is no host activity or no selected
        // organization.
        super.loadData()

        val activity = activity ?: return
        val organization = EFApp.getInstance().selectedOrg ?: return

        // Update user's profile.
        EFAccountManager.updateProfile(activity, null)

        // Start fetching the user's external identities for the org in the background.
        fetchIdentities(organization.id)
        // fetchIdentities returns at once, so setUpView draws the cards from whatever the two
        // fetch flags hold at this moment.
        setUpView()
    }

    /**
     * Sets up the view in the event that data changed.
     */
    fun setUpView() {
        // Public and safe to call repeatedly: every profile view's visibility is set in both
        // branches, and the card container is emptied before it is rebuilt.
        val activity = activity ?: return
        val organization = EFApp.getInstance().selectedOrg ?: return

        // Logged out: only the title, login container and login icon stay visible; every profile
        // section and the card container are hidden.
        if (!EFAccountManager.isLoggedIn()) {
            binding.fixedTitle.show()
            binding.loginContainer.show()
            binding.logInIcon.show()
            binding.logOut.hide()
            binding.scrollView.hide()
            binding.avatar.avatarLayout.hide()
            binding.name.hide()
            binding.email.hide()
            binding.editProfileRow.hide()
            binding.changePasswordRow.hide()
            binding.preferencesRow.hide()
            binding.accountLinkCardsContainer.hide()
            binding.bioHeader.hide()
            binding.bio.hide()
            binding.contactInfoHeader.hide()
            binding.websiteRow.hide()
            binding.phoneRow.hide()
            binding.emailRow.hide()
        } else {
            // If no profile can be loaded, the method logs, toasts and returns before changing any
            // visibility, so the previous state stays on screen.
            val myProfile = EFAccountManager.getMyProfile(activity) ?: run {
                Timber.e("Failed to load user's profile")
                activity.toast(R.string.ErrorUnableToLoadOwnProfile)
                return
            }

            binding.fixedTitle.hide()
            binding.loginContainer.hide()
            binding.logInIcon.hide()
            binding.logOut.show()
            binding.scrollView.show()
            binding.avatar.avatarLayout.show()
            binding.name.show()
            binding.email.show()
            binding.editProfileRow.show()
            binding.changePasswordRow.show()
            binding.preferencesRow.show()
            binding.accountLinkCardsContainer.show()
            binding.bioHeader.show()
            binding.bio.show()
            binding.contactInfoHeader.show()
            binding.websiteRow.show()
            binding.phoneRow.show()
            binding.emailRow.show()

            // Clearing both the list and the container first keeps repeated calls from stacking
            // duplicate cards.
            userIdentities.clear()
            binding.accountLinkCardsContainer.removeAllViews()

            // Only identity sources whose TenantId equals the selected organization's id are
            // considered.
            val identitySources = ArrayList(
                EFApp.getInstance().daoSession.identitySourceDao.queryBuilder().where(
                    IdentitySourceDao.Properties.TenantId.eq(organization.id)
                ).list()
            )
            // Loads the stored external identities whose SourceId is one of those sources' ids;
            // showAccountLinkCard reads this list to choose each card's state.
            userIdentities = ArrayList(
                EFApp.getInstance().daoSession.orgExternalIdentityDao.queryBuilder()
                    .where(OrgExternalIdentityDao.Properties.SourceId.`in`(identitySources.map { it.sourceId }))
                    .list()
            )
            Timber.v("Found ${userIdentities.size} identities")

            // One card per source, added in the order the query returns them.
            for (source in identitySources) {
                showAccountLinkCard(source)
            }

            binding.avatar.avatarLayout.setAvatar(
                myProfile.displayPictureUrl,
                myProfile.givenName,
                myProfile.familyName,
                brandingColor,
                false
            )
            binding.name.text = getString(
                R.string.FirstNameLastNameFormat, myProfile.givenName,
                myProfile.familyName
            )
            binding.email.text = myProfile.emailAddress

            // The bio, website, phone and email rows each fall back to the "not set" label when
            // the value is null or only whitespace.
            if (myProfile.bio.isNullOrBlank()) {
                binding.bio.setText(R.string.ProfileNotSetLabel)
            } else {
                binding.bio.text = myProfile.bio
            }

            if (myProfile.websiteUrl.isNullOrBlank()) {
                binding.websiteLabel.setText(R.string.ProfileNotSetLabel)
            } else {
                binding.websiteLabel.text = myProfile.websiteUrl
            }

            if (myProfile.phoneNumber.isNullOrBlank()) {
                binding.phoneLabel.setText(R.string.ProfileNotSetLabel)
            } else {
                binding.phoneLabel.text = myProfile.phoneNumber
            }

            if (myProfile.emailAddress.isNullOrBlank()) {
                binding.emailLabel.setText(R.string.ProfileNotSetLabel)
            } else {
                binding.emailLabel.text = myProfile.emailAddress
            }

            // Without an abbreviation the preferences label keeps its text from the layout.
            if (!organization.abbreviation.isNullOrBlank()) {
                binding.preferencesLabel.text = getString(
                    R.string.EngagefullyNextMyAccountPreferencesAbbr,
                    organization.abbreviation
                )
            }
            binding.editProfileIcon.imageTintList = brandingCsl
            binding.changePasswordIcon.imageTintList = brandingCsl
            binding.preferencesIcon.imageTintList = brandingCsl
            binding.websiteIcon.imageTintList = brandingCsl
            binding.phoneIcon.imageTintList = brandingCsl
            binding.emailIcon.imageTintList = brandingCsl

            // The manual session invalidation button appears only in non-production builds, tinted
            // with the system red colour.
            if (EFApp.getInstance().isProduction) {
                binding.invalidateSession.hide()
            } else {
                binding.invalidateSession.show()
                ViewCompat.setBackgroundTintList(
                    binding.invalidateSession,
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            activity,
                            R.color.SystemRed
                        )
                    )
                )
                binding.invalidateSession.setOnClickListener { invalidateSession() }
            }
        }
    }

    /**
     * Builds one card for a source by checking, in order: a failed fetch (retry button), an
     * unfinished fetch (spinner), any active identity (linked), any inactive identity (relink),
     * and otherwise not linked. Each branch sets every child view's visibility and then adds the
     * card itself. For example, a source with one active and one inactive identity shows as
     * linked, because the active check runs first.
     */
    private fun showAccountLinkCard(source: IdentitySource) {
        val activity = activity ?: return

        Timber.v("Showing card for identity source ${source.sourceId} (auth: ${source.supportsAuthentication}, email: ${source.supportsEmailLookup})")
        val layoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The container is passed only so the card gets matching layout params; it is not attached
        // until addView is called in the chosen branch.
        val card = layoutInflater.inflate(
            R.layout.engagefullynext_profile_account_link_card,
            binding.accountLinkCardsContainer,
            false
        ) as CardView

        val title = card.findViewById<TextView>(R.id.accountLinkTitle)
        val spinner = card.findViewById<ProgressBar>(R.id.accountLinkSpinner)
        val body = card.findViewById<TextView>(R.id.accountLinkBody)
        val profiles = card.findViewById<TextView>(R.id.accountLinkProfiles)
        val dismiss = card.findViewById<Button>(R.id.accountLinkDismiss)
        val setUp = card.findViewById<Button>(R.id.accountLinkSetUp)
        val unlink = card.findViewById<Button>(R.id.accountLinkUnlink)
        val warning = card.findViewById<ImageView>(R.id.accountLinkWarning)

        card.setCardBackgroundColor(
            Tools.generateColorShade(brandingColor)
        )
        title.setTextColor(brandingColor)
        dismiss.setTextColor(brandingColor)
        unlink.setTextColor(brandingColor)
        ViewCompat.setBackgroundTintList(setUp, brandingCsl)

        // The retry handler swaps this card to its spinner look and refetches for the source's
        // tenant; it does not redraw the card itself.
        if (hasFailedToFetchIdentities) {
            body.showText(getString(R.string.ProfileEditAccountLinkFailedToFetchMessage))
            setUp.show()
            setUp.text = getString(R.string.ProfileEditAccountLinkFailedToFetchButton)
            setUp.setOnClickListener {
                spinner.show()
                body.hide()
                setUp.hide()
                fetchIdentities(source.tenantId)
            }
            spinner.hide()
            profiles.hide()
            dismiss.hide()
            unlink.hide()
            warning.hide()
            binding.accountLinkCardsContainer.addView(card)
            return
        }

        // Fetch still running: the card shows only its title and spinner.
        if (!hasFetchedIdentities) {
            spinner.show()
            body.hide()
            profiles.hide()
            dismiss.hide()
            setUp.hide()
            unlink.hide()
            warning.hide()
            binding.accountLinkCardsContainer.addView(card)
            return
        }

        // Case: linked, active
        val activeIdentity = userIdentities.firstOrNull {
            it.sourceId == source.sourceId && it.isActive == true
        }
        // Linked: the profiles line lists every active identity for this source, not only the
        // first one found.
        if (activeIdentity != null) {
            title.showText(source.profileCardTitle ?: getString(R.string.ProfileEditAccountLinkTitle))
            body.showText(source.cardDescriptionLinked ?: getString(R.string.ProfileEditAccountLinkBodyActive))
            var identityString = ""
            // Email-lookup links contribute their email address, authentication links their auth
            // identifier, and any other link method adds nothing. Each entry ends with a newline,
            // so two identities "a@x" and "ID7" give "a@x\nID7" once the trailing newline is
            // removed.
            for (identity in userIdentities.filter { it.sourceId == source.sourceId && it.isActive == true }) {
                if (identity.linkMethod == "EmailLookup") {
                    identityString += identity.emailAddress + "\n"
                } else if (identity.linkMethod == "Authentication") {
                    identityString += identity.authIdentifier + "\n"
                }
            }
            profiles.showText(identityString.removeSuffix("\n"))

            unlink.show()
            unlink.setOnClickListener {
                // The active identities are recomputed when the button is clicked. Exactly one
                // opens the confirmation prompt; zero or several open the picker activity with the
                // source id.
                val activeIdentities = userIdentities.filter { it.sourceId == source.sourceId && it.isActive == true }
                if (activeIdentities.size == 1) {
                    // Only one active identity, so just unlink it
                    displayUnlinkPrompt(activeIdentities.single())
                } else {
                    // Multiple active identities, so bring up a picker
                    val intent = Intent(activity, OrgIdentitiesUnlinkActivity::class.java)
                    intent.putExtra("SourceID", source.sourceId)
                    startActivity(intent)
                }
            }
            setUp.hide()
            warning.hide()
            dismiss.hide()
            // A linked source turns the stored alert status off for its tenant, so warnings stop
            // appearing there.
            SettingsManager.setOrgAccountLinkAlertStatus(activity, source.tenantId, false)
            spinner.hide()
            binding.accountLinkCardsContainer.addView(card)
            return
        }

        // Case: not linked, previously linked (inactive)
        val inactiveIdentity = userIdentities.firstOrNull {
            it.sourceId == source.sourceId && it.isActive == false
        }
        // Previously linked but now inactive: the button opens the relink activity for this source
        // instead of the setup flow.
        if (inactiveIdentity != null) {
            title.showText(source.profileCardTitle ?: getString(R.string.ProfileEditAccountLinkTitle))
            body.showText(
                source.cardDescriptionUnlinked
                    ?: getString(R.string.ProfileEditAccountLinkBodyInactiveUnlinked)
            )

            profiles.hide()
            unlink.hide()
            setUp.show()
            setUp.text = getString(R.string.ProfileEditAccountLinkLinkButton)
            setUp.setOnClickListener {
                val intent = Intent(activity, OrgIdentityRelinkEmailActivity::class.java)
                intent.putExtra("SourceID", source.sourceId)
                startActivity(intent)
            }

            warning.hide()
            dismiss.hide()
            // As in the linked case, the alert status for the tenant is switched off.
            SettingsManager.setOrgAccountLinkAlertStatus(activity, source.tenantId, false)
            spinner.hide()
            binding.accountLinkCardsContainer.addView(card)
            return
        }

        // Case: not linked yet
        title.showText(source.profileCardTitle ?: getString(R.string.ProfileEditAccountLinkTitle))
        // With no custom description, the fallback text depends on whether the source supports
        // authentication.
        body.showText(
            if (source.supportsAuthentication)
                source.cardDescriptionUnlinked ?: getString(R.string.ProfileEditAccountLinkBodyInactiveAuth)
            else
                source.cardDescriptionUnlinked ?: getString(R.string.ProfileEditAccountLinkBodyInactiveEmail)
        )

        // The warning icon and the dismiss button appear only while the stored alert status for
        // this tenant is true.
        val showWarnings = SettingsManager.getOrgAccountLinkAlertStatus(activity, source.tenantId)
        warning.showIf(showWarnings)
        dismiss.showIf(showWarnings)
        if (showWarnings) {
            dismiss.setOnClickListener { _ -> dismissAccountLinkWarnings() }
        }
        setUp.show()
        setUp.text = getString(R.string.ProfileEditAccountLinkSetUp)
        setUp.setOnClickListener { setUpIdentity(source) }

        profiles.hide()
        unlink.hide()
        spinner.hide()

        binding.accountLinkCardsContainer.addView(card)
    }

    /**
     * Authentication takes priority: a source that supports both authentication and email lookup
     * goes to the auth activity. A source supporting neither logs an error and toasts instead of
     * navigating.
     */
    private fun setUpIdentity(identitySource: IdentitySource) {
        val activity = activity ?: return

        if (identitySource.supportsAuthentication) {
            val intent = Intent(activity, OrgIdentityAuthActivity::class.java)
            intent.putExtra("id", identitySource.sourceId)
            intent.putExtra("TenantID", identitySource.tenantId)
            startActivity(intent)
            return
        }
        if (identitySource.supportsEmailLookup) {
            val intent = Intent(activity, ProfileEditActivity::class.java)
            // Opens profile editing with an extra asking it to scroll to the email section.
            intent.putExtra("Autoscroll", "AutoscrollToEmails")
            startActivity(intent)
            return
        }

        Timber.e("Source ${identitySource.sourceId} does not support either authentication or email lookup!")
        activity.toast(R.string.ProfileEditAccountLinkInvalidConfig)
    }

    /**
     * Stores the alert status as false for the selected organization, then fades the warning and
     * dismiss views on every card together over 500 ms. The dismiss buttons are disabled at once
     * so they cannot be tapped again mid-fade. The views stay in the layout at zero alpha; the
     * next rebuild hides them because the status is now false.
     */
    private fun dismissAccountLinkWarnings() {
        val activity = activity ?: return
        val organization = EFApp.getInstance().selectedOrg ?: return
        try {
            SettingsManager.setOrgAccountLinkAlertStatus(activity, organization.id, false)

            if (binding.accountLinkCardsContainer.childCount == 0) {
                return
            }
            val set = AnimatorSet()
            val animators = ArrayList<Animator>()
            // Every card comes from the same layout, so each one has both views; hidden ones are
            // animated too, which has no visible effect.
            for (i in 0 until binding.accountLinkCardsContainer.childCount) {
                val card = binding.accountLinkCardsContainer.getChildAt(i)
                val warning = card.findViewById<ImageView>(R.id.accountLinkWarning)
                val dismiss = card.findViewById<Button>(R.id.accountLinkDismiss)
                dismiss.isEnabled = false
                animators.add(ObjectAnimator.ofFloat(warning, View.ALPHA, 1f, 0f))
                animators.add(ObjectAnimator.ofFloat(dismiss, View.ALPHA, 1f, 0f))
            }
            set.playTogether(animators)
            set.duration = 500
            set.start()
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to dismiss account link warnings")
        }
    }

    /**
     * Captures the activity on the calling thread, then runs loadIdentities on the IO dispatcher
     * with the activity, organization id and this fragment.
     */
    private fun fetchIdentities(organizationId: Long) {
        val activity = activity ?: return
        CoroutineScope(Dispatchers.IO).launch {
            loadIdentities(activity, organizationId, this@EngagefullyNextMyAccountFragment)
        }
    }

    /**
     * Shows a loading dialog under a fixed tag before starting the background unlink call. This
     * method does not dismiss that dialog.
     */
    private fun unlinkIdentities(organizationId: Long, identityIds: List<String>) {
        val activity = activity ?: return
        val dialogFragment = LoadingDialogFragment.newInstance(
            getString(
                R.string.ProfileEditAccountUnlinking
            )
        )
        dialogFragment.show(
            parentFragmentManager,
            "LoadingDialogFragment"
        )

        CoroutineScope(Dispatchers.IO).launch {
            unlinkIdentitiesInBackground(
                activity,
                organizationId,
                identityIds,
                this@EngagefullyNextMyAccountFragment
            )
        }
    }

    /**
     * Displays a prompt to unlink a given identity.
     */
    private fun displayUnlinkPrompt(identity: OrgExternalIdentity) {
        // The message names the auth identifier, or the email address when there is no auth
        // identifier, substituted for the "[identity]" placeholder in the string resource.
        val identityForMessage =
            if (identity.authIdentifier.isNullOrEmpty()) identity.emailAddress else identity.authIdentifier
        val dialog = MultiButtonDialogFragment.newInstance()
        val dialogArgs = Bundle()
        dialogArgs.putString("title", getString(R.string.ProfileEditAccountUnlinkDialogTitle))
        dialogArgs.putString(
            "message",
            getString(R.string.ProfileEditAccountUnlinkDialogMessage).replace(
                "[identity]",
                identityForMessage
            )
        )
        dialogArgs.putString(
            "yesButtonText",
            getString(R.string.ProfileEditAccountUnlinkDialogYesButton)
        )
        dialogArgs.putString(
            "noButtonText",
            getString(android.R.string.cancel)
        )
        dialog.arguments = dialogArgs
        dialog.setListener(object : MultiButtonDialogFragmentListener {
            override fun onPositiveActionSelected() {
                // With no selected organization, the selected event's tenant is loaded from the
                // database instead; if neither is available, the confirmation does nothing.
                var organization = EFApp.getInstance().selectedOrg
                val event = EFApp.getInstance().selectedEvent
                if (organization == null && event != null)
                    organization = EFApp.getInstance().daoSession.tenantDao.load(event.tenantId)
                if (organization == null) return
                unlinkIdentities(organization.id, arrayListOf(identity.id))
            }

            override fun onNeutralActionSelected() {}
            // Cancel dismisses the dialog by looking it up through the same tag used when showing
            // it.
            override fun onNegativeActionSelected() {
                closeDialog()
            }
        })
        dialog.show(parentFragmentManager, "YesNoDialogFragment")
    }

    /**
     * Runs the invalidation on the IO dispatcher with a fixed reason and a true flag. It then
     * switches to the main thread to toast, re-reading the activity because the fragment may have
     * detached during the call.
     */
    private fun invalidateSession() {
        val activity = activity ?: return
        CoroutineScope(Dispatchers.IO).launch {
            EFAccountManager.invalidateSession(
                activity,
                "Manual invalidation button",
                true
            )
            withContext(Dispatchers.Main) {
                getActivity()?.let {
                    it.toast("Session invalidated.")
                }
            }
        }
    }

    /**
     * Finds the confirmation dialog by its tag; the safe cast makes this a no-op when the dialog
     * is absent, and any exception is logged as a warning.
     */
    private fun closeDialog() {
        try {
            ((parentFragmentManager.findFragmentByTag("YesNoDialogFragment")) as? MultiButtonDialogFragment)?.dismiss()
        } catch (ex: Exception) {
            Timber.w("Could not close dialog fragment")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the field releases the destroyed view hierarchy; any later binding access
        // throws.
        _binding = null
    }
}
