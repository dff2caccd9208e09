/*
 * Displays one stored personal appointment through PersonalAppointmentDetailFragment and acts on
 * it from the options menu. In onResume the fragment is found again by its tag and its details are
 * reloaded, so changes made on the edit screen appear on return. Deleting goes through a yes/no
 * dialog. Its positive button marks the appointment inactive and modified and passes it to
 * EFApp.addOrUpdateAppointment. Adding to the calendar hands an exporter intent to a system
 * chooser.
 */
package com.telrerix.eventsential.activity.events

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.dialog.MultiButtonDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.fragment.events.PersonalAppointmentDetailFragment
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.export.AppointmentExporter
import java.util.Date

/**
 * Shows one personal appointment (extra "AppointmentID") in PersonalAppointmentDetailFragment, with a menu to edit
 * it, delete it or add it to the calendar.
 */
class PersonalAppointmentDetailActivity : EventBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragmentstub)

        // Returning after finish() keeps an invalid context from building the screen.
        if (contextInvalid) { finish(); return }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setUpActionBar(toolbar, brandingColor, false)

        setUpInsets(
            findViewById<ViewGroup>(R.id.root),
            findViewById(R.id.statusBarInset),
            findViewById(R.id.navBarInset),
            brandingColor
        )

        val f = PersonalAppointmentDetailFragment()
        f.arguments = Bundle().apply {
            // A missing extra gives id 0, which the fragment receives as it is.
            putLong("AppointmentID", intent.getLongExtra("AppointmentID", 0))
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentStub, f, "PersonalAppointmentDetailFragment")
            .commit()
    }

    override fun onResume() {
        super.onResume()
        if (contextInvalid) { finish(); return }
        // Shows the appointment as the edit screen left it.
        (supportFragmentManager.findFragmentByTag("PersonalAppointmentDetailFragment") as? PersonalAppointmentDetailFragment)?.loadDetails()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.personal_appointment_detail, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The id is read fresh from the intent on each selection, and the edit, calendar and
        // delete actions all use it.
        val appointmentId = intent.getLongExtra("AppointmentID", 0)
        when (item.itemId) {
            android.R.id.home -> finish()
            // The event context is forwarded along with the id, so the edit screen opens for the
            // same event.
            R.id.edit -> startActivity(Intent(this, PersonalAppointmentEditActivity::class.java)
                .putExtra("AppointmentID", appointmentId)
                .putExtra("ContextEventID", intent.getLongExtra("ContextEventID", 0)))
            R.id.addToCalendar -> {
                // If the appointment is no longer stored, nothing happens, but the item is still
                // reported as handled.
                val appointment = EFApp.getInstance().daoSession.appointmentDao.load(appointmentId) ?: return true
                try {
                    startActivity(Intent.createChooser(AppointmentExporter(this).exportCalendarEvent(appointment), getString(R.string.menu_add_to_calendar)))
                } catch (ex: Exception) {
                    // Any exception from exporting or starting the chooser ends in a
                    // missing-feature message instead of a crash.
                    toast(R.string.ErrorMissingFeature, Toast.LENGTH_LONG)
                }
            }
            R.id.delete -> displayDeletePrompt(appointmentId)
            else -> return super.onOptionsItemSelected(item)
        }
        // Every branch except the fallback reports the item as handled.
        return true
    }

    private fun displayDeletePrompt(appointmentId: Long) {
        val yesNoDialogFragment = MultiButtonDialogFragment.newInstance()
        val dialogBundle = Bundle()
        dialogBundle.putInt("iconId", 0)
        dialogBundle.putString("title", getString(R.string.AppointmentDeleteTitle))
        dialogBundle.putString("message", getString(R.string.AppointmentDeleteMessage))
        dialogBundle.putString("yesButtonText", getString(R.string.Yes))
        dialogBundle.putString("noButtonText", getString(R.string.No))
        yesNoDialogFragment.arguments = dialogBundle
        // Only the positive button acts; the other two do nothing.
        yesNoDialogFragment.setListener(object : MultiButtonDialogFragmentListener {
            override fun onPositiveActionSelected() { delete(appointmentId) }
            override fun onNegativeActionSelected() {}
            override fun onNeutralActionSelected() {}
        })
        yesNoDialogFragment.show(supportFragmentManager, "YesNoDialogFragment")
    }

    /** An appointment set inactive is deleted on the server, then here once the server has it. */
    private fun delete(appointmentId: Long) {
        // If the appointment is gone between the prompt and the answer, nothing is changed and the
        // screen stays open.
        val appointment = EFApp.getInstance().daoSession.appointmentDao.load(appointmentId) ?: return
        appointment.isActive = false
        appointment.isModified = true
        appointment.updatedOn = Date()
        EFApp.getInstance().addOrUpdateAppointment(appointment)
        // The screen closes at once, without waiting for the server.
        finish()
    }
}
