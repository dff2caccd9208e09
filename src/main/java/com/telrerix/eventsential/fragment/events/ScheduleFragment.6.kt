package com.telrerix.eventsential.fragment.events

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.ArrayAdapter
import androidx.collection.LongSparseArray
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.PersonalAppointmentEditActivity
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.dialog.ShareFormatDialog
import com.telrerix.eventsential.fragment.shared.FilterableListFragment
import com.telrerix.eventsential.greendao.Appointment
import com.telrerix.eventsential.greendao.Session
import com.telrerix.eventsential.greendao.dao.AppointmentDao
import com.telrerix.eventsential.greendao.dao.ExhibitorDao
import com.telrerix.eventsential.greendao.dao.SessionDao
import com.telrerix.eventsential.model.GroupedListItem
import com.telrerix.eventsential.model.TextFormat
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.EventTerminologyHelper
import com.telrerix.eventsential.util.Extensions.removeHiddenOrLocked
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Tools
import com.telrerix.eventsential.util.export.AppointmentExporter
import com.telrerix.eventsential.util.export.NotesExporter
import com.telrerix.eventsential.util.export.SessionExporter
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale
import java.util.TimeZone
import timber.log.Timber

/**
 * Schedule list that can share the personal schedule, every session or all notes. Each share flow
 * asks for a format first, then runs again with it.
 */
class ScheduleFragment : FilterableListFragment() {

    private var adapter: ScheduleAdapter? = null
    private val userRoles = HashSet<String>()

    private var displayTimeZone: TimeZone? = null
    private val shortTimeFormat: DateFormat? = null
    private val dfDate: DateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)
    private val dfTime: DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
    private val dfSectionHeader: SimpleDateFormat = SimpleDateFormat("MMMM d", Locale.getDefault())
    private val dfSectionHeaderWithYear: SimpleDateFormat = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())
    private val dfExportDate: DateFormat = DateFormat.getDateInstance(DateFormat.LONG)
    private val dfExportTime: DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)

    /**
     * A null format means no format has been chosen yet. The data is queried and checked for
     * emptiness first, so the user is never asked for a format when there is nothing to share.
     */
    private fun exportMySchedule(shareFormat: TextFormat?) {
       val activity = activity ?: return
       val event = EFApp.instance.selectedEvent ?: return
       // Only active sessions with interest level 1 count as the personal schedule, minus any
       // hidden or locked for the current user roles.
       val sessions = EFApp.instance.daoSession.sessionDao.queryBuilder().where(
           SessionDao.Properties.EventId.eq(event.id),
           SessionDao.Properties.IsActive.eq(true),
           SessionDao.Properties.InterestLevel.eq(1)
       ).list().removeHiddenOrLocked(userRoles)

       // Appointments are not filtered by user roles.
       val appointments = EFApp.instance.daoSession.appointmentDao.queryBuilder().where(
           AppointmentDao.Properties.EventId.eq(event.id),
           AppointmentDao.Properties.IsActive.eq(true)
       ).list()

        if (sessions.isEmpty() && appointments.isEmpty()) {
            // The "[sessions]" placeholder is replaced with the event's collective session term,
            // in lowercase.
            activity.toast(getString(R.string.ScheduleNoItemsPersonal).replace("[sessions]", EventTerminologyHelper.getSessionName(EFApp.instance, EventTerminologyHelper.TerminologyStyle.COLLECTIVE).lowercase(Locale.getDefault())))
            return
        }

        // No format chosen yet: ask the user, then export again with the chosen format
        @Suppress("NAME_SHADOWING") val shareFormat = shareFormat ?: run {
            // The format dialog cannot be shown without a fragment manager, so the export is
            // abandoned with an error toast.
            val fragmentManager = fragmentManager ?: run {
                activity.toast(R.string.ErrorFailedToExport)
                return
            }

            val shareFormatDialog = ShareFormatDialog()
            shareFormatDialog.setListener(object : MultiButtonDialogFragmentListener {
                override fun onPositiveActionSelected() {
                    // Runs the whole export again with a fixed format, so the data is queried
                    // again after the dialog closes.
                    exportMySchedule(TextFormat.HTML)
                    shareFormatDialog.dismiss()
                }

                override fun onNegativeActionSelected() {
                    exportMySchedule(TextFormat.PLAINTEXT)
                    shareFormatDialog.dismiss()
                }

                // The neutral button exports nothing.
                override fun onNeutralActionSelected() { }
            })
            shareFormatDialog.show(fragmentManager, "YesNoDialogFragment")
            return
        }

        // Each exporter call returns the builder to append to next, so the result is reassigned on
        // every item.
        var contents: StringBuilder? = StringBuilder()
        val sessionExporter = SessionExporter(activity)
        val appointmentExporter = AppointmentExporter(activity)
        val scheduleItems: ArrayList<Any?> = ArrayList(sessions)
        scheduleItems.addAll(appointments)
        // Sessions and appointments are merged into one list so they interleave in the
        // comparator's order.
        Collections.sort(scheduleItems, ScheduleItemsComparator())
        for (item in scheduleItems) {
            try {
                if (item is Session) {
                    contents = sessionExporter.export(item, shareFormat, contents, dfExportDate, dfExportTime)
                } else if (item is Appointment) {
                    contents = appointmentExporter.export(item, shareFormat, contents, dfExportDate, dfExportTime)
                }
            } catch (e: Exception) {
                Timber.e("Failed to export schedule item")
            }
        }

        val body = contents.toString()

        Analytics.logEvent_shared_content(null, event, "My Schedule", "summary")

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        // The MIME type must match the chosen format so receiving apps render the body correctly.
        if (shareFormat === TextFormat.HTML) {
            intent.type = "text/html"
        } else {
            intent.type = "text/plain"
        }
        intent.putExtra(Intent.EXTRA_TEXT, body)
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.MenuItemShareMySchedule)))
        } catch (e: Exception) {
            Timber.e(e,"Failed to export user's schedule")
            // Reads the fragment's activity again instead of the local copy, so no toast is shown
            // once the fragment is detached.
            this.activity?.let { it.toast(R.string.ErrorExportTooLarge) }
        }
    }

    private fun exportAllSessions(shareFormat: TextFormat?) {
       val activity = activity ?: return
       val event = EFApp.instance.selectedEvent ?: return
       // Unlike the personal schedule, every active session counts here, regardless of interest
       // level.
       val sessions = EFApp.instance.daoSession.sessionDao.queryBuilder().where(SessionDao.Properties.EventId.eq(event.id),
               SessionDao.Properties.IsActive.eq(true)).list().removeHiddenOrLocked(userRoles)

        if (sessions.isEmpty()) {
            activity.toast(getString(R.string.ScheduleNoItemsAll).replace("[sessions]", EventTerminologyHelper.getSessionName(EFApp.instance, EventTerminologyHelper.TerminologyStyle.COLLECTIVE).lowercase(Locale.getDefault())))
            return
        }

        @Suppress("NAME_SHADOWING") val shareFormat = shareFormat ?: run {
            val fragmentManager = fragmentManager ?: run {
                activity.toast(R.string.ErrorFailedToExport)
                return
            }

            val shareFormatDialog = ShareFormatDialog()
            shareFormatDialog.setListener(object : MultiButtonDialogFragmentListener {
                override fun onPositiveActionSelected() {
                    exportAllSessions(TextFormat.HTML)
                    shareFormatDialog.dismiss()
                }

                override fun onNegativeActionSelected() {
                    exportAllSessions(TextFormat.PLAINTEXT)
                    shareFormatDialog.dismiss()
                }

                override fun onNeutralActionSelected() {}
            })
            shareFormatDialog.show(fragmentManager, "YesNoDialogFragment")
            return
        }

        val sessionExporter = SessionExporter(activity)
        // A null builder lets the exporter start a new one.
        val body = sessionExporter.export(sessions, shareFormat, null, dfExportDate, dfExportTime).toString()

        Analytics.logEvent_shared_content(null, event, "Full Schedule", "summary")

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        if (shareFormat === TextFormat.HTML) {
            intent.type = "text/html"
        } else {
            intent.type = "text/plain"
        }
        intent.putExtra(Intent.EXTRA_TEXT, body)
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.MenuItemShareAllSessions)
                    .replace("[sessions]", EventTerminologyHelper.getSessionName(EFApp.instance,
                            EventTerminologyHelper.TerminologyStyle.COLLECTIVE).lowercase(Locale.getDefault()))))
        } catch (e: Exception) {
            Timber.e(e,"Failed to export all sessions")
            this.activity?.let { it.toast(R.string.ErrorExportTooLarge) }
        }
    }

    private fun exportAllNotes(shareFormat: TextFormat?) {
       val activity = activity ?: return
       val event = EFApp.instance.selectedEvent ?: return
       // Notes must be non-null and non-empty. The active flag is not checked here.
       val sessionsWithNotes = EFApp.instance.daoSession.sessionDao.queryBuilder().where(
               SessionDao.Properties.EventId.eq(event.id),
               SessionDao.Properties.Notes.isNotNull(),
               SessionDao.Properties.Notes.notEq("")
       ).list().removeHiddenOrLocked(userRoles)

       // Exhibitors are not filtered by user roles.
       val exhibitorsWithNotes =  EFApp.instance.daoSession.exhibitorDao.queryBuilder().where(
               ExhibitorDao.Properties.EventId.eq(event.id),
               ExhibitorDao.Properties.Notes.isNotNull(),
               ExhibitorDao.Properties.Notes.notEq("")).list()

        if (sessionsWithNotes.isEmpty() && exhibitorsWithNotes.isEmpty()) {
            activity.toast(R.string.ErrorEmptyNotebook)
            return
        }

        @Suppress("NAME_SHADOWING") val shareFormat = shareFormat ?: run {
            val fragmentManager = fragmentManager ?: run {
                activity.toast(R.string.ErrorFailedToExport)
                return
            }

            val shareFormatDialog = ShareFormatDialog()
            shareFormatDialog.setListener(object : MultiButtonDialogFragmentListener {
                override fun onPositiveActionSelected() {
                    exportAllNotes(TextFormat.HTML)
                    shareFormatDialog.dismiss()
                }

                override fun onNegativeActionSelected() {
                    exportAllNotes(TextFormat.PLAINTEXT)
                    shareFormatDialog.dismiss()
                }

                override fun onNeutralActionSelected() {}
            })
            shareFormatDialog.show(fragmentManager, "YesNoDialogFragment")
            return
        }

        val notesExporter = NotesExporter(activity)
        val body = notesExporter.exportAllNotes(sessionsWithNotes, exhibitorsWithNotes, shareFormat).toString()
        // The exporter can still produce a blank body from non-empty lists, so emptiness is
        // checked again on the output.
        if (body.isBlank()) {
            activity.toast(R.string.ErrorEmptyNotebook)
            return
        }

        Analytics.logEvent_shared_content(null, event, "Notebook", "summary")

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        if (shareFormat === TextFormat.HTML) {
            intent.type = "text/html"
        } else {
            intent.type = "text/plain"
        }
        intent.putExtra(Intent.EXTRA_TEXT, body)
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.MenuItemShareAllNotes)))
        } catch (e: Exception) {
            Timber.e(e,"Failed to export all notes")
            this.activity?.let { it.toast(R.string.ErrorExportTooLarge) }
        }
    }

    inner class EventDataUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            // Broadcasts are ignored when no event is selected.
            val event = EFApp.instance.selectedEvent ?: return

            // A missing EventID reads as 0 and is then ignored unless it matches the selected
            // event.
            val updatedEventId = intent.getLongExtra("EventID", 0)
            if (updatedEventId != event.id) {
                return
            }

            // Only successful updates re-read the time zone, and only once the adapter exists.
            if (intent.getBooleanExtra("Success", false)) {
                if (adapter != null) {
                	setTimeZone(ctx)
                }
            }
        }
    }

    /**
     * Every formatter is given the event's display time zone, so list headers, times and exported
     * text all show the same zone.
     */
    private fun setTimeZone(ctx: Context) {
        val event = EFApp.instance.selectedEvent ?: return

        val timezone = Tools.getEventDisplayTimezone(ctx, event)
        displayTimeZone = timezone
        // shortTimeFormat is only updated when it is non-null.
        shortTimeFormat?.timeZone = timezone
        // The formatters are mutable and shared, so the new zone applies to everything they format
        // afterwards.
        dfDate.timeZone = timezone
        dfTime.timeZone = timezone
        dfSectionHeader.timeZone = timezone
        dfSectionHeaderWithYear.timeZone = timezone
        dfExportDate.timeZone = timezone
        dfExportTime.timeZone = timezone
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.schedule, menu)

        setMenu(menu)

        val shareAllSessionsItem: MenuItem? = menu.findItem(R.id.shareAllSessions)
        if (shareAllSessionsItem != null) {
            // The title in the menu resource still holds the "[sessions]" placeholder, so it is
            // rewritten with the event's terminology.
            shareAllSessionsItem.title = getString(R.string.MenuItemShareAllSessions)
                    .replace("[sessions]", EventTerminologyHelper.getSessionName(EFApp.instance,
                            EventTerminologyHelper.TerminologyStyle.COLLECTIVE).lowercase(Locale.getDefault()))
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.shareMySchedule -> {
                // Passing null makes the export ask for a share format first.
                exportMySchedule(null)
                return true
            }
            R.id.shareAllSessions -> {
                exportAllSessions(null)
                return true
            }
            R.id.shareAllNotes -> {
                exportAllNotes(null)
                return true
            }
            R.id.add -> {
            	// Opens the editor with no extras.
            	startActivity(Intent(activity, PersonalAppointmentEditActivity::class.java))
            	return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private inner class ScheduleAdapter(private val ctx: Context, private val resource: Int, val items: ArrayList<GroupedListItem<Any?>>) : ArrayAdapter<GroupedListItem<Any?>>(ctx, resource, items) {
        var selectedId: Long = -1
        var selectedItemIsAppointment = false
        private val featuredItems: LongSparseArray<String?> = LongSparseArray()
        private val inflater: LayoutInflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var lockedItemInstructions: String? = null
    }
}
