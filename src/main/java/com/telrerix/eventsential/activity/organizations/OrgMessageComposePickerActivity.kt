/*
 * Picks a message recipient for the ContextTenantID organization. Its known contacts are read from
 * the local database, sorted by given then family name, and listed below a search row in a plain
 * ListView. Tapping a contact returns its user id at once. The search row starts
 * OrgContactSearchActivity for a result, and a RESULT_OK carrying UserID is passed back the same
 * way. Both paths end in returnUser.
 */
package com.telrerix.eventsential.activity.organizations

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.greendao.dao.TenantSocialProfileDao

/**
 * Picks the recipient of a new organization message (ContextTenantID): one of the known contacts,
 * or anyone found through OrgContactSearchActivity. The chosen user id goes back as "UserID".
 */
class OrgMessageComposePickerActivity : OrgBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragmentstub)
        if(contextInvalid) { finish(); return }

        setUpActionBar(findViewById<Toolbar>(R.id.toolbar), brandingColor, false)
        setUpInsets(findViewById<ViewGroup>(R.id.root), findViewById<View>(R.id.statusBarInset), findViewById<View>(R.id.navBarInset), brandingColor)

        val orgId = intent.getLongExtra("ContextTenantID", 0L)
        // Only profiles flagged as known contacts of this tenant. A contact missing both names
        // shows as an empty row.
        val contacts = EFApp.getInstance().daoSession.tenantSocialProfileDao.queryBuilder()
            .where(TenantSocialProfileDao.Properties.TenantId.eq(orgId), TenantSocialProfileDao.Properties.IsKnownContact.eq(true))
            .orderAsc(TenantSocialProfileDao.Properties.GivenName, TenantSocialProfileDao.Properties.FamilyName)
            .list()

        // The first row opens the search; the others are the known contacts.
        val rows = listOf(getString(R.string.MenuItemSearch)) + contacts.map { "${it.givenName ?: ""} ${it.familyName ?: ""}".trim() }
        val listView = ListView(this)
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, rows)
        // Position 0 is the search row, so contact n sits at position n + 1.
        listView.setOnItemClickListener { _, _, position, _ ->
            if(position == 0) {
                // The older result API ties the search's answer to onActivityResult through
                // REQUEST_SEARCH.
                @Suppress("DEPRECATION")
                startActivityForResult(Intent(this, OrgContactSearchActivity::class.java), REQUEST_SEARCH)
            } else {
                // A contact without a userId does nothing on tap and keeps the picker open.
                contacts[position - 1].userId?.let { returnUser(it) }
            }
        }
        findViewById<ViewGroup>(R.id.fragmentStub).addView(listView)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled search, or one returning no UserID, leaves the picker open for another
        // choice.
        if(requestCode == REQUEST_SEARCH && resultCode == RESULT_OK) data?.getStringExtra("UserID")?.let { returnUser(it) }
    }

    private fun returnUser(userId: String) {
        // The caller reads the choice from the UserID extra of this result.
        setResult(RESULT_OK, Intent().putExtra("UserID", userId))
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home) { finish(); return true }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * The only request code this screen starts or checks.
         */
        private const val REQUEST_SEARCH = 1
    }
}
