/*
 * Creates or edits a private appointment attached to the currently selected event. onCreate reads
 * the "AppointmentID" extra, which the lazy `appointment` property uses to load a stored
 * Appointment; when one is found, loadDetails fills the form and copies its identity fields. The
 * start and end buttons open DatePickerDialogFragment seeded with a default time and hand the
 * activity to StartDatePickerListener or EndDatePickerListener. save validates the form, builds a
 * new Appointment from the fields, passes it to addOrUpdateAppointment and closes the screen. The
 * back button and the home item both go through displayCancelPrompt.
 */
package com.telrerix.eventsential.activity.events

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.databinding.ActivityAppointmenteditBinding
import com.telrerix.eventsential.dialog.DatePickerDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.greendao.Appointment
import com.telrerix.eventsential.util.Extensions.toast

import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.UUID

import timber.log.Timber

class PersonalAppointmentEditActivity: EventBaseActivity() {
    lateinit var binding : ActivityAppointmenteditBinding

    /**
     * Public and nullable: null means no time has been chosen. save and displayCancelPrompt read
     * these, and the end button uses startTime as its base.
     */
    var startTime: Calendar? = null
    var endTime: Calendar? = null
    /**
     * Start of the selected event in that event's time zone, used as the picker default when no
     * start time exists yet.
     */
    private var earliestMoment: Calendar? = null
    /**
     * Date copies of the times: set from a loaded appointment and refreshed from the calendars in
     * save, whose required-time checks accept either form.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null

    /**
     * 0 marks a new appointment, which is also the getLongExtra default; save maps 0 to a null id.
     */
    private var appointmentId: Long? = 0
    /**
     * Carried over from a loaded appointment so that save writes them back unchanged; save
     * generates clientIdentifier when it is still null.
     */
    private var clientIdentifier: UUID? = null
    private var version: String? = null
    private var apiId: Long? = null

    /**
     * The lazy value is computed once on first access, so the first read must come after
     * appointmentId is set in onCreate; an earlier read would cache the lookup for id 0.
     */
    private val appointment: Appointment? by lazy {
        EFApp.getInstance().daoSession.appointmentDao.load(appointmentId)
    }

    override fun onBackButtonPressed() {
        displayCancelPrompt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAppointmenteditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Checked after setContentView and before any other setup; return stops the rest of
        // onCreate from running on a finishing activity.
        if (contextInvalid) {
            finish()
            return
        }

        setUpInsets(binding.root as ViewGroup, binding.statusBarInset, binding.navBarInset, brandingColor)

        //Enable OnBackButtonPressedCallBack.
        backButtonCallback.isEnabled = true

        val selectedEvent = EFApp.getInstance().selectedEvent
        if (selectedEvent == null) {
            Timber.e("Selected event was null!")
            finish()
            return
        }

        // Must run before the toolbar block, because that block is the first reader of the lazy
        // `appointment`.
        appointmentId = intent.getLongExtra("AppointmentID", 0)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            val actionBar = setUpActionBar(toolbar, brandingColor, true)
            if (actionBar != null && appointment != null) {
                actionBar.title = appointment!!.name
            }
        }

        earliestMoment = Calendar.getInstance()
        earliestMoment?.time = selectedEvent.startDate
        earliestMoment?.timeZone = selectedEvent.timeZone

        ViewCompat.setBackgroundTintList(
            binding.startButton,
            ColorStateList.valueOf(brandingColor)
        )
        binding.startButton.setOnClickListener {
            // Cloned so that the dialog's default cannot change startTime itself.
            var defaultTime: Calendar = if (startTime != null) {
                startTime!!.clone() as Calendar
            } else {
                // Falls back to the current time if earliestMoment is unset.
                earliestMoment?.clone() as? Calendar? ?: Calendar.getInstance()
            }

            // Falls back to the device zone when no event is selected, matching the zone used in
            // loadDetails.
            val timeZone = EFApp.getInstance().selectedEvent?.timeZone ?: TimeZone.getDefault()
            defaultTime.timeZone = timeZone

            val dialogFragment = DatePickerDialogFragment.newInstance(
                this@PersonalAppointmentEditActivity, R.string.AppointmentStartTime, defaultTime
            )
            dialogFragment.setDatePickerDialogFragmentListener(
                StartDatePickerListener(
                    this@PersonalAppointmentEditActivity
                )
            )
            dialogFragment.show(supportFragmentManager, "DatePickerDialogFragment")
        }

        ViewCompat.setBackgroundTintList(
            binding.endButton,
            ColorStateList.valueOf(brandingColor)
        )
        binding.endButton.setOnClickListener {
            var defaultTime: Calendar
            // With a start time, the default end is one hour later, e.g. 14:30 gives 15:30;
            // otherwise it is the event start. earliestMoment is always assigned in onCreate
            // before this listener is registered.
            if (startTime != null) {
                defaultTime = startTime!!.clone() as Calendar
                defaultTime.add(Calendar.HOUR, 1)
            } else {
                defaultTime = earliestMoment!!.clone() as Calendar
            }

            val timeZone = EFApp.getInstance().selectedEvent?.timeZone ?: TimeZone.getDefault()
            defaultTime.timeZone = timeZone

            val dialogFragment = DatePickerDialogFragment.newInstance(
                this@PersonalAppointmentEditActivity, R.string.AppointmentEndTime, defaultTime
            )
            dialogFragment.setDatePickerDialogFragmentListener(
                EndDatePickerListener(
                    this@PersonalAppointmentEditActivity
                )
            )
            dialogFragment.show(supportFragmentManager, "DatePickerDialogFragment")
        }

        // New appointments (id 0 or not found) keep an empty form.
        if (appointment != null) {
            loadDetails()
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-checked on every resume, not only at creation.
        if (contextInvalid) {
            finish()
        }
    }

    private fun loadDetails() {
        var appointment = this.appointment
        if (appointment == null) {
            Timber.e("Appointment was null")
            toast(R.string.ErrorUnableToLoadItem)
            finish()
            return
        }

        // On a parse failure clientIdentifier stays null, so save assigns a fresh random UUID.
        try {
            clientIdentifier = UUID.fromString(appointment.clientIdentifier)
        } catch (t: Exception) {
            Timber.e(t, "Unable to parse client identifier: ${appointment.clientIdentifier}")
        }
        version = appointment.version
        apiId = appointment.apiId

        binding.title.setText(appointment.name)
        binding.location.setText(appointment.location)

        val timeZone = EFApp.getInstance().selectedEvent?.timeZone ?: TimeZone.getDefault()
        // Medium date with short time, shown in the event's zone so the labels match the picker
        // defaults.
        val dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
        dateFormat.timeZone = timeZone

        // Each time is optional: when present, the label shows it in the primary text colour and
        // both the Date and Calendar fields are filled.
        if (appointment.startTime != null) {
            binding.startLabel.text = dateFormat.format(appointment.startTime)
            binding.startLabel.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.MaterialPrimaryTextColor
                )
            )
            startDate = appointment.startTime
            startTime = Calendar.getInstance()
            startTime!!.time = appointment.startTime
            startTime!!.timeZone = timeZone
        }
        if (appointment.endTime != null) {
            binding.endLabel.text = dateFormat.format(appointment.endTime)
            binding.endLabel.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.MaterialPrimaryTextColor
                )
            )
            endDate = appointment.endTime
            endTime = Calendar.getInstance()
            endTime!!.time = appointment.endTime
            endTime!!.timeZone = timeZone
        }

        binding.notes.setText(appointment.aboutContent)
    }

    /**
     * Checks run in order and stop at the first failure, which shows one toast and leaves the
     * screen open.
     */
    private fun save() {
        val startTime = this.startTime
        val endTime = this.endTime

        if (binding.title.text.isNullOrBlank()) {
            toast(R.string.ErrorEnterAppointmentTitle)
            return
        } else if (binding.location.text.isNullOrBlank()) {
            toast(R.string.ErrorEnterALocation)
            return
        } else if (startTime == null && this.startDate == null) {
            toast(R.string.ErrorChooseAStartTime)
            return
        } else if (endTime == null && this.endDate == null) {
            toast(R.string.ErrorChooseAnEndTime)
            return
        } else if (startTime != null && endTime != null && startTime.after(endTime)) {
            toast(R.string.ErrorSwappedTimes)
            return
        }

        try {
            if (startTime != null) {
                // Converts the chosen calendars to Date values; times not touched here keep the
                // Date loaded in loadDetails.
                startDate = Date(startTime?.time?.time!!)
            }
            if (endTime != null) {
                endDate = Date(endTime?.time?.time!!)
            }

            if (clientIdentifier == null) {
                clientIdentifier = UUID.randomUUID()
            }

            // Arguments are positional. The id is the existing appointmentId, or null when it is
            // 0, so an existing row keeps its key. Title, location and notes come from the form,
            // the event id from the selected event, and a new Date() records the save time.
            var appointment = Appointment(
                if (appointmentId == null || appointmentId!! != 0L) appointmentId else null,
                clientIdentifier?.toString(),
                apiId,
                "PrivateAppointment",
                EFApp.getInstance().selectedEvent?.id,
                binding.title.text.toString(), //title
                startDate,
                endDate,
                binding.location.text.toString(), //location
                binding.notes.text.toString(), //notes
                true,
                false,
                version,
                null,
                Date(),
                true,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                false,
                true
            )

            // finish runs only if the call returns normally; any exception is logged, shown as a
            // toast, and the form stays open.
            EFApp.getInstance().addOrUpdateAppointment(appointment)
            finish()
        } catch (t: Exception) {
            Timber.e(t, "Exception caught while trying to save appointment")
            toast(R.string.ErrorUnableToSaveAppointment)
        }
    }


    /**
     * Only a new appointment (id 0) with a title, location or time entered gets the prompt. An
     * existing appointment closes at once, even when its fields have been edited.
     */
    private fun displayCancelPrompt() {
        // Only a new appointment with entered data asks for confirmation; everything else closes directly
        if (appointmentId == 0L && (
            !binding.title.text.isNullOrBlank() ||
            !binding.location.text.isNullOrBlank() ||
            startTime != null ||
            endTime != null)
        ) {

            // Dialog settings travel as Bundle arguments; the tag "YesNoDialogFragment" used in
            // show is the same tag the listener searches for to dismiss it.
            val fragment = MultiButtonDialogFragment.newInstance()
            val args = Bundle()
            args.putInt("iconId", 0)
            args.putString("title", getString(android.R.string.cancel))
            args.putString("message", getString(R.string.DialogMessageConfirmCancelUnsavedChanges))
            args.putString("yesButtonText", getString(R.string.Yes))
            args.putString("noButtonText", getString(R.string.No))
            fragment.arguments = args
            fragment.setListener(object : MultiButtonDialogFragmentListener {
                // Yes dismisses the dialog and then discards the form. A failed dismiss is only
                // logged, so finish still runs.
                override fun onPositiveActionSelected() {
                    try {
                        var dialogFragment =
                            supportFragmentManager.findFragmentByTag("YesNoDialogFragment") as MultiButtonDialogFragment?
                        if (dialogFragment != null) {
                            dialogFragment.dismiss()
                        }
                    } catch (t: Exception) {
                        Timber.w("Could not close dialog fragment")
                    }

                    finish()
                }

                // No dismisses the dialog and keeps the form open.
                override fun onNegativeActionSelected() {
                    try {
                        var dialogFragment =
                            supportFragmentManager.findFragmentByTag("YesNoDialogFragment") as MultiButtonDialogFragment?
                        if (dialogFragment != null) {
                            dialogFragment.dismiss()
                        }
                    } catch (t: Exception) {
                        Timber.w("Could not close dialog fragment")
                    }
                }

                override fun onNeutralActionSelected() {
                    //nop
                }
            })
            fragment.show(supportFragmentManager, "YesNoDialogFragment")

        } else {
            finish()
        }
    }


    /**
     * Adds the save item from the appointment_edit menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menuInflater.inflate(R.menu.appointment_edit, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Save does not return early, so its result comes from super; home is consumed and returns
     * true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.save -> {
                save()
            }
            android.R.id.home -> {
                displayCancelPrompt()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
