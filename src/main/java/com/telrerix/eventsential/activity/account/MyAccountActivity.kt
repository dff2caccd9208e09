/*
 * Hosts the account screen. It inflates a layout with a fragment stub, applies system-bar insets,
 * places an ENMyAccountFragment in the stub and sets up a toolbar whose home button closes the
 * activity. The contextInvalid check runs in onCreate and again in onResume, so the activity
 * finishes rather than showing content whenever that flag is set.
 */
package com.telrerix.eventsential.activity.account

import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.databinding.ActivityFragmentstubBinding
import com.telrerix.eventsential.fragment.organizations.engagefullynext.ENMyAccountFragment

class MyAccountActivity : BaseActivity() {

    private lateinit var binding: ActivityFragmentstubBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFragmentstubBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Checked after setContentView, so finish returns before the insets, the fragment
        // transaction or the toolbar are set up.
        if (contextInvalid) {
            finish()
            return
        }

        setUpInsets(
            findViewById<ViewGroup>(R.id.root),
            findViewById(R.id.statusBarInset),
            findViewById(R.id.navBarInset),
            brandingColor
        )

        val fragment = ENMyAccountFragment()
        // The fragment is placed under the tag "MyAccountFragment" in the fragmentStub container.
        supportFragmentManager.beginTransaction().replace(
            R.id.fragmentStub,
            fragment,
            "MyAccountFragment"
        ).commit()

        setUpActionBar(binding.toolbar.toolbar, brandingColor, false)
    }

    override fun onResume() {
        super.onResume()

        // Repeats the onCreate check each time the activity comes back to the foreground.
        if (contextInvalid) {
            finish()
            return
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's home button closes this screen, and every other item goes to the base
            // class.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
