/*
 * Shows one speaker of the selected event from greenDAO tables: profile text, contact and social
 * rows, handouts gated by an event requirement, up to five related sessions with selection toggles
 * and locks, up to five related exhibitors with a three-state toggle, and related custom items.
 * onCreate reads the IDs. onActivityCreated loads drawables and a reusable child-session query.
 * onResume registers a receiver, tints the drawables and calls loadDetails, which rebuilds every
 * section from the database. Session toggles and the receiver call loadDetails again, reading the
 * shared speaker cache, role set and drawables. The share menu item exports the speaker as HTML or
 * plain text.
 */
package com.telrerix.eventsential.fragment.events

import com.telrerix.eventsential.util.Extensions.appendAuthToken
import com.telrerix.eventsential.util.Extensions.removeHidden
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.format.DateFormat
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.collection.LongSparseArray
import androidx.core.content.ContextCompat

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.ExhibitorDetailActivity
import com.telrerix.eventsential.activity.events.RelatedContentListActivity
import com.telrerix.eventsential.activity.events.SessionDetailActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.databinding.FragmentSpeakerdetailBinding
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.dialog.ShareFormatDialog
import com.telrerix.eventsential.fragment.shared.ContentDetailFragment
import com.telrerix.eventsential.greendao.Exhibitor
import com.telrerix.eventsential.greendao.Session
import com.telrerix.eventsential.greendao.Speaker
import com.telrerix.eventsential.greendao.dao.ExhibitorDao
import com.telrerix.eventsential.greendao.dao.HandoutDao
import com.telrerix.eventsential.greendao.dao.NavMenuItemDao
import com.telrerix.eventsential.greendao.dao.SessionDao
import com.telrerix.eventsential.greendao.dao.SessionSpeakerDao
import com.telrerix.eventsential.greendao.dao.SpeakerExhibitorDao
import com.telrerix.eventsential.greendao.dao.TagDao
import com.telrerix.eventsential.model.TextFormat
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.EventTerminologyHelper
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Extensions.configureDividers
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.makeInvisible
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showIf
import com.telrerix.eventsential.util.Extensions.showIfNot
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Extensions.toggleVisibility
import com.telrerix.eventsential.util.Tools
import com.telrerix.eventsential.util.export.SpeakerExporter

import java.text.SimpleDateFormat
import java.util.HashSet
import java.util.Locale

import org.greenrobot.greendao.query.Query
import org.json.JSONArray

import timber.log.Timber

/**
 * Extends ContentDetailFragment, whose loadRelatedCustomItems and getBrandingColor are used
 * throughout. Every view is reached through the generated FragmentSpeakerdetailBinding, so any
 * code that touches binding must run between onCreateView and onDestroyView.
 */
class SpeakerDetailFragment : ContentDetailFragment() {
    /**
     * Backing field for the view binding, non-null only between onCreateView and onDestroyView.
     * The binding getter below uses !! and throws a NullPointerException when read outside that
     * window, and setSpeakerId reads it too.
     */
    private var _binding: FragmentSpeakerdetailBinding? = null
    private val binding get() = _binding!!
    /**
     * Set from the SpeakerID argument in onCreate or by setSpeakerId. currentSpeaker loads by it,
     * and the handout, session and exhibitor relation queries filter on it. The receiver skips
     * reloading when it is exactly 0.
     */
    private var speakerId: Long? = 0
    /**
     * Set from the SessionID argument; Bundle.getLong yields 0 when the key is absent. A value of
     * 0 lets a speaker with a single session still show the sessions section, and the value is
     * forwarded to the exhibitor detail screen.
     */
    private var sessionId: Long? = 0
    /**
     * Created in onCreate so that onResume registers and onPause unregisters the same instance;
     * being lateinit, it must not be read before onCreate.
     */
    private lateinit var receiver: SpeakersUpdateReceiver
    /**
     * Row icons, loaded once in onActivityCreated. The selected variants get the branding color
     * filter in onResume, and rows built by loadDetails reuse these same instances.
     */
    private var sessionUnselected: Drawable? = null
    private var sessionSelected: Drawable? = null
    private var parentSessionUnselected: Drawable? = null
    private var parentSessionSelected: Drawable? = null
    private var exhibitorUnselected: Drawable? = null
    private var exhibitorSelected: Drawable? = null
    private var exhibitorVisited: Drawable? = null
    /**
     * Both lock drawables come from the same resource but are mutated when loaded, so the grey
     * filter on one and the branding filter on the other stay separate instead of sharing one
     * constant state.
     */
    private var lockUnselected: Drawable? = null
    private var lockSelected: Drawable? = null
    private var disclosureArrow: Drawable? = null
    /**
     * Pixel size for the avatar initials, read from a dimension resource and truncated to Int
     * before being handed to setAvatar.
     */
    private var initialsTextSize = 0
    /**
     * Role names of the current user for the selected event, refilled at the start of every
     * loadDetails. Session access checks, removeHidden on child sessions and
     * updateChildSessionsSelection all read it, so they see the roles from the most recent
     * loadDetails call.
     */
    private val userRoles = HashSet<String>()
    /**
     * Query for active sessions under one parent, ordered by start time then name. It is built
     * once with placeholder parent ID 0 and rebound per parent through setParameter(0, ...) in
     * loadDetails; index 0 is the ParentSessionId condition because it comes first in where.
     */
    private var qryChildSessions: Query<Session>? = null
    /**
     * Cache behind currentSpeaker: the first read loads the speaker by speakerId and stores it
     * here, and setSpeakerId clears it so the next read reloads by the new ID. A missing row
     * yields null, which loadDetails shows as an error state.
     */
    private var _speaker: Speaker? = null
    private val currentSpeaker: Speaker?
        get() {
            if (_speaker == null) {
                _speaker = EFApp.instance.daoSession.speakerDao.load(speakerId)
            }
            return _speaker
        }
    /**
     * Date part of each session row. getBestDateTimePattern turns the skeleton of weekday, day and
     * abbreviated month into the field order and separators of the default locale, and onResume
     * switches its time zone to the event's.
     */
    private val dfDate = SimpleDateFormat(
        DateFormat.getBestDateTimePattern(
            Locale.getDefault(),
            "EEEdMMM"
        ), Locale.getDefault()
    )
    /**
     * Short time format for session start and end; onResume also switches its time zone to the
     * event's, so times follow the event rather than the device.
     */
    private val dfTime = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT)

    /**
     * Collective sub-session term from EventTerminologyHelper, lowercased in the default locale.
     * It fills the [sub-sessions] placeholder in the add and remove dialog text and labels parent
     * session rows.
     */
    private val childSessionsLabel = EventTerminologyHelper.getSubSessionNameCollective(
        EFApp.instance
    ).lowercase(Locale.getDefault())
    /**
     * Lowercased copy used for the [sub-sessions] placeholder in the child count text of parent
     * rows.
     */
    private val childSessionsLabelLowercase = childSessionsLabel.lowercase(Locale.getDefault())
    /**
     * Reads the arguments, creates the receiver and enables the options menu. With no arguments
     * both IDs keep their initial 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            speakerId = getLong("SpeakerID")
            sessionId = getLong("SessionID")
        }
        receiver = SpeakersUpdateReceiver()
        // Needed so the host calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment; without it the share item never appears.
        setHasOptionsMenu(true)
    }


    /**
     * Inflates the binding without attaching it to the container, since the fragment manager
     * attaches the returned root itself. The view stays unfilled until onResume calls loadDetails.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        _binding = FragmentSpeakerdetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Loads every row icon and builds the child-session query once, before onResume needs them. It
     * returns early without loading anything when no activity is attached.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val context = activity ?: return
        sessionUnselected =
            AppCompatResources.getDrawable(context, R.drawable.schedule_unselected_selector)
        sessionSelected =
            AppCompatResources.getDrawable(context, R.drawable.schedule_selected_selector)
        parentSessionUnselected =
            AppCompatResources.getDrawable(context, R.drawable.parent_session_unselected)
        parentSessionSelected =
            AppCompatResources.getDrawable(context, R.drawable.parent_session_selected)
        exhibitorUnselected =
            AppCompatResources.getDrawable(context, R.drawable.exhibitor_unselected)
        exhibitorSelected =
            AppCompatResources.getDrawable(context, R.drawable.exhibitor_selected)
        exhibitorVisited = AppCompatResources.getDrawable(context, R.drawable.exhibitor_visited)
        // mutate gives each lock drawable its own state, so the different color filters applied in
        // onResume don't carry over into each other or into other users of ic_menu_locked.
        lockUnselected = AppCompatResources.getDrawable(context, R.drawable.ic_menu_locked)?.mutate()
        lockSelected = AppCompatResources.getDrawable(context, R.drawable.ic_menu_locked)?.mutate()
        disclosureArrow = AppCompatResources.getDrawable(context, R.drawable.ic_disclosure)
        // getDimension returns pixels as a float; toInt truncates the fraction.
        initialsTextSize = resources.getDimension(R.dimen.detail_initials_text_size).toInt()
        // Ordering by name after start time gives a fixed order for child sessions that start
        // together.
        qryChildSessions = EFApp.instance.daoSession.sessionDao.queryBuilder().where(
            SessionDao.Properties.ParentSessionId.eq(0),
            SessionDao.Properties.IsActive.eq(true)
        ).orderAsc(SessionDao.Properties.StartTime, SessionDao.Properties.Name).build()
    }

    /**
     * Runs on every return to the screen, so the screen is rebuilt each time it becomes visible.
     * Session and exhibitor relations and flags are queried fresh, while the speaker itself comes
     * from the cache.
     */
    override fun onResume() {
        super.onResume()
        val activity = this.activity ?: return
        // The flags come from Tools.generateReceiverFlags. Registration here is paired with
        // unregistration in onPause, so broadcasts are handled only while the fragment is resumed.
        activity.registerReceiver(
            receiver, IntentFilter("RD_Palermo_SpeakersUpdated"),
            Tools.generateReceiverFlags()
        )
        // Only a non-null event time zone replaces the formatters' zone; otherwise they keep their
        // current zone, which starts as the device default.
        val selectedEvent = EFApp.instance.selectedEvent
        if (selectedEvent != null) {
            val eventTimeZone = selectedEvent.timeZone
            if (eventTimeZone != null) {
                dfDate.timeZone = eventTimeZone
                dfTime.timeZone = eventTimeZone
            }
        }
        // SRC_ATOP paints the branding color over the drawable's opaque pixels and keeps its
        // shape; lockUnselected gets the fixed agenda toggle color instead.
        disclosureArrow?.setColorFilter(getBrandingColor(), PorterDuff.Mode.SRC_ATOP)
        sessionSelected?.setColorFilter(getBrandingColor(), PorterDuff.Mode.SRC_ATOP)
        parentSessionSelected?.setColorFilter(getBrandingColor(), PorterDuff.Mode.SRC_ATOP)
        lockUnselected?.setColorFilter(
            ContextCompat.getColor(
                activity, R.color.DefaultAgendaToggleColor
            ), PorterDuff.Mode.SRC_ATOP
        )
        lockSelected?.setColorFilter(getBrandingColor(), PorterDuff.Mode.SRC_ATOP)
        // The disclosure arrows on the contact and social rows all show this one tinted drawable
        // instance.
        binding.emailDisclosure.setImageDrawable(disclosureArrow)
        binding.phoneDisclosure.setImageDrawable(disclosureArrow)
        binding.twitterDisclosure.setImageDrawable(disclosureArrow)
        binding.facebookDisclosure.setImageDrawable(disclosureArrow)
        binding.instagramDisclosure.setImageDrawable(disclosureArrow)
        binding.linkedInDisclosure.setImageDrawable(disclosureArrow)
        binding.youTubeDisclosure.setImageDrawable(disclosureArrow)
        binding.websiteDisclosure.setImageDrawable(disclosureArrow)
        loadDetails()
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, as
     * after onResume returned early with no activity. The catch logs it so that super.onPause is
     * still reached.
     */
    override fun onPause() {
        try {
            activity?.unregisterReceiver(receiver)
        } catch (e: Exception) {
            Timber.e(e, "Exception caught while attempting to unregister receiver")
        }
        super.onPause()
    }

    /**
     * Dropping the binding once the view is destroyed keeps the fragment from holding the old view
     * tree; any later binding read throws.
     */
    override fun onDestroyView() {
        // Tidy up
        super.onDestroyView()
        _binding = null
    }


    /**
     * Rebuilds the whole detail view from the database in this order: header and bio, social rows,
     * handouts, contact rows, avatar, related sessions, related exhibitors and custom items. It
     * returns without changes when no activity or no selected event exists. Each dynamic section
     * removes its old rows before refilling, or hides its header and container, so repeated calls
     * after a toggle or broadcast redraw in place.
     */
    fun loadDetails() {
        val activity = this.activity ?: return
        val selectedEvent = EFApp.instance.selectedEvent ?: return
        // Clearing before adding stops roles the user no longer holds from still granting access.
        userRoles.clear()
        // selectedEvent.id is asserted non-null; a null id throws here.
        userRoles.addAll(Tools.getUserRoles(selectedEvent.id!!))
        val speaker = currentSpeaker
        if (speaker != null) {
            binding.innerContainer.show()
            // Shows the first and last name joined by one space.
            binding.name.showText(
                "${speaker.firstName} ${speaker.lastName}"
            )
            binding.title.showText(speaker.title)
            binding.company.showText(speaker.company)
            // A blank or missing bio hides both the header and the body. Otherwise [name] in the
            // heading string is replaced with the first name, and the HTML bio is rendered and
            // trimmed.
            if (!speaker.bio.isNullOrBlank()) {
                binding.bioHeader.showText(
                    getString(R.string.SpeakerBioHeading)
                        .replace("[name]", speaker.firstName)
                )
                binding.bio.showText(
                    Tools.trim(
                        Tools.fromHtml(
                            speaker.bio
                        )
                    )
                )
            } else {
                binding.bioHeader.hide()
                binding.bio.hide()
            }
            // The handle needs at least two characters after trimming and must not be the literal
            // text "null". A value starting with http is used as is. "@handle" has its @ dropped
            // and "handle" is appended to twitter.com/. Any other value is appended unchanged.
            if (speaker.twitter != null && speaker.twitter.trim { it <= ' ' }.length > 1 &&
                (speaker.twitter != "null")
            ) {
                var validTwitterUrl = ""
                validTwitterUrl = if (speaker.twitter.startsWith("http")) {
                    speaker.twitter
                } else if (speaker.twitter.startsWith("@")) {
                    "https://twitter.com/" + speaker.twitter.substring(1, speaker.twitter.length)
                } else {
                    "https://twitter.com/" + speaker.twitter
                }
                binding.twitterRow.setOnClickListener { openUrl(validTwitterUrl) }
            }
            // These listeners are attached whether or not a URL exists; the showIfNot calls below
            // hide rows whose value is blank.
            binding.facebookRow.setOnClickListener { openUrl(speaker.facebookUrl) }
            binding.instagramRow.setOnClickListener { openUrl(speaker.instagramUrl) }
            binding.linkedInRow.setOnClickListener { openUrl(speaker.linkedinUrl) }
            binding.youTubeRow.setOnClickListener { openUrl(speaker.youtubeUrl) }
            // Each row is shown when its value is non-null and not blank.
            binding.twitterRow.showIfNot(speaker.twitter.isNullOrBlank())
            binding.facebookRow.showIfNot(speaker.facebookUrl.isNullOrBlank())
            binding.instagramRow.showIfNot(speaker.instagramUrl.isNullOrBlank())
            binding.linkedInRow.showIfNot(speaker.linkedinUrl.isNullOrBlank())
            binding.youTubeRow.showIfNot(speaker.youtubeUrl.isNullOrBlank())
            // The social header and container appear only when Tools.isAnyVisible reports at least
            // one of these rows visible, and dividers are configured only then.
            val hasAnySocialMediaItems = Tools.isAnyVisible(
                arrayOf(
                    binding.twitterRow,
                    binding.facebookRow,
                    binding.instagramRow,
                    binding.linkedInRow,
                    binding.youTubeRow
                )
            )
            binding.socialMediaHeader.showIf(hasAnySocialMediaItems)
            binding.socialMediaContainer.showIf(hasAnySocialMediaItems)
            if (hasAnySocialMediaItems) {
                binding.socialMediaContainer.configureDividers()
            }
            // Handouts for every session linked to this speaker through the session-speaker table,
            // including links to inactive sessions. They are limited to active handouts and
            // ordered by sort order, then name.
            val handouts = EFApp.instance.daoSession.handoutDao.queryBuilder().where(
                HandoutDao.Properties.SessionId.`in`(
                    EFApp.instance.daoSession.sessionSpeakerDao.queryBuilder()
                        .where(SessionSpeakerDao.Properties.SpeakerId.eq(speakerId)).list().map { it.sessionId }
                ),
                HandoutDao.Properties.IsActive.eq(true)
            )
                .orderAsc(HandoutDao.Properties.SortOrder, HandoutDao.Properties.Name).list()
            // With no handouts the else branch below hides the header, the list and the no-access
            // panel.
            if (handouts.size > 0) {
                binding.resourcesHeader.showText(
                    EventTerminologyHelper.getResourceName(
                        EFApp.instance, EventTerminologyHelper.TerminologyStyle.COLLECTIVE
                    )
                )
                // Resources are open unless the event sets a requirement the logged-in user must meet.
                val hasSpeakerResourceAccess = EFAccountManager.let {
                    // canAccessResource gets the event ID, a null second argument and the
                    // requirement ID. Because && short-circuits, it is consulted only for
                    // logged-in users.
                    selectedEvent.speakerResourceRequirementId.isNullOrBlank() || (it.isLoggedIn &&
                            it.canAccessResource(
                                selectedEvent.id,
                                null,
                                selectedEvent.speakerResourceRequirementId
                            ))
                }

                if (hasSpeakerResourceAccess) {
                    // Old rows are removed before rebuilding so repeated loadDetails calls do not
                    // duplicate handouts.
                    binding.resourcesContainer.removeAllViews()
                    val inflater =
                        activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    for (handout in handouts) {
                        // Handouts whose file URL is null or the literal text "null" get no row.
                        handout.fileUrl?.let {
                            if (it != "null") {
                                val itemRow = inflater.inflate(
                                    R.layout.listitem_related_resource,
                                    binding.resourcesContainer, false
                                ) as RelativeLayout
                                val title: TextView = itemRow.findViewById(R.id.title)
                                val description: TextView = itemRow.findViewById(R.id.description)
                                val disclosure: ImageView = itemRow.findViewById(R.id.disclosure)
                                title.text = handout.name
                                // The description line appears only for non-blank text other than
                                // the literal "null".
                                if (!handout.aboutContent.isNullOrBlank() &&
                                    handout.aboutContent != "null"
                                ) {
                                    description.text = handout.aboutContent
                                    description.show()
                                } else {
                                    description.hide()
                                }
                                disclosure.setImageDrawable(disclosureArrow)
                                itemRow.isFocusable = true
                                var url = handout.fileUrl
                                // Gateway handouts get the auth token appended through
                                // appendAuthToken. The == true comparison treats a null isGateway
                                // as false.
                                if (!url.isNullOrEmpty() && "null" != url && handout.isGateway == true) {
                                    url = url.appendAuthToken(activity)
                                }
                                // The final URL travels in the row's tag and is read back in the
                                // click handler.
                                itemRow.tag = url
                                itemRow.setOnClickListener { view ->
                                    try {
                                        val assetUrl = view.tag as? String
                                        var parsedAssetUrl: Uri? = null
                                        if (assetUrl != null) {
                                            try {
                                                parsedAssetUrl =
                                                    if (!assetUrl.contains("://")) Uri.parse("https://$assetUrl") else Uri.parse(
                                                        assetUrl
                                                    )
                                            } catch (e: Exception) {
                                                Timber.w(e, "Unable to open resource")
                                            }
                                        }
                                        if (parsedAssetUrl != null) {
                                            startActivity(Intent(Intent.ACTION_VIEW, parsedAssetUrl))
                                        } else {
                                            activity.toast(
                                                getString(R.string.ErrorUnableToLoadAsset)
                                                    .replace(
                                                        "[resource]",
                                                        EventTerminologyHelper.getResourceName(
                                                            EFApp.instance,
                                                            EventTerminologyHelper.TerminologyStyle.SINGULAR
                                                        )
                                                            .lowercase(
                                                                Locale.getDefault()
                                                            )
                                                    ),
                                                Toast.LENGTH_LONG
                                            )
                                        }
                                    } catch (e: Exception) {
                                        // Any failure while starting the viewer, such as no app
                                        // handling the URI, lands here and shows the same toast.
                                        Timber.w(e, "Unable to open resources")
                                        activity.toast(
                                            getString(R.string.ErrorUnableToLoadAsset)
                                                .replace(
                                                    "[resource]",
                                                    EventTerminologyHelper.getResourceName(
                                                        activity,
                                                        EventTerminologyHelper.TerminologyStyle.SINGULAR
                                                    )
                                                        .lowercase(Locale.getDefault()),
                                                    ignoreCase = true
                                                ),
                                            Toast.LENGTH_LONG
                                        )
                                    }
                                }
                                binding.resourcesContainer.addView(itemRow)
                            }
                        }
                    }
                    binding.resourcesContainer.show()
                    binding.resourcesContainer.configureDividers()
                    binding.resourcesNoItemsContainer.hide()
                } else {
                    // Without access, a notice replaces the handout list. Logged-out users and
                    // logged-in users who lack the requirement get different strings, each with
                    // [resources] set to the lowercased collective resource term.
                    binding.resourcesContainer.hide()
                    binding.resourcesNoItemsContainer.show()
                    if (!EFAccountManager.isLoggedIn) {
                        binding.resourcesNoItemsMainText.text = getString(
                            R.string.AccessDeniedResourcesNotLoggedIn
                        ).replace(
                            "[resources]",
                            EventTerminologyHelper.getResourceName(
                                EFApp.instance,
                                EventTerminologyHelper.TerminologyStyle.COLLECTIVE
                            ).lowercase(Locale.getDefault())
                        )
                    } else {
                        binding.resourcesNoItemsMainText.text = getString(
                            R.string.AccessDeniedResources
                        ).replace(
                            "[resources]",
                            EventTerminologyHelper.getResourceName(
                                EFApp.instance,
                                EventTerminologyHelper.TerminologyStyle.COLLECTIVE
                            ).lowercase(Locale.getDefault())
                        )
                        // Only logged-in users whose event provides access instructions get the
                        // details button; each tap toggles the instructions text.
                        if (!selectedEvent.speakerResourceAccessInstructions.isNullOrBlank()) {
                            binding.resourcesNoItemsDetailsButton.show()
                            binding.resourcesNoItemsDetailsButton.setTextColor(getBrandingColor())
                            binding.resourcesNoItemsDetailsButton.setOnClickListener { _ ->
                                binding.resourcesNoItemsDetailsText.toggleVisibility()
                            }
                            binding.resourcesNoItemsDetailsText.text =
                                selectedEvent.speakerResourceAccessInstructions
                        }
                    }
                }
            } else {
                binding.resourcesHeader.hide()
                binding.resourcesContainer.hide()
                binding.resourcesNoItemsContainer.hide()
            }

            // Email shows only with at least two characters after trimming and a value other than
            // the literal "null". A tap builds a mailto URI from the displayed text and opens it
            // with ACTION_VIEW. Parse or launch failures show the email error toast.
            if (speaker.email != null && speaker.email.trim { it <= ' ' }.length > 1 &&
                (speaker.email != "null")
            ) {
                binding.email.text = speaker.email
                binding.emailRow.show()
                binding.emailRow.setOnClickListener {
                    var uri: Uri? = null
                    try {
                        uri = Uri.parse("mailto:" + binding.email.text)
                    } catch (e: Exception) {
                        Timber.w(e, "Unable to parse speaker's email")
                        uri = null
                    }
                    try {
                        if (uri != null) {
                            startActivity(Intent(Intent.ACTION_VIEW, uri))
                        } else {
                            getActivity()?.toast(R.string.ErrorUnableToLoadEmail)
                        }
                    } catch (e: Exception) {
                        Timber.w(e, "Unable to open a new email message")
                        getActivity()?.toast(R.string.ErrorUnableToLoadEmail)
                    }
                }
            } else {
                binding.emailRow.hide()
            }

            // Same rule as email. A tap opens the dialer with a tel URI built from the displayed
            // number through ACTION_DIAL, which places no call by itself.
            if (speaker.phone != null && speaker.phone.trim { it <= ' ' }.length > 1 &&
                (speaker.phone != "null")
            ) {
                binding.phone.setText(speaker.phone)
                binding.phoneRow.show()
                binding.phoneRow.setOnClickListener {
                    var uri: Uri? = null
                    try {
                        uri = Uri.parse("tel:" + binding.phone.text)
                    } catch (e: Exception) {
                        Timber.w(e, "Unable to parse speaker's phone number")
                        uri = null
                    }
                    try {
                        if (uri != null) {
                            startActivity(Intent(Intent.ACTION_DIAL, uri))
                        } else {
                            getActivity()?.toast(R.string.ErrorUnableToDialNumber)
                        }
                    } catch (e: Exception) {
                        Timber.w(e, "Unable to parse speaker's phone number")
                        getActivity()?.toast(R.string.ErrorUnableToDialNumber)
                    }
                }
            } else {
                binding.phoneRow.hide()
            }

            if (speaker.websiteUrl != null && speaker.websiteUrl.trim { it <= ' ' }.length > 1 &&
                (speaker.websiteUrl != "null")) {
                    binding.website.setText(speaker.websiteUrl)
                    binding.websiteRow.show()
                    binding.websiteRow.setOnClickListener { _ ->
                        try {
                            var urlText = binding.website.text.toString()

                            // A slight hack to fix cases where a speaker's URL may not have a scheme
                            if (!urlText.startsWith("http")) urlText = "http://$urlText"

                            var uri: Uri? = null
                            try {
                                uri = Uri.parse(urlText)
                            } catch (e: Exception) {
                                Timber.w(e, "Unable to parse speaker's website")
                            }

                            if (uri != null) {
                                startActivity(Intent(Intent.ACTION_VIEW, uri))
                            } else {
                                getActivity()?.toast(R.string.ErrorUnableToLoadURL)
                            }
                        } catch (e: Exception) {
                            Timber.w(e, "Unable to open speaker's website")
                            getActivity()?.toast(R.string.ErrorUnableToLoadURL)
                        }
                    }
            } else {
                binding.websiteRow.hide()
            }
            // Custom fields, labelled by the event.
            if (!speaker.custom1.isNullOrBlank()) {
                // Each custom row is shown only when the speaker's value is non-blank, labelled
                // with the event's matching speakerCustom label.
                binding.custom1Label.showText(selectedEvent.speakerCustom1Label)
                binding.custom1.showText(speaker.custom1)
                binding.custom1Row.show()
            } else {
                binding.custom1Row.hide()
            }
            if (!speaker.custom2.isNullOrBlank()) {
                binding.custom2Label.showText(selectedEvent.speakerCustom2Label)
                binding.custom2.showText(speaker.custom2)
                binding.custom2Row.show()
            } else {
                binding.custom2Row.hide()
            }
            // The Twitter row is counted here as well as in the social check, so a Twitter handle
            // alone also makes the contact header and container visible.
            val hasAnyContactInfo = Tools.isAnyVisible(
                arrayOf(
                    binding.emailRow,
                    binding.phoneRow,
                    binding.websiteRow,
                    binding.twitterRow,
                    binding.custom1Row,
                    binding.custom2Row
                )
            )
            binding.contactInfoHeader.showIf(hasAnyContactInfo)
            binding.contactInfoContainer.showIf(hasAnyContactInfo)
            if (hasAnyContactInfo) {
                binding.contactInfoContainer.configureDividers()
            }
            // Hands the photo URL, both names, the initials size and the branding color to the
            // avatar layout.
            binding.avatar.avatarLayout.setAvatar(
                speaker.photoUrl,
                speaker.firstName,
                speaker.lastName,
                initialsTextSize,
                getBrandingColor(),
                false
            )
            val speakerSessionDao: SessionSpeakerDao =
                EFApp.instance.daoSession.sessionSpeakerDao
            val sessionDao: SessionDao = EFApp.instance.daoSession.sessionDao
            // Session IDs come from the session-speaker link table. The sessions query then keeps
            // only the active ones, ordered by start time and then end time.
            val speakerSessions = speakerSessionDao.queryBuilder().where(
                SessionSpeakerDao.Properties.SpeakerId.eq(
                    speakerId
                )
            ).list()
            val sessionIdsList = ArrayList<Long>()
            for (speakerSession in speakerSessions) {
                sessionIdsList.add(speakerSession.sessionId)
            }
            val sessions = sessionDao.queryBuilder().where(
                SessionDao.Properties.Id.`in`(sessionIdsList), SessionDao.Properties.IsActive.eq(
                    true
                )
            ).orderAsc(SessionDao.Properties.StartTime, SessionDao.Properties.EndTime).list()
            // Two or more sessions always show the section. Exactly one shows it only when
            // sessionId is 0, as it is without a SessionID argument. For example, with SessionID
            // 42 passed in, a speaker with one session gets no sessions section; the same speaker
            // opened without a session ID does.
            if (sessions.size > 1 || sessions.size == 1 && (sessionId != null && sessionId == 0L)
            ) {
                binding.sessionsItemsContainer.removeAllViews()
                // unique() expects at most one schedule navigation item for the event; greenDAO
                // throws when more than one row matches.
                val navItem = EFApp.instance.daoSession.navMenuItemDao.queryBuilder()
                    .where(
                        NavMenuItemDao.Properties.EventId.eq(speaker.eventId),
                        NavMenuItemDao.Properties.Icon.eq("schedule")
                    ).unique()
                if (navItem != null) {
                    binding.sessionsHeader.text = navItem.title
                }
                // Maps parent session IDs to names for the parent label on child rows. Parents are
                // limited to active sessions of the selected event.
                val parentSessionIdNameMap = LongSparseArray<String>()
                val parentSessionIds = sessions.map { it.parentSessionId }.toHashSet()
                val parentSessions =
                    sessionDao.queryBuilder().where(
                        SessionDao.Properties.EventId.eq(selectedEvent.id),
                        SessionDao.Properties.IsActive.eq(true),
                        SessionDao.Properties.Id.`in`(parentSessionIds)
                    ).list()
                        .map { it.id to it.name }
                        .toMutableList()
                for ((key, value) in parentSessions) {
                    parentSessionIdNameMap.put(key, value)
                }
                // Session ID to featured tag name, used for the badge on each row.
                val featuredSessions = buildSessionsTagMap(sessions)
                val inflater =
                    activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // Only the first five sessions get rows; the full list goes to the view-all row
                // below. Hidden sessions among those five are skipped rather than replaced, so
                // fewer than five rows can appear.
                for (session in sessions.subList(0, if (sessions.size > 5) 5 else sessions.size)) {
                    // A session is visible unless its visibility equals Hidden in any letter case;
                    // blank visibility counts as visible.
                    var isVisible = if (session.visibility.isNullOrBlank()) {
                        true
                    } else if (session.visibility.equals("Hidden", ignoreCase = true)) {
                        false
                    } else {
                        true
                    }
                    var hasAccess = true
                    // The role check runs only for a non-blank visibility other than Visible with
                    // non-blank requirements. A non-empty JSON array of role names first denies
                    // access; any role the user holds grants access and also makes a Hidden
                    // session visible. Example: visibility Hidden and requirements ["VIP"] give a
                    // visible, unlocked row for roles {"VIP"}, and no row for roles {"Staff"}. A
                    // restricted session that is not Hidden and has no matching role shows with a
                    // lock.
                    if (!session.visibility.isNullOrBlank() &&
                        !session.visibility.equals("Visible", ignoreCase = true) &&
                        !session.accessRequirements.isNullOrBlank()
                    ) {
                        try {
                            // If the text is not a valid JSON array, the exception is logged and
                            // the values set before the check stand.
                            val roles = JSONArray(session.accessRequirements)
                            if (roles.length() > 0) {
                                hasAccess = false
                                for (i in 0 until roles.length()) {
                                    val role = Tools.optString(roles, i)
                                    if (userRoles.contains(role)) {
                                        isVisible = true
                                        hasAccess = true
                                        break
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            Timber.e(
                                e, "Failed to check user roles against restricted item " + session.name
                            )
                        }
                    }
                    if (isVisible) {
                        val schedItem = inflater.inflate(
                            R.layout.listitem_related_session,
                            binding.sessionsItemsContainer, false
                        ) as RelativeLayout
                        val button: ImageView = schedItem.findViewById(R.id.sessionToggle)
                        val lock: ImageView = schedItem.findViewById(R.id.lock)
                        val itemText: TextView = schedItem.findViewById(R.id.sessionName)
                        val dateText: TextView = schedItem.findViewById(R.id.sessionDate)
                        val locationText: TextView = schedItem.findViewById(R.id.sessionLocation)
                        val relationshipText: TextView =
                            schedItem.findViewById(R.id.sessionRelationship)
                        val childSessionCountText =
                            schedItem.findViewById<TextView>(R.id.childSessionCount)
                        val featured = schedItem.findViewById<TextView>(R.id.featured)
                        val disclosure = schedItem.findViewById<ImageView>(R.id.disclosure)
                        schedItem.isFocusable = true
                        schedItem.setTag(R.id.scheduleListItemId, session.id)
                        schedItem.setOnClickListener { _ ->
                            try {
                                // Locked rows open the access-denied view with the session's own
                                // locked-item instructions, or the event's when those are blank.
                                if (hasAccess) {
                                    openSessionDetails(session.id)
                                } else {
                                    val instructions =
                                        if (!session.lockedItemInstructions.isNullOrBlank()) session.lockedItemInstructions else selectedEvent.lockedItemInstructions
                                    openAccessDeniedUI(session.name, instructions)
                                }
                            } catch (e: Exception) {
                                Timber.w(e, "Unable to open session")
                                getActivity()?.toast(
                                    getString(R.string.ErrorUnableToLoadAsset)
                                        .replace(
                                            "[resource]",
                                            EventTerminologyHelper.getSessionName(
                                                EFApp.instance,
                                                EventTerminologyHelper.TerminologyStyle.SINGULAR
                                            ).lowercase(Locale.getDefault())
                                        ),
                                    Toast.LENGTH_LONG
                                )
                            }
                        }
                        val restName = session.name
                        // The toggle icon depends on whether the session is a parent and on
                        // interestLevel 1 meaning selected. The lock appears only without access;
                        // it uses the branding-tinted variant when selected and the grey one
                        // otherwise.
                        if (session.relationshipType == "Parent") {
                            if (session.interestLevel != null && session.interestLevel == 1) {
                                button.setImageDrawable(parentSessionSelected)
                                if (!hasAccess) lock.setImageDrawable(lockSelected)
                            } else {
                                button.setImageDrawable(parentSessionUnselected)
                                if (!hasAccess) lock.setImageDrawable(lockUnselected)
                            }
                        } else {
                            if (session.interestLevel != null && session.interestLevel == 1) {
                                button.setImageDrawable(sessionSelected)
                                if (!hasAccess) lock.setImageDrawable(lockSelected)
                            } else {
                                button.setImageDrawable(sessionUnselected)
                                if (!hasAccess) lock.setImageDrawable(lockUnselected)
                            }
                        }
                        lock.showIfNot(hasAccess)
                        // Save button state and ID in tags to make it easier to get when needed.
                        button.setTag(R.id.scheduleListItemId, session.id)
                        // The toggle handlers read these tags back instead of the captured session
                        // and update them after each change, so a later tap sees the new state
                        // even before a rebuild.
                        button.setTag(R.id.scheduleListItemIsSelected, session.interestLevel)

                        // Parent sessions confirm via a dialog and update their children too;
                        // other sessions toggle directly.
                        if (session.relationshipType == "Parent") {
                            // A parent toggle asks for confirmation, then updates the parent and
                            // its visible children. The new state is 1 only from 0; any other tag
                            // value goes to 0. The dialog uses RemoveChildSessions when the state
                            // is 1 and AddChildSessions otherwise, with [sub-sessions] and
                            // [parentSessionName] filled in.
                            button.setOnClickListener { view ->
                                getActivity()?.let { context ->
                                    // Don't toggle anything if selections are locked; show a notice instead.
                                    if (selectedEvent.lockSessionSelections == true) {
                                        // With selections locked by the event, a tap only shows
                                        // LockedSessionTapped with [Session] replaced by the
                                        // singular session term, and nothing changes.
                                        getActivity()?.toast(
                                            getString(R.string.LockedSessionTapped)
                                                .replace(
                                                    "[Session]",
                                                    EventTerminologyHelper.getSessionName(
                                                        context,
                                                        EventTerminologyHelper.TerminologyStyle.SINGULAR
                                                    )
                                                )
                                        )
                                        return@let
                                    }
                                    try {
                                        // This local sessionId shadows the fragment field of the
                                        // same name and holds the tapped parent's ID.
                                        val sessionId = view.getTag(R.id.scheduleListItemId) as Long
                                        val isSelected = view.getTag(R.id.scheduleListItemIsSelected) as Int
                                        val newSelectedState = if (isSelected == 0) 1 else 0
                                        var updateMessage =
                                            if (isSelected == 1) resources.getString(R.string.RemoveChildSessions) else resources.getString(
                                                R.string.AddChildSessions
                                            )
                                        updateMessage =
                                            updateMessage.replace("[sub-sessions]", childSessionsLabel)
                                        updateMessage =
                                            updateMessage.replace("[parentSessionName]", restName)
                                        val okButtonText =
                                            if (isSelected == 1) R.string.Remove else R.string.Add
                                        val selectButton = view as ImageView
                                        val builder = AlertDialog.Builder(context)
                                        builder.setMessage(updateMessage)
                                        builder.setNegativeButton(R.string.Cancel) { _, _ -> }
                                        builder.setPositiveButton(okButtonText) { _, _ ->
                                            // Yes button clicked, update session.
                                            updateSessionSelection(
                                                sessionId,
                                                newSelectedState
                                            )
                                            // Update all child sessions too.
                                            updateChildSessionsSelection(sessionId, newSelectedState)
                                            // After both flag writes, the icon and tag update at
                                            // once. loadDetails then rebuilds the list, so child
                                            // counts and child rows reflect the change.
                                            selectButton.setImageDrawable(
                                                if (newSelectedState == 1)
                                                    parentSessionSelected else parentSessionUnselected
                                            )
                                            selectButton.setTag(
                                                R.id.scheduleListItemIsSelected,
                                                newSelectedState
                                            )
                                            selectButton.performHapticFeedback(
                                                HapticFeedbackConstants.VIRTUAL_KEY
                                            )
                                            loadDetails()
                                        }
                                        builder.show()
                                    } catch (e: Exception) {
                                        Timber.e(
                                            e,
                                            "Exception caught while attempting to update session selection"
                                        )
                                    }
                                }
                            }
                        } else {
                            // Non-parent sessions toggle without a dialog: 1 becomes 0, and any
                            // other value, including 0 or 2, becomes 1.
                            button.setOnClickListener { view ->
                                try {
                                    // Don't toggle anything if selections are locked; show a notice instead.
                                    if (selectedEvent.lockSessionSelections == true) {
                                        getActivity()?.toast(
                                            getString(R.string.LockedSessionTapped)
                                                .replace(
                                                    "[Session]",
                                                    EventTerminologyHelper.getSessionName(
                                                        activity,
                                                        EventTerminologyHelper.TerminologyStyle.SINGULAR
                                                    )
                                                )
                                        )
                                        return@setOnClickListener
                                    }
                                    val sessionId = view.getTag(R.id.scheduleListItemId) as Long
                                    val isSelected = view.getTag(R.id.scheduleListItemIsSelected) as Int
                                    val newSelectedState = if (isSelected == 1 ) 0 else 1
                                    updateSessionSelection(sessionId, newSelectedState)
                                    (view as ImageView).setImageDrawable(
                                        if (newSelectedState == 1) sessionSelected else sessionUnselected
                                    )
                                    (view).setTag(
                                        R.id.scheduleListItemIsSelected,
                                        newSelectedState
                                    )
                                    (view).performHapticFeedback(
                                        HapticFeedbackConstants.VIRTUAL_KEY
                                    )
                                    // The rebuild refreshes the child-count texts of parent rows
                                    // after the flag write.
                                    loadDetails()
                                } catch (e: java.lang.Exception) {
                                    Timber.e(
                                        e,
                                        "Exception caught while attempting to update session selection"
                                    )
                                }
                            }
                        }
                        itemText.text = session.name
                        // Date, start time and end time are joined by an HTML en dash entity,
                        // which fromHtml turns into the dash character. All three use the event
                        // time zone set in onResume.
                        dateText.text =
                            Tools.fromHtml(
                                dfDate.format(session.startTime) + " " + dfTime.format(session.startTime) +
                                        " &ndash; " + dfTime.format(session.endTime)
                            )
                        // The location line is hidden when the location is null or the literal
                        // "null".
                        if (session.location != null && session.location != "null") {
                            locationText.text = session.location
                            locationText.show()
                        } else {
                            locationText.hide()
                        }
                        // The featured badge shows the tag name and takes the branding color for
                        // both its background and its text.
                        if (featuredSessions.containsKey(session.id)) {
                            featured.show()
                            featured.text = featuredSessions[session.id]
                            featured.background.setColorFilter(
                                getBrandingColor(),
                                PorterDuff.Mode.SRC_ATOP
                            )
                            featured.setTextColor(getBrandingColor())
                        } else {
                            featured.hide()
                        }
                        // Show the session's parent/child relationship
                        if (session.relationshipType == "Parent") {
                            // Parent rows get the sub-session term in branding color. Child rows
                            // name their parent only when the parent is in the map; otherwise the
                            // relationship text is left as inflated.
                            relationshipText.showText(childSessionsLabel)
                            relationshipText.setTextColor(getBrandingColor())
                        } else if (session.relationshipType == "Child") {
                            val parentSessionName = parentSessionIdNameMap.get(
                                session.parentSessionId
                            )
                            if (!parentSessionName.isNullOrBlank()) {
                                relationshipText.showText(
                                    resources.getString(R.string.ParentSessionIdentifier)
                                        .replace(
                                            "[parentSessionName]",
                                            parentSessionName
                                        )
                                )
                                relationshipText.setTextColor(
                                    ContextCompat.getColor(
                                        activity,
                                        R.color.MaterialSecondaryTextColor
                                    )
                                )
                            }
                        }
                        // For parent sessions, show how many child sessions are selected.
                        if (session.relationshipType == "Parent") {
                            // The shared query is rebound to this parent's ID, listed, filtered by
                            // removeHidden with the user's roles, and counted. For example, 4
                            // remaining children with one at interestLevel 1 fill
                            // [selectedChildrenCount] with 1 and [totalChildrenCount] with 4. A
                            // null query gives an empty list, so 0 of 0.
                            qryChildSessions?.setParameter(0, session.id)
                            val childSessions =
                                (qryChildSessions?.list()?.let {
                                    it.removeHidden(userRoles)
                                } ?: ArrayList())
                            val selectedChildSessions = childSessions.filter { session: Session ->
                                session.interestLevel != null && session.interestLevel == 1
                            }
                                .toMutableList()
                            val selectedCount = selectedChildSessions.size
                            childSessionCountText.show()
                            childSessionCountText.text =
                                resources.getString(R.string.ChildSessionsSelected)
                                    .replace(
                                        "[selectedChildrenCount]",
                                        selectedCount.toString()
                                    )
                                    .replace(
                                        "[totalChildrenCount]",
                                        childSessions.size.toString()
                                    )
                                    .replace(
                                        "[sub-sessions]",
                                        childSessionsLabelLowercase
                                    )
                        } else {
                            childSessionCountText.hide()
                        }
                        disclosure.setImageDrawable(disclosureArrow)
                        binding.sessionsItemsContainer.addView(schedItem)
                    }
                }
                // More than five sessions add a view-all row. Its tap clears
                // EFApp.relatedSessionsCache, fills it with the full list including hidden
                // sessions, and opens RelatedContentListActivity with content type Session.
                if (sessions.size > 5) {
                    val itemRow = inflater.inflate(
                        R.layout.listitem_view_all,
                        binding.sessionsItemsContainer, false
                    ) as RelativeLayout
                    itemRow.setOnClickListener { _ ->
                        EFApp.instance.relatedSessionsCache.clear()
                        EFApp.instance.relatedSessionsCache.addAll(sessions)
                        val intent =
                            Intent(activity, RelatedContentListActivity::class.java)
                        intent.putExtra("ContextEventID", EFApp.instance.selectedEvent?.id)
                        intent.putExtra(
                            "ContentType", "Session"
                        )
                        startActivity(intent)
                    }
                    binding.sessionsItemsContainer.addView(itemRow)
                }
                binding.sessionsHeader.show()
                // The header comes from RelatedSessionsHeader with [Sessions] replaced by the
                // collective session term.
                binding.sessionsHeader.text = getString(R.string.RelatedSessionsHeader)
                    .replace(
                        "[Sessions]",
                        EventTerminologyHelper.getSessionName(
                            EFApp.instance,
                            EventTerminologyHelper.TerminologyStyle.COLLECTIVE
                        )
                    )
                binding.sessionsItemsContainer.show()
                binding.sessionsItemsContainer.configureDividers()
            } else {
                binding.sessionsHeader.hide()
                binding.sessionsItemsContainer.hide()
            }
            val speakerExhibitorDao: SpeakerExhibitorDao =
                EFApp.instance.daoSession.speakerExhibitorDao
            val exhibitorDao: ExhibitorDao = EFApp.instance.daoSession.exhibitorDao
            // Exhibitor IDs come from the speaker-exhibitor link table; only active exhibitors
            // remain, sorted by name.
            val speakerExhibitors = speakerExhibitorDao.queryBuilder().where(
                SpeakerExhibitorDao.Properties.SpeakerId.eq(
                    speakerId
                )
            ).list()
            val exhibitorIdsList = ArrayList<Long>()
            for (speakerExhibitor in speakerExhibitors) {
                exhibitorIdsList.add(speakerExhibitor.exhibitorId)
            }
            val exhibitors = exhibitorDao
                .queryBuilder()
                .where(
                    ExhibitorDao.Properties.Id.`in`(exhibitorIdsList),
                    ExhibitorDao.Properties.IsActive.eq(true)
                )
                .orderAsc(ExhibitorDao.Properties.Name)
                .list()

            if (exhibitors.size > 0) {
                val featuredExhibitors = getFeaturedExhibitors(exhibitors)
                binding.exhibitorsItemsContainer.removeAllViews()
                val inflater =
                    activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // At most five exhibitor rows. No visibility check applies, so exactly the smaller
                // of the list size and 5 rows are added.
                for (exhibitor in exhibitors.subList(0, if (exhibitors.size > 5) 5 else exhibitors.size)) {
                    val exhibitorRow =
                        inflater.inflate(
                            R.layout.listitem_related_exhibitor,
                            binding.exhibitorsItemsContainer,
                            false
                        ) as RelativeLayout
                    val button: ImageView = exhibitorRow.findViewById(R.id.exhibitorToggle)
                    val itemText: TextView = exhibitorRow.findViewById(R.id.exhibitorName)
                    val extraInfoText: TextView = exhibitorRow.findViewById(R.id.exhibitorDetails)
                    val featuredText: TextView = exhibitorRow.findViewById(R.id.featured)
                    itemText.text = exhibitor.name
                    // interestLevel 1 shows as selected and 2 as visited; any other value,
                    // including null, shows as unselected.
                    when (exhibitor.interestLevel) {
                        1 -> {
                            button.setImageDrawable(exhibitorSelected)
                        }
                        2 -> {
                            button.setImageDrawable(exhibitorVisited)
                        }
                        else -> {
                            button.setImageDrawable(exhibitorUnselected)
                        }
                    }
                    // Save button state and ID in tags to make it easier to get when needed.
                    button.setTag(R.id.exhibitorListItemExhibitorId, exhibitor.id)
                    // A null interestLevel is stored as 0 so that the Int cast in the click
                    // handler succeeds.
                    button.setTag(R.id.exhibitorListItemInterestLevel, exhibitor.interestLevel ?: 0)
                    button.setOnClickListener { view ->
                        try {
                            val exhibitorId = view.getTag(R.id.exhibitorListItemExhibitorId) as Long
                            val currentInterestLevel =
                                view.getTag(R.id.exhibitorListItemInterestLevel) as Int
                            // Taps cycle 0 to 1 to 2 and back to 0, and any value outside 0..2
                            // restarts at 0; for example, a visited exhibitor at 2 goes to 0. The
                            // write goes through updateExhibitorSelection, and the icon and tag
                            // update locally without a list rebuild.
                            val newInterestLevel =
                                if (currentInterestLevel < 2 && currentInterestLevel >= 0)
                                    currentInterestLevel + 1 else 0
                            updateExhibitorSelection(exhibitorId, newInterestLevel)
                            (view as? ImageView)?.setImageDrawable(
                                when (newInterestLevel) {
                                    1 -> exhibitorSelected
                                    2 -> exhibitorVisited
                                    else -> exhibitorUnselected
                                }
                            )
                            view.setTag(
                                R.id.exhibitorListItemInterestLevel, newInterestLevel
                            )
                            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                        } catch (e: Exception) {
                            Timber.e(
                                e, "Exception caught while attempting to update exhibitor selection"
                            )
                        }
                    }
                    // Without a booth the text is made invisible. Otherwise ExhibitorBooth gets
                    // the event's booth term and the booth number.
                    if (exhibitor.booth.isNullOrBlank()) {
                        extraInfoText.makeInvisible()
                    } else {
                        extraInfoText.text =
                            getString(R.string.ExhibitorBooth)
                                .replace(
                                    "[Booth]",
                                    EventTerminologyHelper.getExhibitorPropertyBooth(EFApp.instance)
                                )
                                .replace("[boothNumber]", exhibitor.booth)
                        extraInfoText.show()
                    }
                    if (featuredExhibitors.containsKey(exhibitor.id)) {
                        featuredText.text = featuredExhibitors[exhibitor.id]
                        featuredText.show()
                    } else {
                        featuredText.hide()
                    }
                    exhibitorRow.isFocusable = true
                    // The row's tag holds the exhibitor ID. It is set just after this listener,
                    // before any tap can occur, and a tap opens exhibitor details with it.
                    exhibitorRow.setOnClickListener { view ->
                        val id = view.tag as Long
                        openExhibitorDetails(id)
                    }
                    exhibitorRow.tag = exhibitor.id
                    binding.exhibitorsItemsContainer.addView(exhibitorRow)
                }
                // Same view-all pattern as for sessions, using relatedExhibitorsCache and content
                // type Exhibitor.
                if (exhibitors.size > 5) {
                    val itemRow = inflater.inflate(
                        R.layout.listitem_view_all,
                        binding.exhibitorsItemsContainer, false
                    ) as RelativeLayout
                    itemRow.setOnClickListener { _ ->
                        EFApp.instance.relatedExhibitorsCache.clear()
                        EFApp.instance.relatedExhibitorsCache.addAll(exhibitors)
                        val intent =
                            Intent(activity, RelatedContentListActivity::class.java)
                        intent.putExtra("ContextEventID", EFApp.instance.selectedEvent?.id)
                        intent.putExtra(
                            "ContentType", "Exhibitor"
                        )
                        startActivity(intent)
                    }
                    binding.exhibitorsItemsContainer.addView(itemRow)
                }
                binding.exhibitorsHeader.show()
                binding.exhibitorsHeader.text = getString(R.string.RelatedExhibitorsHeader)
                    .replace(
                        "[Exhibitors]",
                        EventTerminologyHelper.getExhibitorName(
                            EFApp.instance,
                            EventTerminologyHelper.TerminologyStyle.COLLECTIVE
                        )
                    )
                binding.exhibitorsItemsContainer.show()
                binding.exhibitorsItemsContainer.configureDividers()
            } else {
                binding.exhibitorsHeader.hide()
                binding.exhibitorsItemsContainer.hide()
            }

            // Custom items load last, after the other sections.
            loadRelatedCustomItems()
        } else {
            // When no speaker matches the ID, all content is hidden; the error toast is skipped in
            // tablet mode.
            binding.innerContainer.hide()
            if (!EFApp.instance.isTabletMode) getActivity()?.toast(R.string.ErrorUnableToLoadItem)
        }
    }

    /**
     * Hides the custom items container first, so a speaker without related custom item IDs shows
     * none. Otherwise the base class fills it with content type Speaker.
     */
    private fun loadRelatedCustomItems() {
        activity ?: return
        val speaker = currentSpeaker ?: return
        binding.customItemsContainer.hide()
        if (!speaker.relatedCustomItemIds.isNullOrBlank()) {
            super.loadRelatedCustomItems(
                binding.customItemsContainer, speaker.relatedCustomItemIds,
                "Speaker"
            )
        }
    }

    /**
     * Opens SessionDetailActivity with the tapped session's ID under the SessionID extra.
     */
    private fun openSessionDetails(sessionId: Long?) {
        val intent = Intent(activity, SessionDetailActivity::class.java)
        intent.putExtra("SessionID", sessionId)
        startActivity(intent)
    }

    /**
     * Passes the exhibitor ID and also this fragment's sessionId, which is 0 when no session was
     * given.
     */
    private fun openExhibitorDetails(exhibitorId: Long?) {
        activity ?: return
        val intent = Intent(activity, ExhibitorDetailActivity::class.java)
        intent.putExtra("ExhibitorID", exhibitorId)
        intent.putExtra("SessionID", sessionId)
        startActivity(intent)
    }


    private fun openUrl(url: String) {
        activity?.let { context ->
            var uri: Uri? = null
            try {
                val urlParsed = if (!url.contains("://")) "http://$url" else url
                uri = Uri.parse(urlParsed)
            } catch (e: Exception) {
                Timber.w(e, "Unable to open URL")
            }
            if (uri != null) {
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } else {
                context.toast(R.string.ErrorUnableToLoadURL)
            }
        }
    }

    /**
     * Writes the interest flag for one session of the selected event through
     * EFApp.updateSessionFlag; it does nothing without a selected event.
     */
    private fun updateSessionSelection(sessionId: Long, interestLevel: Int) {
        val selectedEvent = EFApp.instance.selectedEvent ?: return
        EFApp.instance.updateSessionFlag(
            sessionId, selectedEvent.id!!, interestLevel
        )
    }

    /**
     * Loads the active children of the parent, drops those that removeHidden filters out for the
     * current roles, and writes the flag for the rest in one bulk call. It uses userRoles as
     * filled by the most recent loadDetails.
     */
    private fun updateChildSessionsSelection(
        parentSessionId: Long,
        interestLevel: Int
    ) {
        val selectedEvent = EFApp.instance.selectedEvent ?: return
        val qry =
            EFApp.instance.daoSession.sessionDao.queryBuilder()
                .where(
                    SessionDao.Properties.ParentSessionId.eq(
                        parentSessionId
                    ), SessionDao.Properties.IsActive.eq(true)
                )
                .list()
        val children = qry.removeHidden(userRoles)
        EFApp.instance.bulkUpdateSessionFlags(
            children, parentSessionId, selectedEvent.id!!, interestLevel
        )
    }

    /**
     * Writes the exhibitor interest level, 0, 1 or 2 from the toggle, for the selected event; it
     * does nothing without a selected event.
     */
    private fun updateExhibitorSelection(exhibitorId: Long, interestLevel: Int) {
        val selectedEvent = EFApp.instance.selectedEvent ?: return
        EFApp.instance.updateExhibitorFlag(
            exhibitorId, selectedEvent.id!!, interestLevel
        )
    }

    /**
     * Maps each session to the name of its first tag whose group role is "featured". Tags are
     * loaded one at a time by ID. A missing tag is skipped, and a failure while resolving the
     * group is logged before the next tag is tried. Sessions without a featured tag are absent
     * from the map, which the row code treats as no badge.
     */
    private fun buildSessionsTagMap(sessions: List<Session>): MutableMap<Long, String> {
        val map = HashMap<Long, String>()
        val tagDao: TagDao = EFApp.instance.daoSession.tagDao
        for (session in sessions) {
            for (tagNode in session.tags) {
                val tag = tagDao.load(tagNode.tagId)
                if (tag != null) {
                    try {
                        val tagGroup = tag.tagGroup
                        if (tagGroup != null && tagGroup.role != null && tagGroup.role == "featured") {
                            map[session.id] = tag.name
                            break // Only matters if one tag for session is in featured group.
                        }
                    } catch (e: Exception) {
                        Timber.w(e, "Unable to check tag featured status")
                    }
                }
            }
        }
        return map
    }

    /**
     * Same lookup as buildSessionsTagMap, applied to exhibitors.
     */
    private fun getFeaturedExhibitors(exhibitors: List<Exhibitor>): MutableMap<Long, String> {
        val map = HashMap<Long, String>()
        val tagDao: TagDao = EFApp.instance.daoSession.tagDao
        for (exhibitor in exhibitors) {
            for (tagNode in exhibitor.tags) {
                val tag = tagDao.load(tagNode.tagId)
                if (tag != null) {
                    try {
                        val tagGroup = tag.tagGroup
                        if (tagGroup != null && tagGroup.role != null && tagGroup.role == "featured") {
                            map[exhibitor.id] = tag.name
                            break // Only matters if one tag for exhibitor is in featured group.
                        }
                    } catch (e: Exception) {
                        Timber.w(e, "Unable to check tag featured status")
                    }
                }
            }
        }
        return map
    }

    /**
     * Switches to another speaker: it clears the cached speaker so currentSpeaker reloads, then
     * scrolls to the top. It does not rebuild the view, so the new speaker shows only after
     * loadDetails runs. It reads binding, so the view must exist.
     */
    fun setSpeakerId(speakerId: Long?) {
        this.speakerId = speakerId
        this._speaker = null
        binding.scrollView.scrollTo(0, 0)
    }

    /**
     * With a null format it shows ShareFormatDialog and returns; the dialog's two actions call
     * back here with HTML or PLAINTEXT. With a format, it exports the speaker through
     * SpeakerExporter, logs the share with Analytics, and sends the text through a chooser with a
     * matching MIME type.
     */
    private fun shareText(textFormat: TextFormat?) {
        val activity = this.activity ?: return
        val selectedEvent = EFApp.instance.selectedEvent ?: return
        val speaker = currentSpeaker ?: return
        if (textFormat == null) {
            // fragmentManager is null when the fragment is not attached; that case ends with an
            // export error toast.
            val manager = fragmentManager

            if (manager == null) {
                activity.toast(R.string.ErrorFailedToExport, Toast.LENGTH_SHORT)
                return
            }

            val dialog = ShareFormatDialog()
            dialog.setListener(object : MultiButtonDialogFragmentListener {
                override fun onPositiveActionSelected() {
                    this@SpeakerDetailFragment.shareText(TextFormat.HTML)
                    dialog.dismiss()
                }

                override fun onNegativeActionSelected() {
                    this@SpeakerDetailFragment.shareText(TextFormat.PLAINTEXT)
                    dialog.dismiss()
                }

                // The neutral action does nothing here.
                override fun onNeutralActionSelected() {
                }
            })

            dialog.show(manager, "YesNoDialogFragment")
            return
        }

        // The exporter writes into the fresh StringBuilder and returns it; its string form is sent
        // as EXTRA_TEXT.
        val text = SpeakerExporter(activity).export(speaker, textFormat, StringBuilder())
        Analytics.logEvent_shared_content(
            null,
            selectedEvent,
            "Speaker",
            "summary"
        )
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        if (textFormat == TextFormat.HTML) {
            intent.type = "text/html"
        } else {
            intent.type = "text/plain"
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString())
        // Any failure while starting the chooser is logged and shown with
        // ErrorExportTooLargeFatal.
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.MenuItemShareAsSummary)))
        } catch (e: Exception) {
            Timber.e(e, "Failed to export speaker details")
            getActivity()?.toast(R.string.ErrorExportTooLargeFatal)
        }
    }

    /**
     * Adds the speaker_detail menu; this fragment handles only its shareAsText item.
     */
    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.speaker_detail, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * shareAsText starts the share flow with no format, so the format dialog shows first; other
     * items go to the base class.
     */
    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.shareAsText -> shareText(null)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Reloads the screen after a successful update broadcast for the selected event. Broadcasts
     * for another event, or without EventID (read as 0), are ignored, as are those with Success
     * absent or false.
     */
    inner class SpeakersUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(
            ctx: Context,
            intent: Intent
        ) {
            // As an inner class it reads the fragment's activity; a detached fragment ignores the
            // broadcast.
            if (activity == null) return
            if (EFApp.instance.selectedEvent == null) return
            val selectedEvent = EFApp.instance.selectedEvent ?: return
            val recipientEventID = selectedEvent.id
            val broadcastEventID = intent.getLongExtra("EventID", 0)
            if (recipientEventID == null || recipientEventID != broadcastEventID) {
                return
            }

            if (activity == null) return
            Timber.v("Received broadcast notification for schedule update")
            if (intent.getBooleanExtra("Success", false)) {
                // Reloads unless speakerId is exactly 0; a null ID still reaches loadDetails.
                if (speakerId == null || speakerId != 0L) {
                    loadDetails()
                }
            }
        }
    }
}
