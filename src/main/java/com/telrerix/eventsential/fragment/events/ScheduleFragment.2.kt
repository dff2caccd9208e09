package com.telrerix.eventsential.fragment.events

import android.content.IntentFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.databinding.FragmentScheduleBinding
import com.telrerix.eventsential.fragment.shared.FilterableListFragment
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.SettingsManager
import com.telrerix.eventsential.util.Tools
import timber.log.Timber

class ScheduleFragment: FilterableListFragment() {

    companion object {
        // Reacts to events distributed by the list control panel
        fun handleEventCode(f: ScheduleFragment, eventCode: String, data: Any?) {
            // Event codes are compared ignoring case.
            when {
                eventCode.equals("EventDataChanged", ignoreCase = true) ->
                    f.loadData()
                eventCode.equals("FilterPanelToggled", ignoreCase = true) -> {
                    if (f.filterPanelOpen)
                        f.closeFilterPanel()
                    else
                        f.openFilterPanel()
                }
                eventCode.equals("FilterRemoved", ignoreCase = true) -> {
                    // The data is expected to be a Long filter id. Any other type skips
                    // deselection but still reloads the list.
                    val id = data as? Long
                    if (id != null) {
                        f.filterPanelAdapter?.selectedItems?.remove(id)
                        f.filterPanelAdapter?.notifyDataSetChanged()
                    }
                    f.loadData()
                }
                // Matches any code with this prefix, whatever id follows it.
                eventCode.startsWith("ApptsConfigId-", ignoreCase = true) -> f.loadData()
                else -> {
                    // Unknown codes are logged and still reload the list.
                    Timber.e("Received unrecognized event from control panel ($eventCode)")
                    f.loadData()
                }
            }
        }
    }

    private var scheduleReceiver: ScheduleUpdateReceiver? = null
    private var eventReceiver: EventDataUpdateReceiver? = null

    private var disclosureDrawable: Drawable? = null
    private var disclosureDrawableFilled: Drawable? = null
    private var check: Drawable? = null
    private var lockSelected: Drawable? = null
    private var lockUnselected: Drawable? = null
    private var hostedAppointmentSelected: Drawable? = null
    private var hostedAppointmentUnselected: Drawable? = null
    private var parentSelected: Drawable? = null
    private var selected: Drawable? = null
    private var skipArrowUp: Drawable? = null
    private var skipArrowDown: Drawable? = null

    private var _binding: FragmentScheduleBinding? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept past the view's lifetime.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        EFApp.instance.selectedEvent?.let {
            Analytics.logView_schedule(it)
        }
    }

    override fun onResume() {
        super.onResume()
        val activity = activity ?: return
        // Registered here and unregistered in onPause, so updates arrive only while the fragment
        // is resumed.
        activity.registerReceiver(
            eventReceiver, IntentFilter("RD_Palermo_EventDetailsUpdated"),
            Tools.generateReceiverFlags()
        )
        activity.registerReceiver(
            scheduleReceiver, IntentFilter("RD_Palermo_ScheduleUpdated"),
            Tools.generateReceiverFlags()
        )
        // Tints are reapplied on every resume, so the current branding color is used. SRC_ATOP
        // keeps each icon's shape and alpha but replaces its color.
        selected?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)

        check?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        parentSelected?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        disclosureDrawable?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        disclosureDrawableFilled?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)

        // Unselected lock and hosted-appointment icons use the neutral toggle color, while the
        // selected ones use the branding color.
        lockUnselected?.setColorFilter(
            ContextCompat.getColor(activity, R.color.DefaultAgendaToggleColor),
            PorterDuff.Mode.SRC_ATOP
        )
        lockSelected?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        hostedAppointmentUnselected?.setColorFilter(
            ContextCompat.getColor(activity, R.color.DefaultAgendaToggleColor),
            PorterDuff.Mode.SRC_ATOP
        )
        hostedAppointmentSelected?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)

        skipArrowUp?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        skipArrowDown?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)

        binding.jumpToNowTopText.background.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        binding.jumpToNowBottomText.background.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        binding.jumpToNowTopButtonBackground.background.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        binding.jumpToNowBottomButtonBackground.background.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        // Set after tinting, so the buttons show the branded arrows.
        binding.jumpToNowTopButton.setImageDrawable(skipArrowUp)
        binding.jumpToNowBottomButton.setImageDrawable(skipArrowDown)

        loadTags()
        loadData()
    }

    override fun onPause() {
        val currentActivity = activity ?: return
        val selectedEvent = EFApp.instance.selectedEvent ?: return
        try {
            // unregisterReceiver throws if the receiver is not registered. The exception is caught
            // and logged so the filter state below is still saved.
            activity?.unregisterReceiver(eventReceiver)
            activity?.unregisterReceiver(scheduleReceiver)
        } catch (ex: Exception) {
            Timber.e(ex, "Exception caught while attempting to unregister receiver")
        }
        val panelMemory = controlPanel?.agendaState
        panelMemory?.first?.let {
            // Only a first value of 1 is saved as "on"; any other value is saved as off. The state
            // is stored per event id.
            SettingsManager.setScheduleAgendaFilterState(currentActivity, selectedEvent.id, it == 1)
        }
        super.onPause()
    }
}
