/*
 * Runs the welcome screen: it sends signed-in users on to their organizations, and otherwise lets
 * a visitor search stored events and organizations or enter an 8-character preview code. onResume
 * reads the active selected tenants from greenDAO. More than one opens MyOrgsActivity and exactly
 * one opens OrgLoaderActivity, and in both cases this screen finishes. A search runs
 * performSearch, which queries the Event and Tenant tables, groups the events into SearchResult
 * rows and shows them in a Compose list inside binding.results. If nothing matches, tryPreviewCode
 * checks the code locally and then on the server on an IO coroutine, and showPreviewEvent or
 * showPreviewOrg closes the tagged loading dialog on the main thread. The inSearchMode flag, set
 * and cleared by enterSearchMode and exitSearchMode, controls back handling, where the search box
 * sits and whether the login area is visible.
 */
package com.telrerix.eventsential.activity.account

import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.makeInvisible
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.toast
import android.animation.LayoutTransition
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.ViewCompat
import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.organizations.OnboardingConfirmActivity
import com.telrerix.eventsential.activity.organizations.OrgLoaderActivity
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.EventsApi
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.ef.OrganizationsApi
import com.telrerix.eventsential.data.fake.FakeDataFactory
import com.telrerix.eventsential.databinding.ActivityOnboardingWelcomeBinding
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.SelectedTenant
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.greendao.dao.EventDao
import com.telrerix.eventsential.greendao.dao.SelectedTenantDao
import com.telrerix.eventsential.greendao.dao.TenantDao
import com.telrerix.eventsential.ui.compose.listitem.WelcomeSearchResultEvent
import com.telrerix.eventsential.ui.other.SimpleLayoutTransition
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.ProductBranding
import com.telrerix.eventsential.util.SettingsManager
import com.telrerix.eventsential.util.Tools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.greendao.query.WhereCondition
import org.json.JSONObject
import timber.log.Timber
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.StringTokenizer

class WelcomeActivity : BaseActivity() {

    /**
     * Assigned in onCreate; every other method reads it, so none of them may run before onCreate.
     */
    private lateinit var binding : ActivityOnboardingWelcomeBinding
    /**
     * True from enterSearchMode until exitSearchMode. It decides whether back leaves search and
     * whether onResume shows the login area.
     */
    private var inSearchMode = false
    /**
     * Created once in onCreate, registered in every onResume and unregistered in onPause, so
     * referrer broadcasts arrive only while this screen is in the foreground.
     */
    private lateinit var installReferrerReceiver : InstallReferrerReceiver

    /**
     * Acts only in search mode. enterSearchMode enables backButtonCallback and exitSearchMode
     * disables it, so a back press here always returns the screen to its welcome layout.
     */
    override fun onBackButtonPressed() {
        if (inSearchMode) {
            exitSearchMode()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOnboardingWelcomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUpInsets(binding.root as ViewGroup, binding.statusBarInset, binding.navBarInset, ProductBranding.getProductBrandingColor(this))

        installReferrerReceiver =
            InstallReferrerReceiver()

        // A null KeyEvent counts as a submit as well as the search action and Enter, so keyboards
        // that send another action with no key event still start a search.
        binding.search.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event == null || event.keyCode == KeyEvent.KEYCODE_ENTER) {
                // A blank field still consumes the action but starts no search and changes no
                // views.
                if (!binding.search.text.isNullOrBlank()) {
                    //Hide keyboard
                    val imm : InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // Hides the soft keyboard so it does not cover the result list.
                    imm.hideSoftInputFromWindow(binding.search.windowToken, 0)

                    // Hidden before each search; the preview-code path shows it again when nothing
                    // is found.
                    binding.noResults.hide()

                    //Do search
                    performSearch(binding.search.text.toString())
                }

                true   // Consume event
            } else {
                false  // Pass along to next listener
            }
        }
        binding.search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {
            }

            // Emptying the field hides the result list but stays in search mode and leaves the
            // no-results view as it is.
            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
                if (s.isBlank()) {
                    binding.results.hide()
                }
            }
        })
        // The first tap moves the search box to the top. Later taps do nothing extra because the
        // mode is already set.
        binding.search.setOnClickListener {
            if (!inSearchMode) {
                enterSearchMode()
            }
        }

        // Shown at start; onResume and enterSearchMode may make it invisible, which keeps its
        // space in the layout.
        binding.loginContainer.show()
        ViewCompat.setBackgroundTintList(binding.login,
            ColorStateList.valueOf(ProductBranding.getProductBrandingColor(this)))
        // Opens the login chooser with AccountAction set to "AccountLogin".
        binding.login.setOnClickListener {
            val accountLoginChooserIntent = Intent(this, AccountLoginChooserActivity::class.java)
            accountLoginChooserIntent.putExtra("AccountAction", "AccountLogin")
            startActivity(accountLoginChooserIntent)
        }

        // Delays appearing animations in transitionContainer by 500 ms.
        val transition = SimpleLayoutTransition()
        transition.setStartDelay(LayoutTransition.APPEARING, 500)
        binding.transitionContainer.layoutTransition = transition
    }

    override fun onResume() {
        super.onResume()

        // Registered on each resume so that checkInstallReferrer runs when the custom referrer
        // broadcast arrives; onPause undoes this.
        registerReceiver(installReferrerReceiver, IntentFilter("RD_Palermo_InstallReferrerUpdated"), Tools.generateReceiverFlags())

        //We just got here. No event starting location. Clearing value.
        EFApp.instance.selectedEvent = null

        // All routing is inside one try, so a database or profile error is only logged and the
        // user stays on the welcome screen.
        try {
            // A stored profile counts as signed in; without one, the branch below only adjusts the
            // login area.
            if (EFAccountManager.getMyProfile(this) != null) {
                if (binding.loginContainer.visibility == View.VISIBLE) {
                    binding.loginContainer.makeInvisible()
                }

                //Let's see if there is a single organization to go to.
                val selectedTenants : List<SelectedTenant> = EFApp.instance.daoSession.getSelectedTenantDao()
                    .queryBuilder()
                    .where(
                        SelectedTenantDao.Properties.IsActive.isNotNull(),
                        SelectedTenantDao.Properties.IsActive.eq(true),
                    ).list()
                // Collects the IDs of active selected tenants into a set, so duplicate rows count
                // once.
                val selectedTenantIDs : MutableSet<Long> = HashSet()
                for (tenant in selectedTenants) {
                    selectedTenantIDs.add(tenant.tenantId)
                }

                // limit(2) is enough to tell none, one and many apart without loading every
                // tenant.
                val tenants : List<Tenant> = EFApp.instance.daoSession.getTenantDao().queryBuilder().where(
                        TenantDao.Properties.IsActive.isNotNull(),
                        TenantDao.Properties.IsActive.eq(true),
                        TenantDao.Properties.Id.`in`(selectedTenantIDs),
                ).limit(2).list()
                // Several organizations open the chooser with AllowClose false. finish() removes
                // this screen so back cannot return to it; with zero tenants the user stays here.
                if (tenants.size > 1) {
                    val myOrgIntent = Intent(this, MyOrgsActivity::class.java)
                    myOrgIntent.putExtra("AllowClose", false)
                    startActivity(myOrgIntent)
                    finish()
                } else if (tenants.size == 1) {
                    val tenant = tenants.firstOrNull()
                    // Loads the tenant again by ID before navigating, and passes the same ID as
                    // both TenantID and ContextTenantID.
                    if (tenant != null && EFApp.instance.daoSession.getTenantDao().load(tenant.id) != null) {
                        val orgActivity = Intent(this, OrgLoaderActivity::class.java)
                        orgActivity.putExtra("TenantID", tenant.id!!)
                        orgActivity.putExtra("ContextTenantID", tenant.id!!)
                        startActivity(orgActivity)
                        finish()
                    }
                }
            } else {
                // Not signed in: search mode keeps the login area hidden, and outside search it is
                // shown only when isLoggedIn() is also false.
                if (inSearchMode) {
                    if (binding.loginContainer.visibility == View.VISIBLE) {
                        binding.loginContainer.makeInvisible()
                    }
                } else {
                    if (!EFAccountManager.isLoggedIn()) {
                        binding.loginContainer.show()
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception caught while attempting to direct user to proper starting location")
        }
    }

    /**
     * Unregistering throws if the receiver is not registered; this is caught and logged so onPause
     * always reaches super.onPause().
     */
    override fun onPause() {
        try {
            unregisterReceiver(installReferrerReceiver)
        } catch (e: Exception) {
            Timber.e(e, "Exception caught while attempting to unregister receiver")
        }
        super.onPause()
    }

    /**
     * Enters search mode first, so a search typed from the welcome layout also moves the search
     * box to the top.
     */
    private fun performSearch(query: String) {
        if (!inSearchMode) {
            enterSearchMode()
        }

        // The threshold is one day before now, so events that ended within the last 24 hours still
        // match. At noon on a Tuesday, events ending after noon on Monday are kept.
        val now = Calendar.getInstance()
        now.add(Calendar.DAY_OF_YEAR, -1)
        val threshold = now.time

        val eventQb = EFApp.instance.daoSession.getEventDao().queryBuilder()
        val conditions : MutableList<WhereCondition> = ArrayList()
        var validQuery = false
        // Splits the query on whitespace. Each token of three or more characters, lowercased, adds
        // a LIKE condition on Name and one on SearchKeywords, and shorter tokens are dropped.
        // "jazz at pier" gives "jazz" and "pier", so four conditions, while "at NY" gives none.
        val st = StringTokenizer(query)
        while (st.hasMoreTokens()) {
            val t = st.nextToken()
            val token = t.lowercase(Locale.ENGLISH)
            if (token.length >= 3) {
                conditions.add(EventDao.Properties.Name.like("%$token%"))
                conditions.add(EventDao.Properties.SearchKeywords.like("%$token%"))
                validQuery = true
            }
        }
        val conditionArray = conditions.toTypedArray()
        // These filters are ANDed with the token conditions, which are ORed together below, so an
        // event needs only one token in its name or keywords.
        eventQb.where(
            EventDao.Properties.IsActive.eq(true),
            EventDao.Properties.IsPreview.eq(false),
            EventDao.Properties.EndDate.gt(threshold)
        )

        // whereOr needs at least two conditions, so a single condition goes through where, and
        // anything past the second is spread as varargs.
        if (conditionArray.size == 1) {
            eventQb.where(conditionArray[0])
        } else if (conditionArray.size == 2) {
            eventQb.whereOr(conditionArray[0], conditionArray[1])
        } else if (conditionArray.size > 2) {
            eventQb.whereOr(conditionArray[0], conditionArray[1], *conditionArray.copyOfRange(2, conditionArray.size))
        }

        // Start date, then name, sets the order in which events are grouped below, and this
        // decides which two events each organization card shows.
        eventQb.orderAsc(EventDao.Properties.StartDate, EventDao.Properties.Name)
        val events = eventQb.list()

        //Get the tenants associated with the events
        val tenantIDs = ArrayList<Long>()
        // Distinct tenant IDs of the matched events; events with a null tenantId are skipped here.
        for (e in events) {
            if (e.tenantId != null && !tenantIDs.contains(e.tenantId)) {
                tenantIDs.add(e.tenantId)
            }
        }

        val tenantQB = EFApp.instance.daoSession.getTenantDao().queryBuilder()

        // Reuses the list. The first condition admits tenants that own a matched event, and each
        // token adds name and keyword matches, all ORed. With k valid tokens there are 1 + 2k
        // conditions, so with no valid token only the plain where branch runs.
        conditions.clear()
        conditions.add(TenantDao.Properties.Id.`in`(tenantIDs))
        val orgStringTokenizer = StringTokenizer(query)
        while (orgStringTokenizer.hasMoreTokens()) {
            val t = orgStringTokenizer.nextToken()
            val token = t.lowercase(Locale.ENGLISH)
            if (token.length >= 3) {
                conditions.add(TenantDao.Properties.Name.like("%$token%"))
                conditions.add(TenantDao.Properties.SearchKeywords.like("%$token%"))
                validQuery = true
            }
        }
        val t = conditions.toTypedArray()
        if (t.size == 1) {
            tenantQB.where(t[0])
        } else if (t.size == 2) {
            tenantQB.whereOr(t[0], t[1])
        } else if (t.size > 2) {
            tenantQB.whereOr(t[0], t[1], *t.copyOfRange(2, t.size))
        }

        // Whatever the ORed match, tenants must also be active and not previews.
        tenantQB.where(
            TenantDao.Properties.IsActive.eq(true),
            TenantDao.Properties.IsPreview.eq(false)
        )
        tenantQB.orderDesc(TenantDao.Properties.Name)
        val tenants = tenantQB.list()
        // Lets grouping find each event's tenant by ID without another query.
        val tenantDictionary : Map<Long?, Tenant> = tenants.associateBy { it.id }

        // Checked only after both queries run. If no token reached three characters, a toast shows
        // the message with [n] replaced by 3 and the result views stay as they were.
        if (!validQuery) {
            toast(getString(R.string.ErrorSearchTermTooShort).replace("[n]", "3"))
            return
        }

        // For each event a linear scan looks for its organization's row. The first event creates
        // the row, and later ones are added only while it holds fewer than two. With events on
        // Mon, Tue and Wed, the card keeps Mon and Tue.
        val searchResults : MutableList<SearchResult> = ArrayList()
        for (e in events) {
            var sr : SearchResult? = null
            for (result in searchResults) {
                if (result.orgId == e.tenantId) {
                    sr = result
                    break
                }
            }
            if (sr == null) {
                val tenant = tenantDictionary[e.tenantId]
                // Happens when the event's tenant was filtered out, for example as inactive or a
                // preview, or when tenantId is null; the event is logged and skipped.
                if (tenant == null) {
                    Timber.e("Failed to locate tenant ${e.tenantId} for event ${e.id}")
                    continue
                }
                searchResults.add(
                    SearchResult(
                        tenant.id,
                        tenant.name,
                        tenant.iconUrl,
                        listOf(e)
                    )
                )
            } else if (sr.getEvents().size < 2) {
                sr.addEvent(e)
            }
        }
        // Organizations that matched by name or keyword but have no listed event get an entry with
        // no events, added at the front.
        for (tenant in tenants) {
            var hasOrgEntry = false
            for (result in searchResults) {
                if (result.orgId == tenant.id) {
                    hasOrgEntry = true
                    break
                }
            }
            if (!hasOrgEntry) {
                searchResults.add(0, SearchResult(
                    tenant.id,
                    tenant.name,
                    tenant.iconUrl,
                ))
            }
        }

        // Sorts a copy alphabetically by organization name with the usual case-sensitive string
        // order, so the descending name order of the tenant query does not carry through.
        val searchResultsList = searchResults.toMutableList()

        if (searchResultsList.size > 1) {
            searchResultsList.sortBy { it.orgName }
        }

        // With no match at all, the whole raw query is tried as a preview code.
        if (searchResults.isEmpty()) {
            tryPreviewCode(query)
        } else {
            showSearchResults(searchResultsList)
        }
    }

    /**
     * Enables the back callback, hides the welcome content, makes the login area invisible and
     * re-anchors the search box below the status bar inset. The old BELOW rule is removed first so
     * the new anchor replaces it.
     */
    private fun enterSearchMode() {
        backButtonCallback.isEnabled = true
        inSearchMode = true
        binding.welcomeContainer.hide()
        if (binding.loginContainer.visibility == View.VISIBLE) {
            binding.loginContainer.makeInvisible()
        }
        val params = binding.search.layoutParams as RelativeLayout.LayoutParams
        params.removeRule(RelativeLayout.BELOW)
        params.addRule(RelativeLayout.BELOW, R.id.statusBarInset)
        binding.search.layoutParams = params
    }

    /**
     * Reverses enterSearchMode. Clearing the text also fires onTextChanged, and the search box is
     * anchored below welcomeContainer again.
     */
    private fun exitSearchMode() {
        backButtonCallback.isEnabled = false
        binding.search.text.clear()
        inSearchMode = false
        binding.results.hide()
        binding.noResults.hide()
        binding.welcomeContainer.show()
        if (!EFAccountManager.isLoggedIn()) {
            binding.loginContainer.show()
        }
        val params = binding.search.layoutParams as RelativeLayout.LayoutParams
        params.removeRule(RelativeLayout.BELOW)
        params.addRule(RelativeLayout.BELOW, R.id.welcomeContainer)
        binding.search.layoutParams = params
    }

    /**
     * One organization row in the results, holding the organization's ID, name, icon URL and the
     * events to show under it.
     */
    inner class SearchResult {
        val orgId : Long
        val orgName : String
        val orgIconUrl : String?

        private val events = ArrayList<Event>()

        /**
         * Used for organizations shown without events, such as name-only matches and preview
         * organizations.
         */
        constructor (
            orgId : Long,
            orgName : String,
            orgIconUrl : String?,
        ) {
            this.orgId = orgId
            this.orgName = orgName
            this.orgIconUrl = orgIconUrl
        }

        /**
         * Copies the given events into this row's own list, so addEvent never changes the caller's
         * list.
         */
        constructor (
            orgId : Long,
            orgName : String,
            orgIconUrl : String?,
            events : List<Event>,
        ) :  this(orgId, orgName, orgIconUrl) {
            for (e in events) {
                this.events.add(e)
            }
        }

        fun addEvent(event: Event) {
            this.events.add(event)
        }

        /**
         * Throws for an index past the list; ResultItem checks the size before each call.
         */
        fun getEvent(index: Int): Event {
            return events.get(index)
        }

        /**
         * Returns the live internal list, so changes made through it also change this row.
         */
        fun getEvents(): ArrayList<Event> {
            return events
        }
    }

    /**
     * Opens an organization only if it exists in the local Tenant table; otherwise it only logs,
     * with nothing shown to the user. Result clicks and install-referrer links both come here.
     */
    fun openOrg(orgId: Long) {
        val db: EFApp = EFApp.instance
        val tenant = db.daoSession.getTenantDao().load(orgId)
        if (tenant == null) {
            Timber.e("Unable to locate organization record")
            return
        }

        val orgActivity = Intent(this, OnboardingConfirmActivity::class.java)
        orgActivity.putExtra("TenantID", orgId)
        startActivity(orgActivity)
    }

    /**
     * A blank input returns quietly. Any length other than exactly 8 shows no results. A code
     * starting with '9' is treated as an organization preview, and any other code as an event
     * preview.
     */
    private fun tryPreviewCode(previewCode: String) {
        if (previewCode.isBlank()) {
            return
        }
        if (previewCode.length != 8) {
            binding.results.hide()
            binding.noResults.show()
            return
        }
        //Code is valid length
        Timber.v("Performing lookup for preview code ${previewCode}")
        if (previewCode.startsWith("9")) {
            //Preview org
            verifyOrgPreviewCode(previewCode)
        } else {
            //Preview event
            try {
                // Looks for a stored event with this exact preview code. Any exception from the
                // query or from building the result is logged and reported with a no-match toast.
                val event: Event? = EFApp.instance.daoSession.eventDao.queryBuilder()
                    .where(
                        EventDao.Properties.PreviewCode.isNotNull(),
                        EventDao.Properties.PreviewCode.eq(previewCode),
                    )
                    .limit(1)
                    .unique()
                // A local hit is shown at once as a single result under its tenant, with no
                // network call.
                if (event != null) {
                    val searchResults : List<SearchResult> = listOf(SearchResult(
                        event.tenant.id,
                        event.tenant.name,
                        event.tenant.iconUrl,
                        listOf(event)
                    ))
                    showSearchResults(searchResults)
                } else {
                    // No local match, so the server is asked to verify the code.
                    verifyEventPreviewCode(previewCode)
                }
            } catch (e: Exception) {
                Timber.w("More than one event was found matching preview code [$previewCode]")
                toast(R.string.EventCodeNoMatch)
            }
        }
    }

    /**
     * Toggles the list and no-results views, scrolls to the top and then replaces the Compose
     * content, even when the list is empty. Each row's click passes its orgId to openOrg.
     */
    private fun showSearchResults(results: List<SearchResult>) {
        if (results.isEmpty()) {
            binding.results.hide()
            binding.noResults.show()
        } else {
            binding.results.show()
            binding.results.scrollTo(0, 0)
            binding.noResults.hide()
        }

        binding.results.setContent {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 64.dp, bottom = 16.dp),
            ) {
                items(results) { result ->
                    ResultItem(
                        result,
                    ) {
                        openOrg(result.orgId)
                    }
                }
            }
        }
    }

    /**
     * Draws a white card with the organization name and at most two event rows separated by
     * dividers. A 24 dp circular icon sits at the Box's top-start corner, and the card is inset 4
     * dp so the icon overlaps its edge.
     */
    @Composable
    fun ResultItem(item: SearchResult, onItemClicked: () -> Unit) {
        Box(modifier = Modifier
            .padding(start = 12.dp, top = 16.dp, end = 16.dp)
            .fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            Card(
                modifier = Modifier
                    .padding(start=4.dp, top=4.dp)
                    .fillMaxWidth()
                    .clickable { onItemClicked() },
                shape = RoundedCornerShape(4.dp),
                colors = CardDefaults.cardColors(
                    containerColor = Color.White,
                ),
                elevation = CardDefaults.cardElevation(
                    defaultElevation = 2.dp
                ),
                border = BorderStroke(
                    0.5.dp,
                    Color.Gray
                ),
            ) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text(text = item.orgName, modifier = Modifier
                        .padding(start = 24.dp, top = 12.dp, end = 16.dp, bottom = 12.dp), color = colorResource(R.color.MaterialPrimaryTextColor), fontSize = 18.sp)

                    // Only the first two events are drawn even if the list is longer; each size
                    // check guards the getEvent call below it.
                    if (item.getEvents().size >= 1) {
                        Divider(modifier = Modifier
                            .padding(horizontal = 4.dp)
                            .height(1.dp))
                        WelcomeSearchResultEvent(event = item.getEvent(0))
                    }
                    if (item.getEvents().size >= 2) {
                        Divider(modifier = Modifier
                            .padding(horizontal = 4.dp)
                            .height(1.dp))
                        WelcomeSearchResultEvent(event = item.getEvent(1))
                    }
                }
            }
            val context = LocalContext.current
            // Coil crops the icon to a circle and fades it in. The same placeholder drawable shows
            // while loading and when loading fails.
            val request = ImageRequest.Builder(context)
                .data(item.orgIconUrl)
                .crossfade(true)
                .transformations(
                    CircleCropTransformation()
                )
                .build()
            AsyncImage(
                model = request,
                contentDescription = item.orgName,
                placeholder = painterResource(R.drawable.org_icon_placeholder),
                error = painterResource(R.drawable.org_icon_placeholder),
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .size(24.dp)
                    .background(Color.White, CircleShape)
                    .clip(CircleShape)
                    .border(1.dp, Color.Gray, CircleShape)
            )
        }
    }

    /**
     * Android Studio preview of a card for a sample organization with ID 1; with the default empty
     * list only the name is drawn.
     */
    @Preview(
        showBackground = true,
        backgroundColor = -1,
        name = "Preview",
    )
    @Composable
    private fun ResultItemPreview(
        events: List<Event> = ArrayList(),
    ) {
        val searchResult = SearchResult(1, "Test Organization", null, events)
        ResultItem(searchResult) {
            openOrg(1)
        }
    }

    @Preview(
        showBackground = true,
        backgroundColor = -1,
        name = "Preview 1 Event",
    )
    /**
     * Preview with one generated event row.
     */
    @Composable
    private fun ResultItemPreview1Event() {
        ResultItemPreview(
            arrayListOf(
                FakeDataFactory.fakeEvent()
            )
        )
    }

    @Preview(
        showBackground = true,
        backgroundColor = -1,
        name = "Preview 2 Events",
    )
    /**
     * Preview with two generated event rows, the most ResultItem draws.
     */
    @Composable
    private fun ResultItemPreview2Events() {
        ResultItemPreview(
            arrayListOf(
                FakeDataFactory.fakeEvent("Fake Event 1"),
                FakeDataFactory.fakeEvent("Fake Event 2"),
            )
        )
    }

    /**
     * Shows the loading dialog under the tag that showPreviewEvent later uses to find and dismiss
     * it. The request runs in a new IO scope that is not tied to the activity lifecycle, and every
     * outcome returns to the main thread through showPreviewEvent.
     */
    private fun verifyEventPreviewCode(previewCode: String) {
        val message = getString(R.string.DialogMessageLoading)
        val loadingDialog: LoadingDialogFragment? = LoadingDialogFragment.newInstance(message)
        loadingDialog?.show(supportFragmentManager, "LoadingDialogFragment")

        CoroutineScope(Dispatchers.IO).launch {
            var event: Event? = null
            try {
                val response: NetworkResponse<String> = EventsApi.verifyPreviewEvent(this@WelcomeActivity, previewCode)
                // A failed response reports no event so that the dialog closes and the error
                // shows.
                if (!response.success) {
                    withContext(Dispatchers.Main) {
                        showPreviewEvent(null)
                    }
                    return@launch
                }
                // Any failure casting or parsing the response is caught below and leaves event
                // null.
                val jsonData = JSONObject(response.data as String)

                //Try to add tenant if not already available locally
                if (jsonData.has("organization")) {
                    try {
                        val embeddedOrg =
                            jsonData.optJSONObject("organization")
                        // An organization key holding something other than an object ends the
                        // lookup without parsing the event.
                        if (embeddedOrg == null) {
                            Timber.e("Failed to parse embedded organization details")
                            withContext(Dispatchers.Main) {
                                showPreviewEvent(null)
                            }
                            return@launch
                        }
                        val tenant = EFApp.instance.parseOrganization(
                            embeddedOrg.toString(),
                            null,
                        )
                        // Inserts the parsed tenant only if no row with its ID exists, so a stored
                        // tenant is never overwritten. Then it adds a SelectedTenant for that ID
                        // if none exists.
                        if (tenant != null && tenant.id != null) {
                            if (EFApp.instance.daoSession.getTenantDao().load(tenant.id) == null) {
                                EFApp.instance.daoSession.getTenantDao().insert(tenant)
                            }

                            //Add tenant to selected tenants if not already there.
                            val t : SelectedTenant? = EFApp.instance.daoSession.getSelectedTenantDao().queryBuilder().where(
                                SelectedTenantDao.Properties.TenantId.eq(tenant.id),
                            ).unique()
                            if (t == null) {
                                val newSelectedTenant = SelectedTenant(tenant.id, true, Date(), true, false)
                                EFApp.instance.daoSession.getSelectedTenantDao().insert(newSelectedTenant)
                            }
                        }
                    } catch (e: Exception) {
                        // A failure while saving the organization is only logged; parsing the
                        // event still goes ahead.
                        Timber.e(e, "Failed to parse embedded organization details")
                    }
                }
                // Uses organizationID from the JSON as the event's tenant; org.json's optLong
                // gives 0 when the key is missing.
                event = EFApp.instance.parseAbbreviatedEvent(
                    jsonData,
                    jsonData.optLong("organizationID"),
                )
            } catch (e: Exception) {
                Timber.e(e, "Exception caught while attempting to parse preview event verification response")
            }

            withContext(Dispatchers.Main) {
                showPreviewEvent(event)
            }
        }
    }

    /**
     * Dismisses the tagged loading dialog if it is still attached to an activity. A non-null event
     * is shown as a single result under its tenant; null hides the list, shows no results and
     * shows a long error toast.
     */
    fun showPreviewEvent(event: Event?) {
        val dialog : LoadingDialogFragment? = supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as LoadingDialogFragment?
        if (dialog != null && dialog.activity != null) {
            dialog.dismiss()
        }

        if (event != null) {
            val tenant = event.tenant
            val searchResults: List<SearchResult> = listOf(
                SearchResult(
                    tenant.id,
                    tenant.name,
                    tenant.iconUrl,
                    listOf(event)),
            )
            showSearchResults(searchResults)
        } else {
            binding.results.hide()
            binding.noResults.show()
            this@WelcomeActivity.toast(R.string.ErrorUnableToLoadPreviewEvent, Toast.LENGTH_LONG)
        }
    }

    /**
     * Same flow as verifyEventPreviewCode but for organizations. An unsuccessful response or an
     * exception leaves tenant null, which showPreviewOrg treats as an error.
     */
    private fun verifyOrgPreviewCode(previewCode: String) {
        val message = getString(R.string.DialogMessageLoading)
        val loadingDialog = LoadingDialogFragment.newInstance(message)
        loadingDialog?.show(supportFragmentManager, "LoadingDialogFragment")


        CoroutineScope(Dispatchers.IO).launch {
            var tenant: Tenant? = null
            try {
                val response: NetworkResponse<String> = OrganizationsApi.verifyPreviewOrganizationContent(this@WelcomeActivity, previewCode)
                if (response.success) {
                    tenant = EFApp.instance.parseOrganization(response.data as? String, previewCode)
                }
            } catch (e: Exception) {
                Timber.e(e, "Exception caught while attempting to parse preview org verification response")
            }
            withContext(Dispatchers.Main) {
                showPreviewOrg(previewCode, tenant)
            }
        }
    }

    /**
     * Stores the preview code on the tenant and writes it with update, then shows it as a single
     * result with no events. Tapping it goes through openOrg, which reads the tenant back from the
     * database.
     */
    fun showPreviewOrg(previewCode: String?, tenant: Tenant?) {
        val dialog : LoadingDialogFragment? = supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as LoadingDialogFragment?
        if (dialog != null && dialog.activity != null) {
            dialog.dismiss()
        }

        if (tenant != null) {
            tenant.previewCode = previewCode
            EFApp.instance.daoSession.getTenantDao().update(tenant)

            val searchResults: MutableList<SearchResult> = ArrayList()
            searchResults.add(SearchResult(
                tenant.id,
                tenant.name,
                tenant.iconUrl,
            ))
            showSearchResults(searchResults)
        } else {
            binding.results.hide()
            binding.noResults.show()
            this@WelcomeActivity.toast(R.string.ErrorUnableToLoadPreviewEvent, Toast.LENGTH_LONG)
        }
    }

    /**
     * Reads the stored referrer. If it still holds an encoded "%26utm", it is URL-decoded once, so
     * "a%3Dx%26utm_content%3Dorg_42" becomes "a=x&utm_content=org_42". Each "&" parameter starting
     * with utm_content=org_ is then checked, and "org_42" opens organization 42.
     */
    private fun checkInstallReferrer() {
        Timber.v("Checking install referrer...")
        var referrer: String? = SettingsManager.getInstallReferrer(this@WelcomeActivity)
        if (!referrer.isNullOrBlank()) {
            Timber.v("Install referrer: $referrer")
            if (referrer!!.contains("%26utm")) {
                try {
                    referrer = URLDecoder.decode(referrer, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    Timber.e(e, "Unsupported encoding")
                }
            }
            if (referrer != null) {
                for (p in referrer.split("&".toRegex()).dropLastWhile { it.isEmpty() }) {
                    if (p.startsWith("utm_content=org_")) {
                        val oidIndex = p.replace("utm_content=org_", "")
                        try {
                            // A non-numeric ID throws here and is logged, and the stored referrer
                            // is left in place. On success the referrer is cleared before the
                            // organization opens.
                            val org_id = oidIndex.toLong()
                            Timber.d("Selecting organization ID from install referrer: $org_id")
                            SettingsManager.clearInstallReferrer(this@WelcomeActivity)
                            openOrg(org_id)
                        } catch (e: Exception) {
                            Timber.e(e, "Failed to parse organization ID from install referrer")
                        }
                    }
                }
            }
        }
    }

    //Receives install referrer updates and checks them for an organization to open.
    inner class InstallReferrerReceiver : BroadcastReceiver() {
        /**
         * Ignores the intent's contents and rereads the referrer from SettingsManager.
         */
        override fun onReceive(ctx: Context, intent: Intent) {
            checkInstallReferrer()
        }
    }
}
