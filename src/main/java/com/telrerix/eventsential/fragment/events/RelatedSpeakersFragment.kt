/*
 * Shows the speakers held in the app's related-speakers cache as one grouped list, and opens a
 * speaker's details when a row is tapped. loadData rebuilds the shared items list from the cache.
 * The inner adapter is created on the first load and reused after that, and it renders each entry.
 * Each row view carries two tags: a view holder under R.id.viewHolder for reuse, and the speaker
 * id as the plain tag. The click listener set up in onActivityCreated reads that id back, so a row
 * only responds to taps once getView has bound a speaker to it.
 */
package com.telrerix.eventsential.fragment.events

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.fragment.shared.RelatedContentListFragment
import com.telrerix.eventsential.greendao.Speaker
import com.telrerix.eventsential.model.GroupedListItem
import com.telrerix.eventsential.model.GroupedListItemType
import com.telrerix.eventsential.ui.other.AvatarLayout
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Tools

import timber.log.Timber

class RelatedSpeakersFragment : RelatedContentListFragment() {

    private var adapter: SpeakersAdapter? = null
    /**
     * Backing list shared with the adapter, which wraps this same list. loadData clears and
     * refills it in place, so the adapter sees the new contents after notifyDataSetChanged.
     */
    private val items = ArrayList<GroupedListItem<Speaker>>()
    private var visited: Drawable? = null

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Setup list view to navigate to speaker details upon item selection.
        binding.listView.setOnItemClickListener { _, view, _, _ ->
            val speakerId = view.tag
            // Only rows bound to a speaker carry a Long tag, so taps on blank or placeholder views
            // do nothing.
            if (speakerId is Long) {
                openSpeakerDetails(speakerId)
            }
        }
    }

    /**
     * Rebuilds the list from the related-speakers cache and pushes the result to the adapter.
     */
    override fun loadData() {
        // Without an attached activity there is no context for the adapter, so the previous list
        // is left unchanged.
        val activity = activity ?: return

        // Nothing is loaded until an event is selected, and the current items stay as they are.
        EFApp.getInstance().selectedEvent ?: return

        // Read speakers from cache.
        val speakers = EFApp.getInstance().relatedSpeakersCache

        // Add speakers to the list, with appropriate grouped list item types.
        items.clear()
        for (speaker in speakers) {
            // The first speaker opens the group and every later one sits in its middle. For
            // example, three speakers give FIRST_IN_GROUP, MIDDLE_OF_GROUP, MIDDLE_OF_GROUP. An
            // empty cache leaves the list empty.
            if (items.isEmpty()) {
                items.add(GroupedListItem(GroupedListItemType.FIRST_IN_GROUP, speaker))
            } else {
                items.add(GroupedListItem(GroupedListItemType.MIDDLE_OF_GROUP, speaker))
            }
        }
        // The finished list goes through the shared grouping helper before the adapter is
        // refreshed.
        Tools.terminatePreviousGroupIfNecessary(items)

        // Refresh the adapter.
        var adapter = adapter
        // The adapter is built and attached to the list view only once. Later loads just notify
        // it, because it already holds the same items list.
        if (adapter == null) {
            adapter = SpeakersAdapter(activity, R.layout.listitem_speakers, items)
            this.adapter = adapter
            binding.listView.adapter = adapter
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Renders each grouped item: first the background pieces for its position in the group, then
     * the speaker's details.
     */
    private inner class SpeakersAdapter(
        private val ctx: Context,
        private val resource: Int,
        items: ArrayList<GroupedListItem<Speaker>>
    ) :
        ArrayAdapter<GroupedListItem<Speaker>>(ctx, resource, items) {
        private val inflater: LayoutInflater =
            ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var listItem: GroupedListItem<Speaker>? = null
            var speaker: Speaker? = null
            // Any failure while reading the row returns an empty placeholder view instead of
            // throwing. The placeholder uses the activity context, or the application context when
            // the fragment is detached.
            try {
                listItem = getItem(position)
                speaker = listItem?.item
            } catch (e: NullPointerException) {
                Timber.e(e, "List item was null (position: $position)")
                return activity?.let {
                    View(it)
                } ?: View(EFApp.getInstance().applicationContext)
            } catch (e: IndexOutOfBoundsException) {
                Timber.e(e, "Index out of bounds")
                return activity?.let {
                    View(it)
                } ?: View(EFApp.getInstance().applicationContext)
            } catch (e: Exception) {
                Timber.e(e, "Unknown exception")
                return activity?.let {
                    View(it)
                } ?: View(EFApp.getInstance().applicationContext)
            }

            // New rows inflate the layout into a RelativeLayout wrapper. A recycled view that is
            // not a RelativeLayout is replaced by an empty one.
            var v: RelativeLayout?
            if (convertView == null) {
                v = RelativeLayout(ctx)
                inflater.inflate(resource, v, true)
            } else {
                v = convertView as? RelativeLayout ?: return RelativeLayout(ctx)
            }

            if (listItem == null) {
                return RelativeLayout(ctx)
            }

            val viewHolder: SpeakerViewHolder
            // Child views are looked up once per row view and cached in the holder under
            // R.id.viewHolder, so recycled rows skip findViewById.
            if (v.getTag(R.id.viewHolder) != null) {
                viewHolder = v.getTag(R.id.viewHolder) as SpeakerViewHolder
                viewHolder.avatar
                viewHolder.name
                viewHolder.title
                viewHolder.company
                viewHolder.arrow
                viewHolder.backgroundTop
                viewHolder.backgroundBottom
                viewHolder.topPadding
                viewHolder.divider
                viewHolder.sectionHeader
            } else {
                val avatar = v.findViewById<View>(R.id.speakerPhoto) as AvatarLayout
                val name = v.findViewById<View>(R.id.speakerName) as TextView
                val title = v.findViewById<View>(R.id.speakerTitle) as TextView
                val company = v.findViewById<View>(R.id.speakerCompany) as TextView
                val arrow = v.findViewById<View>(R.id.disclosure) as ImageView
                arrow.setImageDrawable(disclosureDrawable)

                val backgroundTop = v.findViewById<View>(R.id.backgroundTop)
                val backgroundBottom = v.findViewById<View>(R.id.backgroundBottom)
                val topPadding = v.findViewById<View>(R.id.topPadding)
                val divider = v.findViewById<View>(R.id.divider)
                val sectionHeader = v.findViewById<View>(R.id.sectionHeader) as TextView
                viewHolder = SpeakerViewHolder(
                    avatar,
                    name,
                    title,
                    company,
                    arrow,
                    backgroundTop,
                    backgroundBottom,
                    topPadding,
                    divider,
                    sectionHeader
                )
                v.setTag(R.id.viewHolder, viewHolder)
            }

            // Setup grouped list item views.
            Tools.setGroupedListItemViews(
                listItem!!.type,
                viewHolder.backgroundTop,
                viewHolder.backgroundBottom,
                viewHolder.divider,
                viewHolder.topPadding
            )

            // Now continue and setup the rest of the views.
            speaker?.let { curSpeaker ->
                viewHolder.sectionHeader.hide()

                // Name, title and company go through showText. The avatar gets the photo URL, the
                // name parts and the branding color.
                viewHolder.name.showText(curSpeaker.name)
                viewHolder.title.showText(curSpeaker.title)
                viewHolder.company.showText(curSpeaker.company)
                viewHolder.avatar.setAvatar(
                    curSpeaker.photoUrl,
                    curSpeaker.firstName,
                    curSpeaker.lastName,
                    -1,
                    brandingColor
                )
                viewHolder.arrow.setImageDrawable(disclosureDrawable)
                // The speaker id becomes the plain view tag, which the click listener in
                // onActivityCreated passes to openSpeakerDetails.
                v!!.tag = curSpeaker.id
            }
            return v
        }
    }

    /**
     * Holds a row's child views after the first lookup, so rebinding a recycled row only updates
     * their contents.
     */
    private class SpeakerViewHolder(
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
}
