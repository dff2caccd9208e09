/*
 * Shows a widget info screen for the selected organization, records that it was shown, and then
 * sends the user onward. onCreate places DashboardWidgetInfoFragment, labels the next button by
 * whether the org is branded, and stores hasShownWidgetOnboarding on the tenant's SelectedTenant
 * row. The next button and the toolbar home item go through showShortcutPromptIfNecessary. For a
 * branded org with a matching drawable, that calls convertIcon, which builds a circular bitmap off
 * the main thread and asks the launcher to pin a shortcut. Every other path ends in close(), which
 * picks the next activity from hasBologna. The selected org is read fresh from EFApp at each step
 * rather than kept in a field.
 */
package com.telrerix.eventsential.activity.system

import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.view.ViewCompat

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.organizations.OldEventsActivity
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENMainActivity
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.system.DashboardWidgetInfoFragment
import com.telrerix.eventsential.greendao.SelectedTenant
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.PicassoCircleTransform
import com.telrerix.eventsential.util.PicassoHttp
import com.telrerix.eventsential.util.ProductBranding

import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class OrgWidgetOnboardingActivity : BaseActivity() {
    /**
     * Back goes straight to close(), skipping the shortcut prompt that the next button and home
     * item can trigger.
     */
    override fun onBackButtonPressed() {
        close()
    }

    /**
     * Assigned in onCreate only after the selected-org check passes, and rewired by convertIcon
     * once the shortcut request has been made.
     */
    private lateinit var next: Button
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        setContentView(R.layout.activity_widget_onboarding)

        setUpInsets(
            findViewById<ViewGroup>(R.id.root),
            findViewById<View>(R.id.statusBarInset),
            findViewById<View>(R.id.navBarInset),
            ProductBranding.getProductBrandingColor(this)
        )

        backButtonCallback.isEnabled = true

        // With no selected org the screen finishes before any view or fragment wiring, so nothing
        // below runs and next stays unassigned.
        val org = EFApp.getInstance().selectedOrg ?: run {
            finish()
            return
        }
        // Can be null when no row exists for this org id; the else branch below creates one.
        val selectedTenant = EFApp.getInstance().daoSession.selectedTenantDao.load(org.id)

        val widgetFragment = DashboardWidgetInfoFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentStub, widgetFragment, "WidgetInfoFragment")
            .commit()

        next = findViewById<Button>(R.id.next)
        ViewCompat.setBackgroundTintList(
            next,
            ColorStateList.valueOf(ProductBranding.getProductBrandingColor(this))
        )
        // Branded orgs see a "next" label because a shortcut step follows; all others see "done"
        // since a click just closes.
        if(shouldShowShortcutPrompt())
            next.setText(R.string.OrgOnboardingNext)
        else
            next.setText(R.string.OrgOnboardingDone)
        next.setOnClickListener { showShortcutPromptIfNecessary() }

        // The flag write comes after all UI setup, so the early return below only skips the write,
        // and a failed write is logged without blocking the screen.
        try {
            if (selectedTenant != null) {
                // Comparing with true treats a null flag as not yet shown.
                if (selectedTenant.hasShownWidgetOnboarding == true) {
                    return
                }

                //Mark as shown
                selectedTenant.hasShownWidgetOnboarding = true
                EFApp.getInstance().daoSession.selectedTenantDao.update(selectedTenant)
            } else {
                //Mark as shown
                EFApp.getInstance().daoSession.selectedTenantDao.insertOrReplace(
                    SelectedTenant(
                        org.id,
                        true,
                        Date(),
                        true,
                        true
                    )
                )
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to update hasShownWidgetOnboarding flag")
        }
    }

    /**
     * Only a branded org, a ShortcutManager that supports pin requests and a resolvable drawable
     * lead to convertIcon; any other outcome, including an exception, calls close().
     */
    private fun showShortcutPromptIfNecessary() {
        if(!shouldShowShortcutPrompt()) {
            close()
            return
        }
        try {
            val org = EFApp.getInstance().selectedOrg
            val iconIdentifierText = org?.appIconIdentifier
            val shortcutManager =
                EFApp.getInstance().getSystemService(ShortcutManager::class.java)
            if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
                var iconResId = 0
                if (!iconIdentifierText.isNullOrBlank()) {
                    // For example, an identifier "Blue" becomes "branded_blue" looked up among the
                    // app's drawables; getIdentifier returns 0 when no such resource exists.
                    iconResId = resources.getIdentifier(
                        "branded_" + iconIdentifierText.lowercase(
                            Locale.US
                        ),
                        "drawable",
                        EFApp.getInstance().packageName
                    )
                }
                
                // On success the activity stays open, and convertIcon later switches the button to
                // "done" instead of closing here.
                if (iconResId != 0) {
                    convertIcon(shortcutManager, iconResId)
                    return
                } else {
                    close()
                }
            } else {
                close()
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to update dynamic shortcut")
            close()
        }
    }
    
    private fun convertIcon(shortcutManager: ShortcutManager, iconResId: Int) {
        // Picasso's get() loads synchronously, so it runs on the IO dispatcher; a null PicassoHttp
        // instance or any load error leaves icon null.
        CoroutineScope(Dispatchers.IO).launch {
            val icon: Bitmap? =
                try {
                    Timber.v("Attempting to convert icon res ID: $iconResId")
                    PicassoHttp.getInstance(this@OrgWidgetOnboardingActivity)
                        ?.load(iconResId)
                        ?.transform(PicassoCircleTransform())
                        ?.get()
                } catch (e: Exception) {
                    Timber.e(e, "Failed to convert icon")
                    null
                }
            
            // The shortcut request and button changes run on the main thread. If the selected org
            // is gone by then, the block returns and the button keeps its old listener.
            withContext(Dispatchers.Main) {
                val org = EFApp.getInstance().selectedOrg ?: return@withContext
                // With no bitmap no pin request is sent, but the button still switches to "done"
                // below.
                if(icon != null) {
                    // The id is built per org, so org id 42 gives "ds-42", and each org maps to
                    // one shortcut id.
                    val shortcut = ShortcutInfo.Builder(EFApp.getInstance(), "ds-" + org.id)
                        .setShortLabel(org.name)
                        .setIcon(Icon.createWithBitmap(icon))
                    val packageManager = EFApp.getInstance().packageManager
                    val launchIntent = packageManager.getLaunchIntentForPackage(
                        EFApp.getInstance().packageName
                    )
                    // The shortcut opens the app's launch activity with a TenantID extra; when no
                    // launch intent is found, the builder gets no intent.
                    if (launchIntent != null) {
                        launchIntent.putExtra("TenantID", org.id)
                        shortcut.setIntent(launchIntent)
                    }

                    // Passing null means no callback when the user accepts. Only a false result,
                    // meaning the request was not sent, shows the error toast.
                    val result = shortcutManager.requestPinShortcut(shortcut.build(), null)
                    Timber.v("Sent request for pinned shortcut.")
                    if (!result) {
                        Timber.e("System indicated failure from request to show pinned shortcut prompt.")
                        with(Extensions) {
                            this@OrgWidgetOnboardingActivity.toast(R.string.ErrorFailedToCreateShortcut)
                        }
                    }
                }

                // After one request, a second press closes rather than prompting again.
                next.setText(R.string.OrgOnboardingDone)
                next.setOnClickListener { close() }
            }
        }
    }
    
    /**
     * A null org or an isBranded value that is null or false gives false.
     */
    private fun shouldShowShortcutPrompt(): Boolean {
        val org = EFApp.getInstance().selectedOrg
        return (org != null && org.isBranded == true)
    }
    
    /**
     * Orgs with hasBologna true open ENMainActivity with tenant extras and JustDownloaded,
     * forwarding SelectedItemHref and OverrideTransition only if this activity received them.
     * Others, including a null org, open OldEventsActivity with the org's id or null.
     * finishAffinity then clears this task's activities so back cannot return here.
     */
    fun close() {
        val org = EFApp.getInstance().selectedOrg
        
        val activityToOpenClass: Class<*>
        val intent: Intent
        if(org != null && (org.hasBologna == true)){
            activityToOpenClass = ENMainActivity::class.java
            intent = Intent(this, activityToOpenClass)
            intent.putExtra("TenantID", org.getId())
            intent.putExtra("ContextTenantID", org.getId())
            intent.putExtra("JustDownloaded", true)
            if(getIntent().hasExtra("SelectedItemHref")) intent.putExtra("SelectedItemHref", getIntent().getStringExtra("SelectedItemHref"))
            if(getIntent().hasExtra("OverrideTransition")) intent.putExtra("OverrideTransition", getIntent().getStringExtra("OverrideTransition"))
        }
        else {
            activityToOpenClass = OldEventsActivity::class.java
            intent = Intent(this, activityToOpenClass)
            intent.putExtra("TenantID", org?.id)
            intent.putExtra("ContextTenantID", org?.id)
        }
        
        startActivity(intent)
        finishAffinity()
    }
    
    /**
     * The toolbar home item acts like the next button, not like back, so it can still trigger the
     * shortcut prompt.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                showShortcutPromptIfNecessary()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
