/*
 * Shows a feed full-screen under an edge-to-edge status bar, with no toolbar of its own. onCreate
 * sets up the window and layout, finishes at once if contextInvalid is set, pads the system-bar
 * insets in brandingColor, and on first creation puts a ThriveFeedFragment into fragmentStub.
 * onResume repeats the contextInvalid check, and the home menu item finishes the activity.
 */
package com.telrerix.eventsential.activity.hl

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.hl.ThriveFeedFragment

class ThriveFeedActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate. SystemBarStyle.light uses the white scrim with dark icons,
        // and uses brandingColor on systems that cannot draw dark icons.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(Color.WHITE, brandingColor)
        )

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragmentstub_notoolbar)

        // Comes after setContentView, so the activity has a layout even when it finishes right
        // away; the return skips the insets and fragment setup.
        if (contextInvalid) {
            finish()
            return
        }

        // Set local insets.
        setUpInsets(
            root = findViewById(R.id.root),
            statusBarInset = findViewById(R.id.statusBarInset),
            navBarInset = findViewById(R.id.navBarInset),
            insetColor = brandingColor
        )

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState != null) return

        val f = ThriveFeedFragment()

        // The launcher's extras pass through unchanged as the fragment's arguments; null extras
        // give the fragment null arguments.
        f.arguments = intent.extras

        supportFragmentManager.beginTransaction().replace(R.id.fragmentStub, f, null).commit()
    }

    override fun onResume() {
        super.onResume()

        if (contextInvalid) {
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            // The up arrow closes this screen rather than navigating to a parent activity.
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
