/*
 * Replaces the parent's Bundle-driven alert with a custom layout that offers two share choices. It
 * reuses the parent's listener, its retained instance and its dismiss-listener handling. Tapping
 * the formatted example or its button calls onPositiveActionSelected, and tapping the plaintext
 * example or its button calls onNegativeActionSelected.
 */
package com.telrerix.eventsential.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.util.Tools

/**
 * Dialog to help the user choose a supported share format.
 */
class ShareFormatDialog : MultiButtonDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context        = activity ?: EFApp.instance.applicationContext
        val dialogBuilder  = AlertDialog.Builder(context)
        dialogBuilder.setTitle(getString(R.string.DialogShareFormatTitle))
        val inflater       = LayoutInflater.from(context)
        val view           = inflater.inflate(R.layout.dialog_share_format, null)
        dialogBuilder.setView(view)

        val exampleFormatted: TextView = view.findViewById(R.id.exampleFormatted)
        // Only the formatted example gets its text here, passed through Tools.fromHtml; the
        // plaintext example keeps whatever the layout gives it.
        exampleFormatted.text = Tools.fromHtml(getString(R.string.DialogShareFormatExampleFormatted))
        val examplePlaintext: TextView = view.findViewById(R.id.examplePlaintext)
        val buttonFormatted : Button   = view.findViewById(R.id.buttonFormatted)
        val buttonPlaintext : Button   = view.findViewById(R.id.buttonPlaintext)

        // Unlike AlertDialog buttons, these view clicks do not close the dialog on their own.
        exampleFormatted.setOnClickListener { sListener?.onPositiveActionSelected() }
        buttonFormatted.setOnClickListener  { sListener?.onPositiveActionSelected() }
        examplePlaintext.setOnClickListener { sListener?.onNegativeActionSelected() }
        buttonPlaintext.setOnClickListener  { sListener?.onNegativeActionSelected() }
        return dialogBuilder.create()
    }
}
