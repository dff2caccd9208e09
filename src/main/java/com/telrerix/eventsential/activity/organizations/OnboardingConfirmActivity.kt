/*
 * Shows a confirmation page for joining one organization, built with Compose. The Yes button runs
 * `confirm`, which adds or reactivates the org's selection row and syncs the selected orgs with
 * the account. It then opens either `OrgLoaderActivity` or `OldEventsActivity`, depending on the
 * tenant's `hasBologna`. The org is loaded once in `onCreate` and the buttons use that instance;
 * Cancel only finishes.
 */
package com.telrerix.eventsential.activity.organizations

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.greendao.SelectedTenant
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.greendao.dao.SelectedTenantDao
import java.util.Date

/**
 * Asks the user to confirm joining an organization (TenantID). Yes adds it to the selected
 * organizations (active again where it was removed), tells the account and opens it; Cancel
 * closes this screen.
 */
class OnboardingConfirmActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (contextInvalid) return

        // A missing extra gives 0. When no tenant matches, the screen closes.
        val tenant = EFApp.getInstance().daoSession.tenantDao.load(intent.getLongExtra("TenantID", 0))
        if (tenant == null) {
            finish()
            return
        }

        setContent {
            Column(
                modifier = Modifier.fillMaxSize().padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The org's name replaces "[orgName]" in the title, and an empty string is used
                // when the name is null.
                Text(stringResource(R.string.OnboardingOrgPreselectDialogTitle).replace("[orgName]", tenant.name ?: ""))
                Text(stringResource(R.string.OnboardingOrgPreselectDialogMessage), modifier = Modifier.padding(vertical = 16.dp))
                Button(onClick = { confirm(tenant) }) { Text(stringResource(R.string.OnboardingOrgPreselectDialogYes)) }
                TextButton(onClick = { finish() }) { Text(stringResource(R.string.Cancel)) }
            }
        }
    }

    private fun confirm(tenant: Tenant) {
        val selectedTenantDao = EFApp.getInstance().daoSession.selectedTenantDao
        // greenDAO's `unique()` gives the single match or null, and throws when more than one row
        // matches.
        val selectedTenant = selectedTenantDao.queryBuilder().where(SelectedTenantDao.Properties.TenantId.eq(tenant.id)).unique()
        if (selectedTenant == null) {
            selectedTenantDao.insert(SelectedTenant(tenant.id, true, Date(), true, false))
        } else { // selected before, perhaps removed since: active and modified again, as OrgAddActivity.addOrg does
            selectedTenant.isActive = true
            selectedTenant.isModified = true
            selectedTenantDao.update(selectedTenant)
        }
        // Runs after the database change so the account sees the new selection.
        EFAccountManager.updateSelectedOrgs(this)

        // A null `hasBologna` counts as false.
        val next = if (tenant.hasBologna == true) {
            Intent(this, OrgLoaderActivity::class.java)
        } else {
            EFApp.getInstance().selectedOrg = tenant
            // Only this branch sets the selected org before opening the screen.
            Intent(this, OldEventsActivity::class.java).putExtra("ContextTenantID", tenant.id!!)
        }
        // Both targets receive the org id as "TenantID".
        next.putExtra("TenantID", tenant.id!!)
        startActivity(next)
        // Clears this task's screens, so back does not return to the confirmation.
        finishAffinity()
    }
}
