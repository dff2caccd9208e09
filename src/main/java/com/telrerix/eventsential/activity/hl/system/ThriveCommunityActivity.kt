package com.telrerix.eventsential.activity.hl.system

import android.os.Bundle
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.organizations.engagefullynext.ENCommunityFragment

/**
 * The community page of the selected org on its own screen: its welcome text and links, and the
 * sign-in button while the user has no community token.
 */
class ThriveCommunityActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragmentstub_notoolbar)

        if (contextInvalid) {
            finish()
            return
        }

        setUpInsets(findViewById(R.id.root), findViewById(R.id.statusBarInset), findViewById(R.id.navBarInset), brandingColor)

        val fragment = ENCommunityFragment()
        fragment.arguments = Bundle().apply { putBoolean("ShowHeader", true) }
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentStub, fragment, null)
            .commit()
    }
}
