/*
 * Shows one tenant alert by placing ENAlertDetailFragment, with the "AlertID" extra as its
 * argument, into the shared fragment-stub layout. The activity sets up a branded action bar and
 * status and navigation bar insets. It closes when contextInvalid is set on create or resume, and
 * also when the toolbar's home button is pressed. A lazily cached alert property loads the
 * TenantAlert record for alertId from the DAO.
 */
package com.telrerix.eventsential.activity.organizations.engagefullynext

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.organizations.engagefullynext.ENAlertDetailFragment
import com.telrerix.eventsential.greendao.TenantAlert

/**
 * Engage Fully alert detail activity.
 */
class ENAlertDetailActivity : BaseActivity() {
    //***********************************************
    // region Private Properties
    //***********************************************
    private var alertId: Long = 0
    /**
     * Backing field for alert; it stays null until the first read of alert.
     */
    private var _alert: TenantAlert? = null
    /**
     * The first read loads the record by alertId and caches it, so alertId must be set before any
     * read. A null result is not cached, so each read retries the load.
     */
    private val alert: TenantAlert? get() {
        if (_alert == null) {
            _alert = EFApp.instance.daoSession.tenantAlertDao.load(alertId)
        }
        return _alert
    }
    //endregion

    //***********************************************
    // region BaseActivity Implementation
    //***********************************************
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before the contextInvalid check, so the activity has a content view
        // even when it finishes immediately.
        setContentView(R.layout.activity_fragmentstub)

        if (contextInvalid) {
            finish()
            return
        }

        //Get the alert ID
        alertId = intent.getLongExtra("AlertID", 0)

        //Set up the action bar and the status and nav bar insets
        setUpActionBar(findViewById<Toolbar>(R.id.toolbar), brandingColor, false)
        // Root, status bar inset and nav bar inset views are sized and coloured with
        // brandingColor, matching the action bar.
        setUpInsets(
            findViewById(R.id.root), findViewById(R.id.statusBarInset), findViewById(R.id.navBarInset),
            brandingColor)

        //Create the alert detail Fragment
        val fragment = ENAlertDetailFragment()
        // The fragment gets only the alert id and does its own lookup.
        fragment.arguments = Bundle().apply {
            putLong("AlertID", alertId)
        }
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentStub, fragment, null)
            .commit()
    }

    public override fun onResume() {
        super.onResume()

        if (contextInvalid) {
            finish()
            return
        }
    }
    //endregion

    //***********************************************
    // region BaseActivity Implementation
    //***********************************************
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        //Navigate back to the system Back button call
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
    //endregion
}
