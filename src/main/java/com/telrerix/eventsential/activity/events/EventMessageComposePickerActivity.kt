/*
 * Shows a searchable list of message recipients for the selected event and returns the chosen
 * person's user id to the caller. onCreate checks the base context and the selected event, then
 * loadDirectory fills listItems from Tools.getMessageRecipientsForEvent and binds it through the
 * inner SocialProfileAdapter. The search item in the options menu drives the adapter's
 * SocialProfileFilter, whose results replace the adapter's rows, and searchViewFilterListener then
 * switches between the list and the empty-state text. Tapping a row reads the user id tag that
 * getView stored on it and finishes with RESULT_OK.
 */
package com.telrerix.eventsential.activity.events

import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.hideKeyboard
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.toast
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.model.EventUserProfile
import com.telrerix.eventsential.ui.other.AvatarLayout
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Tools

import java.util.Locale

import timber.log.Timber

class EventMessageComposePickerActivity : EventBaseActivity() {
    /**
     * Full recipient list for the event. ArrayAdapter keeps the list it is given as its backing
     * list, so the adapter's clear and add calls change this list too.
     */
    private val listItems = ArrayList<EventUserProfile>()
    private var profileAdapter: SocialProfileAdapter? = null
    private var searchActionView: MenuItem? = null
    private lateinit var listView: ListView
    private lateinit var noItems: TextView
    /**
     * Shared by the submit, change and collapse paths and by loadDirectory, so every filter pass
     * updates the empty state the same way.
     */
    private var searchViewFilterListener: Filter.FilterListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_picker)

        setUpInsets(
            findViewById(R.id.root),
            findViewById(R.id.statusBarInset),
            findViewById(R.id.navBarInset),
            brandingColor
        )

        // Checked only after the content view and insets are set, and before any list view is
        // looked up or data is loaded.
        if (contextInvalid) {
            finish()
            return
        }

        listView = findViewById(R.id.listView)
        noItems = findViewById(R.id.noItems)

        // Set up action bar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setUpActionBar(toolbar, brandingColor, false)

        // The tag is set in getView only for rows that have a profile. The cast assumes the stored
        // profile id is a String.
        listView.setOnItemClickListener { _, view, _, _ ->
            val userId = view.getTag(R.id.userId) as String
            selectPerson(userId)
        }

        // Runs after each filter pass. A count of 0 shows the no-results text in place of the
        // list, and any other count shows the list again.
        searchViewFilterListener = Filter.FilterListener { count ->
            if (count == 0) {
                noItems.setText(R.string.DirectoryNoResults)
                noItems.show()
                listView.hide()
            }
            else {
                noItems.hide()
                listView.show()
            }
        }

        // Without a selected event there is nothing to load, so the user sees a generic error and
        // the screen closes.
        if (EFApp.getInstance().selectedEvent != null) {
            loadDirectory()
        }
        else {
            toast(R.string.ErrorUnableToLoadNonspecific)
            finish()
        }
    }

    private fun loadDirectory() {
        if (EFApp.getInstance().selectedEvent == null) return
        val eventId = EFApp.getInstance().selectedEvent?.id ?: return

        val accountInfo = EFAccountManager.getAccountInfo(this)
        // Messaging needs a logged-in account with a non-blank id. Otherwise the picker closes
        // before any recipient is loaded.
        if (!EFAccountManager.isLoggedIn || accountInfo?.id.isNullOrBlank()) {
            toast(R.string.ConversationsNotLoggedIn)
            finish()
            return
        }

        val recipients = Tools.getMessageRecipientsForEvent(this, EFApp.getInstance().daoSession, eventId)
        listItems.clear()
        listItems.addAll(recipients)

        // Local copy for a smart cast. The first call creates and binds the adapter. Later calls
        // reuse it: its displayed rows are listItems itself, and setItems refreshes the snapshot
        // that the filter searches.
        val profileAdapter = profileAdapter
        if (profileAdapter == null) {
            this.profileAdapter = SocialProfileAdapter(this, R.layout.listitem_directory_person, listItems)
            listView.adapter = this.profileAdapter
        }
        else {
            profileAdapter.setItems(listItems)
            profileAdapter.notifyDataSetChanged()
        }

        // If search is open during a reload, the current query is applied again, so the new data
        // stays filtered.
        if (this.profileAdapter != null && this.searchActionView != null && searchActionView?.isActionViewExpanded == true) {
            val searchView = searchActionView?.actionView as? SearchView
            if (searchView == null) return

            val adapter = this.profileAdapter ?: return
            val filter = adapter.filter ?: return
            filter.filter(searchView.query, searchViewFilterListener)
        }

    }

    private fun selectPerson(userId: String) {
        // An empty id is ignored, and the picker stays open.
        if (userId.isEmpty()) return

        val returnIntent = Intent()
        // The caller reads the chosen id from the "UserID" extra.
        returnIntent.putExtra("UserID", userId)
        setResult(RESULT_OK, returnIntent)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.search, menu)

        // Any failure while wiring the search view is only logged. The menu is still shown, just
        // without working search.
        try {
            searchActionView = menu.findItem(R.id.search)
            val searchView = searchActionView?.actionView as? SearchView
            searchView?.let {
                searchView.queryHint = getString(R.string.MenuItemSearch)
                searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    // Submitting filters on the trimmed query and hides the keyboard. Returning
                    // true marks the submit as handled.
                    override fun onQueryTextSubmit(query: String): Boolean {
                        profileAdapter?.let { profileAdapter ->
                            profileAdapter.filter.filter(query.trim(), searchViewFilterListener)
                            listView.hideKeyboard()
                        }
                        return true
                    }

                    // Typing only filters once the text becomes blank, which restores the full
                    // list. A non-blank query waits for submit.
                    override fun onQueryTextChange(newText: String): Boolean {
                        if (newText.isBlank()) {
                            profileAdapter?.filter?.filter(newText.trim(), searchViewFilterListener)
                        }
                        return false
                    }
                })
            }

            searchActionView?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    return true
                }

                // Collapsing search filters with an empty string, which takes the filter's
                // show-everything branch.
                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    profileAdapter?.filter?.filter("", searchViewFilterListener)
                    return true
                }
            })
        }
        catch (e: Exception) {
            Timber.e(e, "Unable to set up search view")
        }

        return true
    }

    /**
     * The toolbar's home/up button closes the picker without setting a result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Rows come from ArrayAdapter's own list. mItems is a separate copy that every filter pass
     * starts from, so narrowing the visible rows never loses people.
     */
    private inner class SocialProfileAdapter(private val ctx: Context, private val resource: Int, items: ArrayList<EventUserProfile>) :
        ArrayAdapter<EventUserProfile?>(ctx, resource, items) {
        /**
         * Filter source. It is replaced only through setItems.
         */
        var mItems = ArrayList<EventUserProfile>()
        /**
         * Last published filter result, as a list.
         */
        var filtered = ArrayList<EventUserProfile>()
        private var filter: SocialProfileFilter = SocialProfileFilter()
        private val inflater: LayoutInflater

        override fun getFilter(): Filter {
            return filter
        }
        /**
         * Reused for every row to build the display name. getView runs on the UI thread, so one
         * builder is enough.
         */
        private val sb = StringBuilder(0)

        fun setItems(items: ArrayList<EventUserProfile>) {
            // Shallow copy. Later clear or add calls on the passed list, including the adapter's
            // own, leave the filter source intact.
            mItems = items.clone() as ArrayList<EventUserProfile>
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var eventUserProfile: EventUserProfile?

            // Get item for position
            try {
                // If the item cannot be read, a blank View is returned, so one bad row does not
                // crash the list.
                eventUserProfile = getItem(position)
            }
            catch (e: NullPointerException) {
                Timber.e(e, "List item was null (position: $position)")
                return View(ctx)
            }
            catch (e: IndexOutOfBoundsException) {
                Timber.e(e, "Index out of bounds")
                return View(ctx)
            }
            catch (e: Exception) {
                Timber.e(e, "Unknown exception")
                return View(ctx)
            }

            // Get or inflate the new view
            val view = if (null == convertView) {
                val base = RelativeLayout(ctx)
                inflater.inflate(resource, base, true)
                base
            }
            else {
                convertView as RelativeLayout
            }

            // Get the item's view elements
            val avatar: AvatarLayout
            val name: TextView
            val title: TextView
            val company: TextView
            // The holder is stored on the row the first time it is built, so recycled rows skip
            // the findViewById lookups.
            if (view.getTag(R.id.viewHolder) != null) {
                val viewHolder = view.getTag(R.id.viewHolder) as SocialProfileItemViewHolder
                avatar = viewHolder.avatar
                name = viewHolder.name
                title = viewHolder.title
                company = viewHolder.company
            }
            else {
                avatar = view.findViewById(R.id.avatar)
                name = view.findViewById(R.id.name)
                title = view.findViewById(R.id.title)
                company = view.findViewById(R.id.company)

                val viewHolder = SocialProfileItemViewHolder(avatar, name, title, company)

                view.setTag(R.id.viewHolder, viewHolder)
            }

            // Set up view elements
            if (eventUserProfile != null) {
                // The avatar gets the picture URL, the names for its fallback, the event's
                // branding color and a favorite flag derived from the profile's email hash.
                avatar.setAvatar(
                    eventUserProfile.profile.pictureUrl,
                    eventUserProfile.profile.givenName,
                    eventUserProfile.profile.familyName,
                    -1,
                    brandingColor,
                    EFAccountManager.isFavoriteEmailHash(eventUserProfile.profile.emailHash)
                )

                // Set display name
                sb.setLength(0)
                // Given name, a space, then family name. For example, "Ana" and "Ruiz" give "Ana
                // Ruiz".
                sb.append(eventUserProfile.profile.givenName).append(" ").append(eventUserProfile.profile.familyName)
                val displayName = sb.toString()
                name.setText(displayName)

                // Set title
                if (eventUserProfile.profile.title == null || eventUserProfile.profile.title.isBlank()) title.hide()
                else {
                    // Title and company are hidden when null or blank. Hiding also clears whatever
                    // a recycled row showed before.
                    title.text = eventUserProfile.profile.title
                    title.show()
                }

                // Set company
                if (eventUserProfile.profile.organization == null || eventUserProfile.profile.organization.isBlank()) company.hide()
                else {
                    company.text = eventUserProfile.profile.organization
                    company.show()
                }

                // Set ID
                view.setTag(R.id.userId, eventUserProfile.profile.id)
            }

            return view
        }

        /**
         * Takes the first snapshot of the given list and gets the layout inflater from the
         * context.
         */
        init {
            setItems(items)
            filter = SocialProfileFilter()
            inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        private inner class SocialProfileFilter : Filter() {

            /**
             * Runs off the UI thread. The lowercased string is used only to test for emptiness.
             * Matching checks whether each profile's toString() contains the raw constraint, so a
             * query "Ana" keeps a profile whose text includes "Ana".
             */
            override fun performFiltering(constraint: CharSequence): FilterResults {
                val filterResults = FilterResults()

                val filterString = constraint.toString().lowercase(Locale.getDefault())
                if (filterString.isNotEmpty()) {
                    val filteredItems = ArrayList<EventUserProfile>()
                    val allItems = ArrayList<EventUserProfile>()
                    // The snapshot is copied under the filter's lock, and the loop then works on
                    // that private copy.
                    synchronized(this) { allItems.addAll(mItems) }
                    for (eventUserProfile in allItems) {
                        if (eventUserProfile.toString().contains(constraint)) {
                            filteredItems.add(eventUserProfile)
                        }
                    }
                    filterResults.count = filteredItems.size
                    filterResults.values = filteredItems
                }
                else {
                    // An empty query returns the whole snapshot as it is.
                    synchronized(this) {
                        filterResults.values = mItems
                        filterResults.count = mItems.size
                    }
                }

                return filterResults
            }

            /**
             * Runs on the UI thread. It clears the adapter and adds each result in order, which
             * also rewrites listItems because that is the adapter's backing list. Then the view is
             * told to redraw.
             */
            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                filtered = results.values as ArrayList<EventUserProfile>
                notifyDataSetChanged()
                this@SocialProfileAdapter.clear()
                var i = 0
                while (i < filtered.size) {
                    add(filtered[i])
                    i++
                }
                notifyDataSetInvalidated()
            }
        }
    }

    /**
     * Cached per row view under the viewHolder tag and reused when that view is recycled.
     */
    private class SocialProfileItemViewHolder(var avatar: AvatarLayout, var name: TextView, var title: TextView, var company: TextView)
}
