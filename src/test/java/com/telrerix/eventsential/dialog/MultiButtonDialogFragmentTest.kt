/*
 * Shows MultiButtonDialogFragment in a themed test activity, with the title, message and three
 * button texts passed in its arguments. It then checks what the dialog displays and which listener
 * method a click reaches. The show transaction must be executed and the main looper idled before
 * the dialog exists and is laid out, and again after a click so that the listener call is
 * delivered.
 */
package com.telrerix.eventsential.dialog

import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MultiButtonDialogFragmentTest {

    /**
     * AppCompat dialogs need an AppCompat theme, and it is set before super.onCreate so the
     * activity is created with it.
     */
    private class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }
    }

    private fun show(args: Bundle, listener: MultiButtonDialogFragmentListener): AlertDialog {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val fragment = MultiButtonDialogFragment.newInstance()
        // arguments!! relies on newInstance having set a Bundle; the test's keys are merged into
        // it.
        fragment.arguments!!.putAll(args)
        fragment.setListener(listener)
        fragment.show(activity.supportFragmentManager, "dialog")
        // Runs the pending show transaction now, so fragment.dialog is non-null when it is read
        // below.
        activity.supportFragmentManager.executePendingTransactions()
        ShadowLooper.idleMainLooper()
        return fragment.dialog as AlertDialog
    }

    @Test
    fun showsTitleMessageAndOnlyTheButtonsWithText_andReportsTheChoice() {
        val picked = mutableListOf<String>()
        val dialog = show(Bundle().apply {
            putString("title", "Leave event?")
            putString("message", "Your agenda stays saved.")
            putString("yesButtonText", "Leave")
            putString("noButtonText", "Stay")
            // A text of one space is expected to leave the neutral button hidden, as the GONE
            // assert checks.
            putString("neutralButtonText", " ")
        }, object : MultiButtonDialogFragmentListener {
            override fun onPositiveActionSelected() { picked += "yes" }
            override fun onNegativeActionSelected() { picked += "no" }
            override fun onNeutralActionSelected() { picked += "neutral" }
        })
        assertEquals("Leave", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        assertEquals("Stay", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).visibility)
        assertEquals("Leave event?", dialog.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals("Your agenda stays saved.", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        // Only the negative button is clicked, so the listener must record just "no".
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("no"), picked)
    }
}
