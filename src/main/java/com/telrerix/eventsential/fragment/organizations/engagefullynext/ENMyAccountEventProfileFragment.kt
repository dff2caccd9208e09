/*
 * Shows the signed-in user's own event profile in a Compose screen hosted inside the fragment's
 * view. The fragment holds Compose state fields that the screen reads. loadData runs on every
 * resume and refills them from the account manager's stored profile and the locally stored
 * external identities, so edits made in ProfileEditActivity appear on return. The screen's click
 * callbacks are method references back into the fragment: edit opens the editor and back finishes
 * the host activity. The view binding exists only between onCreateView and onDestroyView.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.account.ProfileEditActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.databinding.ComposePlaceholderBinding
import com.telrerix.eventsential.greendao.dao.UserExternalIdentityDao
import com.telrerix.eventsential.model.account.DisplayPerson
import com.telrerix.eventsential.model.account.ProfileExternalIdentityRow
import com.telrerix.eventsential.ui.compose.account.AccountEventProfileScreen
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class ENMyAccountEventProfileFragment : ENProfileFragment() {

    //region Widgets
    private var _binding: ComposePlaceholderBinding? = null
    /**
     * Throws if read before onCreateView inflates the layout or after onDestroyView clears it.
     */
    private val binding get() = _binding!!
    //endregion

    //region Fragment Arguments
    private var intentScreenTitle: String? = null
    //endregion

    //region State
    private var person by mutableStateOf(DisplayPerson("", "", "", null, null, null))
    private var email by mutableStateOf("")
    private var bio by mutableStateOf<String?>(null)
    private var website by mutableStateOf<String?>(null)
    private var phone by mutableStateOf<String?>(null)
    /**
     * A state list, so clear and addAll in loadData trigger recomposition; the same instance is
     * handed to the screen once and is never reassigned.
     */
    private val externalIdentities = mutableStateListOf<ProfileExternalIdentityRow>()
    private var hideEmail by mutableStateOf(false)
    /**
     * Default title, kept unless a non-blank "Title" argument replaces it in loadData.
     */
    private var screenTitle by mutableStateOf("Event Profile")
    //endregion

    //region Fragment Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            // Held here until loadData copies it into the observable screenTitle.
            intentScreenTitle = it.getString("Title")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no parent container a bare View is returned and no binding is created, so _binding
        // stays null.
        if (container == null)
            return View(activity as Context)
        _binding = ComposePlaceholderBinding.inflate(inflater, container, false)
        val view = binding.root
        binding.composeView.apply {
            // Ties the composition's disposal to the fragment's view lifecycle rather than to the
            // fragment itself.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                AccountEventProfileScreen(
                    person = person,
                    email = email,
                    bio = bio,
                    website = website,
                    phone = phone,
                    externalIdentities = externalIdentities,
                    hideEmail = hideEmail,
                    screenTitle = screenTitle,
                    brandingColor = Color(brandingColor),
                    onWebsiteClicked = this@ENMyAccountEventProfileFragment::onWebsiteClicked,
                    onPhoneClicked = this@ENMyAccountEventProfileFragment::onPhoneClicked,
                    onEmailClicked = this@ENMyAccountEventProfileFragment::onEmailClicked,
                    onExternalIdentityClicked = this@ENMyAccountEventProfileFragment::onExternalIdentityClicked,
                    onEditClicked = this@ENMyAccountEventProfileFragment::onEditClicked,
                    onBackClicked = { activity?.finish() }
                )
            }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume picks up changes saved in ProfileEditActivity.
        loadData()
    }
    //endregion

    //region Data
    override fun loadData() {
        super.loadData()
        val activity = activity ?: return
        intentScreenTitle?.let {
            if (!it.isNullOrBlankOrStrNull()) {
                screenTitle = it
                // Cleared after first use, so later reloads skip it; a blank or "null" string
                // leaves the default title in place.
                intentScreenTitle = null
            }
        }
        val context = activity as Context
        val profile = EFAccountManager.getMyProfile(context)
        // Without a profile there is nothing to show, so the user gets a toast and the host
        // activity closes.
        if (profile == null) {
            Timber.e("Failed to load user's profile")
            context.toast(R.string.ErrorUnableToLoadOwnProfile)
            this.activity?.finish()
            return
        }
        // Sorted by provider descending, then by name ascending within each provider; the query
        // runs synchronously on the calling thread before the state update is posted.
        val extIds = EFApp.instance.daoSession.userExternalIdentityDao.queryBuilder()
            .orderDesc(UserExternalIdentityDao.Properties.Provider)
            .orderAsc(UserExternalIdentityDao.Properties.Name)
            .list()
        // Update the Compose state on the main thread
        CoroutineScope(Dispatchers.Main).launch {
            person = DisplayPerson.fromProfile(profile)
            email = profile.emailAddress
            bio = profile.bio
            website = profile.websiteUrl
            phone = profile.phoneNumber
            // Clearing first stops rows from duplicating when repeated resumes reload the list.
            externalIdentities.clear()
            externalIdentities.addAll(extIds.map {
                // The auth string picks the icon, so "LinkedIn" gets profile_linkedin, while any
                // unlisted provider gets a null icon.
                ProfileExternalIdentityRow(
                    when (it.auth) {
                        "Facebook" -> R.drawable.profile_facebook
                        "HigherLogic" -> R.drawable.profile_higherlogic
                        "LinkedIn" -> R.drawable.profile_linkedin
                        "X" -> R.drawable.profile_twitter
                        else -> null
                    },
                    it.externalName,
                    it.name,
                    it.profileUrl
                )
            })
        }
    }
    //endregion

    //region Events
    fun onEditClicked() {
        val activity = activity ?: return
        val intent = Intent(activity, ProfileEditActivity::class.java)
        // No result is awaited; when the user returns, onResume reloads the profile.
        startActivity(intent)
    }
    //endregion

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding the destroyed view.
        _binding = null
    }
}
