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

class CustomContentDetailFragment : ContentDetailFragment() {

    private var _binding: FragmentCustomListDetailBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private var itemId = 0L
    private var _item: CustomListItem? = null
    /**
     * Loaded from the database on first access and then cached. A null result is not cached, so a
     * missing row is looked up again on every access.
     */
    private val item: CustomListItem?
        get() {
            if (_item == null) {
                val ds = EFApp.instance.daoSession
                _item = ds.customListItemDao.load(itemId)
            }
            return _item
        }

    private var listDefinition: CustomListDefinition? = null
    private var receiver: UpdateReceiver? = null

    private val userRoles: HashSet<String> = HashSet()
    /**
     * Resolved when the fragment is constructed, so EFApp.instance must already exist by then.
     */
    private val childSessionsLabel: String =
        EventTerminologyHelper.getSubSessionNameCollective(EFApp.instance)
    private val childSessionsLabelLowercase: String =
        childSessionsLabel.lowercase(Locale.getDefault())

    private var hideTimes = false
    private var userTimeZone: TimeZone? = null
    private var overrideTimeZone: TimeZone? = null
    private var defaultTimeZone: TimeZone = TimeZone.getDefault()
    private var dateStyle: Constants.DateStyle = Constants.DateStyle.NONE
    private var dateFormat: DateFormat =
        DateFormat.getDateInstance(
            DateFormat.LONG,
            Locale.getDefault(),
        )
    private val dfDayOfWeek = SimpleDateFormat("E", Locale.getDefault())

    private var qryChildSessions: Query<Session>? = null
    private var hasPopulatedRelatedItems = false
    private var relatedItems: HashMap<Long, String> = HashMap()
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
    private var disclosureArrow: Drawable? = null

    private var menu: Menu? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing "id" argument leaves itemId at 0.
            itemId = it.getLong("id")
        }
        // One receiver instance is reused for every onResume/onPause pair.
        receiver = UpdateReceiver()
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentCustomListDetailBinding.inflate(inflater, container, false)

        // phone
        binding.phoneRow.setOnClickListener {
            // Reads the property once so the lazy load runs at most once per click.
            val item = item
            val phone = item?.phone
            if (phone.isNullOrBlank()) {
                return@setOnClickListener
            }
            try {
                // A bare number such as "555 0100" becomes "tel:555 0100"; a value already
                // prefixed is used as is.
                val number = if (!phone.startsWith("tel:")) {
                    "tel:$phone"
                } else {
                    phone
                }
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse(number))

                startActivity(callIntent)
            } catch (e: Exception) {
                // Also covers a device with no app that handles the intent, since startActivity
                // then throws.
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

                // A parse failure yields null here and gets the same message as a failure to start
                // the activity.
                if (uri == null) {
                    activity?.apply {
                        toast(R.string.ErrorUnableToLoadEmail)
                    }
                    return@setOnClickListener
                }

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
                // When this returns true the URL goes to an outside app; otherwise it opens in
                // WebViewActivity.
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

                // Both lock drawables come from the same resource but get different tints, so each
                // is mutated to hold its own state; without mutate() the second color filter would
                // also change the first.
                lockUnselected =
                    AppCompatResources.getDrawable(this, R.drawable.ic_menu_locked)?.mutate()
                lockSelected =
                    AppCompatResources.getDrawable(this, R.drawable.ic_menu_locked)?.mutate()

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
                // The same drawable instance is shared by all three disclosure views.
                binding.websiteDisclosure.setImageDrawable(disclosureArrow)
                binding.phoneDisclosure.setImageDrawable(disclosureArrow)
                binding.emailDisclosure.setImageDrawable(disclosureArrow)
            } catch (e: Exception) {
                Timber.e(e, "Failed to set up branded drawables")
            }
            // Matches only active sessions with ParentSessionId 0, ordered by start time and then
            // by name.
            qryChildSessions =
                EFApp.instance.daoSession.sessionDao.queryBuilder()
                    .where(
                        SessionDao.Properties.ParentSessionId.eq(0),
                        SessionDao.Properties.IsActive.eq(true),
                    )
                    .orderAsc(SessionDao.Properties.StartTime, SessionDao.Properties.Name)
                    .build()
            // listDefinition is set only here, so the receiver is registered in onResume only when
            // the item and its definition both loaded.
            item?.listDefinitionId?.let {
                listDefinition = EFApp.instance.daoSession.customListDefinitionDao.load(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        listDefinition?.let { definition ->
            activity?.also {
                // The action is built from the definition id, e.g. id "42" gives
                // "RD_CustomListID_42".
                it.registerReceiver(
                    receiver,
                    IntentFilter("RD_CustomListID_[id]".replace("[id]", definition.id)),
                    Tools.generateReceiverFlags(),
                )
            }
        }

        loadDetails()
    }

    override fun onPause() {
        try {
            // Uses the same listDefinition check as onResume, so it unregisters only when a
            // registration was attempted; a failure to unregister is logged and does not stop the
            // pause.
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
        // Drops the view binding so the fragment does not hold the views after they are destroyed.
        _binding = null
    }

}
