/*
 * Shows a modal describing one event loaded by ID from the local database, or skips straight to
 * the event's main screen when that event is already marked selected. onCreate reads the "EventID"
 * and "SchemaChangeForceUpdate" extras, queries the event, and then either redirects or fills the
 * modal with the event's branding color, logo, date and location, description and lock indicator.
 * Tapping select runs loadEvent, which hands off to the loader activity and passes on the
 * force-update flag and any "OverrideTransition" extra. Back, the backdrop and the close button
 * all call close, which routes to a tenant screen chosen by the tenant's hasBologna flag and its
 * nav menu items.
 */
package com.telrerix.eventsential.activity.events

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle

import androidx.core.view.ViewCompat

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.organizations.OldEventsActivity
import com.telrerix.eventsential.activity.organizations.OrgLoaderActivity
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENMainActivity
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.databinding.ActivityEventselectionBinding
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.dao.EventDao
import com.telrerix.eventsential.greendao.dao.TenantNavMenuItemDao
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Extensions.withMaxSize
import com.telrerix.eventsential.util.PicassoHttp
import com.telrerix.eventsential.util.Tools
import com.telrerix.eventsential.util.Tools.convertDipsIntoPx
import com.telrerix.eventsential.util.Tools.fromHtml
import com.telrerix.eventsential.util.Tools.generateDateAndLocationStringForEvent

import java.util.Formatter

import timber.log.Timber

class EventSelectionActivity : BaseActivity() {
    /**
     * Stays null if the query in onCreate throws, in which case close just finishes instead of
     * reading a tenant.
     */
    private var dbEvent: Event? = null
    /**
     * Blocks repeated taps on select. It is set before the loader starts and is never cleared,
     * because the activity finishes right after.
     */
    private var isLoading: Boolean = false
    private var isSchemaChanged: Boolean = false
    private var binding: ActivityEventselectionBinding? = null
    private var eventId: Long? = 0L
    /**
     * The Formatter appends into this builder, so the builder must be emptied before each reuse or
     * earlier text would carry over.
     */
    private val formatterSb = StringBuilder()
    private val formatter = Formatter(formatterSb)

    override fun onBackButtonPressed() {
        close()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityEventselectionBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        setUpInsets(findViewById(R.id.root), findViewById(R.id.statusBarInset), findViewById(R.id.navBarInset), brandingColor)
        backButtonCallback.isEnabled = true

        this.eventId = intent.getLongExtra("EventID", 0)
        this.isSchemaChanged = intent.getBooleanExtra("SchemaChangeForceUpdate", false)
        try {
            // greenDAO's uniqueOrThrow throws when no row matches. The catch turns that into an
            // error toast and finishes the activity.
            this.dbEvent = EFApp.getInstance().daoSession.eventDao.queryBuilder()
                .where(EventDao.Properties.Id.eq(this.eventId)).uniqueOrThrow()
        } catch (ex: Exception) {
            Timber.e(ex, "Unable to load event ID $eventId")
            toast(R.string.ErrorUnableToLoadEvent)
            finish()
            return
        }
        if (this.dbEvent == null) return
        val dbEvent = this.dbEvent!!

        // isSelected is nullable, so only an explicit true redirects. Both null and false show the
        // modal.
        if (dbEvent.isSelected == true) {
            val intent = Intent(this, EventMainActivity::class.java)
            intent.putExtra("EventID", dbEvent.id)
            intent.putExtra("ContextEventID", dbEvent.id)
            intent.putExtra("ForceUpdate", isSchemaChanged)
            // The transition extra is forwarded only when the caller supplied one.
            if (this.intent.hasExtra("OverrideTransition")) {
                intent.putExtra(
                    "OverrideTransition",
                    this.intent.getStringExtra("OverrideTransition")
                )
            }
            startActivity(intent)
            // Finishing here keeps this activity off the back stack under the event screen.
            finish()
        } else {
            ViewCompat.setBackgroundTintList(binding!!.modal.select, ColorStateList.valueOf(dbEvent.brandingColor))

            val logoUrl = dbEvent.logoUrl
            // The stored value can be the literal text "null", so that string is treated the same
            // as a missing or blank URL.
            if (logoUrl == null || logoUrl.isBlank() || logoUrl == "null") {
                binding!!.modal.logo.hide()
            } else {
                val picasso = PicassoHttp.getInstance(applicationContext)
                // The logo is requested no larger than 176dp in pixels for this screen; for
                // example, 352 px at density 2.0.
                picasso?.load(dbEvent.logoUrl.withMaxSize(convertDipsIntoPx(this, 176)))
                    ?.into(binding!!.modal.logo)
            }

            // backdrop is nullable in the binding, so it exists only in some layout variants. The
            // safe calls skip it where it is absent.
            binding!!.backdrop?.setBackgroundColor(dbEvent.brandingColor)
            binding!!.backdrop?.setOnClickListener { close() }
            binding!!.modal.close.setOnClickListener { close() }
            binding!!.modal.title.text = dbEvent.name
            binding!!.modal.title.setTextColor(dbEvent.brandingColor)

            // Empties the shared buffer before building the date and location text.
            formatterSb.setLength(0)
            binding!!.modal.dateAndLocation.text = fromHtml(generateDateAndLocationStringForEvent(this, formatter, dbEvent, 3))

            // Unlike the logo check, a blank string is not hidden here. Any text other than null
            // or "null" is trimmed and shown.
            if (dbEvent.aboutContent != null && dbEvent.aboutContent != "null") {
                binding!!.modal.description.showText(Tools.trim(dbEvent.aboutContent))
            } else {
                binding!!.modal.description.hide()
            }

            // A non-blank authentication value marks the event as restricted. Tapping the lock
            // explains this with a toast.
            if (dbEvent.authentication.isNullOrBlank() || dbEvent.authentication == "null") {
                binding!!.modal.lock.hide()
            } else {
                binding!!.modal.lock.show()
                binding!!.modal.lock.setOnClickListener {
                    toast(R.string.ContentDescriptionEventRestricted)
                }
            }

            binding!!.modal.select.setOnClickListener { loadEvent() }
        }
    }

    private fun loadEvent() {
        if (this.isLoading) {
            Timber.w("Event is already downloading")
            return
        }
        Timber.i("Opening loader activity for event $eventId")

        this.isLoading = true
        // Disabling the button gives visible feedback alongside the isLoading guard.
        binding!!.modal.select.isEnabled = false
        // The row is read again rather than reusing the one from onCreate, so a row removed in the
        // meantime is caught here.
        this.dbEvent = EFApp.getInstance().daoSession.eventDao.load(eventId)
        if (this.dbEvent == null) {
            Timber.e("Event data not found")
            toast(R.string.ErrorUnableToLoadEvent)
            finish()
            return
        }
        val loaderIntent = Intent(this, EventLoaderActivity::class.java)
        loaderIntent.putExtra("EventID", this.eventId)
        loaderIntent.putExtra("ContextEventID", this.eventId)
        loaderIntent.putExtra("ForceUpdate", this.isSchemaChanged)
        if (this.intent.hasExtra("OverrideTransition")) {
            loaderIntent.putExtra(
                "OverrideTransition",
                this.intent.getStringExtra("OverrideTransition")
            )
        }
        startActivity(loaderIntent)
        finish()
    }

    /**
     * Routes back to the owning tenant. With no event or no tenant it only finishes; every other
     * path also ends with finish.
     */
    fun close() {
        if (dbEvent == null) {
            finish()
            return
        }
        val dbTenant = dbEvent!!.tenant
        if (dbTenant == null) {
            finish()
            return
        }
        if (dbTenant.hasBologna == true) {
            val count = EFApp.getInstance().daoSession.tenantNavMenuItemDao.queryBuilder()
                .where(TenantNavMenuItemDao.Properties.TenantId.eq(dbTenant.id)).count()
            // With no nav menu items stored for the tenant yet, the org loader runs first and is
            // told to open the events screen.
            if (count == 0L) {
                val orgLoaderIntent = Intent(this, OrgLoaderActivity::class.java)
                orgLoaderIntent.putExtra("TenantID", dbTenant.id)
                orgLoaderIntent.putExtra("SelectedItemHref", "screen://events")
                orgLoaderIntent.putExtra("OverrideTransition", "Slide")
                startActivity(orgLoaderIntent)
            } else {
                // selectedOrg is set before ENMainActivity starts, and CLEAR_TOP reuses an
                // existing instance of that screen by clearing the activities above it.
                EFApp.getInstance().selectedOrg = dbTenant
                val tenantIntent = Intent(this, ENMainActivity::class.java)
                tenantIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                tenantIntent.putExtra("TenantID", dbTenant.id)
                tenantIntent.putExtra("ContextTenantID", dbTenant.id)
                tenantIntent.putExtra("OverrideTransition", "Slide")
                startActivity(tenantIntent)
            }
        } else {
            val tenantIntent = Intent(this, OldEventsActivity::class.java)
            // NEW_TASK together with CLEAR_TASK clears the current task, so OldEventsActivity
            // becomes its only activity.
            tenantIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            tenantIntent.putExtra("TenantID", dbTenant.id)
            tenantIntent.putExtra("ContextTenantID", dbTenant.id)
            startActivity(tenantIntent)
        }
        finish()
    }
}
