/*
 * Builds a grouped list of the selected event's active floorplans (session maps, then exhibitor
 * maps, then all others) and opens whichever one is tapped. onCreate reads the fragment arguments,
 * onActivityCreated loads the disclosure arrow, and onResume tints it and calls setUpView on every
 * resume. setUpView runs three queries, sorts the results with MapsComparator and tags each entry
 * with its position in its group. It then hands the shared listItems list to a MapsAdapter that is
 * created once and reused. A tap sends dynamic maps to openDynamicMap, which opens a web view with
 * booth numbers taken from the exhibitor ids, and all other maps to openStaticMap, which opens a
 * local file through FileProvider.
 */
package com.telrerix.eventsential.fragment.events

import com.telrerix.eventsential.util.Extensions.toast
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.FileProvider
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.databinding.FragmentMapsBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.greendao.Floorplan
import com.telrerix.eventsential.greendao.dao.ExhibitorDao
import com.telrerix.eventsential.greendao.dao.FloorplanDao
import com.telrerix.eventsential.model.GroupedListItem
import com.telrerix.eventsential.model.GroupedListItemType
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Extensions.appendAuthToken
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Tools
import java.io.File
import java.util.Collections
import timber.log.Timber

class MapsFragment : BaseFragment() {
    private var _binding: FragmentMapsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException because of the !!.
     */
    private val binding get() = _binding!!

    /**
     * Loaded in onActivityCreated and re-tinted in onResume; rows only pick it up when their view
     * holder is first created in getView.
     */
    private var disclosureDrawable: Drawable? = null

    /**
     * The same list instance is given to MapsAdapter, so setUpView clears and refills it in place
     * and then notifies the adapter. The click listener also reads it by row position.
     */
    private val listItems = ArrayList<GroupedListItem<Floorplan>>()
    private var adapter: MapsAdapter? = null

    private var mapType: String = "Exhibitors"
    private var mapIds: Array<String> = arrayOf()

    /**
     * Filled from the "ExhibitorID" long array, with duplicates collapsed by the set. It is read
     * only when building the booth list for an exhibitor-area dynamic map.
     */
    private var exhibitorIds = HashSet<Long>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)

        arguments?.let {
            // A missing or blank "FloorplanType" argument falls back to "Exhibitors".
            mapType = it.getString("FloorplanType", "") ?: ""
            if (mapType.isBlank()) {
                mapType = "Exhibitors"
            }

            val mapsIds = it.getStringArray("MapIds")
            mapIds = mapsIds ?: emptyArray()

            val exhibitorIds = it.getLongArray("ExhibitorID")
            if (exhibitorIds != null) {
                for (id in exhibitorIds) {
                    this.exhibitorIds.add(id)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMapsBinding.inflate(inflater, container, false)
        return binding.root
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = activity ?: return
        disclosureDrawable = AppCompatResources.getDrawable(activity, R.drawable.ic_disclosure)
    }

    override fun onStart() {
        super.onStart()
        EFApp.instance.selectedEvent?.let { Analytics.logView_maps(it) }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume so the arrow follows the current brandingColor; SRC_ATOP keeps
        // the drawable's shape and replaces its colour.
        disclosureDrawable?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        // Rebuilt on every resume, so floorplans changed while the fragment was paused appear when
        // it returns.
        setUpView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setUpView() {
        val ctx = this.activity ?: return
        val event = EFApp.instance.selectedEvent ?: return
        val daoSession = EFApp.instance.daoSession

        val maps = ArrayList<Floorplan>()
        // One query per area, each restricted to the selected event and active rows. A floorplan
        // whose area is not one of these three strings is never listed, although the comparator
        // and labels can handle such areas.
        maps.addAll(daoSession.floorplanDao.queryBuilder().where(
            FloorplanDao.Properties.EventId.eq(event.id),
            FloorplanDao.Properties.Area.eq("Sessions"),
            FloorplanDao.Properties.IsActive.eq(true)
        ).orderAsc(FloorplanDao.Properties.Name).list())

        maps.addAll(daoSession.floorplanDao.queryBuilder().where(
            FloorplanDao.Properties.EventId.eq(event.id),
            FloorplanDao.Properties.Area.eq("Exhibitors"),
            FloorplanDao.Properties.IsActive.eq(true)
        ).orderAsc(FloorplanDao.Properties.Name).list())

        maps.addAll(daoSession.floorplanDao.queryBuilder().where(
            FloorplanDao.Properties.EventId.eq(event.id),
            FloorplanDao.Properties.Area.eq("Other"),
            FloorplanDao.Properties.IsActive.eq(true)
        ).orderAsc(FloorplanDao.Properties.Name).list())

        // Show the "no content" message if nothing is found
        if (maps.size == 0) {
            binding.listView.hide()
            binding.noItems.show()
            return
        }

        // Re-sorts into area priority and then case-insensitive name order within each area, which
        // can differ from the database's own name ordering.
        Collections.sort(maps, MapsComparator())

        listItems.clear()

        // Groups are split when the localized label changes, not when the raw area changes. Every
        // area other than Sessions and Exhibitors shares the "Other" label and so lands in a
        // single group. Example: [S1, S2, E1] gives S1 as FIRST_IN_GROUP and S2 as
        // MIDDLE_OF_GROUP, then E1 starts a new group after Tools is given the chance to close the
        // previous one.
        var currentGroupType: String? = null
        for (map in maps) {
            val interpretedType = when (map.area) {
                "Sessions" -> getString(R.string.MapTypeLabelSession)
                "Exhibitors" -> getString(R.string.MapTypeLabelExhibitor)
                else -> getString(R.string.MapTypeLabelOther)
            }

            if (!Tools.areBothNullOrEqual(currentGroupType, interpretedType)) {
                Tools.terminatePreviousGroupIfNecessary(listItems)
                val firstInGroup = GroupedListItem(GroupedListItemType.FIRST_IN_GROUP, map)
                listItems.add(firstInGroup)
            } else {
                val middleOfGroup = GroupedListItem(GroupedListItemType.MIDDLE_OF_GROUP, map)
                listItems.add(middleOfGroup)
            }

            currentGroupType = interpretedType
        }

        // Gives Tools the chance to close the last group, which the loop leaves open.
        Tools.terminatePreviousGroupIfNecessary(listItems)

        // On later resumes the adapter already wraps the refilled listItems, so notifying it is
        // enough. It is re-attached only if the ListView is new, which happens after onDestroyView
        // produced a fresh binding.
        if (adapter == null) {
            adapter = MapsAdapter(ctx, R.layout.listitem_floorplan, listItems)
            binding.listView.adapter = adapter
        } else {
            adapter!!.notifyDataSetChanged()
            if (binding.listView.adapter !== adapter) {
                binding.listView.adapter = adapter
            }
        }

        // Set again on each setUpView. The position maps straight into listItems because the list
        // has no header rows.
        binding.listView.setOnItemClickListener { _, _, position, _ ->
            val map = listItems[position].item

            try {
                // A "Dynamic" map needs a URL to open; every other type is treated as a file on
                // the device.
                if (map.type == "Dynamic") {
                    if (map.url == null || map.url.isNullOrBlank()) {
                        activity?.let {
                            it.toast(R.string.ErrorUnableToLoadMap)
                        }
                    } else {
                        openDynamicMap(map)
                    }
                } else {
                    openStaticMap(map)
                }
            } catch (ex: Exception) {
                Timber.e(ex, "Could not open map")
                activity?.let {
                    it.toast(R.string.ErrorUnableToLoadMap)
                }
            }
        }

        binding.noItems.hide()
        binding.listView.show()
    }

    private fun openDynamicMap(map: Floorplan) {
        val ctx = this.activity ?: return
        val event = EFApp.instance.selectedEvent ?: return

        // The click handler already rejects blank URLs; this check covers calls that arrive by any
        // other route.
        if (map.url.isEmpty()) {
            ctx.toast(getString(R.string.ErrorFailedToLoadMap))
            return
        }

        // Both a null name and the literal string "null" fall back to the title "Map".
        val title = if (map.name.isNullOrBlank() || map.name == "null") "Map" else map.name

        try {
            val daoSession = EFApp.instance.daoSession
            // Looks the map up again by its URL. greenDAO's unique() returns null when nothing
            // matches, and throws when several rows match; the outer catch turns that into a
            // toast.
            val floorPlan = daoSession.floorplanDao.queryBuilder().where(
                FloorplanDao.Properties.EventId.eq(event.id),
                FloorplanDao.Properties.IsActive.eq(true),
                FloorplanDao.Properties.Type.eq("Dynamic"),
                FloorplanDao.Properties.Url.eq(map.url)
            ).unique() ?: run {
                ctx.toast(getString(R.string.ErrorFailedToLoadMap))
                return
            }

            var mapBooths = ""
            // Booth highlighting applies only to floorplans in the Exhibitors area.
            if (floorPlan.area == "Exhibitors") {
                val mapExhibitors = daoSession.exhibitorDao.queryBuilder().where(
                    ExhibitorDao.Properties.EventId.eq(event.id),
                    ExhibitorDao.Properties.IsActive.eq(true),
                    ExhibitorDao.Properties.Id.`in`(exhibitorIds)
                ).list()

                for (boothHolder in ArrayList(mapExhibitors)) {
                    val booths = boothHolder.booths
                    if (booths != null && booths.size > 0) {
                        for (booth in booths) {
                            // A booth is kept only when its mapId equals this floorplan's mapId;
                            // blank values and the string "null" are skipped.
                            if (!booth.mapId.isNullOrBlank() && booth.mapId != "null" && booth.mapId == floorPlan.mapId) {
                                mapBooths += "${booth.booth},"
                            }
                        }
                    }
                }

                // Removes the trailing separator; for example, booths A1 and B2 build "A1,B2," and
                // become "A1,B2".
                mapBooths = mapBooths.trim(',')
            }

            val intent = Intent(ctx, WebViewActivity::class.java)
            intent.putExtra("ContentType", "URL")
            intent.putExtra("Title", title)

            // The auth token is appended first. The booths parameter is then joined with "&" if
            // the URL already has a query and with "?" otherwise; for example, "map?t=abc" becomes
            // "map?t=abc&booths=A1,B2".
            val mapUrl = map.url.appendAuthToken(ctx)
            if (mapBooths.isNotBlank()) {
                if (mapUrl.contains("?")) {
                    intent.putExtra("URL", "$mapUrl&booths=$mapBooths")
                } else {
                    intent.putExtra("URL", "$mapUrl?booths=$mapBooths")
                }
            } else {
                intent.putExtra("URL", mapUrl)
            }

            startActivity(intent)
        } catch (ex: Exception) {
            Timber.e(ex, "Could not open file")
            ctx.toast(R.string.ErrorUnableToLoadMap)
        }
    }

    private fun openStaticMap(map: Floorplan) {
        val ctx = this.activity ?: return

        // Static maps are opened only from a local file path; a missing path produces the error
        // toast.
        if (map.filePath.isNullOrBlank()) {
            Timber.e("Could not open static map: path and URL were both empty")
            ctx.toast(R.string.ErrorUnableToLoadMap)
            return
        }

        val file = File(map.filePath)

        try {
            // The authority is the app package name plus ".fileprovider". getUriForFile throws for
            // a file outside the provider's configured paths, and that exception lands in the
            // catch below.
            val fileUri = FileProvider.getUriForFile(ctx, "${EFApp.instance.packageName}.fileprovider", file)
            if (fileUri == null) {
                Timber.e("Unable to open map: file URI is null")
                return
            }

            // The MIME type decides the route: generic binary or HTML content goes to the in-app
            // web view using the map's URL. If that URL is blank, the tap does nothing.
            val type = ctx.contentResolver.getType(fileUri)
            if (type == "application/octet-stream" || type == "text/html") {
                if (!map.url.isNullOrBlank()) {
                    val intent = Intent(ctx, WebViewActivity::class.java)
                    intent.putExtra("URL", map.url)
                    intent.putExtra("Title", map.name)
                    intent.putExtra("Fit", true)
                    startActivity(intent)
                }

                return
            }

            // Any other type is handed to an external viewer with temporary read permission on the
            // URI. If no app can handle it, startActivity throws and the catch shows the "missing
            // feature" toast.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndTypeAndNormalize(fileUri, type)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(intent)
        } catch (ex: Exception) {
            Timber.w(ex, "Unable to open map")
            ctx.toast(getString(R.string.ErrorMissingFeature), Toast.LENGTH_LONG)
        }
    }

    /**
     * Caches a row's child views and is stored on the row under the R.id.viewHolder tag, so
     * recycled rows skip the findViewById lookups.
     */
    private inner class MapViewHolder(
        val label: TextView,
        val arrow: ImageView,
        val backgroundTop: View,
        val backgroundBottom: View,
        val divider: View,
        val sectionHeader: TextView,
        val topPadding: View
    )

    private inner class MapsAdapter(
        private val ctx: Context,
        private val resource: Int,
        items: ArrayList<GroupedListItem<Floorplan>>
    ) : ArrayAdapter<GroupedListItem<Floorplan>>(ctx, resource, items) {
        private val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = getItem(position) ?: return View(context)
            val floorplan = item.item

            var label: TextView
            var arrow: ImageView
            var backgroundTop: View
            var backgroundBottom: View
            var divider: View
            var sectionHeader: TextView
            var topPadding: View

            val listItemView: LinearLayout
            // A recycled view that is not a LinearLayout is not reused; an empty LinearLayout with
            // no content is returned in its place.
            if (convertView != null) {
                listItemView = convertView as? LinearLayout ?: return LinearLayout(ctx)
            } else {
                // A new row wraps the inflated layout inside a LinearLayout, which is attached as
                // the root.
                listItemView = LinearLayout(ctx)
                inflater.inflate(resource, listItemView, true)
            }

            if (listItemView.getTag(R.id.viewHolder) != null) {
                val holder = listItemView.getTag(R.id.viewHolder) as MapViewHolder
                label = holder.label
                arrow = holder.arrow
                backgroundTop = holder.backgroundTop
                backgroundBottom = holder.backgroundBottom
                divider = holder.divider
                sectionHeader = holder.sectionHeader
                topPadding = holder.topPadding
            } else {
                label = listItemView.findViewById(R.id.label) as TextView
                arrow = listItemView.findViewById(R.id.disclosure) as ImageView
                arrow.setImageDrawable(disclosureDrawable)
                backgroundTop = listItemView.findViewById(R.id.backgroundTop)
                backgroundBottom = listItemView.findViewById(R.id.backgroundBottom)
                divider = listItemView.findViewById(R.id.divider)
                sectionHeader = listItemView.findViewById(R.id.sectionHeader) as TextView
                topPadding = listItemView.findViewById(R.id.topPadding)
                listItemView.setTag(R.id.viewHolder, MapViewHolder(label, arrow, backgroundTop, backgroundBottom, divider, sectionHeader, topPadding))
            }

            // Tools applies the background, divider and padding that match the item's position in
            // its group.
            Tools.setGroupedListItemViews(item.type, backgroundTop, backgroundBottom, divider, topPadding)

            // The section header appears only on the first or only item of a group and is hidden
            // on every other row.
            if (item.type != GroupedListItemType.FIRST_IN_GROUP
                && item.type != GroupedListItemType.ONLY_ITEM_IN_GROUP) {
                sectionHeader.hide()
            } else {
                val sectionHeaderText = when {
                    floorplan.area == "Sessions" -> getString(R.string.MapTypeLabelSession)
                    floorplan.area == "Exhibitors" -> getString(R.string.MapTypeLabelExhibitor)
                    else -> getString(R.string.MapTypeLabelOther)
                }

                sectionHeader.showText(sectionHeaderText)
            }

            // Falls back to the type when the name is null; for example, type "Static" shows
            // "Static Map".
            label.text = floorplan.name ?: "${floorplan.type} Map"

            // Stores the map's path, URL and type on the row view under their own tag ids,
            // overwriting any values from the row's previous item.
            listItemView.setTag(R.id.floorplanListItemPath, floorplan.filePath)
            listItemView.setTag(R.id.floorplanListItemUrl, floorplan.url)
            listItemView.setTag(R.id.floorplanListItemType, floorplan.type)

            return listItemView
        }
    }

    /**
     * Orders Sessions first, then Exhibitors, then every other area. Ties within an area, and any
     * two areas that are neither of those two, are ordered by case-insensitive name, with a null
     * name treated as empty. Example: Other/"b" against Exhibitors/"a" returns 1 from the fourth
     * check, so the exhibitor map comes first.
     */
    private inner class MapsComparator : Comparator<Floorplan> {
        override fun compare(lhs: Floorplan, rhs: Floorplan): Int {
            if (lhs.area != rhs.area) {
                if (lhs.area == "Sessions") return -1
                if (lhs.area == "Exhibitors" && rhs.area != "Sessions") return -1
                if (rhs.area == "Sessions") return 1
                if (rhs.area == "Exhibitors" && lhs.area != "Sessions") return 1

                // Reached only when both areas differ and neither is Sessions or Exhibitors, so
                // the name decides.
                return (lhs.name ?: "").compareTo(rhs.name ?: "", true)
            } else {
                return (lhs.name ?: "").compareTo(rhs.name ?: "", true)
            }
        }
    }
}
