/*
 * Shows one custom list item in a fragment. It renders only the fields named in its list
 * definition's pipe-delimited field list, and links out to the dialer, email, the browser and the
 * related resources, sessions, speakers, exhibitors and custom items. onCreate takes the item id,
 * and onActivityCreated builds branded drawables, a reusable child-session query and the list
 * definition. onResume then registers a broadcast receiver for that definition and calls
 * loadDetails, which rebuilds every section from the lazily loaded item. The related sections
 * share the relatedItems map from item id to type name, which populateRelatedItemsLookup fills
 * from cached EventItemType rows and count queries. Selection toggles write through EFApp or the
 * parent class, session toggles call loadDetails again, and the options menu shares the item as
 * text or as a calendar event.
 */
package com.telrerix.eventsential.fragment.shared

import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.databinding.FragmentCustomListDetailBinding
import com.telrerix.eventsential.greendao.CustomListDefinition
import com.telrerix.eventsential.greendao.CustomListItem
import com.telrerix.eventsential.greendao.Session
import com.telrerix.eventsential.greendao.dao.SessionDao
import com.telrerix.eventsential.model.Constants
import com.telrerix.eventsential.util.EventTerminologyHelper
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Tools
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.TimeZone
import org.greenrobot.greendao.query.Query
import timber.log.Timber
import android.util.DisplayMetrics
import com.telrerix.eventsential.util.Extensions.configureDividers
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showIf
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.withMaxSize
import com.telrerix.eventsential.util.PicassoHttp
import java.util.TreeMap
import kotlin.math.min
import kotlin.math.roundToInt
import android.content.Context
import android.view.HapticFeedbackConstants
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.greendao.dao.HandoutDao
import com.telrerix.eventsential.util.EventTerminologyHelper.TerminologyStyle
import com.telrerix.eventsential.util.Extensions.appendAuthToken
import com.telrerix.eventsential.util.Extensions.toggleVisibility
import com.telrerix.eventsential.greendao.TenantResource
import com.telrerix.eventsential.greendao.dao.TenantResourceDao
import com.telrerix.eventsential.util.Extensions
import androidx.appcompat.app.AlertDialog
import androidx.collection.LongSparseArray
import com.telrerix.eventsential.greendao.dao.NavMenuItemDao
import com.telrerix.eventsential.util.Extensions.removeHidden
import com.telrerix.eventsential.util.Extensions.showIfNot
import org.json.JSONArray
import androidx.fragment.app.FragmentActivity
import com.telrerix.eventsential.activity.events.RelatedContentListActivity
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.Speaker
import com.telrerix.eventsential.greendao.dao.SpeakerDao
import com.telrerix.eventsential.ui.other.AvatarLayout
import java.io.Serializable
import kotlin.jvm.internal.Ref
import com.telrerix.eventsential.greendao.dao.ExhibitorDao
import com.telrerix.eventsential.util.Extensions.makeInvisible
import android.content.BroadcastReceiver
import android.view.MenuInflater
import android.view.MenuItem
import com.telrerix.eventsential.activity.events.ExhibitorDetailActivity
import com.telrerix.eventsential.activity.events.SessionDetailActivity
import com.telrerix.eventsential.activity.events.SpeakerDetailActivity
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.dialog.ShareFormatDialog
import com.telrerix.eventsential.greendao.EventItemType
import com.telrerix.eventsential.greendao.Exhibitor
import com.telrerix.eventsential.greendao.ExhibitorTag
import com.telrerix.eventsential.greendao.SessionTag
import com.telrerix.eventsential.greendao.Tag
import com.telrerix.eventsential.greendao.TagGroup
import com.telrerix.eventsential.greendao.dao.CustomListItemDao
import com.telrerix.eventsential.greendao.dao.EventItemTypeDao
import com.telrerix.eventsential.model.TextFormat
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.export.CustomListItemExporter
import org.greenrobot.greendao.query.CountQuery

/**
 * Builds on ContentDetailFragment, whose brandingColor, updateCustomItemSelection,
 * loadRelatedCustomItems and openAccessDeniedUI members this class calls. The item id arrives
 * through the "id" argument or through setItemId.
 */
class CustomContentDetailFragment : ContentDetailFragment() {

    /**
     * Backing field for the view binding, set in onCreateView and cleared in onDestroyView. The
     * binding getter uses !!, so it throws a NullPointerException whenever it is read outside that
     * window.
     */
    private var _binding: FragmentCustomListDetailBinding? = null
    private val binding get() = _binding!!

    /**
     * Id of the CustomListItem shown. It stays 0 until onCreate reads the "id" argument or
     * setItemId replaces it.
     */
    private var itemId = 0L
    /**
     * Cache behind item: null means the item is not yet loaded or was not found.
     */
    private var _item: CustomListItem? = null
    /**
     * Loads the item from customListItemDao on first access and caches it. When load returns null
     * the cache stays empty, so every later access queries again.
     */
    private val item: CustomListItem?
        get() {
            if (_item == null) {
                val ds = EFApp.instance.daoSession
                _item = ds.customListItemDao.load(itemId)
            }
            return _item
        }

    /**
     * Definition of the list the item belongs to, loaded in onActivityCreated. It supplies the
     * included fields, date style, labels, related types and access rules. While it is null,
     * loadDetails stops early and no receiver is registered.
     */
    private var listDefinition: CustomListDefinition? = null
    /**
     * Created once in onCreate, then registered and unregistered in pairs across onResume and
     * onPause.
     */
    private var receiver: UpdateReceiver? = null

    /**
     * Role names the user holds for the selected event. They are refilled at the start of each
     * loadDetails, unlock restricted sessions and filter child sessions through removeHidden.
     */
    private val userRoles: HashSet<String> = HashSet()
    /**
     * Resolved when the fragment is constructed, so EFApp.instance must already exist by then.
     * The lowercase copy is used in the child-count text, and the original case is used in prompts
     * and the relationship label.
     */
    private val childSessionsLabel: String =
        EventTerminologyHelper.getSubSessionNameCollective(EFApp.instance)
    private val childSessionsLabelLowercase: String =
        childSessionsLabel.lowercase(Locale.getDefault())

    /**
     * When true, the span date style drops times: the SPAN format becomes date only and the zone
     * label is left off both date lines.
     */
    private var hideTimes = false
    /**
     * Device zone, reread on every loadDetails. A second date line appears when it differs from
     * the zone the item's times are shown in.
     */
    private var userTimeZone: TimeZone? = null
    /**
     * Per-item zone that, when set, wins over defaultTimeZone for the first date line and for
     * related session times.
     */
    private var overrideTimeZone: TimeZone? = null
    /**
     * Zone for the item's times when no override applies: the selected event's zone, else the list
     * definition's zone id, else the device zone.
     */
    private var defaultTimeZone: TimeZone = TimeZone.getDefault()
    /**
     * Chosen from the list definition's dateStyle text only when the Date field is included;
     * otherwise the previous value stays.
     */
    private var dateStyle: Constants.DateStyle = Constants.DateStyle.NONE
    /**
     * One formatter serves both date lines. loadDetails sets its zone to the display zone for the
     * first line and to the device zone for the second, so the zone is reassigned before the first
     * line on every load.
     */
    private var dateFormat: DateFormat =
        DateFormat.getDateInstance(
            DateFormat.LONG,
            Locale.getDefault(),
        )
    /**
     * Abbreviated day-of-week formatter for related session rows. loadRelatedSessions sets its
     * zone before each use.
     */
    private val dfDayOfWeek = SimpleDateFormat("E", Locale.getDefault())

    /**
     * Active sessions whose parent id equals the single bound parameter, ordered by start time and
     * then name. It is built with 0 as a placeholder and rebound with setParameter(0, id) for each
     * parent session row.
     */
    private var qryChildSessions: Query<Session>? = null
    /**
     * While false, each related loader calls populateRelatedItemsLookup before reading
     * relatedItems.
     */
    private var hasPopulatedRelatedItems = false
    /**
     * Maps each related item id to its type name: Session, Speaker, Exhibitor, Custom or Handout.
     * Each related loader filters on one of these names.
     */
    private var relatedItems: HashMap<Long, String> = HashMap()
    /**
     * Icon drawables built in onActivityCreated. The selected variants and lockSelected carry the
     * branding tint. All of them stay null if that setup throws, which leaves the icons blank.
     */
    private var customUnselected: Drawable? = null
    private var customSelected: Drawable? = null
    private var sessionUnselected: Drawable? = null
    private var sessionSelected: Drawable? = null
    private var parentSessionUnselected: Drawable? = null
    private var parentSessionSelected: Drawable? = null
    private var exhibitorUnselected: Drawable? = null
    private var exhibitorSelected: Drawable? = null
    private var exhibitorVisited: Drawable? = null
    private var lockUnselected: Drawable? = null
    private var lockSelected: Drawable? = null
    /**
     * Branded disclosure arrow shared by the contact rows and every related item row.
     */
    private var disclosureArrow: Drawable? = null

    /**
     * Options menu kept from onCreateOptionsMenu so updateMenuItems can toggle the calendar entry
     * after each load.
     */
    private var menu: Menu? = null

    /**
     * Reads the item id from the arguments, creates the receiver and opts into the options menu.
     * With no arguments the id stays 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            itemId = it.getLong("id")
        }
        receiver = UpdateReceiver()
        setHasOptionsMenu(true)
    }

    /**
     * Inflates the layout and wires the three contact rows. Each listener reads item at tap time,
     * so it follows an item set later through setItemId, and it returns without action when the
     * value is null or blank.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentCustomListDetailBinding.inflate(inflater, container, false)

        // phone
        binding.phoneRow.setOnClickListener {
            val item = item
            val phone = item?.phone
            if (phone.isNullOrBlank()) {
                return@setOnClickListener
            }
            try {
                // Adds the tel: scheme when it is missing, so a stored 555 0100 becomes tel:555
                // 0100. ACTION_DIAL only opens the dialer with the number filled in; it places no
                // call.
                val number = if (!phone.startsWith("tel:")) {
                    "tel:$phone"
                } else {
                    phone
                }
                val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse(number))

                startActivity(callIntent)
            } catch (e: Exception) {
                Timber.w(e, "Unable to parse phone number")
                activity?.apply {
                    toast(R.string.ErrorUnableToDialNumber)
                }
            }
        }

        // email
        binding.emailRow.setOnClickListener {
            val item = item
            val email = item?.email
            if (email.isNullOrBlank()) {
                return@setOnClickListener
            }
            try {
                // The inner try turns a parse failure into null, which gets the same toast as a
                // failed launch. The outer catch covers startActivity, for example when no app
                // handles mailto.
                val uri: Uri? = try {
                    if (!email.startsWith("mailto:")) {
                        Uri.parse("mailto:$email")
                    } else {
                        Uri.parse(email)
                    }
                } catch (e: Exception) {
                    Timber.w(e, "Unable to parse email address")
                    null
                }

                if (uri == null) {
                    activity?.apply {
                        toast(R.string.ErrorUnableToLoadEmail)
                    }
                    return@setOnClickListener
                }

                // ACTION_VIEW with a mailto URI asks an email app to start a message addressed to
                // the item's email.
                val shareIntent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(shareIntent)
            } catch (e: Exception) {
                Timber.w(e, "Unable to open a new email message")
                activity?.apply {
                    toast(R.string.ErrorUnableToLoadEmail)
                }
            }
        }

        // website
        binding.websiteRow.setOnClickListener {
            val item = item
            val websiteUrl = item?.websiteUrl
            if (websiteUrl.isNullOrBlank()) {
                return@setOnClickListener
            }
            try {
                var url: String = websiteUrl
                if (!url.startsWith("http")) {
                    url = "http://$url"
                }
                // Tools.shouldOpenUrlInExternalBrowser chooses between the system browser and the
                // in-app WebViewActivity. WebViewActivity receives ContentType URL and the address
                // under the URL extra.
                if (Tools.shouldOpenUrlInExternalBrowser(url)) {
                    val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(viewIntent)
                } else {
                    val intent = Intent(activity, WebViewActivity::class.java)
                    intent.putExtra("ContentType", "URL")
                    intent.putExtra("URL", url)
                    startActivity(intent)
                }
            } catch (e: Exception) {
                Timber.w(e, "Unable to open website")
                activity?.apply {
                    toast(this@CustomContentDetailFragment.getString(R.string.ErrorUnableToLoadURL))
                }
            }
        }

        return binding.root
    }

    /**
     * Runs after the host activity exists and before onResume. It builds the branded icons, the
     * reusable child-session query and the list definition that onResume and loadDetails rely on.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.apply {
            // generate selector drawables that have our branding color applied
            try {
                customUnselected = AppCompatResources.getDrawable(this, R.drawable.custom_unselected)
                customSelected = AppCompatResources.getDrawable(this, R.drawable.custom_selected)
                sessionUnselected =
                    AppCompatResources.getDrawable(this, R.drawable.schedule_unselected)
                sessionSelected = AppCompatResources.getDrawable(this, R.drawable.schedule_selected)
                parentSessionUnselected =
                    AppCompatResources.getDrawable(this, R.drawable.parent_session_unselected)
                parentSessionSelected =
                    AppCompatResources.getDrawable(this, R.drawable.parent_session_selected)
                exhibitorUnselected =
                    AppCompatResources.getDrawable(this, R.drawable.exhibitor_unselected)
                exhibitorSelected =
                    AppCompatResources.getDrawable(this, R.drawable.exhibitor_selected)
                exhibitorVisited =
                    AppCompatResources.getDrawable(this, R.drawable.exhibitor_visited)

                // Both lock icons come from one resource, so each is mutated to get its own
                // drawable state. Without that, the grey tint and the branded tint would be
                // applied to shared state.
                lockUnselected =
                    AppCompatResources.getDrawable(this, R.drawable.ic_menu_locked)?.mutate()
                lockSelected =
                    AppCompatResources.getDrawable(this, R.drawable.ic_menu_locked)?.mutate()

                // SRC_ATOP paints the branding color over the opaque pixels only, keeping each
                // icon's shape. The unselected icons other than the lock keep their resource
                // colors.
                customSelected?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
                sessionSelected?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
                parentSessionSelected?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
                exhibitorSelected?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
                lockUnselected?.setColorFilter(
                    ContextCompat.getColor(this, R.color.DefaultAgendaToggleColor),
                    PorterDuff.Mode.SRC_ATOP,
                )
                lockSelected?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)

                disclosureArrow =
                    AppCompatResources.getDrawable(this, R.drawable.ic_disclosure)?.apply {
                        setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
                    }
                binding.websiteDisclosure.setImageDrawable(disclosureArrow)
                binding.phoneDisclosure.setImageDrawable(disclosureArrow)
                binding.emailDisclosure.setImageDrawable(disclosureArrow)
            } catch (e: Exception) {
                Timber.e(e, "Failed to set up branded drawables")
            }
            // The ParentSessionId condition is the first clause, which is what lets index 0 in
            // setParameter address it later.
            qryChildSessions =
                EFApp.instance.daoSession.sessionDao.queryBuilder()
                    .where(
                        SessionDao.Properties.ParentSessionId.eq(0),
                        SessionDao.Properties.IsActive.eq(true),
                    )
                    .orderAsc(SessionDao.Properties.StartTime, SessionDao.Properties.Name)
                    .build()
            // The definition is loaded from the item's listDefinitionId. If the item or that id is
            // missing, it stays null.
            item?.listDefinitionId?.let {
                listDefinition = EFApp.instance.daoSession.customListDefinitionDao.load(it)
            }
        }
    }

    /**
     * Registers for the list's update broadcast before loading, so a finished update arriving
     * while the screen is visible reloads it. The action replaces [id] with the definition id,
     * giving RD_CustomListID_42 for id 42.
     */
    override fun onResume() {
        super.onResume()

        listDefinition?.let { definition ->
            activity?.also {
                it.registerReceiver(
                    receiver,
                    IntentFilter("RD_CustomListID_[id]".replace("[id]", definition.id)),
                    Tools.generateReceiverFlags(),
                )
            }
        }

        // Rebuilds the screen on every resume, so data stored while the fragment was paused
        // appears.
        loadDetails()
    }

    override fun onPause() {
        // Unregisters only when a definition exists, matching the condition in onResume.
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and the catch turns that into a log entry.
        try {
            listDefinition?.let {
                activity?.unregisterReceiver(receiver)
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception caught while attempting to unregister receiver")
        }

        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not retained. binding must not be
        // read again until onCreateView runs.
        _binding = null
    }

    /**
     * Rebuilds every section from item and listDefinition. It reads the included fields, resolves
     * zones and roles, and fills name, photo, dates, logo, information, contact rows and the
     * selection toggle. It then refills each related section named in the definition. It runs on
     * resume, after a successful update broadcast and after session toggles, so each step resets
     * its views instead of appending to them.
     */
    fun loadDetails() {
        val activity = activity ?: return

        try {
            val item = item
            // A missing item or definition shows a generic error and leaves the views as they were
            // last filled.
            if (item == null) {
                Timber.e("Failed to load custom list item $itemId")
                activity.toast(getString(R.string.ErrorUnableToLoadNonspecific))
                return
            }

            if (listDefinition == null) {
                Timber.e("Failed to load list definition for list ID ${item.listDefinitionId}")
                activity.toast(getString(R.string.ErrorUnableToLoadNonspecific))
                return
            }

            // The field list is pipe-delimited, so Name|Date|Phone gives the set Name, Date,
            // Phone. A null list gives an empty set, which hides every optional section.
            val includedFields = listDefinition?.includedFields?.split("|")?.toSet() ?: HashSet()

            // Zone precedence is the selected event's zone, then the definition's zone id, then
            // the device zone. TimeZone.getTimeZone returns GMT for an id it does not recognise.
            defaultTimeZone = EFApp.instance.selectedEvent?.timeZone ?: if (!listDefinition?.defaultTimeZone.isNullOrBlank()) TimeZone.getTimeZone(listDefinition?.defaultTimeZone) else TimeZone.getDefault()
            // When the item names its own zone id, it is parsed into overrideTimeZone, which wins
            // over defaultTimeZone wherever item times are formatted.
            if (item.overrideTimeZone != null) {
                overrideTimeZone = TimeZone.getTimeZone(item.overrideTimeZone)
            }
            userTimeZone = TimeZone.getDefault()

            userRoles.clear()
            EFApp.instance.selectedEvent?.apply {
                userRoles.addAll(Tools.getUserRoles(id))
            }

            // Maps the definition's dateStyle text to a style: Date, DateTime and Span map to
            // their constants, and anything else maps to NONE.
            if (includedFields.contains("Date")) {
                dateStyle = when (listDefinition?.dateStyle) {
                    "Date" -> Constants.DateStyle.DATE
                    "DateTime" -> Constants.DateStyle.DATETIME
                    "Span" -> Constants.DateStyle.SPAN
                    else -> Constants.DateStyle.NONE
                }

                // DATE uses a long date and DATETIME a long date with a short time. SPAN matches
                // DATETIME unless hideTimes is set. NONE falls back to a long date, which is still
                // printed when a start time exists.
                dateFormat = when (dateStyle) {
                    Constants.DateStyle.DATE -> DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault())
                    Constants.DateStyle.DATETIME -> DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, Locale.getDefault())
                    Constants.DateStyle.SPAN -> if (hideTimes) DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()) else DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, Locale.getDefault())
                    else -> DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault())
                }
            }

            // Elvis binds tighter than !=, so this compares the display zone (override or default)
            // with the device zone. The second line is only a candidate here and is dropped below
            // when no first date line is shown.
            var showDate2 = overrideTimeZone ?: defaultTimeZone != userTimeZone
            // The first date line is formatted in the item's display zone.
            dateFormat.timeZone = overrideTimeZone ?: defaultTimeZone


            //
            // NAME
            //
            if (includedFields.contains("Name")) {
                binding.name.showText(item.name)
            }
            else {
                binding.name.hide()
            }


            //
            // PHOTO
            //
            val photoImageUrl = item.photoImageUrl
            // The photo shows only when the field is included and the URL is neither blank nor the
            // literal text null.
            if (includedFields.contains("PhotoImage") && !photoImageUrl.isNullOrBlank() && photoImageUrl != "null") {
                // The photo dimension is rounded to whole pixels and passed to withMaxSize on the
                // URL. The image is then resized and centre-cropped into a square of that size.
                val diameter = resources.getDimension(R.dimen.detail_photo_size).roundToInt()
                PicassoHttp.getInstance(activity)?.load(item.photoImageUrl.withMaxSize(diameter))
                        ?.resize(diameter, diameter)?.centerCrop()?.into(binding.photoImage)
                binding.photoImage.show()
            }
            else {
                binding.photoImage.hide()
            }


            //
            // DATE/TIME
            //
            val startTime = item.startTime
            val endTime = item.endTime

            if (includedFields.contains("Date") && startTime != null) {
                // A span needs both ends; without an end time the span style falls back to the
                // single start-time line. With times shown, the line reads start - end followed by
                // Tools.getTimeZoneLabel for the start time.
                if (dateStyle == Constants.DateStyle.SPAN && endTime != null) {
                    if (hideTimes) {
                        binding.date1.showText(
                            "${dateFormat.format(startTime)} - ${dateFormat.format(endTime)}"
                        )
                    }
                    else {
                        binding.date1.showText(
                                "${dateFormat.format(startTime)} - ${dateFormat.format(endTime)} ${
                                    Tools.getTimeZoneLabel(
                                        dateFormat.timeZone,
                                        startTime
                                    )
                                }"
                        )
                    }
                }
                else {
                    binding.date1.showText(
                            "${dateFormat.format(startTime)} ${
                                Tools.getTimeZoneLabel(
                                    dateFormat.timeZone,
                                    startTime
                                )
                            }"
                    )
                }
            }
            else {
                // Without the Date field or a start time, both lines are hidden. Clearing
                // showDate2 keeps the device-zone line from appearing alone.
                binding.date1.hide()
                showDate2 = false
            }

            // The second line repeats the times in the device zone when it differs from the
            // display zone, for example an event zone five hours behind the device. It overwrites
            // dateFormat's zone, which is why that zone is reassigned before the first line on
            // each load.
            if (showDate2 && userTimeZone != null && userTimeZone != dateFormat.timeZone) {
                dateFormat.timeZone = userTimeZone

                if (dateStyle == Constants.DateStyle.SPAN && endTime != null) {
                    if (hideTimes) {
                        binding.date2.showText("${dateFormat.format(startTime)} - ${dateFormat.format(endTime)}")
                    }
                    else {
                        binding.date2.showText("${dateFormat.format(startTime)} - ${dateFormat.format(endTime)} ${Tools.getTimeZoneLabel(dateFormat.timeZone, startTime)}")
                    }
                }
                else {
                    binding.date2.showText("${dateFormat.format(startTime)} ${Tools.getTimeZoneLabel(dateFormat.timeZone, startTime)}")
                }
            }
            else {
                binding.date2.hide()
            }


            //
            // LOGO
            //
            val logoImageUrl = item.logoImageUrl
            if (includedFields.contains("LogoImage") && !logoImageUrl.isNullOrBlank() && logoImageUrl != "null") {
                // The width comes from the logo scale dimension but is capped at the display width
                // in pixels. A 600 px dimension on a 540 px wide screen gives 540.
                var logoWidth = resources.getDimension(R.dimen.custom_list_detail_logo_scalewidth).roundToInt()

                // Prevent the logo from being wider than the screen
                val dm = DisplayMetrics()
                activity.windowManager.defaultDisplay.getMetrics(dm)
                logoWidth = min(logoWidth, dm.widthPixels)

                // A target height of 0 in resize lets the height follow the logo's aspect ratio
                // while matching the computed width.
                PicassoHttp.getInstance(activity)?.load(item.logoImageUrl.withMaxSize(logoWidth))
                        ?.resize(logoWidth, 0)?.into(binding.logoImage)
                binding.logoImage.show()
            }
            else {
                binding.logoImage.hide()
            }


            //
            // INFORMATION
            //
            val description = StringBuilder()
            val tags = item.tags
            val tenantTags = item.tenantTags
            // Builds the information HTML. Event tags are used when the item has any; tenant tags
            // are used only when it has none.
            if (!tags.isNullOrEmpty()) {
                Timber.v("Found tags: ${tags.size}")

                // TreeMap keeps group names sorted. Each group becomes one bold line, with its
                // tags joined by commas in the item's tag order. Red and Blue in Color plus Large
                // in Size give Color: Red, Blue followed by Size: Large.
                val sortedTags = TreeMap<String, String>()
                val tagDao = EFApp.instance.daoSession.tagDao
                val tagGroupDao = EFApp.instance.daoSession.tagGroupDao
                for (itemTag in tags) {
                    // A tag id with no Tag row is skipped silently. A tag whose group row is
                    // missing is logged and skipped.
                    val tag = tagDao.load(itemTag.tagId)
                    if (tag != null) {
                        val tagGroup = tagGroupDao.load(tag.groupId)
                        if (tagGroup == null) {
                            Timber.w("TagGroup is null")
                            continue
                        }

                        // Group tags in a single row, separated by commas
                        if (sortedTags.containsKey(tagGroup.name)) {
                            sortedTags[tagGroup.name] = "${sortedTags[tagGroup.name]}, ${tag.name}"
                        }
                        else {
                            sortedTags[tagGroup.name] = tag.name
                        }
                    }
                }

                for (group in sortedTags) {
                    description
                            .append("<b>")
                            .append(group.key)
                            .append(":</b> ")
                            .append(group.value)
                            .append("<br/>")
                    // After the last group an extra break separates the tag block from the about
                    // content that may follow.
                    if (group.key == sortedTags.lastKey()) {
                        description.append("<br/>")
                    }
                }
            }
            else if (!tenantTags.isNullOrEmpty()) {
                Timber.v("Found year-round tags: ${tenantTags.size}")

                val sortedTags = TreeMap<String, String>()
                val tenantTagDao = EFApp.instance.daoSession.tenantTagDao
                val tenantTagGroupDao = EFApp.instance.daoSession.tenantTagGroupDao
                for (itemTenantTag in tenantTags) {
                    val tenantTag = tenantTagDao.load(itemTenantTag.tenantTagId)
                    if (tenantTag != null) {
                        val tenantTagGroup = tenantTagGroupDao.load(tenantTag.groupId)
                        if (tenantTagGroup == null) {
                            Timber.w("TenantTagGroup is null")
                            continue
                        }

                        // Group tags in a single row, separated by commas
                        if (sortedTags.containsKey(tenantTagGroup.name)) {
                            sortedTags[tenantTagGroup.name] = "${sortedTags[tenantTagGroup.name]}, ${tenantTag.name}"
                        }
                        else {
                            sortedTags[tenantTagGroup.name] = tenantTag.name
                        }
                    }
                }

                // Tenant tag lines are separated by breaks, but the last line gets none, unlike
                // the event tag block above.
                for (group in sortedTags) {
                    description.append("<b>").append(group.key).append(":</b> ").append(group.value)
                    if (group.key != sortedTags.lastKey()) {
                        description.append("<br/>")
                    }
                }
            }

            // About content is appended as stored, so any markup it holds is rendered by
            // Tools.fromHtml below.
            if (includedFields.contains("AboutContent") && !item.aboutContent.isNullOrBlank()) {
                description.append(item.aboutContent)
            }

            var showInformation = false

            // The custom fields are shown before the tags and about content
            var custom1 = ""
            // Custom fields become paragraphs with an optional bold label from the definition. A
            // label of Room with the value B12 gives <p><b>Room:</b> B12</p>.
            if (includedFields.contains("Custom1") && !item.custom1.isNullOrBlank()) {
                val custom1Label = if (listDefinition?.custom1Label.isNullOrBlank()) "" else "<b>${listDefinition?.custom1Label}:</b> "
                custom1 = "<p>$custom1Label${item.custom1}</p>"
                showInformation = true
            }

            var custom2 = ""
            if (includedFields.contains("Custom2") && !item.custom2.isNullOrBlank()) {
                val custom2Label = if (listDefinition?.custom2Label.isNullOrBlank()) "" else "<b>${listDefinition?.custom2Label}:</b> "
                custom2 = "<p>$custom2Label${item.custom2}</p>"
                showInformation = true
            }

            // Custom1 and custom2 come first, then the tags and about content. An entirely blank
            // result hides the information container.
            val desc = "$custom1$custom2$description"
            if (desc.isNotBlank()) {
                // Tools.fromHtml turns the markup into styled text, and Tools.trim is applied to
                // the result before display.
                binding.description.showText(Tools.trim(Tools.fromHtml(desc)))
                binding.informationContainer.show()
                showInformation = true
            }
            else {
                binding.informationContainer.hide()
            }


            //
            // CONTACT INFORMATION
            //
            var showContact = false
            // Each contact row appears only when its field is included and non-blank. The raw
            // value is displayed; the listeners from onCreateView add any scheme prefix at tap
            // time.
            if (includedFields.contains("WebsiteUrl") && !item.websiteUrl.isNullOrBlank()) {
                binding.website.text = item.websiteUrl
                binding.websiteRow.show()
                showContact = true
            }
            else {
                binding.websiteRow.hide()
            }

            if (includedFields.contains("Phone") && !item.phone.isNullOrBlank()) {
                binding.phone.text = item.phone
                binding.phoneRow.show()
                showContact = true
            }
            else {
                binding.phoneRow.hide()
            }

            if (includedFields.contains("Email") && !item.email.isNullOrBlank()) {
                binding.email.text = item.email
                binding.emailRow.show()
                showContact = true
            }
            else {
                binding.emailRow.hide()
            }

            // Header and container visibility follow the collected flags. The information
            // container is set here again, so it ends up matching showInformation whichever branch
            // ran above.
            binding.informationHeader.showIf(showInformation)
            binding.informationContainer.showIf(showInformation)
            binding.contactInfoHeader.showIf(showContact)
            binding.contactInfoContainer.showIf(showContact)

            // Only selectable lists get the toggle. Interest level 1 means selected; any other
            // value shows the unselected icon.
            if (listDefinition?.isSelectable == true) {
                if (this.item?.interestLevel == 1) {
                    binding.toggle.setImageDrawable(customSelected)
                }
                else {
                    binding.toggle.setImageDrawable(customUnselected)
                }

                // The item id and current level travel in view tags, so loadDetailsSelectionClick
                // can read and update them without reloading the item.
                binding.toggle.setTag(R.id.itemId, this.item?.id)
                binding.toggle.setTag(R.id.interestLevel, this.item?.interestLevel)
                binding.toggle.setOnClickListener { loadDetailsSelectionClick(this@CustomContentDetailFragment, it) }
                binding.toggle.show()
            }
            else {
                binding.toggle.hide()
            }


            //
            // RELATED
            //
            val relatedItemTypes = listDefinition?.relatedItemTypes?.split("|")?.toSet() ?: HashSet()

            // Related types are also pipe-delimited, and each listed type refreshes its section.
            // Handouts come from event handouts when the definition has an event id, otherwise
            // from tenant resources when it has a tenant id. With neither id, the resource views
            // keep their previous state.
            if (relatedItemTypes.contains("Handout")) {
                if (listDefinition?.eventId != null) {
                    loadRelatedEventResources()
                }
                else if (listDefinition?.tenantId != null) {
                    loadRelatedTenantResources()
                }
            }
            else {
                binding.resourcesHeader.hide()
                binding.resourcesContainer.hide()
                binding.resourcesNoItemsContainer.hide()
            }

            if (relatedItemTypes.contains("Session")) {
                loadRelatedSessions()
            }
            else {
                binding.sessionsHeader.hide()
                binding.sessionsItemsContainer.hide()
            }

            if (relatedItemTypes.contains("Speaker")) {
                loadRelatedSpeakers()
            }
            else {
                binding.speakersHeader.hide()
                binding.speakersItemsContainer.hide()
            }

            if (relatedItemTypes.contains("Exhibitor")) {
                loadRelatedExhibitors()
            }
            else {
                binding.exhibitorsHeader.hide()
                binding.exhibitorsItemsContainer.hide()
            }

            if (relatedItemTypes.contains("Custom")) {
                loadRelatedCustomItems()
            }
            else {
                binding.customItemsContainer.hide()
            }
        }
        catch (ex: Exception) {
            // Any exception ends the remaining sections for this pass. The dividers and the menu
            // below are still updated.
            Timber.e(ex, "Failed to load custom list item details")
        }

        // Dividers are laid out for the contact rows only when at least one of them is visible.
        if (binding.contactInfoContainer.visibility == View.VISIBLE) {
            binding.contactInfoContainer.configureDividers()
        }

        // Refreshes the calendar menu entry, which depends on the item's start time.
        updateMenuItems()
    }


    /**
     * Shows the event handouts listed in the item's handoutIds. The list is split on pipes and
     * non-numeric parts are dropped, so 12|x|30 gives 12 and 30. Active handouts are read in sort
     * order, then by name. When the definition names a resource requirement, the user must be
     * logged in and pass EFAccountManager.canAccessResource; otherwise an access message replaces
     * the rows.
     */
    private fun loadRelatedEventResources() {
        val ctx = activity ?: return
        val event = EFApp.instance.selectedEvent ?: return

        // The nested lets only give the three resource views short names. All three start hidden,
        // so every early return leaves the section empty.
        binding.resourcesHeader.let { resourcesHeader ->
            binding.resourcesContainer.let { resourcesContainer ->
                binding.resourcesNoItemsContainer.let { resourcesNoItemsContainer ->
                    resourcesHeader.hide()
                    resourcesContainer.hide()
                    resourcesNoItemsContainer.hide()

                    val handoutsStringArray = item?.handoutIds
                    if (handoutsStringArray.isNullOrBlank()) return
                    
                    val handoutsIds = handoutsStringArray.split("|")
                        .mapNotNull { it.toLongOrNull() }
                        .takeIf { it.isNotEmpty() } ?: return
                    
                    val handouts = EFApp.instance.daoSession.handoutDao.queryBuilder()
                            .where(
                                    HandoutDao.Properties.Id.`in`(handoutsIds),
                                    HandoutDao.Properties.IsActive.eq(true))
                            .orderAsc(HandoutDao.Properties.SortOrder, HandoutDao.Properties.Name)
                            .list() ?: return
                    if (handouts.isEmpty()) return

                    val layoutInflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater ?: return
                    if (handouts.count() > 0) {
                        resourcesHeader.showText(
                                EventTerminologyHelper.getResourceName(EFApp.instance, TerminologyStyle.COLLECTIVE))

                        // The isBlank() == false test holds only for a non-null, non-blank
                        // requirement. Lists without a requirement skip the access check.
                        if (listDefinition?.resourceRequirementId?.isBlank() == false &&
                                (!EFAccountManager.isLoggedIn() || !EFAccountManager.canAccessResource(event.id, null, listDefinition?.resourceRequirementId))) {
                            // The user isn't logged in or doesn't have the list's resource
                            // requirement, so access to the resources is denied.
                            resourcesContainer.hide()
                            resourcesNoItemsContainer.show()
                            // Logged-out users get the not-logged-in text with [resources]
                            // replaced by the lowercase collective term. Logged-in users without
                            // access get the denied text. When the definition has instructions,
                            // they also get a branded button that toggles those instructions.
                            if (!EFAccountManager.isLoggedIn()) {
                                binding.resourcesNoItemsMainText.text = ctx.getString(R.string.AccessDeniedResourcesNotLoggedIn)
                                        .replace("[resources]", EventTerminologyHelper.getResourceName(EFApp.instance, TerminologyStyle.COLLECTIVE).lowercase(Locale.getDefault()))
                            } else {
                                binding.resourcesNoItemsMainText.text = ctx.getString(R.string.AccessDeniedResources)
                                        .replace("[resources]", EventTerminologyHelper.getResourceName(EFApp.instance, TerminologyStyle.COLLECTIVE).lowercase(Locale.getDefault()))
                                if (!listDefinition?.resourceAccessInstructions.isNullOrBlank()) {
                                    binding.resourcesNoItemsDetailsButton.show()
                                    binding.resourcesNoItemsDetailsButton.setTextColor(brandingColor)
                                    binding.resourcesNoItemsDetailsButton.setOnClickListener {
                                        binding.resourcesNoItemsDetailsText.toggleVisibility()
                                    }
                                    binding.resourcesNoItemsDetailsText.text = listDefinition?.resourceAccessInstructions
                                }
                            }
                            return
                        }

                        // Old rows are removed because loadDetails runs this again on every
                        // reload.
                        resourcesContainer.removeAllViews()

                        for (handout in handouts) {
                            // Handouts without a file URL, including the literal text null, get no
                            // row.
                            if (handout.fileUrl == null || handout.fileUrl == "null") {
                                continue
                            }

                            val handoutRowView = layoutInflater.inflate(R.layout.listitem_related_resource, resourcesContainer, false) as RelativeLayout
                            val titleView = handoutRowView.findViewById<TextView>(R.id.title)
                            val descriptionView = handoutRowView.findViewById<TextView>(R.id.description)
                            val disclosureView = handoutRowView.findViewById<ImageView>(R.id.disclosure)

                            titleView.text = handout.name
                            if (handout.aboutContent.isNullOrBlank() || handout.aboutContent == "null") {
                                descriptionView.hide()
                            } else {
                                descriptionView.text = handout.aboutContent
                                descriptionView.show()
                            }

                            disclosureView.setImageDrawable(disclosureArrow)

                            handoutRowView.isFocusable = true
                            var fileUrl = handout.fileUrl
                            // For gateway handouts, the URL passes through appendAuthToken before
                            // it is stored in the row tag that the click listener reads.
                            if (!fileUrl.isNullOrEmpty() && fileUrl != "null" && handout.isGateway == true) {
                                fileUrl = fileUrl.appendAuthToken(ctx)
                            }
                            handoutRowView.tag = fileUrl
                            handoutRowView.setOnClickListener {
                                try {
                                    val url = it.tag as? String
                                    val fileUri = try {
                                        when {
                                            url == null -> null
                                            !url.contains("://") -> Uri.parse("http://$url")
                                            else -> Uri.parse(url)
                                        }
                                    } catch (ex: Exception) {
                                        Timber.w(ex, "Unable to open resource")
                                        null
                                    }
                                    if (fileUri != null) {
                                        startActivity(Intent(Intent.ACTION_VIEW, fileUri))

                                    } else {
                                        // The error text replaces [resource] with the lowercase
                                        // singular resource term.
                                        ctx.toast(ctx.getString(R.string.ErrorUnableToLoadAsset).replace(
                                                "[resource]", EventTerminologyHelper.getResourceName(EFApp.instance, TerminologyStyle.SINGULAR).lowercase(Locale.getDefault())), Toast.LENGTH_LONG)
                                    }
                                } catch (ex: Exception) {
                                    Timber.w(ex, "Unable to open resources")
                                    // The true argument makes the placeholder match ignore case.
                                    ctx.toast(getString(R.string.ErrorUnableToLoadAsset).replace(
                                            "[resource]", EventTerminologyHelper.getResourceName(ctx, TerminologyStyle.SINGULAR).lowercase(Locale.getDefault()), true), Toast.LENGTH_LONG)
                                }
                            }

                            resourcesContainer.addView(handoutRowView)
                        }

                        // The container is shown and divided only after every handout row has been
                        // added.
                        resourcesContainer.show()
                        resourcesContainer.configureDividers()
                        resourcesNoItemsContainer.hide()
                    } else {
                        resourcesHeader.hide()
                        resourcesContainer.hide()
                        resourcesNoItemsContainer.hide()
                    }
                }
            }
        }
    }

    /**
     * Toggles a custom list item between selected (1) and unselected (0). It reads the id and
     * level from the view tags, treating a missing level as 0, and stores the new level through
     * the parent's updateCustomItemSelection. It then swaps the icon, writes the tag and gives
     * haptic feedback. A tag of 1 becomes 0 with the unselected icon; 0 or any other value becomes
     * 1.
     */
    private fun loadDetailsSelectionClick(fragment: CustomContentDetailFragment, view: View) {
        try {
            val itemId = view.getTag(R.id.itemId) as? Long
            val interestLevel = view.getTag(R.id.interestLevel) as? Int ?: 0
            // Nothing changes unless the fragment's item is loaded and has both an id and a name.
            if (fragment.item?.id == null || fragment.item?.name == null) return
            val updatedInterest = if (interestLevel == 1) 0 else 1
            if (itemId != null) {
                super.updateCustomItemSelection(itemId, updatedInterest)
            }
            if (updatedInterest == 1) {
                (view as? ImageView)?.setImageDrawable(fragment.customSelected)
            } else {
                (view as? ImageView)?.setImageDrawable(fragment.customUnselected)
            }
            // Writing the new level back to the tag makes the next tap toggle from the current
            // state.
            view.setTag(R.id.interestLevel, updatedInterest)
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        } catch (ex: Exception) {
            Timber.e(ex, "Exception caught while attempting to update custom list item selection")
        }
    }


    // Loads the related tenant resources (handouts) into the resources section and opens them on click.
    private fun loadRelatedTenantResources() {
        // Returns early, leaving the section hidden, when there is no activity, no selected
        // organisation, no related ids, no typed lookup entries or no active Handout-typed tenant
        // resource.
        val activity = activity ?: return
        val binding = this.binding
        val currentItem = item

        binding.resourcesHeader.hide()
        binding.resourcesContainer.hide()
        binding.resourcesNoItemsContainer.hide()

        if (EFApp.instance.selectedOrg == null) {
            return
        }

        val relatedIds = currentItem?.relatedItemIds
        if (relatedIds.isNullOrBlank()) {
            return
        }

        // The lookup is shared with the other related loaders and supplies each related id's type.
        if (!hasPopulatedRelatedItems) {
            populateRelatedItemsLookup()
        }

        val relatedLookup = relatedItems ?: return
        if (relatedLookup.isEmpty()) {
            return
        }

        // Ids typed Handout in the lookup select active tenant resources, sorted by name.
        val resources = EFApp.instance.daoSession.tenantResourceDao.queryBuilder()
            .where(TenantResourceDao.Properties.Id.`in`(relatedLookup.filterValues { it == "Handout" }.keys))
            .where(TenantResourceDao.Properties.IsActive.eq(true))
            .orderAsc(TenantResourceDao.Properties.Name)
            .list()

        if (resources.isNullOrEmpty()) {
            return
        }

        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
            ?: return

        // The header uses the organisation resources string rather than the event resource
        // terminology.
        binding.resourcesHeader.showText(getString(R.string.OrganizationResourcesHeader))
        binding.resourcesContainer.show()
        binding.resourcesContainer.removeAllViews()

        // Resources without an associated asset URL, including the literal text null, get no row.
        resources.forEach { file ->
            if (!file.associatedAssetUrl.isNullOrBlank() && file.associatedAssetUrl != "null") {
                val fileRow = inflater
                    .inflate(R.layout.listitem_related_resource, binding.resourcesContainer, false) as RelativeLayout
                val title = fileRow.findViewById<TextView>(R.id.title)
                val desc = fileRow.findViewById<TextView>(R.id.description)
                val disclosure = fileRow.findViewById<ImageView>(R.id.disclosure)

                title.text = file.name
                if (!file.aboutContent.isNullOrBlank() && file.aboutContent != "null") {
                    desc.text = file.aboutContent
                    desc.show()
                } else {
                    desc.hide()
                }

                disclosure.setImageDrawable(disclosureArrow)
                fileRow.isFocusable = true
                val fileUrl = if (!file.associatedAssetUrl.isNullOrEmpty()
                    && file.associatedAssetUrl != "null"
                    && file.isGateway == true
                ) {
                    file.associatedAssetUrl.appendAuthToken(activity)
                } else {
                    file.associatedAssetUrl
                }
                fileRow.tag = fileUrl
                fileRow.setOnClickListener { view ->
                    try {
                        val targetUrl = view.tag as String
                        var targetUri: Uri? = null

                        try {
                            targetUri = Uri.parse(
                                if (targetUrl.startsWith("http")) {
                                    targetUrl
                                } else {
                                    "http://$targetUrl"
                                }
                            )
                        } catch (ex: Exception) {
                            Timber.w(ex, "Unable to open handout")
                        }

                        if (targetUri != null) {
                            val intent = Intent(Intent.ACTION_VIEW, targetUri)
                            startActivity(intent)
                        } else {
                            this@CustomContentDetailFragment.activity?.let {
                                it.toast(getString(R.string.ErrorUnableToLoadAsset).replace(
                                        "[resource]",
                                        EventTerminologyHelper.getResourceName(
                                            EFApp.instance,
                                            EventTerminologyHelper.TerminologyStyle.SINGULAR
                                        ).lowercase(Locale.getDefault())
                                    ),
                                    Toast.LENGTH_LONG
                                )
                            }
                        }
                    } catch (e: Exception) {
                        Timber.w(e, "Unable to open handout")
                        this@CustomContentDetailFragment.activity?.let {
                            it.toast(getString(R.string.ErrorUnableToLoadAsset).replace(
                                    "[resource]",
                                    EventTerminologyHelper.getResourceName(
                                        EFApp.instance,
                                        EventTerminologyHelper.TerminologyStyle.SINGULAR
                                    ).lowercase(Locale.getDefault())
                                ),
                                Toast.LENGTH_LONG
                            )
                        }
                    }
                }
                binding.resourcesContainer.addView(fileRow)
            }
        }
        binding.resourcesContainer.configureDividers()
    }


    /**
     * Shows up to five of the item's related sessions, each with its selection toggle,
     * lock icon, relationship label and child-session count, plus a "view all" row
     * when there are more.
     */
    private fun loadRelatedSessions() {
        // Hiding first means every early return below leaves the sessions section hidden.
        binding.sessionsHeader.hide()
        binding.sessionsItemsContainer.hide()

        val activity = activity ?: return
        val event = EFApp.instance.selectedEvent ?: return
        val item = item ?: return
        val relatedItemIds = item.relatedItemIds ?: return
        if (relatedItemIds.isBlank()) return

        if (!this.hasPopulatedRelatedItems) {
            populateRelatedItemsLookup()
        }

        // An empty lookup means none of the related ids could be typed, so there is nothing to
        // show.
        if (relatedItems.isNullOrEmpty()) return

        val qry = EFApp.instance.daoSession.sessionDao.queryBuilder()

        // Selects active sessions whose ids are typed Session in the lookup, ordered by start
        // time. All of them are kept for the view-all list, even though at most five rows are
        // drawn.
        val sessions = qry
            .where(
                SessionDao.Properties.Id.`in`(
                    relatedItems!!.filter { pair -> pair.value == "Session" }.keys.toList()
                ),
                SessionDao.Properties.IsActive.eq(true)
            )
            .orderAsc(SessionDao.Properties.StartTime)
            .list() ?: return

        if (sessions.isEmpty()) return

        val inflater =
            this.activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
        if (inflater == null) return

        // The header replaces [Sessions] with the collective session term. A nav menu entry for
        // this event that points at the schedule screen then overrides it with its own title.
        val header = getString(R.string.RelatedSessionsHeader)
            .replace(
                "[Sessions]",
                EventTerminologyHelper.getSessionName(
                    EFApp.instance,
                    EventTerminologyHelper.TerminologyStyle.COLLECTIVE
                )
            )
        binding.sessionsHeader.showText(header)

        binding.sessionsItemsContainer.show()
        binding.sessionsItemsContainer.removeAllViews()

        val navMenuItem = EFApp.instance.daoSession.navMenuItemDao
            .queryBuilder()
            .where(
                NavMenuItemDao.Properties.EventId.eq(EFApp.instance.selectedEvent?.id ?: 0),
                NavMenuItemDao.Properties.Href.eq("screen://schedule")
            )
            .unique()
        if (navMenuItem != null) {
            binding.sessionsHeader.text = navMenuItem.title
        }

        // Date and time formats use the default locale and the item's display zone, so related
        // sessions read in the same zone as the item's first date line.
        val df = DateFormat.getDateInstance(DateFormat.MEDIUM)
        val tf = DateFormat.getTimeInstance(DateFormat.SHORT)

        val timeZone = overrideTimeZone ?: defaultTimeZone
        Timber.v("Time zone for related sessions: ${timeZone.displayName}")

        df.timeZone = timeZone
        tf.timeZone = timeZone
        dfDayOfWeek.timeZone = timeZone

        // Maps parent session ids to names for the child label. Only active parents in the same
        // event are loaded, so a child of any other parent gets no label.
        val parentSessionNames = LongSparseArray<String>()

        // One query covers the parents of every related session, and the hash set removes
        // duplicate parent ids.
        val relatedSessionParentIds = sessions.map { session -> session.parentSessionId }
        for (relatedSession in SessionDao.Properties.EventId.eq(event.id).let {
            EFApp.instance.daoSession.sessionDao
                .queryBuilder()
                .where(
                    it,
                    SessionDao.Properties.IsActive.eq(true),
                    SessionDao.Properties.Id.`in`(relatedSessionParentIds.toHashSet())
                )
        }.list()) {
            parentSessionNames.put(relatedSession.id, relatedSession.name)
        }

        val featuredSessionIds = getFeaturedSessions(sessions)

        // Only the first five sessions get rows; the rest are reachable through the view-all row
        // added below.
        for (session in sessions.take(5)) {
            try {
                val sessionName = session.name

                // A non-blank visibility other than Visible can restrict a session. A non-empty
                // JSON array of role names in accessRequirements then denies access and, for
                // Hidden, also skips the row, unless the user holds a listed role. A Hidden
                // session listing Staff is shown and opens for a Staff user, but is skipped for a
                // user without roles.
                var shouldShowSession = true
                var accessAllowed = true

                // Restricted sessions list the user roles that may access them
                if (!session.visibility.isNullOrBlank() && !session.visibility.equals(
                        "Visible",
                        ignoreCase = true
                    )
                ) {
                    if (!session.accessRequirements.isNullOrBlank()) {
                        try {
                            // If the requirements are not valid JSON, the error is logged and the
                            // session stays visible and open.
                            val roles = JSONArray(session.accessRequirements)

                            if (roles.length() > 0) {
                                accessAllowed = false
                                shouldShowSession =
                                    !session.visibility.equals("Hidden", ignoreCase = true)

                                try {
                                    for (i in 0 until roles.length()) {
                                        val role = Tools.optString(roles, i)
                                        if (userRoles.contains(role)) {
                                            accessAllowed = true
                                            shouldShowSession = true
                                            break
                                        }
                                    }
                                } catch (e: Exception) {
                                    Timber.e(
                                        e,
                                        "Failed to check user roles against restricted item $sessionName"
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            Timber.e(
                                e,
                                "Failed to check user roles against restricted item $sessionName"
                            )
                        }
                    }
                }

                if (shouldShowSession) {
                    val sessionItem =
                        inflater.inflate(
                            R.layout.listitem_related_session,
                            binding.sessionsItemsContainer,
                            false
                        ) as RelativeLayout

                    val sessionToggle = sessionItem.findViewById<ImageView>(R.id.sessionToggle)
                    val sessionLock = sessionItem.findViewById<ImageView>(R.id.lock)
                    val sessionTitle = sessionItem.findViewById<TextView>(R.id.sessionName)
                    val sessionDate = sessionItem.findViewById<TextView>(R.id.sessionDate)
                    val sessionLocation =
                        sessionItem.findViewById<TextView>(R.id.sessionLocation)
                    val sessionRelationship =
                        sessionItem.findViewById<TextView>(R.id.sessionRelationship)
                    val childSessionCount =
                        sessionItem.findViewById<TextView>(R.id.childSessionCount)
                    val featured = sessionItem.findViewById<TextView>(R.id.featured)
                    val disclosure = sessionItem.findViewById<ImageView>(R.id.disclosure)

                    sessionItem.isFocusable = true
                    sessionItem.setTag(R.id.scheduleListItemId, session.id)

                    // The click handler captures this row's access result, so a locked row opens
                    // the access-denied screen instead of the session.
                    sessionItem.setOnClickListener { v ->
                        handleRelatedSessionClick(
                            accessAllowed, this@CustomContentDetailFragment,
                            session, event, v
                        )
                    }

                    // Parent sessions use their own icon pair. In both cases the lock icon follows
                    // the selection state and shows only when access is denied.
                    val isParent = session.relationshipType == "Parent"

                    if (isParent) {
                        if (session.interestLevel != null && session.interestLevel == 1) {
                            sessionToggle.setImageDrawable(parentSessionSelected)
                            if (!accessAllowed)
                                sessionLock.setImageDrawable(lockSelected)
                        } else {
                            sessionToggle.setImageDrawable(parentSessionUnselected)
                            if (!accessAllowed)
                                sessionLock.setImageDrawable(lockUnselected)
                        }
                    } else {
                        if (session.interestLevel != null && session.interestLevel == 1) {
                            sessionToggle.setImageDrawable(sessionSelected)
                            if (!accessAllowed)
                                sessionLock.setImageDrawable(lockSelected)
                        } else {
                            sessionToggle.setImageDrawable(sessionUnselected)
                            if (!accessAllowed)
                                sessionLock.setImageDrawable(lockUnselected)
                        }
                    }

                    sessionLock.showIfNot(accessAllowed)

                    sessionToggle.setTag(R.id.scheduleListItemId, session.id)
                    sessionToggle.setTag(
                        R.id.scheduleListItemIsSelected,
                        session.interestLevel
                    )

                    // Parent toggles ask for confirmation because they change every visible child
                    // as well. For either kind of session, a locked event blocks the change with a
                    // toast.
                    if (session.relationshipType == "Parent") {
                        sessionToggle.setOnClickListener { v ->
                            val ctx = this.activity ?: return@setOnClickListener

                            if (event.lockSessionSelections == true) {
                                this.activity?.toast(
                                    getString(R.string.LockedSessionTapped)
                                        .replace("[Session]",
                                            EventTerminologyHelper.getSessionName(
                                                activity,
                                                EventTerminologyHelper.TerminologyStyle.SINGULAR
                                            ))
                                )
                                return@setOnClickListener
                            }

                            try {
                                val sessionId = v.getTag(R.id.scheduleListItemId) as Long
                                val previousInterestLevel =
                                    v.getTag(R.id.scheduleListItemIsSelected) as Int
                                // Only a previous level of 0 selects the parent; any other level
                                // deselects it.
                                val newInterestLevel = if (previousInterestLevel == 0) 1 else 0

                                // Picks the remove or add wording and button from the current
                                // level, replacing [sub-sessions] with the configured label and
                                // [parentSessionName] with this session's name.
                                val msg = if (previousInterestLevel == 1)
                                    resources.getString(R.string.RemoveChildSessions)
                                        .replace("[sub-sessions]", childSessionsLabel)
                                else
                                    resources.getString(R.string.AddChildSessions)
                                        .replace("[sub-sessions]", childSessionsLabel)
                                val msg2 = msg.replace("[parentSessionName]", sessionName)

                                val sessionToggleButton = v as ImageView
                                val positiveButton = if (previousInterestLevel == 1)
                                    R.string.Remove
                                else
                                    R.string.Add

                                val builder = AlertDialog.Builder(ctx)
                                builder.setMessage(msg2)

                                builder.setNegativeButton(R.string.Cancel) { _, _ ->
                                }

                                // On confirm, the parent and its visible children are stored
                                // first. The icon and tag change next, and loadDetails then
                                // redraws the screen so the child counts match.
                                builder.setPositiveButton(positiveButton) { _, _ ->
                                    updateSessionSelection(sessionId, newInterestLevel)

                                    updateChildSessionSelections(sessionId, newInterestLevel)

                                    sessionToggleButton.setImageDrawable(
                                        if (newInterestLevel == 1)
                                            parentSessionSelected
                                        else
                                            parentSessionUnselected
                                    )

                                    sessionToggleButton.setTag(
                                        R.id.scheduleListItemIsSelected,
                                        newInterestLevel
                                    )

                                    sessionToggleButton.performHapticFeedback(
                                        HapticFeedbackConstants.VIRTUAL_KEY
                                    )
                                    loadDetails()
                                }

                                builder.show()
                            } catch (ex: Exception) {
                                Timber.e(
                                    ex,
                                    "Exception caught while attempting to update session selection"
                                )
                            }
                        }
                    } else {
                        sessionToggle.setOnClickListener { v ->
                            try {
                                if (event.lockSessionSelections == true) {
                                    val ctx = this.activity ?: return@setOnClickListener
                                    ctx.toast(
                                        getString(R.string.LockedSessionTapped)
                                            .replace("[Session]",
                                                EventTerminologyHelper.getSessionName(
                                                    activity,
                                                    EventTerminologyHelper.TerminologyStyle.SINGULAR
                                                ))
                                    )
                                    return@setOnClickListener
                                }

                                val sessionId = v.getTag(R.id.scheduleListItemId) as Long
                                val previousInterestLevel =
                                    v.getTag(R.id.scheduleListItemIsSelected) as Int
                                // A previous level of 1 deselects; any other level selects.
                                val newInterestLevel = if (previousInterestLevel == 1) 0 else 1

                                updateSessionSelection(sessionId, newInterestLevel)

                                (v as ImageView).setImageDrawable(
                                    if (newInterestLevel == 1)
                                        sessionSelected
                                    else
                                        sessionUnselected
                                )

                                v.setTag(
                                    R.id.scheduleListItemIsSelected,
                                    newInterestLevel
                                )

                                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                                // Reloading after the change redraws every section, including the
                                // counts shown on parent rows.
                                loadDetails()
                            } catch (e: Exception) {
                                Timber.e(
                                    e,
                                    "Exception caught while attempting to update session selection"
                                )
                            }
                        }
                    }

                    sessionTitle.text = session.name

                    // All four date parts are formatted in the display zone set above, and the
                    // zone label is computed for the start time.
                    val dayOfWeek = dfDayOfWeek.format(session.startTime)
                    val date = df.format(session.startTime)
                    val startTime = tf.format(session.startTime)
                    val endTime = tf.format(session.endTime)
                    val zone = timeZone
                    val zoneLabel = Tools.getTimeZoneLabel(zone, session.startTime)
                    // The &ndash; entity is turned into an en dash by fromHtml, for example
                    // "Monday Mar 4, 2024 9:00 AM – 10:00 AM" followed by the zone label.
                    sessionDate.text =
                        Tools.fromHtml("$dayOfWeek $date $startTime &ndash; $endTime $zoneLabel")

                    // A null location or the literal text null hides the location line.
                    if (session.location != null && session.location != "null") {
                        sessionLocation.text = session.location
                        sessionLocation.show()
                    } else {
                        sessionLocation.hide()
                    }

                    // Featured sessions show the name of their featured tag, with the branding
                    // color on both the background and the text.
                    if (featuredSessionIds.containsKey(session.id)) {
                        featured.show()
                        featured.text = featuredSessionIds[session.id]
                        featured.background.setColorFilter(
                            getBrandingColor(),
                            PorterDuff.Mode.SRC_ATOP
                        )

                        featured.setTextColor(getBrandingColor())
                    } else {
                        featured.hide()
                    }

                    // Parent rows show the sub-session label in the branding color. Child rows
                    // name their parent in the secondary text color, or show no label when the
                    // parent is missing from parentSessionNames.
                    if (session.relationshipType == "Parent") {
                        sessionRelationship.showText(childSessionsLabel)

                        sessionRelationship.setTextColor(getBrandingColor())
                    } else if (session.relationshipType == "Child") {
                        val parentSessionName = parentSessionNames[session.parentSessionId!!]
                        if (!parentSessionName.isNullOrBlank()) {
                            sessionRelationship.showText(
                                resources.getString(R.string.ParentSessionIdentifier)
                                    .replace("[parentSessionName]", parentSessionName)
                            )

                            sessionRelationship.setTextColor(
                                ContextCompat.getColor(
                                    activity,
                                    R.color.MaterialSecondaryTextColor
                                )
                            )
                        }
                    }

                    if (session.relationshipType == "Parent") {
                        // Rebinds the child query to this parent, drops children hidden from the
                        // user's roles and counts those at level 1. Five visible children with two
                        // selected fill the count placeholders with 2 and 5.
                        qryChildSessions?.setParameter(0, session.id)
                        val allChildSessions = qryChildSessions
                            ?.list()
                            ?.removeHidden(userRoles)
                            .orEmpty()
                        val selectedChildSessions =
                            allChildSessions.filter { it.interestLevel == 1 }
                        val selectedChildSessionCount = selectedChildSessions.size

                        childSessionCount.show()
                        childSessionCount.text = resources
                            .getString(R.string.ChildSessionsSelected)
                            .replace(
                                "[selectedChildrenCount]",
                                selectedChildSessionCount.toString()
                            )
                            .replace(
                                "[totalChildrenCount]",
                                allChildSessions.size.toString()
                            )
                            .replace("[sub-sessions]", childSessionsLabelLowercase)
                    } else {
                        childSessionCount.hide()
                    }

                    disclosure.setImageDrawable(disclosureArrow)

                    binding.sessionsItemsContainer.addView(sessionItem)
                }
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to add related session")
            }
        }

        // With more than five sessions, a view-all row hands the full list to
        // RelatedContentListActivity.
        if (sessions.size > 5) {
            val viewAllSessionsItem =
                inflater.inflate(
                    R.layout.listitem_view_all,
                    binding.sessionsItemsContainer,
                    false
                ) as RelativeLayout

            viewAllSessionsItem.setOnClickListener { v ->
                handleRelatedSessionsViewAll(
                    sessions, activity, this@CustomContentDetailFragment,
                    v
                )
            }

            binding.sessionsItemsContainer.addView(viewAllSessionsItem)
        }

        binding.sessionsItemsContainer.configureDividers()
    }


    /**
     * Speaker counterpart of the sessions section: active speakers typed Speaker in the lookup,
     * five rows at most and a view-all row beyond that. A speakers-screen nav entry can retitle
     * the header. No ordering clause is given, so rows follow the query's default order.
     */
    private fun loadRelatedSpeakers() {
        binding.speakersHeader.hide()
        binding.speakersItemsContainer.hide()
        val activity = activity ?: return
        EFApp.instance.selectedEvent ?: return
        val item = item

        if (item?.relatedItemIds.isNullOrBlank()) return
        if (!hasPopulatedRelatedItems) populateRelatedItemsLookup()
        if (relatedItems.isNullOrEmpty()) return

        val speakerList = EFApp.instance.daoSession.speakerDao.queryBuilder()
            .where(SpeakerDao.Properties.Id.`in`(
                relatedItems!!.filter { it.value == "Speaker" }.map { it.key }
            )).where(SpeakerDao.Properties.IsActive.eq(true))
            .list()

        if (speakerList.isNullOrEmpty()) return
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater ?: return
        val speakersHeaderText = getString(R.string.RelatedSpeakersHeader).replace(
            "[Speakers]",
            EventTerminologyHelper.getSpeakerName(EFApp.instance, EventTerminologyHelper.TerminologyStyle.COLLECTIVE)
        )

        binding.speakersHeader.showText(speakersHeaderText)
        binding.speakersItemsContainer.show()
        binding.speakersItemsContainer.removeAllViews()

        // A nav menu entry for the speakers screen overrides the header title
        val navItem = EFApp.instance.daoSession.navMenuItemDao.queryBuilder()
            .where(NavMenuItemDao.Properties.EventId.eq(EFApp.instance.selectedEvent?.id ?: 0))
            .where(NavMenuItemDao.Properties.Href.eq("screen://speakers")).unique()
        if (null != navItem) {
            binding.speakersHeader.text = navItem.title
        }

        speakerList.take(5).forEach { r ->
            try {
                val item = inflater.inflate(R.layout.listitem_related_speaker, binding.speakersItemsContainer, false) as RelativeLayout
                val photoView = item.findViewById<AvatarLayout>(R.id.photo)
                val titleTextView = item.findViewById<TextView>(R.id.name)
                val snippetTextView = item.findViewById<TextView>(R.id.title)
                val company = item.findViewById<TextView>(R.id.company)
                val disclosureImageView = item.findViewById<ImageView>(R.id.disclosure)

                photoView.setAvatar(r.photoUrl, r.firstName, r.lastName, brandingColor)
                // The display name falls back to first and last name joined by a space when name
                // is blank or the literal text null.
                titleTextView.text = if (!r.name.isNullOrBlank() && r.name != "null") r.name else r.firstName + " " + r.lastName
                if (!r.title.isNullOrBlank() && r.title != "null") {
                    snippetTextView.text = r.title
                    snippetTextView.show()
                } else snippetTextView.hide()
                if (!r.company.isNullOrBlank() && r.company != "null") {
                    company.text = r.company
                    company.show()
                } else company.hide()
                disclosureImageView.setImageDrawable(disclosureArrow)

                item.isFocusable = true
                // The click reads the speaker id from the row tag at tap time, so the tag being
                // set after the listener makes no difference.
                item.setOnClickListener { v -> (v.getTag(R.id.itemId) as? Long)?.let { id -> openSpeakerDetails(id) } }
                item.setTag(R.id.itemId, r.id)
                binding.speakersItemsContainer.addView(item)
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to add related speaker")
            }
        }

        if (speakerList.size > 5) {
            val item = inflater.inflate(R.layout.listitem_view_all, binding.speakersItemsContainer, false) as RelativeLayout
            item.setOnClickListener { handleRelatedSpeakersViewAll(speakerList, activity, this, it) }
            binding.speakersItemsContainer.addView(item)
        }

        binding.speakersItemsContainer.configureDividers()
    }

    /**
     * Static helpers that receive the fragment explicitly and start activities through it.
     */
    companion object {
        /**
         * Replaces the app-wide related speakers cache with the full list, not just the five rows
         * shown. It then opens RelatedContentListActivity for content type Speaker in the selected
         * event.
         */
        private fun handleRelatedSpeakersViewAll(
            speakerList: List<Speaker>, activity: FragmentActivity,
            fragment: CustomContentDetailFragment, sender: View
        ) {
            EFApp.instance.relatedSpeakersCache.clear()
            EFApp.instance.relatedSpeakersCache.addAll(speakerList)

            val intent = Intent(activity, RelatedContentListActivity::class.java)
            // Casting to Serializable? selects the Serializable overload of putExtra, which
            // accepts a null event id.
            intent.putExtra("ContextEventID", EFApp.instance.selectedEvent?.id as Serializable?)
            intent.putExtra("ContentType", "Speaker")
            fragment.startActivity(intent)
        }

        /**
         * Session counterpart of handleRelatedSpeakersViewAll, filling relatedSessionsCache with
         * every related session.
         */
        private fun handleRelatedSessionsViewAll(
            sessionList: List<Session>,
            activity: FragmentActivity,
            fragment: CustomContentDetailFragment,
            sender: View
        ) {
            EFApp.instance.relatedSessionsCache.clear()
            EFApp.instance.relatedSessionsCache.addAll(sessionList)
            val intent = Intent(activity, RelatedContentListActivity::class.java)
            intent.putExtra("ContextEventID", EFApp.instance.selectedEvent?.id as Serializable?)
            intent.putExtra("ContentType", "Session")
            fragment.startActivity(intent)
        }

        /**
         * Opens the session when access was confirmed. Otherwise it shows the access-denied screen
         * with the session's locked-item instructions, or the event's when the session's are
         * blank. A failure shows the unable-to-load toast, where 1 is the value of
         * Toast.LENGTH_LONG.
         */
        private fun handleRelatedSessionClick(
            accessConfirmed: Boolean,
            fragment: CustomContentDetailFragment,
            session: Session,
            event: Event,
            view: View
        ) {
            try {
                if (accessConfirmed) {
                    fragment.openSessionDetails(session.id)
                } else {
                    val lockedItemInstructions = session.lockedItemInstructions
                        .takeUnless { it.isNullOrBlank() } ?: event.lockedItemInstructions
                    fragment.openAccessDeniedUI(
                        session.name, lockedItemInstructions
                    )
                }
            } catch (ex: Exception) {
                Timber.w(ex, "Unable to open session")
                fragment.activity?.let {
                    it.toast(
                        fragment.getString(R.string.ErrorUnableToLoadAsset).replace(
                            "[resource]",
                            EventTerminologyHelper.getResourceName(
                                EFApp.instance,
                                EventTerminologyHelper.TerminologyStyle.SINGULAR
                            ).lowercase(Locale.getDefault())
                        ),
                        1
                    )
                }
            }
        }
    }

    /**
     * Exhibitor counterpart of the sessions section, with a three-state toggle, two featured
     * styles and no ordering clause in the query.
     */
    private fun loadRelatedExhibitors() {
        // hide the related items container first
        binding.exhibitorsHeader.hide()
        binding.exhibitorsItemsContainer.hide()

        // make sure that activity is available
        val localActivity : FragmentActivity = activity ?: return

        // validate event found
        if (EFApp.instance.selectedEvent == null)
            return

        // is there related content specified, return now if not
        val item = item
        if (item == null || item.relatedItemIds.isNullOrBlank())
            return

        // get list of exhibitor ids                    
        if (!hasPopulatedRelatedItems) {
            populateRelatedItemsLookup()
        }

        // check if there are any related items
        if (relatedItems.isNullOrEmpty())
            return

        // get list of exhibitors
        val exhibitors = EFApp.instance.daoSession
            .exhibitorDao.queryBuilder()
            .where(ExhibitorDao.Properties.Id.`in`(relatedItems!!.filter { it.value == "Exhibitor" }.keys.toList()))
            .where(ExhibitorDao.Properties.IsActive.eq(true))
            .list()
            
        // check if there are any exhibitors
        if (exhibitors.isNullOrEmpty())
            return

        // get inflater to load content items
        val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater ?: return

        // show the related items container now
        binding.exhibitorsHeader.showText(
                            getString(R.string.RelatedExhibitorsHeader).replace("[Exhibitors]", EventTerminologyHelper.getExhibitorName(EFApp.instance, EventTerminologyHelper.TerminologyStyle.COLLECTIVE), false)) // replace exhibitors placeholder.
        binding.exhibitorsItemsContainer.show()
        binding.exhibitorsItemsContainer.removeAllViews()

        // update exhibitors name header in case it is customized        
        val navMenuItem = EFApp.instance.daoSession.navMenuItemDao
            .queryBuilder()
            .where(NavMenuItemDao.Properties.EventId.eq(EFApp.instance.selectedEvent?.id ?: 0))
            .where(NavMenuItemDao.Properties.Href.eq("screen://exhibitors"))
            .unique()
        if (navMenuItem != null) {
            binding.exhibitorsHeader.text = navMenuItem.title
        }

        // populate the content items container with related items
        val featuredExhibitors = getFeaturedExhibitors(exhibitors)
        // The full exhibitors list is kept for the view-all cache; only the first five get rows.
        val limitedExhibitors = exhibitors.take(5) // Limit to first 5 items
        limitedExhibitors.forEach { exhibitor ->
            try {
                val listItem = inflater.inflate(R.layout.listitem_related_exhibitor,
                                                binding.exhibitorsItemsContainer,
                                                false) as RelativeLayout

                // reference toggle control that will be used
                val toggleImageView = listItem.findViewById<ImageView>(R.id.exhibitorToggle)

                // reference text elements that will be used
                val nameTextView = listItem.findViewById<TextView>(R.id.exhibitorName)
                val detailsTextView = listItem.findViewById<TextView>(R.id.exhibitorDetails)
                val featuredTextView = listItem.findViewById<TextView>(R.id.featured)

                // set icon based on current selection
                when (exhibitor.interestLevel) {
                    1 -> toggleImageView.setImageDrawable(exhibitorSelected)
                    2 -> toggleImageView.setImageDrawable(exhibitorVisited)
                    else -> toggleImageView.setImageDrawable(exhibitorUnselected)
                }

                // set the indicators to be used in case of changes
                toggleImageView.setTag(R.id.exhibitorListItemExhibitorId, exhibitor.id)
                // A null level is stored as 0, so the tap handler always reads a number.
                toggleImageView.setTag(R.id.exhibitorListItemInterestLevel, exhibitor.interestLevel ?: 0)

                // add handler for select event if appropriate
                toggleImageView.setOnClickListener { view ->
                    try {
                        val selectedExhibitorId = view.getTag(R.id.exhibitorListItemExhibitorId) as Long
                        val currentInterestLevel = (view.getTag(R.id.exhibitorListItemInterestLevel) as? Int) ?: 0
                        var interestLevelAfterTap = 0
                        // The level cycles from 0 (unselected) to 1 (selected) to 2 (visited) and
                        // back to 0; any value outside 0..1 becomes 0. A tap on 1 gives 2 and the
                        // visited icon.
                        if ((currentInterestLevel < 2) && (currentInterestLevel >= 0)) {
                            interestLevelAfterTap = currentInterestLevel + 1
                        }

                        // update the stored selection and the toggle icon
                        this@CustomContentDetailFragment.updateExhibitorSelection(selectedExhibitorId, interestLevelAfterTap)
                        (view as? ImageView)?.let { imageView ->
                            when (interestLevelAfterTap) {
                                1 -> imageView.setImageResource(R.drawable.exhibitor_selected)
                                2 -> imageView.setImageResource(R.drawable.exhibitor_visited)
                                else -> imageView.setImageResource(R.drawable.exhibitor_unselected)
                            }
                        }
                        view.setTag(R.id.exhibitorListItemInterestLevel, interestLevelAfterTap)
                        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                    } catch (e: Exception) {
                        Timber.e(e, "Exception caught while attempting to update exhibitor selection")
                    }
                }

                // populate text fields
                nameTextView.text = exhibitor.name
                // The booth line replaces [Booth] with the configured booth term and [boothNumber]
                // with the value. Without a booth the line uses makeInvisible rather than hide.
                if ((exhibitor.booth != null) && !exhibitor.booth.isNullOrBlank() && (exhibitor.booth != "null")) {
                    detailsTextView.text = getString(R.string.ExhibitorBooth).replace("[Booth]", EventTerminologyHelper.getExhibitorPropertyBooth(EFApp.instance), false).replace("[boothNumber]", exhibitor.booth, false) // replace booth placeholders.
                    detailsTextView.show()
                } else
                    detailsTextView.makeInvisible()

                // populate featured text.
                if (featuredExhibitors.containsKey(exhibitor.id)) {
                    featuredTextView.show()
                    featuredTextView.text = featuredExhibitors[exhibitor.id]
                    featuredTextView.background.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
                    featuredTextView.setTextColor(brandingColor)
                } else if (exhibitor.isFeatured == true) {
                    featuredTextView.setText(R.string.ExhibitorOldFeaturedLabel)
                    featuredTextView.show()
                } else
                    featuredTextView.hide()
                
                // add handler for when clicked
                listItem.isFocusable = true
                listItem.setOnClickListener { view ->
                    val exhibitorId = view.getTag(R.id.itemId) as? Long
                    exhibitorId?.let {
                        openExhibitorDetails(it)
                    }
                }
                listItem.setTag(R.id.itemId, exhibitor.id)
                binding.exhibitorsItemsContainer.addView(listItem)
            } catch (e: Exception) {
                Timber.e(e, "Failed to add related exhibitor")
            }
        }

        // add a "View All" option if there are more than 5 exhibitors
        if (exhibitors.size > 5) {
            val listItem = inflater.inflate(R.layout.listitem_view_all,
                                            binding.exhibitorsItemsContainer,
                                            false) as RelativeLayout

            // add handler for when clicked
            listItem.setOnClickListener {
                // The view-all row fills relatedExhibitorsCache with every related exhibitor
                // before opening the list for content type Exhibitor.
                EFApp.instance.relatedExhibitorsCache.clear()
                EFApp.instance.relatedExhibitorsCache.addAll(exhibitors)
                val intent = Intent(localActivity, RelatedContentListActivity::class.java)
                intent.putExtra("ContextEventID", EFApp.instance.selectedEvent?.id as Serializable?)
                intent.putExtra("ContentType", "Exhibitor")
                startActivity(intent)
            }
            binding.exhibitorsItemsContainer.addView(listItem)
        }

        // configure dividers
        binding.exhibitorsItemsContainer.configureDividers()
    }

    /**
     * Passes the ids typed Custom in the lookup to the parent class, which fills the custom items
     * container.
     */
    private fun loadRelatedCustomItems() {
        // Get the related IDs from the custom list item
        val item = item
        if (item == null || item.relatedItemIds.isNullOrBlank())
            return

        if (!hasPopulatedRelatedItems) {
            populateRelatedItemsLookup()
        }

        // Check if there are any related items
        if (relatedItems.isNullOrEmpty())
            return

        // Filter only custom items
        val customItems = relatedItems!!.filter { it.value == "Custom" }.keys.toList()

        // Load the custom items using the parent class's method
        super.loadRelatedCustomItems(binding.customItemsContainer, customItems, "Custom")
    }


    /**
     * Builds relatedItems from the item's pipe-delimited relatedItemIds. Types cached as
     * EventItemType rows are used directly. Each remaining id is probed in order: Session, Speaker
     * and Exhibitor (only with a selected event), then Custom, then Handout (only with a selected
     * organisation and no earlier match). The first match goes into the map and into the cache.
     * Ids matching nothing stay out of the map and are probed again on the next call.
     */
    private fun populateRelatedItemsLookup() {
        try {
            val item = item
            // Parse the pipe-delimited related item IDs, skipping any that aren't numeric
            val itemIds: List<Long>? = item?.relatedItemIds
                ?.split("|")
                ?.mapNotNull { it.toLongOrNull() }

            // Example: 10|20|abc gives ids 10 and 20. With 10 cached as Speaker and 20 found only
            // among custom list items, the map becomes 10 Speaker, 20 Custom, and one Custom row
            // is cached.
            if (!itemIds.isNullOrEmpty()) {
                val daoSession = EFApp.getInstance().daoSession
                val itemTypeDao = daoSession.eventItemTypeDao
                val existingTypes = itemTypeDao
                    .queryBuilder()
                    .where(EventItemTypeDao.Properties.ItemId.`in`(itemIds)).list()
                // An id counts as missing when no cached row carries it as its item id.
                val missingIds = itemIds.filter {
                    !existingTypes!!.map { t -> t.itemId }.contains(it)
                }
                // The map is rebuilt from scratch, so types from a previous item do not linger.
                relatedItems = HashMap()
                for (type in existingTypes!!) {
                    relatedItems!![type.itemId] = type.itemType
                }
                if (!missingIds.isEmpty()) {
                    // We'll need to lookup any missing types and then cache the results
                    val itemTypesToCache = ArrayList<EventItemType>()
                    // Each count query is built once with a placeholder id of 0 and rebound per id
                    // through setParameter(0, id), so the SQL is prepared once for all missing
                    // ids.
                    val sessionCountQuery: CountQuery<Session> = daoSession.sessionDao
                        .queryBuilder().where(
                            SessionDao.Properties.Id.eq(0)
                        ).buildCount()
                    val speakerCountQuery: CountQuery<Speaker> = daoSession.speakerDao
                        .queryBuilder().where(
                            SpeakerDao.Properties.Id.eq(0)
                        ).buildCount()
                    val exhibitorCountQuery: CountQuery<Exhibitor> = daoSession.exhibitorDao
                        .queryBuilder().where(ExhibitorDao.Properties.Id.eq(0)).buildCount()
                    val customCountQuery: CountQuery<CustomListItem> =
                        daoSession.customListItemDao
                            .queryBuilder().where(CustomListItemDao.Properties.Id.eq(0))
                            .buildCount()
                    val tenantResourceQuery = daoSession.tenantResourceDao.queryBuilder()
                        .where(TenantResourceDao.Properties.Id.eq(0)).buildCount()
                    for (id in missingIds) {
                        var typeDetected = false
                        if (null != EFApp.getInstance().selectedEvent) {
                            sessionCountQuery.setParameter(0, id)
                            if (sessionCountQuery.count() > 0) {
                                itemTypesToCache.add(EventItemType(id, "Session"))
                                relatedItems!![id] = "Session"
                                typeDetected = true
                            }
                            if (!typeDetected) {
                                speakerCountQuery.setParameter(0, id)
                                if (speakerCountQuery.count() > 0) {
                                    itemTypesToCache.add(EventItemType(id, "Speaker"))
                                    relatedItems!![id] = "Speaker"
                                    typeDetected = true
                                }
                            }

                            if (!typeDetected) {
                                exhibitorCountQuery.setParameter(0, id)
                                if (exhibitorCountQuery.count() > 0) {
                                    itemTypesToCache.add(EventItemType(id, "Exhibitor"))
                                    relatedItems!![id] = "Exhibitor"
                                    typeDetected = true
                                }
                            }
                        }
                        if (!typeDetected) {
                            customCountQuery.setParameter(0, id)
                            if (customCountQuery.count() > 0) {
                                itemTypesToCache.add(EventItemType(id, "Custom"))
                                relatedItems!![id] = "Custom"
                                typeDetected = true
                            }
                        }

                        // Skip this if we already found an item match or there is no valid org filter
                        if (null != EFApp.getInstance().selectedOrg && !typeDetected) {
                            tenantResourceQuery.setParameter(0, id)
                            if (tenantResourceQuery.count() > 0) {
                                itemTypesToCache.add(EventItemType(id, "Handout"))
                                relatedItems!![id] = "Handout"
                            }
                        }
                    }
                    if (itemTypesToCache.isNotEmpty()) {
                        // insertOrReplaceInTx writes all new type rows in one transaction and
                        // replaces any row with the same key.
                        itemTypeDao.insertOrReplaceInTx(itemTypesToCache)
                    }
                }
            } else {
                // With no parseable ids, the lookup becomes an empty map and is marked as
                // populated.
                relatedItems = HashMap()
                hasPopulatedRelatedItems = true
            }
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to populate related items lookup table")
        }
    }


    /**
     * Opens SessionDetailActivity with the id under SessionID; does nothing without an activity.
     */
    private fun openSessionDetails(sessionId: Long?) {
        val activity = activity
        if (null == activity) {
            return
        }
        startActivity(
            Intent(activity, SessionDetailActivity::class.java).putExtra(
                "SessionID",
                sessionId
            )
        )
    }

    /**
     * Opens SpeakerDetailActivity with the id under SpeakerID; does nothing without an activity.
     */
    private fun openSpeakerDetails(speakerId: Long?) {
        val activity = activity
        if (null == activity) {
            return
        }
        startActivity(
            Intent(activity, SpeakerDetailActivity::class.java).putExtra(
                "SpeakerID",
                speakerId
            )
        )
    }

    /**
     * Opens ExhibitorDetailActivity with the id under ExhibitorID; does nothing without an
     * activity.
     */
    private fun openExhibitorDetails(exhibitorId: Long?) {
        val activity = activity
        if (null == activity) {
            return
        }
        startActivity(
            Intent(activity, ExhibitorDetailActivity::class.java).putExtra(
                "ExhibitorID",
                exhibitorId
            )
        )
    }

    // Returns the featured sessions among the given ones as a map where the key
    // is the session's ID and the value is the name of the tag that qualifies
    // it as featured.
    private fun getFeaturedSessions(sessions: List<Session>): Map<Long, String> {
        // Walks each session's tags, loading each Tag by id and taking the first whose group role
        // is featured; the break keeps that first tag's name. Sessions without such a tag are
        // absent from the map, so a session tagged Keynote in a featured group maps its id to
        // Keynote.
        val daoSession = EFApp.getInstance().daoSession
        val tagDao = daoSession.tagDao
        val featuredSessionsMap: MutableMap<Long, String> = HashMap()
        var map: Tag?

        // Collect all featured sessions and their corresponding tag
        for (session in sessions) {
            for (ts: SessionTag in session.tags) {
                map = tagDao.load(ts.tagId)
                if (null == map) {
                    continue
                }
                try {
                    // Reading the tag's group sits in a try, so a failing tag is logged and the
                    // next tag is checked.
                    val group: TagGroup? = map.tagGroup
                    if (group?.role != null && "featured" == group.role) {
                        featuredSessionsMap[session.id] = map.name
                        break
                    }
                } catch (ex: Exception) {
                    Timber.w(ex, "Unable to check tag featured status")
                }
            }
        }

        return featuredSessionsMap
    }

    // Returns the featured exhibitors among the given ones as a map where the key
    // is the exhibitor's ID and the value is the name of the tag that qualifies
    // it as featured.
    private fun getFeaturedExhibitors(exhibitors: List<Exhibitor>): Map<Long, String> {
        // Same lookup as getFeaturedSessions, applied to exhibitor tags.
        val daoSession = EFApp.getInstance().daoSession
        val tagDao = daoSession.tagDao
        val featuredExhibitorsMap: MutableMap<Long, String> = HashMap()
        var map: Tag?

        // Collect all featured exhibitors and their corresponding tag
        for (exhibitor in exhibitors) {
            for (et: ExhibitorTag in exhibitor.tags) {
                map = tagDao.load(et.tagId)
                if (null == map) {
                    continue
                }
                try {
                    val group: TagGroup? = map.tagGroup
                    if (group?.role != null && "featured" == group.role) {
                        featuredExhibitorsMap[exhibitor.id] = map.name
                        break
                    }
                } catch (ex: Exception) {
                    Timber.w(ex, "Unable to check tag featured status")
                }
            }
        }

        return featuredExhibitorsMap
    }


    private fun updateSessionSelection(sessionId: Long, interestLevel: Int) {
        // Stores the session's interest level for the selected event through
        // EFApp.updateSessionFlag. With no selected event, nothing is stored.
        val event = EFApp.getInstance().selectedEvent ?: return
        EFApp.getInstance().updateSessionFlag(sessionId, event.id, interestLevel)
    }

    private fun updateChildSessionSelections(parentSessionId: Long, interestLevel: Int) {
        // Loads the parent's active children, removes those hidden from the user's roles and
        // passes the rest, with the parent id and level, to EFApp.bulkUpdateSessionFlags. Hidden
        // children therefore keep their level.
        val event = EFApp.getInstance().selectedEvent ?: return
        var children = EFApp.getInstance().daoSession.sessionDao.queryBuilder()
            .where(
                SessionDao.Properties.ParentSessionId.eq(parentSessionId),
                SessionDao.Properties.IsActive.eq(true)
            )
            .list()
        children = children.removeHidden(userRoles)

        EFApp.getInstance().bulkUpdateSessionFlags(
            children, parentSessionId, event.id, interestLevel
        )
    }

    private fun updateExhibitorSelection(exhibitorId: Long, interestLevel: Int) {
        // Exhibitor counterpart of updateSessionSelection, storing 0, 1 or 2 through
        // EFApp.updateExhibitorFlag.
        val event = EFApp.getInstance().selectedEvent ?: return
        EFApp.getInstance().updateExhibitorFlag(exhibitorId, event.id, interestLevel)
    }


    /**
     * Called from both loadDetails and onCreateOptionsMenu because either may run first. The
     * add-to-calendar entry shows only when the item has a start time.
     */
    private fun updateMenuItems() {
        if (null != menu) {
            val item: MenuItem? = menu!!.findItem(R.id.addToCalendar)
            if (null != item) {
                item.showIf(this.item?.startTime != null)
            }
        }
    }

    /**
     * Inflates the item menu and keeps a reference so later loads can update it.
     */
    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.custom_list_item_detail, menu)

        this.menu = menu
        updateMenuItems()
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Share as text opens the format choice; add to calendar builds a calendar intent.
     */
    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.shareAsText) {
            shareText(null)
            return true
        } else if (item.itemId == R.id.addToCalendar) {
            shareCalendarEvent()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * With no format, shows ShareFormatDialog, whose answer calls back here with a format. With a
     * format, it builds the summary through CustomListItemExporter, logs share analytics for the
     * selected event and organisation, and sends the summary through a chooser. The MIME type is
     * text/html for HTML and text/plain otherwise.
     */
    private fun shareText(textFormat: TextFormat?) {
        val activity: FragmentActivity? = activity
        if (null == activity) {
            // No activity, quick abort
            return
        }
        val item: CustomListItem? = item
        if (null == item) {
            // No item selected, quick abort
            return
        }
        if (null != textFormat) {
            // A full date and a short time; without a selected event or an event zone, the
            // formatters keep the device zone.
            val inmutableDate =
                DateFormat.getDateInstance(DateFormat.FULL)
            val inmutableTime =
                DateFormat.getTimeInstance(DateFormat.SHORT)
            val event = EFApp.getInstance().selectedEvent
            if (null != event) {
                if (null != event.timeZone) {
                    inmutableDate.setTimeZone(event.timeZone)
                    inmutableTime.setTimeZone(event.timeZone)
                }

                // Analytics is logged separately for the event and for the organisation, so two
                // entries are logged when both are selected.
                Analytics.logEvent_shared_content(
                    null, event, "Custom", "summary"
                )
            }

            val org = EFApp.getInstance().selectedOrg
            if (null != org) {
                Analytics.logEvent_shared_content(
                    org, null, "Custom", "summary"
                )
            }

            val summary = CustomListItemExporter(activity).export(
                item, textFormat, null, inmutableDate, inmutableTime
            )
                .toString()
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            if (textFormat == TextFormat.HTML) {
                sendIntent.type = "text/html"
            } else {
                sendIntent.type = "text/plain"
            }
            sendIntent.putExtra(Intent.EXTRA_TEXT, summary)

            try {
                startActivity(
                    Intent.createChooser(
                        sendIntent,
                        getString(R.string.MenuItemShareAsSummary)
                    )
                )
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to export custom content item summary")
                this.activity?.toast(R.string.ErrorExportTooLargeFatal)
            }
        } else {
            // fragmentManager is null when the fragment is not attached, and then an export error
            // toast is shown instead of the dialog.
            if (null == fragmentManager) {
                this.activity?.toast(R.string.ErrorFailedToExport)
            } else {
                val fm = fragmentManager
                if (null != fm) {
                    val confirmationDialog = ShareFormatDialog()
                    confirmationDialog.setListener(object : MultiButtonDialogFragmentListener {
                        override fun onPositiveActionSelected() {
                            shareText(TextFormat.HTML)
                        }

                        override fun onNegativeActionSelected() {
                            shareText(TextFormat.PLAINTEXT)
                        }

                        override fun onNeutralActionSelected() {
                            // Nothing to do
                        }
                    })
                    // The positive button calls shareText with HTML, the negative with plain text,
                    // and the neutral button does nothing.
                    confirmationDialog.show(fm, "YesNoDialogFragment")
                }
            }
        }
    }

    /**
     * Builds a calendar intent with CustomListItemExporter.exportCalendarEvent, logs analytics
     * like shareText and opens a chooser. If starting the chooser fails, the missing-feature toast
     * is shown.
     */
    private fun shareCalendarEvent() {
        val activity: FragmentActivity? = activity
        if (null == activity) {
            // No activity, quick abort
            return
        }
        val item: CustomListItem? = item
        if (null == item) {
            // No item selected, quick abort
            return
        }
        val calendarEvent = CustomListItemExporter(activity)
            .exportCalendarEvent(item)
        val event = EFApp.getInstance().selectedEvent
        if (null != event) {
            Analytics.logEvent_shared_content(
                null, event, "Custom", "calendar event"
            )
        }

        val org = EFApp.getInstance().selectedOrg
        if (null != org) {
            Analytics.logEvent_shared_content(
                org, null, "Custom", "calendar event"
            )
        }

        try {
            startActivity(
                Intent.createChooser(
                    calendarEvent, getString(R.string.MenuItemShareAsEvent)
                )
            )
        } catch (ex: Exception) {
            activity.toast(
                R.string.ErrorMissingFeature, Toast.LENGTH_LONG
            )
        }
    }

    // Set the ID of the custom list item being displayed
    fun setItemId(itemId: Long) {
        // Clearing the cached item makes the next access to item load the new id. The screen is
        // not redrawn until loadDetails runs, and binding must exist because of the scroll reset.
        this.itemId = itemId
        _item = null
        // Returns the scroll position to the top for the new item.
        binding.scrollView.scrollTo(0, 0)
    }

    /**
     * Reacts to the list update broadcast registered in onResume. EventID and TenantID extras of 0
     * mean no filter, and a non-zero id must match the selected event or organisation. Only a
     * Success extra of true triggers loadDetails.
     */
    private inner class UpdateReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            // Ignores broadcasts that arrive after the fragment has been detached.
            activity ?: return
            val eventId = intent.getLongExtra("EventID", 0)
            val orgId = intent.getLongExtra("TenantID", 0)
            val event = EFApp.getInstance().selectedEvent
            val org = EFApp.getInstance().selectedOrg

            // If an event ID was passed in, ensure it matches the current selection
            if (0L != eventId) {
                if (null == event) {
                    return
                } else if (null == event.id || event.id != eventId) {
                    return
                }
            }

            // If an organization ID was passed in, ensure it matches the current selection
            if (0L != orgId) {
                if (null == org) {
                    return
                } else if (null == org.id || org.id != orgId) {
                    return
                }
            }

            // Nab the success value
            val success = intent.getBooleanExtra("Success", false)
            if (success) {
                // Reload the data from the DB
                loadDetails()
            }
        }
    }
}
