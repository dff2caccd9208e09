/*
 * Shows an alert with one button, taking its icon, title, message and button label from the
 * argument Bundle. newInstance supplies an empty Bundle, so callers add the keys iconId, title,
 * message and buttonText before showing it, and the button only dismisses the fragment.
 */
package com.telrerix.eventsential.dialog

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.telrerix.eventsential.EFApp

open class AlertDialogFragment : DialogFragment() {

    companion object {
        fun newInstance(): AlertDialogFragment {
            val fragment = AlertDialogFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance across configuration changes.
        retainInstance = true
    }

    override fun onDestroyView() {
        if (retainInstance)
            // Cleared before super so that the dialog torn down with the view does not report a
            // dismissal that would also close the retained fragment.
            dialog?.setOnDismissListener(null)
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val iconId     = arguments?.getInt("iconId")       ?: 0
        val title      = arguments?.getString("title")
        val message    = arguments?.getString("message")
        val activity   = activity ?: EFApp.instance.applicationContext
        val dialog     = AlertDialog.Builder(activity)
            .setIcon(iconId)
            .setTitle(title)
            .setMessage(message)
        val buttonText = arguments?.getString("buttonText") ?: getString(android.R.string.ok)
        dialog.setPositiveButton(buttonText) { _, _ -> this.dismiss() }
        return dialog.create()
    }
}
