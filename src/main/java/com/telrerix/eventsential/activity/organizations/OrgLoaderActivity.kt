package com.telrerix.eventsential.activity.organizations

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.Toast
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENMainActivity
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.activity.system.OrgWidgetOnboardingActivity
import com.telrerix.eventsential.databinding.ActivityApploaderBinding
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.SettingsManager
import com.telrerix.eventsential.util.Tools
import timber.log.Timber

/**
 * Loading screen for an organization (TenantID): fetches its details when it has never been
 * loaded or SchemaChangeForceUpdate asks for it, then opens the organization's main screen (its
 * events for one without year-round content) as a new task, passing on SelectedItemId and
 * SelectedItemHref. After an organization's first download, the widget onboarding (shown once per
 * organization) opens it instead.
 */
class OrgLoaderActivity : BaseActivity() {
    private var tenantId: Long = 0
    private var firstDownload = false
    private val orgLoadedReceiver = OrgLoadedReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityApploaderBinding.inflate(layoutInflater).root)

        tenantId = intent.getLongExtra("TenantID", 0)
        val tenant = EFApp.getInstance().daoSession.tenantDao.load(tenantId)
        if (tenant == null) {
            Timber.e("Unable to locate organization $tenantId")
            finish()
            return
        }

        EFApp.getInstance().selectedOrg = tenant
        SettingsManager.setLastViewedTenant(this, tenantId)

        if (tenant.lastUpdated != null && !intent.getBooleanExtra("SchemaChangeForceUpdate", false)) {
            openOrg(tenant)
            return
        }

        firstDownload = tenant.lastUpdated == null
        registerReceiver(orgLoadedReceiver, IntentFilter("RD_Palermo_OrgLoaded"), Tools.generateReceiverFlags())
        EFApp.getInstance().fetchOrganizationDetails(tenantId, null)
    }

    override fun onDestroy() {
        try {
            unregisterReceiver(orgLoadedReceiver)
        } catch (ex: Exception) {
            // Not registered when the organization opened without a fetch.
        }
        super.onDestroy()
    }

    private fun openOrg(tenant: Tenant) {
        // An organization without year-round content opens its events, as the other starters do.
        val i = Intent(this, if (tenant.hasBologna == true) ENMainActivity::class.java else OldEventsActivity::class.java)
        i.putExtra("TenantID", tenant.id!!)
        i.putExtra("ContextTenantID", tenant.id!!)
        intent.getIntExtra("SelectedItemId", 0).takeIf { it > 0 }?.let { i.putExtra("SelectedItemId", it) }
        intent.getStringExtra("SelectedItemHref")?.let { i.putExtra("SelectedItemHref", it) }
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(i)
        finish()
    }

    inner class OrgLoadedReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            if (intent.getLongExtra("TenantID", 0) != tenantId || isFinishing)
                return

            // A failed fetch still opens an organization that was loaded before.
            val tenant = EFApp.getInstance().daoSession.tenantDao.load(tenantId)
            if (tenant != null && (intent.getBooleanExtra("Success", false) || tenant.lastUpdated != null)) {
                if (firstDownload && EFApp.getInstance().daoSession.selectedTenantDao.load(tenantId)?.hasShownWidgetOnboarding != true) {
                    startActivity(Intent(this@OrgLoaderActivity, OrgWidgetOnboardingActivity::class.java).putExtras(this@OrgLoaderActivity.intent))
                    finish()
                } else
                    openOrg(tenant)
            } else {
                toast(R.string.ErrorServiceUnavailable, Toast.LENGTH_LONG)
                finish()
            }
        }
    }
}
