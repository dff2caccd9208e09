/*
 * Lets the user find an organization to add, either by filtering locally stored active
 * organizations that are not already selected or by entering an eight-character preview code. A
 * query runs when the search action fires, and matches go into the shared searchResults list that
 * the RecyclerView adapter reads directly. When a valid-length query finds nothing locally, the
 * text is tried as a preview code, either against stored events or through server verification on
 * a background coroutine. Server results come back on the main thread, where the loading dialog is
 * dismissed by tag and the list is redrawn. Tapping a result marks the organization as selected,
 * then hands off to OrgLoaderActivity and closes this screen.
 */
package com.telrerix.eventsential.activity.organizations

import android.animation.LayoutTransition
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.EventsApi
import com.telrerix.eventsential.api.ef.OrganizationsApi
import com.telrerix.eventsential.databinding.ActivityOrgaddBinding
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.greendao.SelectedTenant
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.greendao.dao.EventDao
import com.telrerix.eventsential.greendao.dao.SelectedTenantDao
import com.telrerix.eventsential.greendao.dao.TenantDao
import com.telrerix.eventsential.model.GroupedListItem
import com.telrerix.eventsential.model.GroupedListItemType.FIRST_IN_GROUP
import com.telrerix.eventsential.model.GroupedListItemType.MIDDLE_OF_GROUP
import com.telrerix.eventsential.model.GroupedListItemType.ONLY_ITEM_IN_GROUP
import com.telrerix.eventsential.ui.other.SimpleLayoutTransition
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.makeInvisible
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Extensions.withMaxSize
import com.telrerix.eventsential.util.PicassoHttp
import com.telrerix.eventsential.util.Tools
import java.util.Date
import java.util.HashSet
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import timber.log.Timber

class OrgAddActivity : BaseActivity() {
    /**
     * Assigned in onCreate before any listener or holder touches a view, so nothing may use it
     * earlier.
     */
    lateinit var binding: ActivityOrgaddBinding
    /**
     * Filled once in onCreate and never refreshed, so organizations selected or stored after the
     * screen opens do not appear in local searches.
     */
    private var eligibleSearchResults: List<Tenant> = ArrayList()
    /**
     * The adapter has no copy of its own. Every change here must be followed by
     * notifyDataSetChanged, usually through updateListUI, or the RecyclerView will show stale
     * rows.
     */
    val searchResults = ArrayList<GroupedListItem<Tenant>>()
    private val resultsAdapter = ResultsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOrgaddBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUpInsets(binding.root, binding.statusBarInset, binding.navBarInset, brandingColor)
        setUpActionBar(binding.toolbar.toolbar, brandingColor, false)
        binding.searchPane.setBackgroundColor(brandingColor)

        // The search runs when the action is IME_ACTION_SEARCH, when there is no key event, or
        // when the key is Enter. Only a non-null event with some other key and some other action
        // is passed back unhandled by returning false.
        binding.search.setOnEditorActionListener { _, actionId, event ->
            if (actionId != EditorInfo.IME_ACTION_SEARCH
                        && event != null && event.keyCode != KeyEvent.KEYCODE_ENTER) {
                return@setOnEditorActionListener false
            } else {
                // Blank text still consumes the action by returning true, but it runs no search
                // and leaves the keyboard open.
                if (!binding.search.text.isNullOrBlank()) {
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(binding.search.windowToken, 0)
                    searchOrgs(binding.search.text.toString())
                }
                return@setOnEditorActionListener true
            }
        }

        binding.search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int)  {
                // Clearing the field clears and hides the results right away. Typing new text does
                // not trigger a search; only the editor action does.
                if (s.isEmpty()) {
                    binding.results.hide()
                    searchResults.clear()
                    resultsAdapter.notifyDataSetChanged()
                }
            }
            override fun afterTextChanged(s: Editable) {}
        })

        binding.results.layoutManager = LinearLayoutManager(this)
        binding.results.adapter = resultsAdapter
        binding.results.itemAnimator = DefaultItemAnimator()

        binding.cancel.setOnClickListener { finish() }

        // New children of the container appear after a 500 ms delay.
        val transition = SimpleLayoutTransition(false)
        transition.setStartDelay(LayoutTransition.APPEARING, 500)
        binding.container.layoutTransition = transition

        // Active organizations that are already selected are excluded from the search
        val activeFeedIds = EFApp.getInstance().daoSession
            .selectedTenantDao
            .queryBuilder()
            .where(SelectedTenantDao.Properties.IsActive.eq(true))
            .list()
            .map { it.tenantId }
            .toCollection(HashSet())
        // Only active tenants are offered, sorted by name, minus the ids whose selection record is
        // active. An inactive selection still appears, so addOrg can reactivate it.
        eligibleSearchResults = EFApp.getInstance().daoSession
            .tenantDao
            .queryBuilder()
            .where(TenantDao.Properties.IsActive.eq(true), TenantDao.Properties.Id.notIn(activeFeedIds))
            .orderAsc(TenantDao.Properties.Name)
            .list()
    }

    /**
     * Always makes the list visible, including when it is empty, so the no-results view is shown
     * alongside it in that case.
     */
    fun updateListUI() {
        resultsAdapter.notifyDataSetChanged()
        binding.results.show()
        if (searchResults.isEmpty()) {
            binding.noResults.show()
        } else {
            binding.results.scrollToPosition(0)
            binding.noResults.hide()
        }
    }

    private fun searchOrgs(query: String?) {
        // Leading and trailing spaces are trimmed before the length check, so " ab " counts as
        // "ab". That is two characters, so it only produces the too-short toast.
        val term = query?.trim()
        if (!term.isNullOrBlank()) {
            if (2 < term.length) { // Search term must be at least 3 characters long
                searchResults.clear()
                for (org in eligibleSearchResults) {
                    // Search organization properties
                    if (org.toString().lowercase(Locale.ROOT).contains(term.lowercase(Locale.ROOT))) {
                        // The first match is tagged FIRST_IN_GROUP and every later match
                        // MIDDLE_OF_GROUP, so the list is one visual group.
                        if (searchResults.isNotEmpty()) {
                            searchResults.add(GroupedListItem(MIDDLE_OF_GROUP, org))
                        } else {
                            searchResults.add(GroupedListItem(FIRST_IN_GROUP, org))
                        }
                    }
                }
                // Runs after the loop so it sees the complete, already tagged list. It is run even
                // when nothing matched.
                Tools.terminatePreviousGroupIfNecessary(searchResults)

                if (searchResults.isEmpty()) {
                    // Only a search with no local matches falls through to the preview code. For
                    // example, "91234567" matching no organization name is then sent for server
                    // verification.
                    tryPreviewCode(term)
                } else {
                    updateListUI()
                }
            } else {
                // The [n] placeholder is filled with 3, matching the check that requires more than
                // two characters.
                toast(getString(R.string.ErrorSearchTermTooShort).replace("[n]", "3"))
            }
        }
    }

    /**
     * Attempt to load an organization or event by preview code. Codes starting with "9" are
     * verified as organization preview codes; other codes are matched against local events
     * first and verified with the server if no local event matches.
     *
     * @param previewCode The preview code to match with local data store.
     */
    private fun tryPreviewCode(previewCode: String) {
        // Both conditions hold whenever searchOrgs calls this. The guard matters only for other
        // callers.
        if (searchResults.isEmpty() && previewCode.isNotBlank()) {
            // Refreshes the adapter for the now-empty list, so rows from an earlier search
            // disappear before any lookup.
            resultsAdapter.notifyDataSetChanged()
            // Only exactly 8 characters are treated as a code. "1234567" or "123456789" shows no
            // results and makes no network call.
            if (previewCode.length != 8) {
                binding.noResults.show()
                return
            }
            Timber.v("Performing lookup for preview code $previewCode")

            if (previewCode.startsWith("9")) {
                verifyOrgPreviewCode(previewCode)
            } else { // Check for event preview code
                try {
                    // Searches only the events already stored locally. The not-null condition is
                    // redundant with the equality test but harmless.
                    val events = EFApp.getInstance().daoSession
                        .eventDao
                        .queryBuilder()
                        .where(EventDao.Properties.PreviewCode.isNotNull(), EventDao.Properties.PreviewCode.eq(previewCode))
                        .list()

                    if (events == null || events.isEmpty()) {
                        // Attempt to load event details from server
                        verifyEventPreviewCode(previewCode)
                    } else {
                        for (event in events) {
                            // Each matching event contributes its tenant as a standalone grouped
                            // item. The list was empty on entry, so only these entries are shown.
                            searchResults.add(GroupedListItem(ONLY_ITEM_IN_GROUP, event.tenant))
                        }
                        updateListUI()
                    }
                } catch (e: Exception) {
                    Timber.w("More than one event was found matching preview code [$previewCode]")
                    toast(R.string.EventCodeNoMatch)
                }
            }
        }
    }

    /**
     * The dialog tag must match the one showPreviewOrganization looks up, or the dialog stays on
     * screen.
     */
    private fun verifyOrgPreviewCode(previewCode: String) {
        val message = getString(R.string.DialogMessageLoading)
        val dialog = LoadingDialogFragment.newInstance(message)
        dialog.show(supportFragmentManager, "LoadingDialogFragment")

        // The network call and parsing run on the IO dispatcher. A failed response or any
        // exception yields a null organization, which the UI step reports as a load error.
        CoroutineScope(Dispatchers.IO).launch {
            val org = try {
                val response = OrganizationsApi.verifyPreviewOrganizationContent(this@OrgAddActivity, previewCode)
                if (response.success) {
                    EFApp.getInstance().parseOrganization(response.data as? String, previewCode)
                } else null
            } catch (e: Exception) {
                Timber.e(e, "Exception caught while attempting to parse preview org verification response")
                null
            }
            withContext(Dispatchers.Main) {
                // Switches back to the main thread before touching views or the fragment manager.
                showPreviewOrganization(this@OrgAddActivity, org, previewCode)
            }
        }
    }

    /**
     * Dismisses the loading dialog, then lists the previewed organization as the only result, or
     * shows the no-results state with an error when it could not be loaded.
     */
    private fun showPreviewOrganization(activity: OrgAddActivity, org: Tenant?, previewCode: String) {
        (supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as LoadingDialogFragment?)
            ?.takeIf { it.activity != null }?.dismiss()
        if (org != null) {
            // Replaces any earlier results so the previewed organization is the single entry.
            searchResults.clear()
            searchResults.add(GroupedListItem(ONLY_ITEM_IN_GROUP, org))
            updateListUI()
        } else {
            binding.noResults.show()
            activity.toast(R.string.ErrorUnableToLoadPreviewEvent, Toast.LENGTH_LONG)
        }
    }

    private fun verifyEventPreviewCode(previewCode: String) {
        val message = getString(R.string.DialogMessageLoading)
        val dialog = LoadingDialogFragment.newInstance(message)
        // Uses the same tag as verifyOrgPreviewCode, because the completion block below finds and
        // dismisses the dialog by that tag.
        dialog.show(supportFragmentManager, "LoadingDialogFragment")

        CoroutineScope(Dispatchers.IO).launch {
            val event = try {
                val response = EventsApi.verifyPreviewEvent(this@OrgAddActivity, previewCode)
                // An unsuccessful response throws here and is caught by the outer catch, so the
                // event becomes null and the error path runs.
                check(response.success) { "Preview event verification was unsuccessful" }
                val json = JSONObject(response.data as String)
                // Get organization
                if (json.has("organization")) {
                    // The inner catch keeps a bad organization block from aborting the event
                    // parse. The event is still parsed without it.
                    try {
                        val organizationJson = json.optJSONObject("organization")
                        if (organizationJson == null) {
                            Timber.e("Failed to parse embedded organization details")
                        }
                        val tempOrg = EFApp.getInstance().parseOrganization(organizationJson.toString(), null)
                        if (tempOrg != null &&  null != tempOrg.id) {
                            if (EFApp.getInstance().daoSession.tenantDao.load(tempOrg.id) == null) {
                                EFApp.getInstance().daoSession.tenantDao.insert(tempOrg)
                            }
                            if (EFApp.getInstance().daoSession.selectedTenantDao.queryBuilder().where( SelectedTenantDao.Properties.TenantId.eq(tempOrg.id)).unique() == null) {
                                val selectedTenant = SelectedTenant(tempOrg.id, true, Date(),true, false)
                                EFApp.getInstance().daoSession.selectedTenantDao.insert(selectedTenant)
                            }
                        }
                    } catch (e: Exception) {
                        Timber.e(e, "Failed to parse embedded organization details")
                    }
                }
                // optLong returns 0 when organizationID is absent, and that 0 is passed on as the
                // organization id. The parsed event is the value of the try block.
                EFApp.getInstance().parseAbbreviatedEvent(json, json.optLong("organizationID"))
            } catch (e: Exception) {
                Timber.e(e, "Exception caught while attempting to parse preview event verification response")
                null
            }
            withContext(Dispatchers.Main) {
                // Terminate loading dialog
                val dialog = supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as LoadingDialogFragment?
                if (null != dialog && null != dialog.activity) {
                    dialog.dismiss()
                }

                // Present results
                if (null != event) {
                    val org = event.tenant
                    searchResults.clear()
                    searchResults.add(GroupedListItem(ONLY_ITEM_IN_GROUP, org))
                    updateListUI()
                } else {
                    binding.noResults.show()
                    this@OrgAddActivity.toast(R.string.ErrorUnableToLoadPreviewEvent, Toast.LENGTH_LONG)
                }
            }
        }
    }

    /**
     * Records the organization as selected, syncs the selection through EFAccountManager, and then
     * opens the loader. The caller must pass a tenant id, as the result row click does.
     */
    private fun addOrg(orgId: Long) {
        val daoSession = EFApp.getInstance().daoSession
        // Selection records are loaded by the organization id as their key, so a previous
        // selection, even an inactive one, is found and reused.
        val selectedTenant = daoSession.selectedTenantDao.load(orgId)

        // Organization was selected before: reactivate it
        if (null != selectedTenant) {
            selectedTenant.isActive = true
            // Sets isModified alongside isActive when reactivating, so the change is recorded as a
            // modification.
            selectedTenant.isModified = true
            daoSession.selectedTenantDao.update(selectedTenant)
        } else { // Organization was never selected
            // A new selection is created with the same constructor flags that
            // verifyEventPreviewCode uses for organizations found through an event code.
            daoSession.selectedTenantDao.insertOrReplace(SelectedTenant(orgId, true,Date(),true, false))
        }
        EFAccountManager.updateSelectedOrgs(this)

        // Go to organization loader
        val intent = Intent(this, OrgLoaderActivity::class.java)
        intent.putExtra("TenantID", orgId)
        intent.putExtra("IsAddingSecondaryOrg", true)
        startActivity(intent)
        // Finishing here means pressing back from the loader does not return to this search
        // screen.
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button closes the screen just like the cancel button.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private inner class ResultsAdapter : RecyclerView.Adapter<ResultHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultHolder {
            return ResultHolder(LayoutInflater.from(parent.context).inflate(R.layout.listitem_myorgs, parent, false))
        }

        override fun onBindViewHolder(holder: ResultHolder, position: Int) {
            holder.bindResult(searchResults[position])
        }

        /**
         * Tenants without an id report -1 as their item id.
         */
        override fun getItemId(position: Int): Long {
            val id = searchResults[position].item.id
            return id ?: -1
        }

        override fun getItemCount(): Int {
            return searchResults.size
        }
    }

    /**
     * Each row reuses the myorgs list item layout and its grouped background views.
     */
    private inner class ResultHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var item: GroupedListItem<Tenant>? = null
        private var org: Tenant? = null
        private val name: TextView = itemView.findViewById(R.id.name)
        private val icon: RoundedImageView = itemView.findViewById(R.id.icon)
        /**
         * The icon dimension is converted to whole pixels once per holder and used to size the
         * icon request.
         */
        private val iconSize = resources.getDimension(R.dimen.myorgs_icon_size).roundToInt()

        // Item styling
        private val backgroundTop: View = itemView.findViewById(R.id.backgroundTop)
        private val backgroundBottom: View = itemView.findViewById(R.id.backgroundBottom)
        private val divider: View = itemView.findViewById(R.id.divider)
        private val topPadding: View = itemView.findViewById(R.id.topPadding)

        /**
         * Taps are ignored until bindResult has set a tenant, so an unbound row adds nothing.
         */
        init {
            itemView.setOnClickListener(View.OnClickListener {
                val org = org ?: return@OnClickListener
                addOrg(org.id)
            })
        }

        fun bindResult(item: GroupedListItem<Tenant>) {
            this.item = item
            org = item.item
            // A grouped item with no tenant leaves the row's previous views unchanged.
            val tenant = org ?: return

            // Handle styling
            Tools.setGroupedListItemViews(item.type, backgroundTop, backgroundBottom, divider, topPadding)

            // Format icon pic
            if (tenant.iconUrl.isNullOrBlank() || "null" == tenant.iconUrl) {
                icon.makeInvisible()
            } else {
                icon.mutateBackground(true)
                icon.show()
                val instance = PicassoHttp.getInstance(this@OrgAddActivity)
                // The URL is passed through withMaxSize with the icon's pixel size before loading.
                // Nothing is loaded if PicassoHttp returns no instance.
                instance?.load(tenant.iconUrl.withMaxSize(iconSize))?.into(icon)
            }
            name.showText(tenant.name)
        }
    }
}
