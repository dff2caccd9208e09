/*
 * Shows the signed-in user's account screen for the selected organization, drawn by the
 * MyAccountScreen composable from Compose state fields held by this fragment. Each visible field
 * is a state holder read inside setContent, so assigning it through its property wrapper redraws
 * the screen. On every resume the fragment registers a membership-card broadcast receiver and
 * calls loadData. loadData calls fetchData, which, when the user is logged in, starts background
 * fetches of identity sources, organization profiles, external identities and membership cards.
 * buildIdentitySourceCards turns the results into linked or unlinked identity cards plus an
 * optional event profile card, and card clicks open other activities with string-keyed extras.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.account.AccountLoginChooserActivity
import com.telrerix.eventsential.activity.account.AccountLogoutActivity
import com.telrerix.eventsential.activity.account.ProfilePreferencesActivity
import com.telrerix.eventsential.activity.organizations.OrgIdentityAuthActivity
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENAccountAddEmailActivity
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENAccountEventProfileActivity
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENAccountMembershipCardDetailActivity
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENAccountOrgProfileActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.parser.dto.OrganizationIdentityProfileDto
import com.telrerix.eventsential.databinding.ComposePlaceholderBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.greendao.IdentitySource
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.greendao.UserProfile
import com.telrerix.eventsential.greendao.dao.IdentitySourceDao
import com.telrerix.eventsential.model.account.DisplayPerson
import com.telrerix.eventsential.model.account.EventProfileCard
import com.telrerix.eventsential.model.account.LinkedOrgIdentityProfileCard
import com.telrerix.eventsential.model.account.OrgIdentityProfileCard
import com.telrerix.eventsential.model.account.ParcelableOrgIdentity
import com.telrerix.eventsential.model.account.UnlinkedOrgIdentityProfileCard
import com.telrerix.eventsential.model.membershipcards.MembershipCardSmallModel
import com.telrerix.eventsential.ui.compose.account.MyAccountScreen
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Tools

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

class ENMyAccountFragment : BaseFragment() {

    /**
     * Holds a value only between onCreateView and onDestroyView, and stays null when onCreateView
     * received no container.
     */
    private var _binding: ComposePlaceholderBinding? = null

    /**
     * Throws on access while _binding is null, so it may only be used while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * These holders are read inside setContent, so writing any of them through the wrappers below
     * makes MyAccountScreen recompose with the new value.
     */
    private val isLoggedInState = mutableStateOf(false)
    private val titleState = mutableStateOf("")
    /**
     * A snapshot list: in-place adds and removes are observed by the screen, unlike swapping in a
     * new list object.
     */
    internal var membershipCards = mutableStateListOf<MembershipCardSmallModel>()
    private val eventProfileCardState = mutableStateOf<EventProfileCard?>(null)
    /**
     * Rebuilt in place by buildIdentitySourceCards with clear and add, so the composable keeps
     * observing the same list instance.
     */
    private var orgProfileCards = mutableStateListOf<OrgIdentityProfileCard>()
    private val orgLabelState = mutableStateOf("")
    private val showInitialLoadingState = mutableStateOf(false)
    private val showPullToRefreshLoadingState = mutableStateOf(false)
    /**
     * Set true only when an organization-profile fetch fails and no earlier fetch succeeded, so
     * the error shows only when there are no cards to show.
     */
    private val hasFailedToFetchOrgProfilesState = mutableStateOf(false)

    /**
     * Replaced on each buildIdentitySourceCards run with the identity sources stored for the
     * selected tenant; onOrgIdentityCardClicked searches it by sourceId, so clicks resolve against
     * the most recent build.
     */
    private var identitySources: ArrayList<IdentitySource> = ArrayList()

    /**
     * Plain property views over the state holders, so the rest of the class reads and writes
     * Booleans and Strings while Compose still sees the changes.
     */
    private var isLoggedIn: Boolean
        get() = isLoggedInState.value
        set(value) { isLoggedInState.value = value }

    private var title: String
        get() = titleState.value!!
        set(value) { titleState.value = value }

    private var eventProfileCard: EventProfileCard?
        get() {
            return eventProfileCardState.value
        }
        set(value) {
            eventProfileCardState.value = value
        }

    private var orgLabel: String
        get() = orgLabelState.value!!
        set(value) { orgLabelState.value = value }

    internal var showInitialLoading: Boolean
        get() = showInitialLoadingState.value
        set(value) {
            showInitialLoadingState.value = value
        }

    internal var showPullToRefreshLoading: Boolean
        get() = showPullToRefreshLoadingState.value
        set(value) {
            showPullToRefreshLoadingState.value = value
        }

    internal var hasFailedToFetchOrgProfiles: Boolean
        get() = hasFailedToFetchOrgProfilesState.value
        set(value) {
            hasFailedToFetchOrgProfilesState.value = value
        }

    private val isActionsMenuExpandedState = mutableStateOf(false)

    private var isActionsMenuExpanded: Boolean
        get() = isActionsMenuExpandedState.value
        set(value) {
            isActionsMenuExpandedState.value = value
        }

    /**
     * Registered in onResume and unregistered in onPause, so it is live only while the fragment is
     * resumed.
     */
    private var membershipCardUpdateReceiver = MembershipCardUpdateReceiver()

    /**
     * Becomes true after the first successful organization-profile fetch; from then on a reload
     * shows no initial spinner and a failed fetch raises no error flag.
     */
    internal var hasFetchedOrgProfiles = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no parent container, a bare View is returned and no binding or composition is
        // created.
        if (container == null) {
            return View(activity)
        }
        _binding = ComposePlaceholderBinding.inflate(inflater, container, false)
        val root: ComposeView = binding.root

        // Read before composition so the first frame already shows the logged-in or logged-out
        // layout.
        isLoggedIn = EFAccountManager.isLoggedIn()

        binding.composeView.apply {
            // Keeps the composition alive until the owning view tree's lifecycle is destroyed,
            // instead of disposing it when the view detaches.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )

            setContent {
                // All arguments are read from the state-backed properties here, so each change
                // recomposes the screen; the invalidate-session action appears only when the app
                // does not report a production build.
                MyAccountScreen(
                    title = title,
                    isLoggedIn = isLoggedIn,
                    membershipCards = membershipCards,
                    eventProfileCard = eventProfileCard,
                    orgProfileCards = orgProfileCards,
                    orgLabel = orgLabel,
                    hasFailedToFetchIdentities = hasFailedToFetchOrgProfiles,
                    brandingColor = Color(getBrandingColor()),
                    showInitialLoading = showInitialLoading,
                    showPullToRefreshLoading = showPullToRefreshLoading,
                    showInvalidateSession = !EFApp.getInstance().isProduction,
                    isActionsMenuExpanded = isActionsMenuExpanded,
                    onMembershipCardClicked = ::onMembershipCardClicked,
                    onEventProfileCardClicked = ::manageEventProfile,
                    onOrgIdentityCardClicked = ::onOrgIdentityCardClicked,
                    onActionsMenuVisibilityChanged = { newExpandedState ->
                        isActionsMenuExpanded = newExpandedState
                    },
                    onPreferencesClicked = ::onPreferencesClicked,
                    onLoginClicked = ::onLoginClicked,
                    onLogoutClicked = ::onLogoutClicked,
                    onInvalidateSessionClicked = ::invalidateSession,
                    onPullToRefresh = {
                        CoroutineScope(Dispatchers.IO).launch {
                            // fetchData is called on an IO coroutine here; the fetches it starts
                            // each launch their own coroutines, so this hop mainly moves the login
                            // check and profile update off the UI thread.
                            fetchData(isPullToRefresh = true)
                        }
                    }
                )
            }
        }

        return root
    }

    override fun onResume() {
        super.onResume()
        val activity = activity ?: return
        // Listens for the membership-cards-updated action for as long as the fragment stays
        // resumed; the flags come from Tools.generateReceiverFlags.
        activity.registerReceiver(
            membershipCardUpdateReceiver,
            IntentFilter("RD_Palermo_MembershipCardsUpdated"),
            Tools.generateReceiverFlags()
        )
        // Called on every resume, so returning from any activity launched by this screen reloads
        // the data.
        loadData()
    }

    override fun onPause() {
        super.onPause()
        // Balances the registration in onResume; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered, so the two calls must stay paired.
        activity?.unregisterReceiver(membershipCardUpdateReceiver)
    }

    override fun loadData() {
        super.loadData()
        // Without a selected organization nothing is loaded and the label keeps its previous
        // value.
        val org: Tenant = EFApp.getInstance().selectedOrg ?: return
        // The abbreviation is preferred and the full name is the fallback; this label is put into
        // the default card titles and help texts built later.
        orgLabel = org.abbreviation ?: org.name
        fetchData(isPullToRefresh = false)
    }

    internal fun fetchData(isPullToRefresh: Boolean) {
        val context = activity ?: return
        // Login is checked again on each fetch; when logged out, nothing is fetched and any cards
        // already shown stay in place.
        isLoggedIn = EFAccountManager.isLoggedIn()

        if (isLoggedIn) {
            EFAccountManager.updateProfile(context, null)
            // These four calls are started one after another and not awaited, so their results can
            // arrive in any order.
            fetchOrganizationProfiles(isPullToRefresh)
            fetchOrganizationIdentities()
            fetchMembershipCards()
        }
    }

    private fun fetchOrganizationProfiles(isPullToRefresh: Boolean) {
        val context = activity ?: return

        if (!EFAccountManager.isLoggedIn()) {
            return
        }

        val org: Tenant = EFApp.getInstance().selectedOrg ?: return
        // Sets the spinner flags on the main thread. For example, the first load (not
        // pull-to-refresh, nothing fetched yet) shows the initial spinner; a pull shows only the
        // pull spinner; a resume after a success shows neither.
        CoroutineScope(Dispatchers.Main).launch {
            showInitialLoading = !isPullToRefresh && !hasFetchedOrgProfiles
            showPullToRefreshLoading = isPullToRefresh
            hasFailedToFetchOrgProfiles = false
        }
        // Both identity-source callbacks, success and failure alike, build cards with no profile
        // list, which makes every stored source appear unlinked; a successful profile fetch then
        // rebuilds the list with linked cards.
        CoroutineScope(Dispatchers.IO).launch {
            EFAccountManager.fetchIdentitySources(
                context,
                org,
                {
                    buildIdentitySourceCards(null)
                },
                {
                    buildIdentitySourceCards(null)
                }
            )
            EFAccountManager.fetchOrganizationProfile(
                context,
                org,
                { result: List<OrganizationIdentityProfileDto>? ->
                    buildIdentitySourceCards(result)
                    // Success clears both spinners and records that profiles have been fetched at
                    // least once.
                    showInitialLoading = false
                    showPullToRefreshLoading = false
                    hasFetchedOrgProfiles = true
                    hasFailedToFetchOrgProfiles = false
                },
                {
                    showInitialLoading = false
                    showPullToRefreshLoading = false
                    // A failure after an earlier success keeps the cards already shown and shows
                    // no error.
                    hasFailedToFetchOrgProfiles = !hasFetchedOrgProfiles
                }
            )
        }
    }

    /**
     * The callbacks only log the identity count or the error message; nothing on screen changes
     * here.
     */
    private fun fetchOrganizationIdentities() {
        val context: Context = activity ?: return

        if (!EFAccountManager.isLoggedIn()) {
            return
        }

        val org: Tenant = EFApp.getInstance().selectedOrg ?: return
        Timber.v("Fetching user's external identities for organization " + org.id + "...")
        CoroutineScope(Dispatchers.IO).launch {
            EFAccountManager.fetchUserExternalIdentities(
                context,
                org,
                { orgIdentities ->
                    Timber.v("Found %s external identities.", orgIdentities.size)
                },
                { errorMessage ->
                    Timber.e("Unable to fetch external identities: %s", errorMessage)
                }
            )
        }
    }

    private fun fetchMembershipCards() {
        val context: Context = activity ?: return

        if (!EFAccountManager.isLoggedIn()) {
            return
        }

        val org: Tenant = EFApp.getInstance().selectedOrg ?: return
        // hasMembershipCards is nullable, so only an explicit true passes; null and false both
        // stop here.
        if (org.hasMembershipCards == null || org.hasMembershipCards != true) {
            return
        }
        Timber.v("Fetching user's membership cards...")
        CoroutineScope(Dispatchers.IO).launch {
            // A successful result is only logged and a failure is ignored; the screen's list is
            // refilled when the update broadcast arrives.
            EFAccountManager.fetchMembershipCards(
                context,
                { membershipCards ->
                    Timber.v("Found %s membership cards.", membershipCards.size);
                },
                {
                    // noop
                }
            )
        }
    }

    /**
     * Runs when the update broadcast reports success; it repeats the login and membership-card
     * checks, then hands the fragment and organization to the two-argument overload on an IO
     * coroutine.
     */
    private fun populateMembershipCards() {
        activity ?: return

        if (!EFAccountManager.isLoggedIn()) {
            return
        }

        val org: Tenant = EFApp.getInstance().selectedOrg ?: return
        if (org.hasMembershipCards == null || org.hasMembershipCards != true) {
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            // Cards come from those stored for the tenant, in small form.
            populateMembershipCards(this@ENMyAccountFragment, org)
        }
    }

    /**
     * Requires the user's own profile to be available locally; if it is not, a toast is shown and
     * the cards already displayed stay unchanged.
     */
    internal fun buildIdentitySourceCards(orgProfiles: List<OrganizationIdentityProfileDto>?) {
        val context = activity ?: return
        val org = EFApp.getInstance().selectedOrg ?: return
        val myProfile: UserProfile? = EFAccountManager.getMyProfile(context)
        if (myProfile == null) {
            Timber.e("Failed to load user's profile")
            context.toast(R.string.ErrorUnableToLoadOwnProfile)
            return
        }

        identitySources.clear()
        // Reloads from the greenDAO store every identity source whose TenantId equals the selected
        // organization's id.
        identitySources = ArrayList(
            EFApp.getInstance().daoSession.identitySourceDao.queryBuilder()
                .where(IdentitySourceDao.Properties.TenantId.eq(org.id))
                .list()
        )

        // Cleared before rebuilding so repeated calls, such as the two made per fetch, do not
        // duplicate cards.
        orgProfileCards.clear()

        Timber.v("Found ${identitySources.size} identity sources for organization ${org.id}")
        Timber.v("Found ${orgProfiles?.size ?: 0} organization identities and ${identitySources.size} identity sources for organization ${org.id}")
        // Each source gets one unlinked card if no profile matches its sourceId, otherwise one
        // linked card per matching profile. For example, sources A and B with two profiles for A
        // give two linked A cards and one unlinked B card; a null profile list makes every card
        // unlinked.
        for (source in identitySources) {
            val sourceProfiles = orgProfiles?.filter { it.sourceId == source.sourceId }
            if (sourceProfiles.isNullOrEmpty()) {
                // Text falls back in order: the source's own title, then the default title
                // formatted with orgLabel; help text tries the unlinked description, then the
                // profile description, then the default.
                orgProfileCards.add(
                    UnlinkedOrgIdentityProfileCard(
                        sourceId = source.sourceId!!,
                        title = source.profileCardTitle ?: getString(
                            R.string.MyAccountOrgProfileCardTitle,
                            orgLabel
                        ),
                        helpText = source.cardDescriptionUnlinked ?: source.profileDescription ?: getString(
                            R.string.MyAccountOrgProfileHelpText,
                            orgLabel
                        ),
                        logoUrl = org.logoUrl,
                        buttonLabel = getString(R.string.MyAccountDefaultLinkLabel)
                    )
                )
            } else {
                // A linked card takes its title and description from the profile first and the
                // source second; missing names, key and email become empty strings, and the parcel
                // carries the profile to the manage screen.
                for (sourceProfile in sourceProfiles) {
                    orgProfileCards.add(LinkedOrgIdentityProfileCard(
                        sourceId = source.sourceId!!,
                        title = sourceProfile.profileCardTitle ?: getString(
                            R.string.MyAccountOrgProfileCardTitle,
                            orgLabel
                        ),
                        helpText = sourceProfile.profileDescription ?: source.cardDescriptionLinked ?: getString(
                            R.string.MyAccountOrgProfileHelpText,
                            orgLabel
                        ),
                        logoUrl = org.logoUrl,
                        person = DisplayPerson(
                            externalKey = sourceProfile.profile?.externalKey ?: "",
                            givenName = sourceProfile.profile?.givenName ?: "",
                            familyName = sourceProfile.profile?.familyName ?: "",
                            title = sourceProfile.profile?.title,
                            company = sourceProfile.profile?.company,
                            imageUrl = sourceProfile.profile?.photoUrl
                        ),
                        email = sourceProfile.profile?.emailAddress ?: "",
                        phone = sourceProfile.profile?.phoneNumber,
                        website = sourceProfile.profile?.websiteUrl,
                        buttonLabel = getString(R.string.MyAccountDefaultManageLabel),
                        errorMessage = sourceProfile.profile?.errorMessage,
                        parcel = ParcelableOrgIdentity.fromOrgIdentityProfileDto(sourceProfile)
                    ))
                }
            }
        }

        // The event card is built when the organization has events or conversations, or when no
        // identity cards exist; if none hold, the earlier value is kept. With no identity cards
        // the title is the mobile-app profile title.
        if (org.hasEvents == true || org.hasConversations == true || orgProfileCards.isEmpty()) {
            eventProfileCard = EventProfileCard(
                title =
                if (orgProfileCards.isEmpty()) {
                    getString(R.string.MyAccountMobileAppProfileCardTitle)
                } else {
                    getString(R.string.MyAccountEventProfileCardTitle)
                },
                helpText =
                if (org.hasEvents == true && org.hasConversations == true) {
                    // Events with conversations, and the case with neither, both use the combined
                    // help text; each single feature gets its own text.
                    getString(R.string.MyAccountEventProfileHelpTextWithEventsAndConversations)
                } else if (org.hasEvents == true) {
                    getString(R.string.MyAccountEventProfileHelpTextNoConversations)
                } else if (org.hasConversations == true) {
                    getString(R.string.MyAccountEventProfileHelpTextNoEvents)
                } else {
                    getString(R.string.MyAccountEventProfileHelpTextWithEventsAndConversations)
                },
                person = DisplayPerson.fromProfile(myProfile),
                email = myProfile.emailAddress,
                phoneNumber = myProfile.phoneNumber,
                websiteUrl = myProfile.websiteUrl,
                buttonText = getString(R.string.ProfileEditEventPreferencesManage)
            )
        }
    }

    /**
     * Does nothing until buildIdentitySourceCards has produced an event card; the card title is
     * passed as the "Title" extra.
     */
    internal fun manageEventProfile() {
        val context = activity ?: return
        val card: EventProfileCard = eventProfileCard ?: return
        val intent = Intent(context, ENAccountEventProfileActivity::class.java)
        intent.putExtra("Title", card.title)
        startActivity(intent)
    }

    internal fun onOrgIdentityCardClicked(card: OrgIdentityProfileCard) {
        // The source is looked up by sourceId in the list from the last card build; if it is not
        // found, the click is logged and ignored.
        val source = identitySources.firstOrNull { it.sourceId == card.sourceId }
        if (source == null) {
            Timber.e("Couldn't set up identity because the source record wasn't found")
            return
        }

        if (card is LinkedOrgIdentityProfileCard) {
            manageOrgIdentity(source, card.parcel)
        } else if (card is UnlinkedOrgIdentityProfileCard) {
            setUpOrgIdentity(source)
        }
    }

    private fun manageOrgIdentity(source: IdentitySource, parcel: ParcelableOrgIdentity) {
        val context: Context = activity ?: return

        val intent = Intent(context, ENAccountOrgProfileActivity::class.java)
        // The manage screen receives the source id, the source's edit-profile URL and the
        // parcelled profile under these keys.
        intent.putExtra("SourceID", source.sourceId)
        intent.putExtra("EditProfileURL", source.editProfileUrl)
        intent.putExtra("ParcelOrgIdentity", parcel)

        startActivity(intent)
    }

    private fun setUpOrgIdentity(source: IdentitySource) {
        val context = activity ?: return
        // Authentication takes priority over email lookup; a source that supports neither only
        // shows an error toast.
        if (source.supportsAuthentication) {
            startActivity(Intent(context, OrgIdentityAuthActivity::class.java)
                .putExtra("id", source.sourceId)
                .putExtra("TenantID", source.tenantId)
            )
        } else if (source.supportsEmailLookup) {
            startActivity(Intent(context, ENAccountAddEmailActivity::class.java))
        } else {
            Timber.e("Source ${source.sourceId} does not support either authentication or email lookup!")
            context.toast(R.string.ProfileEditAccountLinkInvalidConfig)
        }
    }

    /**
     * The tapped card's id is passed under the "id" key to the detail screen.
     */
    internal fun onMembershipCardClicked(cardId: String) {
        val context: Context = activity ?: return
        val intent = Intent(context, ENAccountMembershipCardDetailActivity::class.java)
        intent.putExtra("id", cardId)
        startActivity(intent)
    }

    internal fun onPreferencesClicked() {
        val context = activity ?: return
        startActivity(Intent(context, ProfilePreferencesActivity::class.java))
    }

    internal fun onLoginClicked() {
        val context = activity ?: return
        startActivity(Intent(context, AccountLoginChooserActivity::class.java))
    }

    internal fun onLogoutClicked() {
        val context = activity ?: return
        startActivity(Intent(context, AccountLogoutActivity::class.java))
    }

    /**
     * The token is expired on an IO coroutine, then the profile update runs on the UI thread of
     * the same activity.
     */
    internal fun invalidateSession() {
        val context = activity ?: return
        CoroutineScope(Dispatchers.IO).launch {
            EFAccountManager.expireToken()
            (context as Activity).runOnUiThread {
                EFAccountManager.updateProfile(context, null)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding reference when the view is destroyed; onCreateView creates a new one.
        _binding = null
    }

    /**
     * An inner class, so onReceive can call the fragment's populateMembershipCards directly.
     */
    inner class MembershipCardUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            val updateSuccess =
                intent.getBooleanExtra("Success", false);
            // A missing "Success" extra reads as false, so only broadcasts that report success
            // refresh the cards.
            if (!updateSuccess) {
                return
            }

            populateMembershipCards();
        }
    }
}
