package com.telrerix.eventsential.fragment.events

import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.removeHidden
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.toast
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.collection.LongSparseArray
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.PersonalAppointmentDetailActivity
import com.telrerix.eventsential.activity.events.SessionDetailActivity
import com.telrerix.eventsential.activity.events.appts.attendeeview.HostedAppointmentsAttendeeOnDemandSlotDetailActivity
import com.telrerix.eventsential.activity.events.appts.hostview.HostedAppointmentsHostOnDemandSlotDetailActivity
import com.telrerix.eventsential.activity.system.AccessDeniedActivity
import com.telrerix.eventsential.fragment.shared.FilterableListFragment
import com.telrerix.eventsential.fragment.system.AccessDeniedFragment
import com.telrerix.eventsential.greendao.Appointment
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.dao.AppointmentDao
import com.telrerix.eventsential.greendao.dao.SessionDao
import com.telrerix.eventsential.model.appts.OnDemandHost
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Tools
import timber.log.Timber
import java.text.DateFormat
import java.util.Date
import java.util.HashSet
import java.util.TimeZone

class ScheduleFragment : FilterableListFragment() {
    private var myUserId: String? = null
    private val userRoles = HashSet<String?>()

    /**
     * These flags hold the wanted state; updateJumpControlsVisibility brings the two jump controls
     * into line with them.
     */
    private var shouldShowJumpControlsTop = true
    private var shouldShowJumpControlsBottom = true

    /**
     * lateinit: must be assigned before updateChildSessionsSelection or
     * updateJumpControlsVisibility runs.
     */
    private lateinit var selectedChildCounts: LongSparseArray<Int>
    private lateinit var displayTimeZone: TimeZone
    private var shortTimeFormat: DateFormat? = null

    private fun updateJumpControlsVisibility() {
        // The dip conversion needs a context, so nothing changes while the fragment is detached.
        val activity = activity
        if (activity != null) {
            val topVisibility = binding.jumpToNowTop.visibility
            // Animate only on the GONE to shown transition, so repeated calls while already
            // visible neither restart the animation nor refresh the label.
            if (shouldShowJumpControlsTop && topVisibility == View.GONE) {
                // Label is the current time over the display time zone's label, taken at the
                // moment the control appears.
                binding.jumpToNowTopText.text = shortTimeFormat?.format(Date()) + "\n" + Tools.getTimeZoneLabel(displayTimeZone, Date())
                binding.jumpToNowTop.show()
                val xPos = Tools.convertDipsIntoPx(activity, 80).toFloat()
                // Slides in from 80dp right of its resting place while fading from transparent to
                // opaque, both over the same 500 ms.
                val tx = ObjectAnimator.ofFloat(binding.jumpToNowTop, View.TRANSLATION_X, xPos, 0f)
                val alpha = ObjectAnimator.ofFloat(binding.jumpToNowTop, View.ALPHA, 0f, 1f)
                val set = AnimatorSet()
                set.playTogether(tx, alpha)
                set.duration = 500
                set.start()
            } else if (!shouldShowJumpControlsTop && topVisibility == View.VISIBLE) {
                binding.jumpToNowTop.hide()
            }

            val bottomVisibility = binding.jumpToNowBottom.visibility
            if (shouldShowJumpControlsBottom && bottomVisibility == View.GONE) {
                binding.jumpToNowBottomText.text = shortTimeFormat?.format(Date()) + "\n" + Tools.getTimeZoneLabel(displayTimeZone, Date())
                binding.jumpToNowBottom.show()
                val xPos = Tools.convertDipsIntoPx(activity, 80).toFloat()
                val tx = ObjectAnimator.ofFloat(binding.jumpToNowBottom, View.TRANSLATION_X, xPos, 0f)
                val alpha = ObjectAnimator.ofFloat(binding.jumpToNowBottom, View.ALPHA, 0f, 1f)
                val set = AnimatorSet()
                set.playTogether(tx, alpha)
                set.duration = 500
                set.start()
            } else if (!shouldShowJumpControlsBottom && bottomVisibility == View.VISIBLE) {
                binding.jumpToNowBottom.hide()
            }
        }
    }

    private fun openSessionDetails(sessionId: Long) {
        val event: Event? = EFApp.instance.selectedEvent
        if (event != null) {
            // Phones open a separate activity; tablets show the detail in detailFragmentStub
            // beside the list.
            if (!EFApp.instance.isTabletMode) {
                val i = Intent(activity, SessionDetailActivity::class.java)
                i.putExtra("SessionID", sessionId)
                i.putExtra("ContextEventID", event.id!!)
                startActivity(i)
            } else {
                // Reusing the fragment found by this tag reloads it in place without a new
                // transaction; the tag must match the one used in replace below.
                val existing = fragmentManager?.findFragmentByTag("SessionDetailFragment") as? SessionDetailFragment
                if (existing != null) {
                    existing.sessionId = sessionId
                    existing.loadDetails()
                } else {
                    val detailFragment = SessionDetailFragment()
                    val args = Bundle()
                    args.putLong("SessionID", sessionId)
                    args.putLong("ContextEventID", event.id!!)
                    detailFragment.arguments = args
                    fragmentManager?.beginTransaction()?.replace(R.id.detailFragmentStub, detailFragment, "SessionDetailFragment")?.commit()
                }
            }
        }
    }

    private fun openAccessDeniedUI(title: String, instructions: String) {
        if (!EFApp.instance.isTabletMode) {
            val i = Intent(activity, AccessDeniedActivity::class.java)
            i.putExtra("Title", title)
            i.putExtra("Subtitle", instructions)
            startActivity(i)
        } else {
            val detailFragment = AccessDeniedFragment()
            val args = Bundle()
            args.putString("Title", title)
            args.putString("Subtitle", instructions)
            detailFragment.arguments = args
            // Always a fresh fragment, replacing whatever detail is currently shown.
            fragmentManager?.beginTransaction()?.replace(R.id.detailFragmentStub, detailFragment, "AccessDeniedFragment")?.commit()
        }
    }

    private fun openPrivateAppointmentDetails(appointmentId: Long) {
        val event: Event? = EFApp.instance.selectedEvent
        if (event != null) {
            if (!EFApp.instance.isTabletMode) {
                val i = Intent(activity, PersonalAppointmentDetailActivity::class.java)
                i.putExtra("AppointmentID", appointmentId)
                i.putExtra("ContextEventID", event.id!!)
                startActivity(i)
            } else {
                val existing = fragmentManager?.findFragmentByTag("AppointmentDetailFragment") as? PersonalAppointmentDetailFragment
                if (existing != null) {
                    existing.setAppointmentId(appointmentId)
                    existing.loadDetails()
                } else {
                    val detailFragment = PersonalAppointmentDetailFragment()
                    val args = Bundle()
                    args.putLong("AppointmentID", appointmentId)
                    detailFragment.arguments = args
                    fragmentManager?.beginTransaction()?.replace(R.id.detailFragmentStub, detailFragment, "AppointmentDetailFragment")?.commit()
                }
            }
        }
    }

    private fun openHostedAppointmentDetails(apiId: Long) {
        val event: Event? = EFApp.instance.selectedEvent
        if (event != null) {
            var appointment: Appointment? = null
            // Any exception from the query, including more than one matching row, leaves
            // appointment null so it falls into the not-found branch below.
            try {
                appointment = EFApp.instance.daoSession.appointmentDao.queryBuilder().where(
                        AppointmentDao.Properties.ApiId.eq(apiId),
                        AppointmentDao.Properties.EventId.eq(event.id),
                        AppointmentDao.Properties.AppointmentType.eq("HostedAppointment"),
                        AppointmentDao.Properties.IsActive.eq(true)
                    ).unique()
            } catch (e: Exception) {
                Timber.e(e, "Query result for appointment " + apiId + " was not unique!")
            }

            if (appointment == null) {
                Timber.e("Failed to locate appointment ID " + apiId + "!")
                // Only the toast needs the activity; the error is logged even when the fragment is
                // detached.
                if (activity != null) activity!!.toast(R.string.ErrorFailedToLoadAppointment)
            } else {
                // Every `!!` here throws if that column is null, so an appointment missing its
                // event, configuration, host user ID or host name fails at this point rather than
                // opening a detail screen.
                val host = OnDemandHost(0L, appointment.eventId!!, appointment.hostedAppointmentConfigurationId!!, appointment.hostUserId!!, appointment.hostGivenName!!, appointment.hostFamilyName!!, appointment.hostTitle, appointment.hostOrganization, appointment.hostPhotoUrl, appointment.location, appointment.hostExhibitorId, appointment.hostLogoUrl, true, false, false, null, null)
                // hostUserId is non-null past the line above, so a null myUserId always takes the
                // attendee branch.
                if (myUserId == appointment.hostUserId) { //Current user is the host, so load the host view of the detail UI.
                    // Hosted appointments always open an activity, even in tablet mode; they never
                    // go into detailFragmentStub.
                    val i = Intent(activity, HostedAppointmentsHostOnDemandSlotDetailActivity::class.java)
                    i.putExtra("AppointmentID", apiId)
                    i.putExtra("ParcelHost", host as Parcelable)
                    i.putExtra("ContextEventID", event.id!!)
                    startActivity(i)
                } else { //Current user is the attendee, so load the attendee view of the detail UI.
                    val i = Intent(activity, HostedAppointmentsAttendeeOnDemandSlotDetailActivity::class.java)
                    i.putExtra("AppointmentID", apiId)
                    i.putExtra("ParcelHost", host as Parcelable)
                    i.putExtra("ContextEventID", event.id!!)
                    startActivity(i)
                }
            }
        }
    }

    private fun updateSessionSelection(sessionId: Long, selectionLevel: Int) {
        val event: Event? = EFApp.instance.selectedEvent
        // No-op when no event is selected.
        if (event != null) { EFApp.instance.updateSessionFlag(sessionId, event.id!!, selectionLevel) }
    }

    private fun updateChildSessionsSelection(parentSessionId: Long, selectionLevel: Int) {
        val event: Event? = EFApp.instance.selectedEvent
        if (event != null) {
            // Hidden children are filtered out by the user's roles first, so both the flag update
            // and the stored count cover only the sessions this user can see.
            val children = (EFApp.instance.daoSession.sessionDao.queryBuilder().where(SessionDao.Properties.ParentSessionId.eq(parentSessionId), SessionDao.Properties.IsActive.eq(true)).list()).removeHidden(userRoles)
            EFApp.instance.bulkUpdateSessionFlags(children, parentSessionId, event.id!!, selectionLevel)
            // Level 1 records how many visible children were flagged, e.g. 3 of 5 when 2 are
            // hidden; any other level drops the parent's entry. Throws if selectedChildCounts was
            // never assigned.
            if (selectionLevel == 1) selectedChildCounts.put(parentSessionId, children.size) else selectedChildCounts.remove(parentSessionId)
        }
    }

    //MARK: FilterableListFragment Methods
    override fun onSearchPressed() {
        controlPanel?.expandSearch()
    }
}
