/*
 * Builds an alert with up to three buttons from the argument Bundle: the icon, title and message
 * keys used by the plain alert, plus optional yesButtonText, noButtonText and neutralButtonText
 * labels. Each label that is present and not blank adds its button, and a click on it calls the
 * matching method of the listener set through setListener. With no listener, the click only closes
 * the dialog. The instance is retained across configuration changes, so the listener field
 * survives them.
 */
package com.telrerix.eventsential.dialog

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.telrerix.eventsential.EFApp

open class MultiButtonDialogFragment : DialogFragment() {

    companion object {
        fun newInstance(): MultiButtonDialogFragment {
            val fragment = MultiButtonDialogFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * Protected so that subclasses building their own view can call the same callbacks.
     */
    protected var sListener: MultiButtonDialogFragmentListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onDestroyView() {
        if (retainInstance)
            dialog?.setOnDismissListener(null)
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val iconId   = arguments?.getInt("iconId") ?: 0
        val title    = arguments?.getString("title")
        val message  = arguments?.getString("message")
        val activity = activity ?: EFApp.instance.applicationContext
        val dialog   = AlertDialog.Builder(activity)
            .setIcon(iconId)
            .setTitle(title)
            .setMessage(message)
        arguments?.getString("yesButtonText")?.let { yesText ->
            if (yesText.isNotBlank()) {
                dialog.setPositiveButton(yesText) { _, _ -> sListener?.onPositiveActionSelected() }
            }
        }
        arguments?.getString("noButtonText")?.let { noText ->
            if (noText.isNotBlank()) {
                dialog.setNegativeButton(noText) { _, _ -> sListener?.onNegativeActionSelected() }
            }
        }
        arguments?.getString("neutralButtonText")?.let { neutralText ->
            if (neutralText.isNotBlank()) {
                dialog.setNeutralButton(neutralText) { _, _ -> sListener?.onNeutralActionSelected() }
            }
        }
        return dialog.create()
    }

    fun setListener(listener: MultiButtonDialogFragmentListener) {
        sListener = listener
    }
}
