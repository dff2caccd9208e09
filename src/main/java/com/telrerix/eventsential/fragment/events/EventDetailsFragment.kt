package com.telrerix.eventsential.fragment.events

import com.telrerix.eventsential.util.Extensions.appendAuthToken
import com.telrerix.eventsential.util.Extensions.configureDividers
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.makeInvisible
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showIf
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Layout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.EventInfoDetailActivity
import com.telrerix.eventsential.activity.shared.FeedActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.databinding.FragmentEventdetailsBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.Information
import com.telrerix.eventsential.greendao.dao.InformationDao
import com.telrerix.eventsential.greendao.dao.NavMenuItemDao
import com.telrerix.eventsential.model.ContentStash
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Extensions.withMaxSize
import com.telrerix.eventsential.util.PicassoHttp
import com.telrerix.eventsential.util.Tools

import java.util.Formatter

import timber.log.Timber

/**
 * Shows the currently selected event: its logo, title, date and location, description and
 * secondary photo, followed by one tappable row per active information item. The view is rebuilt
 * from the selected event on every resume and whenever a matching load-completed broadcast
 * arrives.
 */
class EventDetailsFragment : BaseFragment() {
    private var _binding : FragmentEventdetailsBinding? = null
    /**
     * Non-null accessor for the view binding. It is valid only between onCreateView and
     * onDestroyView, and throws once _binding has been cleared.
     */
    private val binding get() = _binding!!

    /**
     * Created in onActivityCreated, then registered in onResume and unregistered in onPause. It
     * therefore listens only while the fragment is resumed.
     */
    private var loadCompletedReceiver : LoadCompletedReceiver? = null
    private val formatterSb = StringBuilder()
    /**
     * Writes into formatterSb, so the buffer must be cleared before each use or text from earlier
     * calls would remain at its front.
     */
    private val formatter = Formatter(formatterSb)

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        // This fragment adds no items to the options menu.
        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View {
        _binding = FragmentEventdetailsBinding.inflate(inflater, container, false)
        val root = binding.getRoot()
        // Tapping the description or the optional more button both open the full event details via
        // openDetails.
        binding.description.setOnClickListener({ openDetails() })
        // The more button is nullable in the binding, so it is only wired up when the inflated
        // layout contains it.
        if (binding.more != null) {
            binding.more!!.setOnClickListener({ openDetails() })
        }
        return root
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState : Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadCompletedReceiver = LoadCompletedReceiver()
    }

    override fun onStart() {
        super.onStart()
        // An analytics view is logged on every start, but only while an event is selected.
        val selectedEvent = EFApp.getInstance().selectedEvent
        if (selectedEvent != null) {
            Analytics.logView_eventDetails(selectedEvent)
        }
    }

    override fun onResume() {
        super.onResume()
        // The receiver is registered on each resume, before the view is set up, so a load that
        // finishes while the fragment is visible triggers a rebuild.
        getActivity()?.registerReceiver(loadCompletedReceiver, IntentFilter("RD_Palermo_EventLoaded"), Tools.generateReceiverFlags())
        setUpView()
    }

    override fun onPause() {
        try {
            // Unregistering a receiver that is not currently registered throws, so any failure
            // here is only logged and onPause still completes.
            getActivity()?.unregisterReceiver(loadCompletedReceiver)
        } catch (e : Exception) {
            Timber.e(e, "Exception caught while attempting to unregister receiver")
        }
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the views. Any later use of binding throws until
        // onCreateView runs again.
        _binding = null
    }

    //region METHODS
    private fun setUpView(){
        // setUpView does nothing if there is no host activity or no selected event.
        val c : Context? = getActivity()
        if (c == null){
            return
        }

        val selectedEvent = EFApp.getInstance().selectedEvent
        if (selectedEvent == null){
            return
        }

        // The screen width caps the size requested for both the logo and the secondary photo.
        val screenWidth = Tools.getScreenWidth(c as Activity)

        // A null, blank or literal "null" logo URL hides the logo. Otherwise Picasso loads the URL
        // after it has passed through withMaxSize.
        if ((selectedEvent?.logoUrl == null) || selectedEvent.logoUrl.isBlank() || ("null" == selectedEvent.logoUrl)) {
            binding.logo.hide()
        } else {
            val p = PicassoHttp.getInstance(c)
            p?.load(selectedEvent.logoUrl.withMaxSize(screenWidth))
                ?.into(binding.logo)
        }

        binding.title.showText(selectedEvent.name)

        //Load the description and optional secondary image
        formatterSb.setLength(0)
        // formatterSb is cleared just before this call, so the date and location text is built
        // from an empty buffer each time. The result is rendered as HTML.
        binding.dateAndLocation.text = Tools.fromHtml(
            Tools.generateDateAndLocationStringForEvent(
                c,
                formatter,
                selectedEvent,
                3
            )
        )
        binding.description.showText(selectedEvent.aboutContent?.trim())

        // The more button is decided only in phone mode. In tablet mode its visibility is left as
        // the layout sets it.
        if (!EFApp.getInstance().isTabletMode) {
            //Show the more button only if the description is ellipsized
            val description = binding.description
            if (description.visibility == View.VISIBLE) {
                val vto = description.viewTreeObserver
                if (vto != null) {
                    // The listener waits until the description has a text layout, then removes
                    // itself. It does this on the first layout pass where that layout is not null,
                    // so it acts only once per setUpView call. Each resume or matching broadcast
                    // adds a fresh listener.
                    vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener { override fun onGlobalLayout() {
                        try {
                            val layout: Layout? = binding.description.layout
                            if (layout != null) {
                                description.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                val lines = layout.lineCount
                                var moreTextNeeded = false
                                // Every line is checked for ellipsized characters. For example,
                                // with 3 lines where the last has an ellipsis count of 12,
                                // moreTextNeeded becomes true and the more button is shown. With
                                // no ellipsis on any line, it is hidden.
                                for (i in 0 until lines) {
                                    val ellipsisCount = layout.getEllipsisCount(i)
                                    if (ellipsisCount > 0) {
                                        moreTextNeeded = true
                                    }
                                }

                                binding.more?.let {
                                    it.showIf(moreTextNeeded)
                                }
                            }
                        } catch (ex: Exception) {
                            Timber.e(
                                ex,
                                "Failed to determine whether the description field is ellipsized"
                            )
                        }
                    } })
                }
            }
        }

        // The secondary photo exists only in some layouts. A null, blank or literal "null" URL
        // makes it invisible. Otherwise it is loaded with a placeholder shown and made visible.
        binding.secondaryPhoto?.let { image ->
            if ((selectedEvent?.secondaryImageUrl == null) || selectedEvent.secondaryImageUrl.isBlank() || ("null" == selectedEvent.secondaryImageUrl)) {
                image.makeInvisible()
            } else {
                val p = PicassoHttp.getInstance(c)
                p?.load(selectedEvent.secondaryImageUrl.withMaxSize(screenWidth))
                    ?.placeholder(R.drawable.photo_loading_placeholder)
                    ?.into(image)
                image.show()
            }
        }

        // Fetches the active information items of the selected event, sorted by name, with 0 used
        // as the event id when none is present. The results are copied into an ArrayList so that
        // items can be removed below.
        val infoItems : MutableList<Information>? =
            EFApp.getInstance().daoSession.informationDao.queryBuilder()
                .where(
                    InformationDao.Properties.EventId.eq(EFApp.getInstance().selectedEvent?.id ?: 0L),
                    InformationDao.Properties.IsActive.eq(true)
                )
                .orderAsc(InformationDao.Properties.Name)
                .list()
                ?.let { ArrayList(it) }

        //Drop the items that already appear in the event menu
        if (infoItems != null && infoItems.size > 0) {
            // If anything in this block throws, removeAll is never reached and the list stays as
            // queried.
            try {
                val toRemove = ArrayList<Information>()
                // One query is built once, bound to this thread, and reused for every item by
                // replacing parameter 0 with the item id. For example, with items of id 5 and 7
                // and a menu entry whose EventItemId is 7, only item 5 is kept.
                val navItemsQuery = EFApp.getInstance().daoSession.navMenuItemDao.queryBuilder().where(
                    NavMenuItemDao.Properties.EventItemId.eq(0L)).build().forCurrentThread()
                for (item in infoItems) {
                    navItemsQuery.setParameter(0, item.id);
                    // unique returns the single matching menu entry or null. Any error it raises
                    // lands in the catch below.
                    val navItem = navItemsQuery.unique()
                    if (navItem != null) {
                        toRemove.add(item)
                    }
                }
                infoItems.removeAll(toRemove)
            } catch (ex: Exception) {
                Timber.e(
                    ex,
                    "Exception while attempting to remove items that are already present in the event menu"
                )
            }
        }

        if (infoItems != null && infoItems.size > 0) {
            // setUpView runs repeatedly, so old rows are cleared first; without this, each rebuild
            // would duplicate them.
            binding.eventInfoContainer?.removeAllViews()

            val inflater = c.getSystemService( Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            for (i in infoItems) {
                //Load the view
                val view = inflater.inflate(R.layout.listitem_eventdetails_infoitem, binding.innerContainer, false)

                //Set values and listeners
                val label = view.findViewById<TextView>(R.id.label)
                // The selection arrow is optional in the row layout, so it is handled as nullable.
                val selectionArrow = view.findViewById<ImageView?>(R.id.selectionArrow)
                label!!.showText(i.name)
                if (EFApp.getInstance().isTabletMode) {
                    // In tablet mode the label gets the branding colour as its background.
                    label?.setBackgroundColor(getBrandingColor())
                }

                selectionArrow?.setColorFilter(getBrandingColor())
                // Click behaviour is chosen in this order. A case-insensitive RSS type opens the
                // feed, and WYSIWYG opens HTML in the web view. Otherwise a usable contentUrl
                // opens that URL, and anything else opens the item detail screen. The type is
                // checked first, so an RSS item that also has a URL still opens as a feed.
                if ("RSS".equals(i.informationType, ignoreCase = true)) {
                    //This is an RSS feed
                    view.setTag(R.id.content, i.extractedContent)
                    // Values are stored as view tags and read back when clicked, using the row's
                    // own data rather than loop variables.
                    view.setTag(R.id.itemId, i.id)
                    view.setTag(R.id.name, i.name)
                    view.setOnClickListener { v : View ->
                        if (getActivity() != null) {
                            try {
                                val content : String? = v.getTag(R.id.content) as? String
                                val itemId : Long? = v.getTag(R.id.itemId) as? Long
                                val name : String? = v.getTag(R.id.name) as? String
                                // The feed opens if either the content or the id is present. The
                                // content goes through ContentStash, while the id and name travel
                                // as extras. If both are missing, or an exception occurs, the user
                                // sees a load-error toast.
                                if ((content != null) || (itemId != null)) {
                                    val i = Intent(getActivity(), FeedActivity::class.java)
                                    ContentStash.setActiveFeedJson(content)
                                    i.putExtra("InfoID", itemId)
                                    i.putExtra("Name", name)
                                    startActivity(i)
                                    // Returning here skips the error toast that follows.
                                    return@setOnClickListener
                                }
                            }
                            catch (e : Exception) {
                                Timber.w(e, "Unable to open info item")
                            }

                            getActivity()?.toast(
                                getString(R.string.ErrorUnableToLoadItem),
                                Toast.LENGTH_LONG
                            )
                        }
                    }
                } else if ("WYSIWYG".equals(i.informationType, ignoreCase = true)) {
                    //This content is text only. Invoke the webview
                    view.setTag(R.id.content, i.aboutContent)
                    view.setTag(R.id.webViewTitle, i.name)
                    view.setOnClickListener { v : View ->
                        try {
                            val active : String? = v.getTag(R.id.content) as? String
                            val title : String? = v.getTag(R.id.webViewTitle) as? String
                            // If no content is tagged, the click does nothing. The toast appears
                            // only when an exception is caught.
                            if (active != null) {
                                val i = Intent(getActivity(), WebViewActivity::class.java)
                                // The HTML text is handed over through ContentStash, and the
                                // intent carries only the content type and title.
                                ContentStash.setActiveTextBlob(active)
                                i.putExtra("ContentType", "HTML")
                                i.putExtra("Title", title)
                                startActivity(i)
                                return@setOnClickListener
                            }
                        }
                        catch (e : Exception) {
                            Timber.w(e, "Unable to open info item")
                            getActivity()?.toast(
                                getString(R.string.ErrorUnableToLoadURL),
                                Toast.LENGTH_LONG
                            )
                        }
                    }
                }
                else if ((i.contentUrl != null) && !i.contentUrl.isBlank() && ("null" != i.contentUrl)) {
                    //Display this in an in-app browser
                    view.setTag(R.id.webViewUrl, i.contentUrl)
                    view.setTag(R.id.webViewTitle, i.name)
                    view.setOnClickListener { v : View ->
                        try {
                            val currentActivity  = getActivity()
                            if (currentActivity != null) {
                                var url: String? = v.getTag(R.id.webViewUrl) as? String
                                val title: String? = v.getTag(R.id.webViewTitle) as? String
                                if (url != null) {
                                    if (!url.startsWith("http")) {
                                        // isGateway is compared with true, so a null value counts
                                        // as not a gateway.
                                        url = (if (i.isGateway == true) "https://" else "http://") + url
                                    }

                                    //If this is a gateway item, append the auth token
                                    if (i.isGateway == true) {
                                        // Only gateway items get the auth token, and it is added
                                        // after the scheme has been fixed.
                                        url = url.appendAuthToken(currentActivity)
                                    }

                                    val i = Intent(getActivity(), WebViewActivity::class.java)
                                    i.putExtra("ContentType", "URL")
                                    i.putExtra("URL", url)
                                    i.putExtra("Title", title)
                                    startActivity(i)
                                    return@setOnClickListener
                                }

                                // Reached only when no URL string was tagged on the view.
                                getActivity()?.toast(
                                    getString(R.string.ErrorUnableToLoadURL),
                                    Toast.LENGTH_LONG
                                )
                            }
                        }
                        catch (e : Exception) {
                            Timber.w(e, "Unable to open info item")
                            // The catch uses the context captured when the view was set up, not
                            // the current activity.
                            c.toast(
                                getString(R.string.ErrorUnableToLoadURL),
                                Toast.LENGTH_LONG
                            )
                        }
                    }
                }
                else {
                    //Display the about page
                    view.tag = i.id
                    // The row's tag holds the information id. If the tag is not a Long, an error
                    // toast is shown instead of opening the detail screen.
                    view.setOnClickListener { v : View ->
                        val currentActivity = getActivity()
                        if (currentActivity == null)
                            return@setOnClickListener
                        try {
                            val itemId : Long? = v.tag as? Long
                            if (itemId != null) {
                                val i = Intent(getActivity(), EventInfoDetailActivity::class.java)
                                i.putExtra("InfoID", itemId)
                                startActivity(i)
                                return@setOnClickListener
                            }

                            currentActivity.toast(getString(R.string.ErrorUnableToLoadItem))
                        }
                        catch (e : Exception) {
                            Timber.w(e, "Unable to open info item")
                            currentActivity.toast(getString(R.string.ErrorUnableToLoadItem))
                        }
                    }
                }

                // Each row is inflated with innerContainer as its layout parent but is added to
                // eventInfoContainer.
                binding.eventInfoContainer?.addView(view)
            }

            //Show the info items
            binding.eventInfoContainer?.let {
                it.show()
            }

            //Set up the list dividers
            binding.eventInfoContainer?.let {
                // Dividers are configured only after all rows have been added.
                it.configureDividers()
            }
        }
        else {
            // Reached when the query returned nothing or every item was already in the event menu.
            // In that case the info container and its header are both hidden.
            binding.eventInfoContainer?.let {
                it.hide()
            }

            //Hide the header
            binding.eventInfoHeader.hide()
        }
    }

    /**
     * Opens the detail screen for the whole event. It passes the event id and -1 as InfoID, and
     * does nothing when there is no activity, no selected event or no event id.
     */
    private fun openDetails() {
        val c = getActivity()
        if (c == null) {
            return
        }

        val selectedEvent: Event? = EFApp.getInstance().selectedEvent
        if (selectedEvent == null) {
            return
        }

        val eventId = selectedEvent.id
        if (eventId != null) {
            val i = Intent(c, EventInfoDetailActivity::class.java)
            i.putExtra("ContextEventID", eventId)
            i.putExtra("InfoID", -1L)
            startActivity(i)
        }
    }
    //endregion

    //region RECEIVERS
    inner class LoadCompletedReceiver : BroadcastReceiver() {
        override fun onReceive(ctx : Context, intent : Intent) {
            val selectedEvent = EFApp.getInstance().selectedEvent
            if (selectedEvent == null) {
                return
            }

            // A missing EventID extra reads as 0, which matches only an event whose id is 0.
            val eventId = intent.getLongExtra("EventID", 0)
            if ((selectedEvent?.id != null) && (eventId == selectedEvent.id)) {
                // The view is rebuilt whether or not the load succeeded.
                setUpView()

                //If we failed, notify the user
                if (!intent.getBooleanExtra("Success", false)) {
                    getActivity()?.toast(R.string.EventUpdateFailed)
                }
            }
        }
    }
    //endregion
}
