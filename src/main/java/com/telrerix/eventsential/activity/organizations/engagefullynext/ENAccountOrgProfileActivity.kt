/*
 * Hosts ENMyAccountOrgProfileFragment in the shared fragment-stub layout with transparent system
 * bars. onCreate passes three intent extras straight into the fragment's arguments: source id,
 * edit-profile URL and the parcelable org identity. The toolbar and status bar inset are hidden so
 * the fragment draws its own top area. Both onCreate and onResume close the activity when
 * contextInvalid is set.
 */
package com.telrerix.eventsential.activity.organizations.engagefullynext

import com.telrerix.eventsential.util.Extensions.hide
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.organizations.engagefullynext.ENMyAccountOrgProfileFragment
import com.telrerix.eventsential.model.account.ParcelableOrgIdentity
import com.telrerix.eventsential.util.Extensions

class ENAccountOrgProfileActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both system bar scrims are transparent so the fragment's content can draw behind the
        // status bar.
        enableEdgeToEdge(SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT))

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragmentstub)

        // This check runs after the layout is set, so the activity always has a content view even
        // when it finishes right away.
        if (contextInvalid) {
            finish()
            return
        }

        //Hide the action bar, for enclosed Fragment
        findViewById<Toolbar?>(R.id.toolbar)?.let { it.hide() }
        //Hide the status bar inset which is used for non-transparent status bars
        findViewById<View?>(R.id.statusBarInset)?.let { it.hide() }

        //Set the Fragment
        val sourceId = intent.getLongExtra("SourceID", 0)
        // A missing SourceID becomes 0, and a missing URL or identity is passed on as null.
        val editProfileURL = intent.getStringExtra("EditProfileURL")
        // From API 33 the typed getParcelableExtra overload is used; older releases fall back to
        // the deprecated untyped form.
        val organizationDetails = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getParcelableExtra("ParcelOrgIdentity", ParcelableOrgIdentity::class.java)
        else
            @Suppress("DEPRECATION") intent.getParcelableExtra<ParcelableOrgIdentity>("ParcelOrgIdentity")
        val fragment = ENMyAccountOrgProfileFragment()
        fragment.arguments = Bundle().apply {
            putLong("SourceID", sourceId)
            putString("EditProfileURL", editProfileURL)
            putParcelable("ParcelOrgIdentity", organizationDetails)
        }
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fragmentStub, fragment, null)
            commit()
        }
    }

    /**
     * contextInvalid is checked again on every resume, so the screen also closes if it becomes set
     * while the activity is in the background.
     */
    override fun onResume() {
        super.onResume()

        if (contextInvalid) {
            finish()
            return
        }
    }
}
