/*
 * Sets the stub layout and, when the base class reports a usable context, sets up the branded
 * toolbar and insets and adds the organizations fragment. The Up arrow shows only when AllowClose
 * is set, and selecting it finishes the activity.
 */
package com.telrerix.eventsential.activity.account

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.organizations.MyOrgsFragment

/**
 * Hosts the list of the user's organizations. AllowClose is handed to the fragment; without it
 * the screen has no close button.
 */
class MyOrgsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragmentstub)
        // The layout is set before this check, so an invalid context still shows the empty stub.
        if (contextInvalid) return

        val allowClose = intent.getBooleanExtra("AllowClose", false)
        setUpActionBar(findViewById<Toolbar>(R.id.toolbar), brandingColor, true)?.setDisplayHomeAsUpEnabled(allowClose)
        setUpInsets(findViewById<ViewGroup>(R.id.root), findViewById<View>(R.id.statusBarInset), findViewById<View>(R.id.navBarInset), brandingColor)

        // Only on first creation; after recreation the fragment manager restores the fragment with
        // its state, and replacing it would throw that state away.
        if (savedInstanceState == null) {
            val fragment = MyOrgsFragment()
            fragment.arguments = Bundle().apply { putBoolean("AllowClose", allowClose) }
            supportFragmentManager.beginTransaction().replace(R.id.fragmentStub, fragment, "MyOrgsFragment").commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item is the Up arrow shown only when AllowClose is true.
        if (item.itemId == android.R.id.home) { finish(); return true }
        return super.onOptionsItemSelected(item)
    }
}
