/*
 * Shows a grouped list of help tips fetched from the API, opens a tapped tip's URL in the in-app
 * web view, and offers a contact-us footer and a menu entry for exporting diagnostics. The first
 * onResume after a view is created starts a fetch. It runs on the IO dispatcher, then on the main
 * thread builds listItems with group positions and categoryNames, and installs a HelpAdapter. For
 * each row, the adapter stores the tip's ID, name and URL as view tags, which the item click
 * listener reads back. The shared disclosure drawable is loaded in onActivityCreated, tinted in
 * onResume and handed to every new row.
 */
package com.telrerix.eventsential.fragment.system

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources

import com.telrerix.eventsential.BuildConfig
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.activity.system.ContactUsActivity
import com.telrerix.eventsential.activity.system.ExportDiagnosticsActivity
import com.telrerix.eventsential.api.ef.HelpApi
import com.telrerix.eventsential.databinding.FragmentHelpBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.model.AppTip
import com.telrerix.eventsential.model.AppTipCategory
import com.telrerix.eventsential.model.GroupedListItem
import com.telrerix.eventsential.model.GroupedListItemType
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Tools

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class HelpFragment : BaseFragment() {

    // MARK: - View Properties
    private var _binding: FragmentHelpBinding? = null
    /**
     * Throws if used outside the window from onCreateView to onDestroyView, because onDestroyView
     * sets _binding back to null.
     */
    private val binding get() = _binding!!

    // MARK: - The Model
    var adapter: HelpAdapter? = null
    /**
     * One drawable instance given to every row's disclosure ImageView, so tinting it in onResume
     * changes all rows that hold it.
     */
    private var disclosureDrawable: Drawable? = null
    val listItems: ArrayList<GroupedListItem<AppTip>> = ArrayList()
    /**
     * True until the first onResume of a view. onDestroyView resets it, so a recreated view
     * fetches again.
     */
    private var fetchTips = true
    private var fetchJob: Job? = null
    /**
     * Filled during each fetch and never cleared. A tip ID that appears in two categories keeps
     * the later category's name.
     */
    val categoryNames: HashMap<String, String?> = HashMap() // Keep a map of category name for each Tip ID


    // MARK: - Activity Lifecycle Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, and the diagnostics entry never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHelpBinding.inflate(inflater, container, false)

        // Setup List View Item Clicks
        // Opens the internal web browser at the selected item's URL.
        binding.listView.setOnItemClickListener { _, clickedView, _, _ ->
            val activity = getActivity() ?: return@setOnItemClickListener
            try {
                // The tags are set by HelpAdapter.getView. The footer row carries no URL tag, so
                // tapping it makes the cast yield null and returns without the error toast.
                var url = (clickedView.getTag(R.id.url) as? String) ?: return@setOnItemClickListener
                val uri: Uri? = try {
                    // Safety guard: prefix scheme if missing
                    if (!url.startsWith("http")) url = "http://$url"
                    Uri.parse(url)
                } catch (e: Exception) {
                    // Continue on to error message if someone sabotages the Help URL.
                    Timber.w(e, "Unable to open item")
                    null
                }
                // When parsing fails, uri is null and control falls through to the error toast
                // below.
                if (uri != null) {
                    val name = clickedView.getTag(R.id.name) as? String
                    val itemId = clickedView.getTag(R.id.itemId) as? String
                    if (itemId != null) {
                        Analytics.logView_help_appTipsItem(EFApp.instance.selectedOrg, EFApp.instance.selectedEvent, itemId)
                    }
                    val intent = Intent(activity, WebViewActivity::class.java)
                    intent.putExtra("ContentType", "URL");
                    // The extra carries the possibly prefixed string, not the parsed Uri, which is
                    // only used to test that the URL parses.
                    intent.putExtra("URL", url);
                    if (name != null) {
                        intent.putExtra("Title", name)
                    }
                    startActivity(intent)
                    return@setOnItemClickListener
                }
            } catch (e: Exception) {
                try {
                    Timber.w(e, "Unable to open item")
                } catch (e: Exception) {
                    Timber.e(e, "Unable to open activity")
                }
            }
            // Reached only when parsing failed or an exception was caught. A successful launch and
            // a missing URL tag both return before it.
            activity.toast(getString(R.string.ErrorUnableToLoadHelpTopic), Toast.LENGTH_LONG)
        }

        // ListView Footer
        val listFooter = inflater.inflate(R.layout.listitem_help_footer, binding.listView, false) as? LinearLayout
        if (listFooter != null) {
            val contactUs = listFooter.findViewById<TextView>(R.id.contactUs)
            contactUs.setTextColor(brandingColor)
            contactUs.setOnClickListener {
                val currentActivity = activity
                if (currentActivity != null) {
                    val intent = Intent(currentActivity, ContactUsActivity::class.java)
                    startActivity(intent)
                }
            }
            val versionInfo = listFooter.findViewById<TextView?>(R.id.versionInfo)
            if (versionInfo != null) {
                // The "[version]" placeholder becomes the version name followed by the code in
                // parentheses; for example, name 1.0 and code 7 give "1.0 (7)".
                versionInfo.text = getString(R.string.VersionInfo).replace("[version]", "${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})")
            }
            binding.listView.addFooterView(listFooter)
        }
        return binding.root
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = getActivity() ?: return
        // The drawable must exist before the adapter builds rows. The fetch that creates the
        // adapter starts later, in onResume.
        disclosureDrawable = AppCompatResources.getDrawable(activity, R.drawable.ic_disclosure)
    }

    override fun onStart() {
        super.onStart()

        // Analytics
        Analytics.logView_help(EFApp.instance.selectedOrg, EFApp.instance.selectedEvent)

        // Progress Indicator
        binding.progress.indeterminateTintList = ColorStateList.valueOf(brandingColor)
    }

    override fun onResume() {
        super.onResume();

        // Tint the disclosure indicator with the branding color
        if (disclosureDrawable != null) {
            disclosureDrawable!!.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        }

        // Fetch App Tips from API and display them
        if (fetchTips) {
            // The flag is cleared after starting, so returning to this screen without destroying
            // the view does not refetch.
            fetchAppTipsFromAPI()
            fetchTips = false;
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling keeps the pending main-thread block from running against the binding that is
        // cleared just below.
        fetchJob?.cancel()
        fetchJob = null
        fetchTips = true
        _binding = null
    }


    // MARK: - Helper Methods

    /**
     * Show/hide the appropriate views for the failed state.
     */
    fun showFailed() {
        // Called when the response is unsuccessful, has no categories, or throws while being
        // processed. The error layout repeats the list footer's contact link and version text.
        binding.listView.hide()
        binding.progress.hide()
        binding.error.show()

        // Set our custom colors on this layout
        binding.errorFooter.contactUs.setTextColor(brandingColor)
        binding.errorFooter.contactUs.setOnClickListener {
            val activity = activity
            if (activity != null) {
                val intent = Intent(activity, ContactUsActivity::class.java)
                startActivity(intent)
            }
        }
        binding.errorFooter.versionInfo.text = getString(R.string.VersionInfo).replace("[version]", "${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})")
    }


    // MARK: - REST API Methods
    private fun fetchAppTipsFromAPI() {
        val activity = getActivity() ?: return
        // The scope is created here and is not tied to the fragment's lifecycle, so fetchJob is
        // the only handle for cancelling the work.
        fetchJob = CoroutineScope(Dispatchers.IO).launch {
            val response = HelpApi.getAppTips(activity, EFApp.instance.selectedOrg?.id, EFApp.instance.selectedEvent?.id)

            withContext(Dispatchers.Main) {
                if (response.success) {
                    try {
                        // Get results from response
                        val results: ArrayList<AppTipCategory>? = response.data as? ArrayList<AppTipCategory>

                        // Handle failure if results are null or empty
                        if (results == null || results.isEmpty()) {
                            showFailed()
                            return@withContext
                        }

                        // Build a grouped list view
                        listItems.clear()
                        // Example: category A with tips t1 and t2, then B with t3. t1 is
                        // FIRST_IN_GROUP and t2 is MIDDLE_OF_GROUP. The name change at t3 ends A's
                        // group and starts B's with t3. Adjacent categories with the same name
                        // merge into one group. A category with no articles adds nothing and
                        // leaves lastCategoryName unchanged.
                        var lastCategoryName: String? = null
                        for (category in results) {
                            val categoryName: String? = category.name
                            for (tip in category.articles) {
                                categoryNames.put(tip.id, categoryName) // Build the list of category names as we go
                                if (!Tools.areBothNullOrEqual(lastCategoryName, categoryName)) {
                                    Tools.terminatePreviousGroupIfNecessary(listItems)
                                    listItems.add(GroupedListItem(GroupedListItemType.FIRST_IN_GROUP, tip))
                                } else {
                                    listItems.add(GroupedListItem(GroupedListItemType.MIDDLE_OF_GROUP, tip))
                                }
                                lastCategoryName = categoryName
                            }
                        }
                        // Ends the last group, which the in-loop check never reaches.
                        Tools.terminatePreviousGroupIfNecessary(listItems)

                        // Set the adapter. Show it. Hide progress and error views.
                        adapter = HelpAdapter(activity, R.layout.listitem_help, listItems)
                        binding.listView.setAdapter(adapter)
                        binding.progress.hide()
                        binding.error.hide()
                        binding.listView.show()

                        // Keep a local copy of the AppTips in the app cache for global use
                        EFApp.instance.appTipsCache.clear()
                        EFApp.instance.appTipsCache.addAll(results)
                    } catch (e: Exception) {
                        Timber.e(e, "Unable to load app tips")
                        showFailed()
                    }
                } else {
                    Timber.e("GetAppTipsTask failed: " + response.statusCode);
                    showFailed()
                }
            }
        }
    }


    // MARK: - List View Helper Classes
    private class HelpViewHolder(val title: TextView, val disclosure: ImageView, val backgroundTop: View, val backgroundBottom: View, val divider: View, val sectionHeader: TextView, val topPadding: View)

    /**
     * Declared inner so getView can read the fragment's disclosureDrawable and categoryNames.
     */
    inner class HelpAdapter(private val ctx: Context, private val resource: Int, items: ArrayList<GroupedListItem<AppTip>>) : ArrayAdapter<GroupedListItem<AppTip>>(ctx, resource, items) {
        private val inflater: LayoutInflater

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A null item gets an empty placeholder layout instead of a row.
            val item = getItem(position) ?: return RelativeLayout(ctx)
            val tip = item.item
            val view: RelativeLayout
            // Each new row is a RelativeLayout with the item layout inflated into it. Recycled
            // rows are reused as they are.
            if (convertView == null) {
                view = RelativeLayout(ctx)
                inflater.inflate(resource, view, true)
            } else {
                view = convertView as? RelativeLayout ?: RelativeLayout(ctx)
            }
            val title: TextView
            val disclosure: ImageView
            val backgroundTop: View
            val backgroundBottom: View
            val divider: View
            val sectionHeader: TextView
            val topPadding: View
            // The holder is cached on the row under the viewHolder tag, so the view lookups and
            // the drawable assignment happen once per row view, not per bind.
            if (view.getTag(R.id.viewHolder) != null) {
                val holder = view.getTag(R.id.viewHolder) as HelpViewHolder
                title = holder.title
                disclosure = holder.disclosure
                backgroundTop = holder.backgroundTop
                backgroundBottom = holder.backgroundBottom
                divider = holder.divider
                sectionHeader = holder.sectionHeader
                topPadding = holder.topPadding
            } else {
                title = view.findViewById(R.id.title)
                disclosure = view.findViewById(R.id.disclosure)
                disclosure.setImageDrawable(disclosureDrawable)
                backgroundTop = view.findViewById(R.id.backgroundTop)
                backgroundBottom = view.findViewById(R.id.backgroundBottom)
                divider = view.findViewById(R.id.divider)
                sectionHeader = view.findViewById(R.id.sectionHeader)
                topPadding = view.findViewById(R.id.topPadding)
                view.setTag(R.id.viewHolder, HelpViewHolder(title, disclosure, backgroundTop, backgroundBottom, divider, sectionHeader, topPadding))
            }
            val type: GroupedListItemType = item.type
            Tools.setGroupedListItemViews(type, backgroundTop, backgroundBottom, divider, topPadding)
            // Only rows that start a group show the header, with the category name looked up by
            // tip ID. Other rows hide it so recycled views drop stale headers.
            if (item.type === GroupedListItemType.FIRST_IN_GROUP || item.type === GroupedListItemType.ONLY_ITEM_IN_GROUP) {
                sectionHeader.showText(categoryNames.get(tip.id))
            } else {
                sectionHeader.hide()
            }
            title.showText(tip.name)
            // The ID, name and URL tags are read by the click listener in onCreateView. The number
            // tag is not read by any shown code.
            view.setTag(R.id.itemId, tip.id)
            view.setTag(R.id.name, tip.name)
            view.setTag(R.id.number, tip.number)
            view.setTag(R.id.url, tip.publicUrl)
            return view
        }

        init {
            // Runs at construction despite its position after getView, so the inflater is ready
            // before any row is built.
            inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }
    }


    // MARK: - Options Menu
    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.help, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val activity = getActivity() ?: return super.onOptionsItemSelected(item)
        return when (item.itemId) {
            // Opens the diagnostics export screen, but still returns the superclass result instead
            // of claiming the event.
            R.id.diagnostics -> {
                val intent = Intent(activity, ExportDiagnosticsActivity::class.java)
                startActivity(intent)
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
