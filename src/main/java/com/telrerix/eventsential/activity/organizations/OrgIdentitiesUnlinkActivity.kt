/*
 * Lets the user check identities of one identity source and unlink them from the organization.
 * `onCreate` loads the active identities of that source and shows them in a multi-choice list
 * above a button. The list rows and `identities` share one order, so a checked position picks its
 * identity. The button passes the checked ids to `unlinkIdentities`, which calls the account on an
 * IO coroutine behind a loading dialog, then finishes on success or shows a toast.
 */
package com.telrerix.eventsential.activity.organizations

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.greendao.dao.OrgExternalIdentityDao
import com.telrerix.eventsential.util.Extensions.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Unlinks some of the user's active identities of one identity source (SourceID): the checked
 * ones are removed from the organization when the button is pressed.
 */
class OrgIdentitiesUnlinkActivity : OrgBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the old coroutine was cancelled with its lifecycle, so nothing would
        // dismiss the restored loading dialog.
        if(savedInstanceState != null) (supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as? LoadingDialogFragment)?.dismissAllowingStateLoss()

        setContentView(R.layout.activity_fragmentstub)
        if(contextInvalid) { finish(); return }

        setUpActionBar(findViewById<Toolbar>(R.id.toolbar), brandingColor, false)?.title = getString(R.string.ProfileEditAccountUnlinkDialogTitle)
        setUpInsets(findViewById<ViewGroup>(R.id.root), findViewById<View>(R.id.statusBarInset), findViewById<View>(R.id.navBarInset), brandingColor)

        val sourceId = intent.getLongExtra("SourceID", 0L)
        // Only active identities of the given source are listed; an inactive one cannot be
        // unlinked here.
        val identities = EFApp.getInstance().daoSession.orgExternalIdentityDao.queryBuilder()
            .where(OrgExternalIdentityDao.Properties.SourceId.eq(sourceId), OrgExternalIdentityDao.Properties.IsActive.eq(true))
            .list()
        // With nothing to unlink, the screen closes.
        if(identities.isEmpty()) { finish(); return }

        // Shown as on the profile card: the auth identifier, else the email address.
        val rows = identities.map { if(!it.authIdentifier.isNullOrEmpty()) it.authIdentifier else it.emailAddress ?: "" }
        val listView = ListView(this)
        // Several rows can be checked, and `isItemChecked` reads each one.
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, rows)
        val unlink = Button(this)
        unlink.text = getString(R.string.ProfileEditAccountUnlinkDialogYesButton)
        unlink.setOnClickListener {
            // Row indexes match `identities`, since `rows` was mapped from it in order.
            val checked = identities.filterIndexed { i, _ -> listView.isItemChecked(i) }.map { it.id }
            // The org id comes from the first identity, so all listed identities are taken as
            // belonging to it. Pressing with nothing checked does nothing.
            if(checked.isNotEmpty()) unlinkIdentities(identities.first().tenantId, checked)
        }

        val content = LinearLayout(this)
        content.orientation = LinearLayout.VERTICAL
        content.addView(listView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        content.addView(unlink)
        findViewById<ViewGroup>(R.id.fragmentStub).addView(content)
    }

    private fun unlinkIdentities(organizationId: Long, identityIds: List<String>) {
        // Shown under a tag so that both the completion path and a recreation can find it.
        LoadingDialogFragment.newInstance(getString(R.string.ProfileEditAccountUnlinking)).show(supportFragmentManager, "LoadingDialogFragment")
        // `lifecycleScope` cancels the call if the activity is destroyed, which is why `onCreate`
        // dismisses a leftover dialog.
        lifecycleScope.launch(Dispatchers.IO) {
            val result = EFAccountManager.removeOrganizationIdentities(this@OrgIdentitiesUnlinkActivity, organizationId, identityIds)
            withContext(Dispatchers.Main) {
                (supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as? LoadingDialogFragment)?.dismissAllowingStateLoss()
                // On failure the screen stays open with the same checks, so the user can try
                // again.
                if(result.success) finish() else toast(R.string.ErrorUnableToLoadNonspecific)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home) { finish(); return true }
        return super.onOptionsItemSelected(item)
    }
}
