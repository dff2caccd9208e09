/*
 * Hosts ENMyAccountEventProfileFragment in a generic stub layout. It hides the layout's toolbar
 * and status-bar inset, and the system bars are set to transparent, so the fragment draws its own
 * top area. The launching intent's extras are passed on unchanged as the fragment's arguments.
 */
package com.telrerix.eventsential.activity.organizations.engagefullynext

import com.telrerix.eventsential.util.Extensions.hide
import android.os.Bundle
import android.view.View
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.organizations.engagefullynext.ENMyAccountEventProfileFragment
import com.telrerix.eventsential.util.Extensions

class ENAccountEventProfileActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(statusBarStyle = SystemBarStyle.light(android.graphics.Color.TRANSPARENT, android.graphics.Color.TRANSPARENT))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragmentstub)
        if (contextInvalid) { finish(); return }
        // Both lookups are nullable, so each view is hidden only if the layout contains it.
        findViewById<Toolbar?>(R.id.toolbar)?.let { it.hide() }
        findViewById<View?>(R.id.statusBarInset)?.let { it.hide() }

        val fragment = ENMyAccountEventProfileFragment()
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentStub, fragment, null).commit()
    }

    override fun onResume() {
        super.onResume()
        // The contextInvalid check runs again on every resume, not only at creation.
        if (contextInvalid) finish()
    }
}
