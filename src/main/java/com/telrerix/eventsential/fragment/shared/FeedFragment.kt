/*
 * Shows a list of feed entries parsed from a JSON array, taken either from the feed JSON held in
 * ContentStash or from the non-blank extracted content of the Information record named by infoId.
 * onCreate reads the arguments and the stash, onActivityCreated loads the arrow drawables, and
 * onResume tints them with brandingColor and rebuilds the list through loadFeedItems.
 * loadFeedItems refills the items list that FeedAdapter wraps, so the adapter is built once and
 * afterwards only notified. Row taps go to openDetails, which shows the entry in a
 * FeedItemDetailFragment on tablets with a detail stub, or passes it through ContentStash to
 * FeedItemDetailActivity.
 */
package com.telrerix.eventsential.fragment.shared

import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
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
import com.telrerix.eventsential.activity.shared.FeedItemDetailActivity
import com.telrerix.eventsential.databinding.FragmentFeedBinding
import com.telrerix.eventsential.model.ContentStash
import com.telrerix.eventsential.model.FeedItem
import com.telrerix.eventsential.model.GroupedListItem
import com.telrerix.eventsential.model.GroupedListItemType
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Tools

import java.text.DateFormat
import java.util.TimeZone

import org.json.JSONArray

import timber.log.Timber

class FeedFragment : BaseFragment() {

    /**
     * Bundle.getLong returns 0 for a missing key, so 0 here and in menuItemId means no id was
     * passed; both are only tested with > 0.
     */
    private var infoId: Long = 0
    private var menuItemId: Long = 0
    /**
     * The same list instance is handed to FeedAdapter, so it must be cleared and refilled in place
     * rather than replaced, or the adapter would keep showing the old list.
     */
    private var items = ArrayList<GroupedListItem<FeedItem>>()
    /**
     * Starts as the stashed feed JSON and is overwritten by Information content when infoId points
     * at a record with non-blank extracted content.
     */
    private var json: String? = null
    private var adapter: FeedAdapter? = null

    private var _binding: FragmentFeedBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws on
     * the null backing field.
     */
    private val binding get() = _binding!!

    private var disclosureDrawable: Drawable? = null
    private var disclosureDrawableFilled: Drawable? = null
    private var selectionArrow: Drawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // With no arguments, json stays null and both ids stay 0, so loadFeedItems shows the
        // empty-state view.
        arguments?.let {
            json = ContentStash.activeFeedJson
            infoId = it.getLong("InfoID")
            menuItemId = it.getLong("id")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentFeedBinding.inflate(inflater, container, false)
        // Provisional listener that indexes items directly; the catch covers a position outside
        // the list, and loadFeedItems replaces this listener once rows exist.
        binding.listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            try {
                openDetails(items[position].item)
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to open feed item details")
            }
        }
        return binding.root
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With no activity the drawables stay null, and the safe calls in onResume skip tinting
        // them.
        val activity = activity ?: return
        disclosureDrawable = AppCompatResources.getDrawable(activity, R.drawable.ic_disclosure)
        disclosureDrawableFilled = AppCompatResources.getDrawable(activity, R.drawable.ic_disclosure_filled)
    }

    override fun onStart() {
        super.onStart()
        // infoId wins: the event view is logged when infoId > 0 and an event is selected;
        // otherwise the organisation view is logged if menuItemId > 0 and an organisation is
        // selected; if neither holds, nothing is logged.
        if (infoId > 0 && EFApp.getInstance().selectedEvent != null) {
            Analytics.logView_contentFeed(null, EFApp.getInstance().selectedEvent, infoId)
        } else if (menuItemId > 0 && EFApp.getInstance().selectedOrg != null) {
            Analytics.logView_contentFeed(EFApp.getInstance().selectedOrg, null, menuItemId)
        }
    }

    override fun onResume() {
        super.onResume()
        // Tinted on each resume so the rows, which reuse these same drawable objects, pick up the
        // current brandingColor.
        disclosureDrawable?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        disclosureDrawableFilled?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        loadFeedItems()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun loadFeedItems() {
        val activity = activity ?: return
        // For example, infoId 42 whose record has non-blank extractedContent replaces the stashed
        // JSON; a missing record or blank content leaves the previous json in place.
        if (infoId > 0) {
            val information = EFApp.getInstance().daoSession.informationDao.load(infoId)
            information?.extractedContent?.let {
                if (it.isNotBlank()) {
                    json = information.extractedContent
                }
            }
        }
        // Local copy so the null/blank check can smart-cast; the parse below still reads the
        // field, which holds the same value.
        val json = this.json
        if (!json.isNullOrBlank()) {
            try {
                // The list is cleared on every load, so rows from a previous resume are never
                // carried into this parse.
                items.clear()
                // A string that is not a JSON array throws here and is handled by the outer catch
                // with a log and a toast.
                val jsonArray = JSONArray(this.json)
                for (i in 0..<jsonArray.length()) {
                    // optJSONObject returns null for entries that are not objects, so those are
                    // skipped.
                    jsonArray.optJSONObject(i)?.let {
                        // A blank or missing Id is replaced by a position-based one: a third entry
                        // without an Id becomes "__ID_2".
                        var id = Tools.optString(it, "Id") ?: ""
                        if (id.isBlank()) {
                            // Fall back to a generated ID based on the position
                            id = "__ID_$i"
                        }
                        // SummaryIsHtml and ContentIsHtml default to true when the keys are
                        // absent.
                        val feedItem = FeedItem(id,
                            Tools.optString(it, "Title"),
                            Tools.parseDateString(Tools.optString(it, "PublishDate")),
                            Tools.optString(it, "Summary"), it.optBoolean("SummaryIsHtml", true),
                            Tools.optString(it, "Link"),
                            Tools.optString(it, "Content"), it.optBoolean("ContentIsHtml", true))
                        // For example, an entry with only a Title and PublishDate is dropped,
                        // because opening it would have nothing to show.
                        if (feedItem.summary.isNullOrBlank() && feedItem.link.isNullOrBlank() && feedItem.content.isNullOrBlank()) {
                            // Skip items with no summary, link or content
                            return@let
                        }
                        // Every kept row starts as MIDDLE_OF_GROUP; the ends are fixed after the
                        // loop because the final count is unknown until then.
                        items.add(GroupedListItem(GroupedListItemType.MIDDLE_OF_GROUP, feedItem))
                    }
                }
                try {
                    when {
                        // Example: three rows become FIRST, MIDDLE, LAST; a single row becomes
                        // ONLY_ITEM_IN_GROUP; an empty list is left untouched.
                        items.size == 1 -> items.single().type = GroupedListItemType.ONLY_ITEM_IN_GROUP
                        items.size > 1 -> {
                            items.first().type = GroupedListItemType.FIRST_IN_GROUP
                            items.last().type = GroupedListItemType.LAST_IN_GROUP
                        }
                    }
                    if (items.isNotEmpty()) {
                        // The adapter is created once per fragment instance and later loads only
                        // notify it, since it already holds the refilled items list.
                        if (adapter == null) {
                            adapter = FeedAdapter(activity, R.layout.listitem_feed, items)
                            binding.listView.adapter = adapter
                        } else {
                            // After onDestroyView and onCreateView a new ListView exists without
                            // an adapter, so the kept adapter must be attached again.
                            if (binding.listView.adapter == null) {
                                binding.listView.adapter = adapter
                            }
                            adapter?.notifyDataSetChanged()
                        }
                        // Replaces the listener set in onCreateView and reads rows through the
                        // adapter instead.
                        binding.listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                            adapter?.let {
                                it.getItem(position)?.let { groupedItem ->
                                    if (EFApp.getInstance().isTabletMode) {
                                        // Mark the selected row so its arrow is drawn filled
                                        it.selectedPosition = position
                                        it.notifyDataSetChanged()
                                    }
                                    openDetails(groupedItem.item)
                                }
                            }
                        }
                        // The list and the empty-state view are toggled so that only one of them
                        // is visible.
                        binding.noItems.hide()
                        binding.listView.show()
                    } else {
                        binding.listView.hide()
                        binding.noItems.show()
                    }
                } catch (ex: Exception) {
                    Timber.e(ex, "Exception caught while attempting to assemble feed from JSON data")
                    activity.toast(R.string.ErrorUnableToLoadNonspecific)
                }
            } catch (ex: Exception) {
                Timber.e(ex, "Exception caught while attempting to assemble feed from JSON data")
                activity.toast(R.string.ErrorUnableToLoadNonspecific)
            }
        } else {
            binding.noItems.show()
            binding.listView.hide()
        }
    }

    /**
     * Tablet mode alone is not enough; the host layout must also contain detailFragmentStub,
     * otherwise the phone path is taken.
     */
    private fun openDetails(itemId: FeedItem) {
        activity?.let { activity ->
            // If tablet try to open in-place otherwise start new activity...
            if (EFApp.getInstance().isTabletMode && activity.findViewById<View?>(R.id.detailFragmentStub) != null) {
                // Tablet mode... Show details in-place (detail stub is there)
                val fragment = fragmentManager?.findFragmentByTag("FeedItemDetailFragment") as? FeedItemDetailFragment
                // Reuse an existing detail fragment, otherwise create one
                if (fragment == null) {
                    // The item is assigned before the transaction commits, so the new fragment has
                    // it when it is attached.
                    val feedItemDetailFragment = FeedItemDetailFragment()
                    feedItemDetailFragment.item = itemId
                    fragmentManager?.beginTransaction()
                        ?.replace(R.id.detailFragmentStub, feedItemDetailFragment, "FeedItemDetailFragment")
                        ?.commit()
                } else {
                    // An existing detail fragment found by tag is reused by assigning the new item
                    // instead of replacing the fragment.
                    fragment.item = itemId
                }
            } else {
                // Not tablet mode (or no detail stub available) start a new activity...
                ContentStash.activeFeedItem = itemId
                // No extras are put on the Intent; the selected item goes through ContentStash.
                startActivity(Intent(activity, FeedItemDetailActivity::class.java))
            }
        }
    }

    /**
     * Inner class so rows can read the fragment's disclosure drawables.
     */
    @Suppress("DEPRECATION")
    private inner class FeedAdapter(private val ctx: Context, private val resource: Int, items: ArrayList<GroupedListItem<FeedItem>>) :
        ArrayAdapter<GroupedListItem<FeedItem>>(ctx, resource, items) {
        private val inflater: LayoutInflater
        private val df: DateFormat
        /**
         * -1 means no row is selected; it is set only in tablet mode by the click listener.
         */
        var selectedPosition = -1

        init {
            inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Medium date with short time, in the selected event's display time zone or the device
            // default; fixed when the adapter is built, which happens once per fragment instance.
            df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
            val event = EFApp.getInstance().selectedEvent
            df.timeZone = if (event != null) {
                Tools.getEventDisplayTimezone(ctx, event)
            } else {
                TimeZone.getDefault()
            }
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item: GroupedListItem<FeedItem>
            val feedItem: FeedItem
            try {
                // Any failure to fetch the row yields an empty RelativeLayout rather than throwing
                // out of getView.
                item = getItem(position) ?: return RelativeLayout(ctx)
                feedItem = item.item ?: return RelativeLayout(ctx)
            } catch (ex: NullPointerException) {
                Timber.e(ex, "List item was null (position: $position)")
                return RelativeLayout(ctx)
            } catch (ex: IndexOutOfBoundsException) {
                Timber.e(ex, "Index out of bounds")
                return RelativeLayout(ctx)
            } catch (ex: Exception) {
                Timber.e(ex, "Unknown exception")
                return RelativeLayout(ctx)
            }
            // A recycled view is reused only if it is a RelativeLayout; new rows wrap the inflated
            // layout in one, so the cast holds for both branches.
            val view = (if (convertView != null) {
                convertView as? RelativeLayout
                    ?: return RelativeLayout(ctx)
            } else {
                val rl = RelativeLayout(context)
                inflater.inflate(resource, rl, true)
                rl
            }) as RelativeLayout
            val title: TextView
            val timestamp: TextView
            val arrow: ImageView
            val backgroundTop: View
            val backgroundBottom: View
            val divider: View
            val topPadding: View
            when {
                // The holder tag caches the child lookups, so findViewById runs only the first
                // time a view is created.
                view.getTag(R.id.viewHolder) != null -> {
                    // Populate from the ViewHolder
                    val holder = view.getTag(R.id.viewHolder) as FeedItemViewHolder
                    title = holder.title
                    timestamp = holder.timestamp
                    arrow = holder.arrow
                    backgroundTop = holder.backgroundTop
                    backgroundBottom = holder.backgroundBottom
                    divider = holder.divider
                    topPadding = holder.topPadding
                }
                else -> {
                    // Populate from the findViewById stuff and create the ViewHolder
                    title = view.findViewById(R.id.title)
                    timestamp = view.findViewById(R.id.timestamp)
                    arrow = view.findViewById(R.id.selectionArrow)
                    arrow.setImageDrawable(selectionArrow)
                    backgroundTop = view.findViewById(R.id.backgroundTop)
                    backgroundBottom = view.findViewById(R.id.backgroundBottom)
                    divider = view.findViewById(R.id.divider)
                    topPadding = view.findViewById(R.id.topPadding)
                    view.setTag(
                        R.id.viewHolder, FeedItemViewHolder(
                            title, timestamp, arrow, backgroundTop, backgroundBottom, divider, topPadding
                        )
                    )
                }
            }
            // The group position set in loadFeedItems decides which backgrounds, divider and
            // padding are shown.
            Tools.setGroupedListItemViews(item.type, backgroundTop, backgroundBottom, divider, topPadding)
            title.text = feedItem.title
            // A null publishDate maps to 0, so the timestamp is hidden both for missing dates and
            // for a date at the epoch itself.
            val time = feedItem.publishDate?.time ?: 0
            if (time > 0) {
                timestamp.showText(df.format(time) + " " + Tools.getTimeZoneLabel(df.timeZone, feedItem.publishDate!!))
            } else {
                timestamp.hide()
            }
            // If in tablet mode, set the image drawable based on whether or not the position matches selectedPosition
            if (EFApp.getInstance().isTabletMode && position == selectedPosition) {
                arrow.setImageDrawable(disclosureDrawableFilled)
            } else {
                arrow.setImageDrawable(disclosureDrawable)
            }
            return view
        }
    }

    /**
     * Holds the seven child views of one row so getView can rebind it without searching again.
     */
    private class FeedItemViewHolder(val title: TextView, val timestamp: TextView, val arrow: ImageView,
                                     val backgroundTop: View, val backgroundBottom: View, val divider: View, val topPadding: View)

}
