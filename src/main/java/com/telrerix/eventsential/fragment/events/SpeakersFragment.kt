/*
 * Shows the selected event's active speakers as a sortable, searchable list grouped under
 * one-character headers, and opens a speaker's details when a row is tapped. loadData is the
 * single refresh path: it queries the speaker table, filters by the control panel's search text,
 * and rebuilds the shared speakers list in place, marking where each group starts. The control
 * panel callbacks, onResume and the update broadcast receiver all call loadData. SpeakersAdapter
 * renders that same list, and sortMode is read both when ordering the query and when drawing
 * headers. On tablets the adapter's selectedId drives the highlighted caret and the detail pane
 * shown beside the list.
 */
package com.telrerix.eventsential.fragment.events

import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.makeInvisible
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showText
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.SpeakerDetailActivity
import com.telrerix.eventsential.databinding.FragmentSpeakersBinding
import com.telrerix.eventsential.fragment.shared.FilterableListFragment
import com.telrerix.eventsential.greendao.Speaker
import com.telrerix.eventsential.greendao.dao.SpeakerDao
import com.telrerix.eventsential.model.GroupedListItem
import com.telrerix.eventsential.model.GroupedListItemType
import com.telrerix.eventsential.ui.other.AvatarLayout
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.EventTerminologyHelper
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Tools

import java.util.Locale

import timber.log.Timber

class SpeakersFragment : FilterableListFragment() {
    private var _binding: FragmentSpeakersBinding? = null
    /**
     * Non-null asserted, so it may only be read between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    // holds the loaded data; type: GroupedListItem<Speaker>
    private val speakers = ArrayList<GroupedListItem<Speaker>>()

    /**
     * Built on the speakers list itself, so refilling that list and calling notifyDataSetChanged
     * is enough to show new rows.
     */
    private var adapter: SpeakersAdapter? = null
    /**
     * Both disclosure drawables are shared by every row and tinted with the branding color in
     * onResume.
     */
    private var disclosureDrawable: Drawable? = null
    private var disclosureDrawableFilled: Drawable? = null
    /**
     * Holds a menu item id. The same id picks the query order in loadData and the header character
     * in both loadData and getView.
     */
    private var sortMode = R.id.sortByFamilyName // R.id.sortByFamilyName, R.id.sortByGivenName, R.id.sortByOrganization
    private lateinit var receiver: SpeakersUpdateReceiver

    companion object {
        /**
         * A resource id used as a keyed tag, so the cached holder does not collide with the plain
         * view tag that carries the speaker id.
         */
        private const val ViewHolderKey = R.id.viewHolder
    }

    /**
     * Caches a row's child views so findViewById runs only once per inflated row.
     */
    private class SpeakerViewHolder (
        val avatar: AvatarLayout,
        val name: TextView,
        val title: TextView,
        val company: TextView,
        val arrow: ImageView,
        val backgroundTop: View,
        val backgroundBottom: View,
        val topPadding: View,
        val divider: View,
        val sectionHeader: TextView
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        receiver = SpeakersUpdateReceiver()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without a container, an empty View is returned and the binding is never inflated.
        if (container == null) {
            return View(activity)
        }

        _binding = FragmentSpeakersBinding.inflate(inflater, container, false)
        val root = binding.root

        // Hands the control panel view to the base class, which onActivityCreated and loadData
        // then read.
        controlPanel = binding.controlPanel.controlPanel

        return root
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val c = activity ?: return

        // Loaded here, before the first onResume, so that onResume has drawables to tint.
        disclosureDrawable = AppCompatResources.getDrawable(c, R.drawable.ic_disclosure)
        disclosureDrawableFilled = AppCompatResources.getDrawable(c, R.drawable.ic_disclosure_filled)

        val controlPanel = controlPanel ?: return

        val brandingColor = brandingColor
        // Each menu option pairs the id later stored in sortMode with its label. The organization
        // label takes the event's own term in place of "[Organization]".
        val sortMenuOptions: ArrayList<Pair<Int, String>> = arrayListOf(
            Pair(R.id.sortByFamilyName, getString(R.string.MenuItemSortByLastName)),
            Pair(R.id.sortByGivenName, getString(R.string.MenuItemSortByFirstName)),
            Pair(R.id.sortByOrganization, getString(R.string.MenuItemSortByOrganization).replace("[Organization]", EventTerminologyHelper.getSpeakerPropertyOrganization(c)))
        )
        // Every control panel event ends in a reload, except a SortChanged whose argument is not a
        // positive Int.
        controlPanel.configure({ eventCode, arg ->
            if (eventCode == "EventDataChanged")
                loadData()
            else if (eventCode == "SortChanged") {
                // A missing or non-Int argument becomes 0 and is ignored, leaving the current sort
                // in place.
                val newSortMode = (arg as? Int) ?: 0
                if (newSortMode > 0) {
                    sortMode = newSortMode
                    loadData()
                }
            }
            else {
                Timber.e("Received unrecognized event from control panel ($eventCode)");
                loadData()
            }
        }, brandingColor, true, false, false, sortMenuOptions, null)
    }

    override fun onStart() {
        super.onStart()

        // analytics
        EFApp.instance.selectedEvent?.let { Analytics.logView_speakers(it) }
    }

    override fun onResume() {
        super.onResume()

        // Registered only while resumed; onPause unregisters it, so broadcasts arriving in the
        // background are not handled.
        activity?.registerReceiver(receiver, IntentFilter("RD_Palermo_SpeakersUpdated"), Tools.generateReceiverFlags())

        // SRC_ATOP keeps each icon's shape but paints it in the branding color.
        disclosureDrawable?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        disclosureDrawableFilled?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)

        loadData()
    }

    override fun onPause() {
        try {
            // Unregistering a receiver that is not registered throws, so the exception is caught
            // and logged to let onPause finish.
            activity?.unregisterReceiver(receiver)
        } catch (ex: Exception) {
            Timber.e(ex, "Exception caught while attempting to unregister receiver");
        }

        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun loadData() {
        val c = activity ?: return
        val selectedEvent = EFApp.instance.selectedEvent ?: return

        // get latest list of speakers from DB
        val df = EFApp.instance.daoSession.speakerDao
        // Only speakers of the selected event with IsActive true are listed.
        val working = df.queryBuilder().where(SpeakerDao.Properties.EventId.eq(selectedEvent.id), SpeakerDao.Properties.IsActive.eq(true))
        // The first ordering column is the one the headers are taken from, so rows sharing a
        // header come out next to each other. For example, sorting by organization orders by
        // Company, then LastName, then FirstName.
        var results = when (sortMode) {
            R.id.sortByFamilyName -> working.orderAsc(SpeakerDao.Properties.LastName, SpeakerDao.Properties.FirstName, SpeakerDao.Properties.Company).list()
            R.id.sortByGivenName -> working.orderAsc(SpeakerDao.Properties.FirstName, SpeakerDao.Properties.LastName, SpeakerDao.Properties.Company).list()
            R.id.sortByOrganization -> working.orderAsc(SpeakerDao.Properties.Company, SpeakerDao.Properties.LastName, SpeakerDao.Properties.FirstName).list()
            else -> working.orderAsc(SpeakerDao.Properties.LastName, SpeakerDao.Properties.FirstName, SpeakerDao.Properties.Company).list()
        }

        // filter out items that don't match the current search term, if one has been set
        val filteredResults = ArrayList<Speaker>()

        var searchTerm = controlPanel?.activeSearch
        searchTerm = searchTerm?.trim() // surrounding whitespace in the search term is ignored when matching
        if (searchTerm == null || searchTerm.isBlank())
            filteredResults.addAll(results)
        else {
            // Escaping the term lets it match names stored in escaped form.
            val htmlEscapedSearchTerm = Html.escapeHtml(searchTerm)
            for (currentItem in results) {
                // Matches against the Speaker's toString text rather than a single field.
                val concatenatedName = currentItem.toString()
                // Matching is case-sensitive. It also tries the HTML-escaped form of the term, so
                // a name stored with entities (for example "&amp;") still matches a typed "&".
                if (concatenatedName.contains(searchTerm) || concatenatedName.contains(htmlEscapedSearchTerm))
                    filteredResults.add(currentItem)
            }
        }
        results = filteredResults

        // populate list grouped under single-char headers by primary sort key (family name, given name, etc.)
        var lastHeader: Char? = ' ' // simply a non-null placeholder object that can only be replaced
        // The list is cleared and refilled in place because the adapter holds this same list
        // object.
        speakers.clear()
        for (speaker in results) {
            // Uses the same rule as getView for the header character. For example, " adams" under
            // sortByFamilyName gives 'A', and a null or blank name gives null.
            val header = when (sortMode) {
                R.id.sortByFamilyName -> speaker.lastName?.trim()?.firstOrNull()?.uppercaseChar()
                R.id.sortByGivenName -> speaker.firstName?.trim()?.firstOrNull()?.uppercaseChar()
                R.id.sortByOrganization -> speaker.company?.trim()?.firstOrNull()?.uppercaseChar()
                else -> speaker.lastName?.trim()?.firstOrNull()?.uppercaseChar()
            }
            // With family names Adams, Allen and Baker, the headers are A, A and B. Adams and
            // Baker become FIRST_IN_GROUP and Allen becomes MIDDLE_OF_GROUP.
            if (Tools.areBothNullOrEqual(lastHeader, header))
                speakers.add(GroupedListItem(GroupedListItemType.MIDDLE_OF_GROUP, speaker))
            else {
                // terminate previous group if necessary
                Tools.terminatePreviousGroupIfNecessary(speakers)

                // add current header as FIRST_IN_GROUP
                speakers.add(GroupedListItem(GroupedListItemType.FIRST_IN_GROUP, speaker))
            }
            lastHeader = header
        }
        Tools.terminatePreviousGroupIfNecessary(speakers) // handle final group (potentially containing only one item)

        // An empty search shows the "no items" text, while a non-empty one shows "no results".
        // Both substitute the event's collective speaker term in lower case.
        if (results.size == 0) {
            // hide list and show appropriate placeholder (no items in database, or filter with no results)
            if (controlPanel?.activeSearch.isNullOrBlank()) {
                val noItemsText = getString(R.string.SpeakersNoItems).replace("[speakers]", EventTerminologyHelper.getSpeakerName(EFApp.instance, EventTerminologyHelper.TerminologyStyle.COLLECTIVE).lowercase(Locale.getDefault()))
                binding.noItems.showText(noItemsText)
            }
            else
                binding.noItems.showText(getString(R.string.SpeakersNoResults).replace("[speakers]", EventTerminologyHelper.getSpeakerName(c, EventTerminologyHelper.TerminologyStyle.COLLECTIVE).lowercase(Locale.getDefault())))

            // show placeholder on screen
            binding.listView.hide()

            // Refreshes the adapter so it matches the now-empty shared list.
            adapter?.notifyDataSetChanged()
        }
        else {
            // update adapter with latest data, reinitializing if alloted to do so
            if (adapter == null || reinitAdapter) {
                // When rebuilding, the previous selection is carried into the new adapter. With no
                // previous adapter, the selection starts at -1.
                val currentItem = adapter?.selectedId
                val old = if (adapter != null) currentItem else -1L
                adapter = SpeakersAdapter(c, R.layout.listitem_speakers, speakers)
                adapter?.selectedId = old
                binding.listView.adapter = adapter
                reinitAdapter = false
            }
            else {
                adapter?.notifyDataSetChanged()
                // Reattaches the adapter if the ListView currently holds another one or none.
                if (binding.listView.adapter !== adapter) binding.listView.adapter = adapter
            }

            // Reads the speaker id that getView stores in the row's tag. Rows drawn without a
            // speaker have no Long tag and are ignored.
            binding.listView.onItemClickListener = AdapterView.OnItemClickListener { _, view, _, _ ->
                // get speaker from list item at that position
                val speakerId = view.tag as? Long ?: return@OnItemClickListener

                // On tablets the selection is recorded and the list redrawn, so the filled caret
                // moves to the tapped row.
                if (EFApp.instance.isTabletMode) {
                    adapter?.selectedId = speakerId
                    adapter?.notifyDataSetChanged()
                }
                openSpeakerDetails(speakerId)
            }

            // show list on screen
            binding.noItems.hide()
            binding.listView.show()
        }
    }

    private fun openSpeakerDetails(selectedSpeakerId: Long) {
        // Phones open a separate activity. Tablets show the details in a fragment placed in
        // detailFragmentStub beside the list.
        if (!EFApp.instance.isTabletMode) {
            // launch speaker details screen
            val i = Intent(activity, SpeakerDetailActivity::class.java)
            i.putExtra("SpeakerID", selectedSpeakerId)
            startActivity(i)
        }
        else {
            // determine whether the detail fragment has been pushed onto the stack yet
            val fm = fragmentManager
            // Found by the same tag used when the fragment is added below, so later taps reuse
            // that fragment.
            val detail = fm?.findFragmentByTag("SpeakerDetailFragment") as? SpeakerDetailFragment
            if (detail == null) {
                // the detail fragment does not exist; add it with the selected speaker as its argument
                val f = SpeakerDetailFragment()
                val args = Bundle()
                args.putLong("SpeakerID", selectedSpeakerId)
                f.arguments = args
                fm?.beginTransaction()?.replace(R.id.detailFragmentStub, f, "SpeakerDetailFragment")?.commit()
            }
            else {
                // the detail fragment already exists; have it refresh with the newly selected speaker's details
                detail.setSpeakerId(selectedSpeakerId)
                // Set the id first, then reload, so the fragment shows the new speaker.
                detail.loadDetails()
            }
        }
    }

    override fun onSearchPressed() {
        controlPanel?.expandSearch()
    }

    private inner class SpeakersAdapter(private val ctx: Context, private val resource: Int, items: ArrayList<GroupedListItem<Speaker>>) : ArrayAdapter<GroupedListItem<Speaker>>(ctx, resource, items) {
        private val inflater: LayoutInflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        /**
         * Starts at -1 so that no speaker row matches until a row is tapped on a tablet.
         */
        var selectedId: Long? = -1L

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Any exception while reading the item is logged and yields a blank View, so a bad
            // position cannot crash the list.
            val item: GroupedListItem<Speaker>?
            val speaker: Speaker?
            try {
                item = getItem(position)
                speaker = item?.item
            }
            catch (npe: NullPointerException) {
                Timber.e(npe, "List item was null (position: $position)")
                return activity?.let { View(it) } ?: View(EFApp.instance.applicationContext)
            }
            catch (iobe: IndexOutOfBoundsException) {
                Timber.e(iobe, "Index out of bounds")
                return activity?.let { View(it) } ?: View(EFApp.instance.applicationContext)
            }
            catch (ex: Exception) {
                Timber.e(ex, "Unknown exception")
                return activity?.let { View(it) } ?: View(EFApp.instance.applicationContext)
            }

            // New rows are inflated into a RelativeLayout wrapper, so every recycled view from
            // this adapter is one too. Any other recycled view is replaced with an empty layout.
            val rowView: RelativeLayout = if (convertView == null) {
                val newView = RelativeLayout(ctx)
                inflater.inflate(resource, newView, true)
                newView
            } else {
                (convertView as? RelativeLayout) ?: return RelativeLayout(ctx)
            }

            if (item == null)
                return RelativeLayout(ctx) // empty row for a missing item

            // cache the child objects for performance
            val holder: SpeakerViewHolder
            // A reused row already holds its holder under ViewHolderKey, so its children are
            // looked up only on first use.
            if (rowView.getTag(ViewHolderKey) != null) {
                holder = rowView.getTag(ViewHolderKey) as SpeakerViewHolder
            }
            else {
                val avatar: AvatarLayout = rowView.findViewById<View>(R.id.speakerPhoto) as AvatarLayout
                val name: TextView = rowView.findViewById<View>(R.id.speakerName) as TextView
                val title: TextView = rowView.findViewById<View>(R.id.speakerTitle) as TextView
                val company: TextView = rowView.findViewById<View>(R.id.speakerCompany) as TextView
                val arrow: ImageView = rowView.findViewById<View>(R.id.disclosure) as ImageView
                // Initial caret; it is set again on every bind further down.
                arrow.setImageDrawable(disclosureDrawable)
                val backgroundTop = rowView.findViewById<View>(R.id.backgroundTop)
                val backgroundBottom = rowView.findViewById<View>(R.id.backgroundBottom)
                val topPadding = rowView.findViewById<View>(R.id.topPadding)
                val divider = rowView.findViewById<View>(R.id.divider)
                val sectionHeader = rowView.findViewById<View>(R.id.sectionHeader) as TextView
                holder = SpeakerViewHolder(avatar, name, title, company, arrow, backgroundTop, backgroundBottom, topPadding, divider, sectionHeader)
                rowView.setTag(ViewHolderKey, holder)
            }

            // set sizing based on latest data
            Tools.setGroupedListItemViews(item.type, holder.backgroundTop, holder.backgroundBottom, holder.divider, holder.topPadding)

            if (speaker != null) {
                // set the speaker name labels
                if (item.type == GroupedListItemType.FIRST_IN_GROUP || item.type == GroupedListItemType.ONLY_ITEM_IN_GROUP) {
                    val groupingChar = when (sortMode) {
                        R.id.sortByFamilyName -> speaker.lastName?.trim()?.firstOrNull()?.uppercaseChar()
                        R.id.sortByGivenName -> speaker.firstName?.trim()?.firstOrNull()?.uppercaseChar()
                        R.id.sortByOrganization -> speaker.company?.trim()?.firstOrNull()?.uppercaseChar()
                        else -> speaker.lastName?.trim()?.firstOrNull()?.uppercaseChar()
                    }
                    // For example, a company "(Independent)" gives '(' and so an invisible header.
                    if (groupingChar == null || !groupingChar.isLetterOrDigit())
                        holder.sectionHeader.makeInvisible() // simply takes up space on screen but doesn't display any text, thus ensuring alignment remains correct
                    else
                        holder.sectionHeader.showText(groupingChar.toString())
                }
                else
                    holder.sectionHeader.hide()

                holder.name.showText(speaker.name)
                holder.title.showText(speaker.title)
                holder.company.showText(speaker.company)

                // The -1 and branding color are passed straight to AvatarLayout. The first and
                // last names are passed along with the photo URL.
                holder.avatar.setAvatar(speaker.photoUrl, speaker.firstName, speaker.lastName, -1, brandingColor)

                // if this row is in tablet mode, the selected row gets the filled in caret
                if (EFApp.instance.isTabletMode && speaker.id == selectedId)
                    holder.arrow.setImageDrawable(disclosureDrawableFilled)
                else
                    holder.arrow.setImageDrawable(disclosureDrawable)

                // keep track of the speaker ID in case the row is tapped
                rowView.tag = speaker.id
            }

            return rowView
        }
    }

    /**
     * Reloads the list when an update broadcast reports success for the event currently selected.
     */
    inner class SpeakersUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            // Ignored once the fragment is detached from its activity.
            activity ?: return

            // no event, nothing to do
            EFApp.instance.selectedEvent ?: return

            // received for a different event; nothing to do
            if (intent.getLongExtra("EventID", 0) != EFApp.instance.selectedEvent?.id)
                return

            // Failed updates leave the list unchanged.
            if (intent.getBooleanExtra("Success", false))
                loadData()
        }
    }
}
