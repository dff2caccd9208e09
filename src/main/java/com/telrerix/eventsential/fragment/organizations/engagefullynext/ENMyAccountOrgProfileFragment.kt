/*
 * Shows the signed-in user's profile as a selected organization sees it, on a Compose screen, and
 * lets the user unlink that organization identity from their account. onCreateView hosts the
 * screen in a ComposeView that reads the fragment's Compose state fields. onResume calls loadData,
 * which reads the fragment arguments, loads the user's own profile, looks up the stored identity,
 * and then fills those fields. Writing to a field redraws the screen. The unlink flow shows the
 * dialog through showUnlinkDialog, then onUnlinkConfirmed removes the identity on a background
 * thread and closes the activity when it succeeds.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.removeHtml
import com.telrerix.eventsential.util.Extensions.toast
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.databinding.ComposePlaceholderBinding
import com.telrerix.eventsential.greendao.OrgExternalIdentity
import com.telrerix.eventsential.greendao.dao.OrgExternalIdentityDao
import com.telrerix.eventsential.model.account.DisplayPerson
import com.telrerix.eventsential.model.account.ParcelableOrgIdentity
import com.telrerix.eventsential.ui.compose.account.AccountOrgProfileScreen
import com.telrerix.eventsential.util.Extensions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * My Account Org Profile Fragment
 * Displays details how the user's profile appears to an Engage Fully organization and provides an opportunity for them to break the link between their user account and the Engage Fully organization if they choose.
 * Parameters (fragment arguments)
 *      SourceID (Long): The source id
 *      EditProfileURL (String): URL opened by the edit button
 *      ParcelOrgIdentity: Org identity represented as ParcelableOrgIdentity
 */
class ENMyAccountOrgProfileFragment : ENProfileFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the binding getter throws when it is
     * used outside that window.
     */
    private var _binding: ComposePlaceholderBinding? = null
    private val binding get() = _binding!!

    // Data
    private var sourceId: Long = 0
    /**
     * Stored by loadData and read by onUnlinkConfirmed, which needs its id for the removal
     * request.
     */
    private var identity: OrgExternalIdentity? = null
    /**
     * These properties are Compose state, so reading them inside setContent subscribes the screen
     * to them, and later assignments from loadData or the callbacks redraw it. The empty person is
     * shown until loadData replaces it.
     */
    private var person by mutableStateOf(DisplayPerson("", "", "", null, null, null))
    private var orgAbbreviation by mutableStateOf("")
    private var email by mutableStateOf<String?>(null)
    private var phone by mutableStateOf<String?>(null)
    private var website by mutableStateOf<String?>(null)
    private var bio by mutableStateOf<String?>(null)
    private var showLoading by mutableStateOf(false)
    private var showUnlinkDialog by mutableStateOf(false)
    private var editProfileUrl by mutableStateOf<String?>(null)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without a container, a blank View is returned and no Compose screen is built, although
        // loadData still runs on resume.
        if (container == null) {
            return View(activity)
        }

        _binding = ComposePlaceholderBinding.inflate(inflater, container, false)
        val view = binding.root

        binding.composeView.apply {
            // Ties disposal of the composition to the view tree's lifecycle rather than to the
            // window, which matches the fragment's view lifecycle.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Arguments are recomputed on every redraw. For example, the bio has its HTML
                // stripped each time, and the edit button appears only when editProfileUrl holds a
                // non-blank value.
                AccountOrgProfileScreen(
                    person = person,
                    email = email,
                    phone = phone,
                    website = website,
                    bio = bio.removeHtml(),
                    orgAbbreviation = orgAbbreviation,
                    showLoading = showLoading,
                    showUnlinkDialog = showUnlinkDialog,
                    showEditButton = !editProfileUrl.isNullOrBlankOrStrNull(),
                    brandingColor = androidx.compose.ui.graphics.Color(brandingColor),
                    onWebsiteClicked = ::onWebsiteClicked,
                    onPhoneClicked = ::onPhoneClicked,
                    onEmailClicked = ::onEmailClicked,
                    onEditClicked = ::onEditClicked,
                    onBackClicked = ::onBackClicked,
                    onUnlinkClicked = { showUnlinkDialog = true },
                    onUnlinkCanceled = { showUnlinkDialog = false },
                    onUnlinkConfirmed = ::onUnlinkConfirmed
                )
            }
        }

        return view
    }

    /**
     * Reloading on every resume re-reads the arguments and profile each time the screen comes
     * back, for example after the browser opened by the edit button is closed.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun loadData() {
        super.loadData()

        val activity = activity ?: return
        val org = EFApp.getInstance().selectedOrg ?: return
        // A missing SourceID becomes 0, and that value is used in the identity lookup.
        sourceId = arguments?.getLong("SourceID", 0L) ?: 0
        editProfileUrl = arguments?.getString("EditProfileURL")

        // API 33 and later use the type-checked getParcelable overload, and older releases fall
        // back to the deprecated untyped one.
        val parcelOrgIdentity = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("ParcelOrgIdentity", ParcelableOrgIdentity::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable("ParcelOrgIdentity")
        }
        val externalKey = parcelOrgIdentity?.externalKey

        // When no profile is available, the user sees an error toast, the activity is finished,
        // and none of the state fields change.
        EFAccountManager.getMyProfile(activity).let { myProfile ->
            if (myProfile == null) {

                Timber.e("Failed to load user's profile")
                activity.toast(R.string.ErrorUnableToLoadOwnProfile)
                this.activity?.finish()

            } else {

                // Without a usable external key, the identity is matched on source id alone.
                // Otherwise source id and key must both match, and unique() returns null when no
                // row fits.
                identity = if (externalKey.isNullOrBlankOrStrNull()) {
                    EFApp.getInstance().daoSession.orgExternalIdentityDao.queryBuilder()
                        .where(
                            OrgExternalIdentityDao.Properties.SourceId.eq(sourceId),
                        ).unique()
                } else {
                    EFApp.getInstance().daoSession.orgExternalIdentityDao.queryBuilder()
                        .where(
                            OrgExternalIdentityDao.Properties.SourceId.eq(sourceId),
                            OrgExternalIdentityDao.Properties.ExternalKey.eq(externalKey)
                        ).unique()
                }
                if (identity == null) {
                    this@ENMyAccountOrgProfileFragment.activity?.let { it.toast(R.string.MyAccountFailedToFetchIdentity) }
                    this@ENMyAccountOrgProfileFragment.activity?.finish()
                }

                // The state is assigned on the main dispatcher, which is where the Compose screen
                // reads it.
                CoroutineScope(Dispatchers.Main).launch {
                    // Values from the passed identity take precedence, and the user's own profile
                    // is used only when no ParcelOrgIdentity argument was given.
                    if (parcelOrgIdentity != null) {
                        person = DisplayPerson(
                            parcelOrgIdentity.externalKey ?: "",
                            parcelOrgIdentity.givenName ?: "",
                            parcelOrgIdentity.familyName ?: "",
                            parcelOrgIdentity.title,
                            parcelOrgIdentity.company,
                            parcelOrgIdentity.photoUrl
                        )
                        this@ENMyAccountOrgProfileFragment.email = parcelOrgIdentity.emailAddress
                        this@ENMyAccountOrgProfileFragment.phone = parcelOrgIdentity.phoneNumber
                        this@ENMyAccountOrgProfileFragment.website = parcelOrgIdentity.websiteUrl
                        bio = parcelOrgIdentity.bio
                    } else {
                        person = DisplayPerson.fromProfile(myProfile)
                        email = myProfile.emailAddress
                        phone = myProfile.phoneNumber
                        website = myProfile.websiteUrl
                        bio = myProfile.bio
                    }
                    // Falls back to the full organization name when the organization has no
                    // abbreviation.
                    orgAbbreviation = org.abbreviation ?: org.name
                }

            }
        }
    }

    // Button Actions

    private fun onEditClicked() {
        try {
            // With no URL, nothing happens. Any failure to parse the URL or to start a viewer for
            // it, such as no app handling it, is only logged.
            val url = editProfileUrl ?: return
            val uri = Uri.parse(url)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: Exception) {
            Timber.e(e, "Failed to open edit profile URL")
        }
    }

    /**
     * Returns silently when the fragment is detached or no organization is selected.
     */
    private fun onUnlinkConfirmed() {
        val activity = activity ?: return
        val org = EFApp.getInstance().selectedOrg ?: return
        // Copying the field into a local val lets the null check smart-cast it and keeps the same
        // object for the background request.
        val identity = identity
        if (identity == null) {
            Timber.e("Couldn't unlink identity because it's null")
            activity.toast(getString(R.string.MyAccountExternalIdentityUnlinkFailure))
        } else {
            // Closes the dialog and shows the loading indicator before the network call, so the
            // user cannot confirm twice while the request runs.
            showUnlinkDialog = false
            showLoading = true
            CoroutineScope(Dispatchers.IO).launch {
                Timber.d("Attempting to unlink identity...")
                // Runs on the IO dispatcher and sends a single-element id list for this identity
                // only.
                val result = EFAccountManager.removeOrganizationIdentities(activity, org.id, listOf(identity.id))
                // Returns to the main thread before touching Compose state or showing toasts.
                withContext(Dispatchers.Main) {
                    showLoading = false
                    if (result.success) {
                        Timber.v("Unlinked identity successfully")
                        activity.toast(R.string.MyAccountExternalIdentityUnlinkSuccess)
                        // Success closes the activity. Failure leaves the screen open with loading
                        // hidden, so the user can try again.
                        this@ENMyAccountOrgProfileFragment.activity?.finish()
                    } else {
                        Timber.e("Failed to unlink identity: ${result.statusCode}")
                        activity.toast(R.string.MyAccountExternalIdentityUnlinkFailure)
                    }
                }
            }
        }
    }

    private fun onBackClicked() {
        activity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding reference so the destroyed view hierarchy is not kept alive by the
        // fragment.
        _binding = null
    }

}
