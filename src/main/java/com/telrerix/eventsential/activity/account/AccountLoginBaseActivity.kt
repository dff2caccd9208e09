package com.telrerix.eventsential.activity.account

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.toast
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.EventLoaderActivity
import com.telrerix.eventsential.activity.events.EventMainActivity
import com.telrerix.eventsential.activity.events.EventSelectionActivity
import com.telrerix.eventsential.activity.events.SessionDetailActivity
import com.telrerix.eventsential.activity.organizations.OldEventsActivity
import com.telrerix.eventsential.activity.organizations.OrgLoaderActivity
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENMainActivity
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.activity.system.AppLoaderActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.greendao.dao.EventDao
import com.telrerix.eventsential.greendao.dao.NavMenuItemDao
import com.telrerix.eventsential.greendao.dao.SessionDao
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Tools

import java.net.URLDecoder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Shared navigation for the login screens. Subclasses use these helpers to switch login methods,
 * log out, and leave the login flow once a session exists.
 */
open class AccountLoginBaseActivity : BaseActivity() {

    //isReloginPrompt will be true when the user has opted to perform a relogin
    protected var isReloginPrompt: Boolean = false
    protected var reloginUserId: String? = null
    protected var reloginDisplayName: String? = null

    protected enum class LoginType {
        EMAIL_LINK,
        ACCESS_CODE,
        PASSWORD,
        THRIVE_OAUTH
    }

    /**
     * Runs after a login screen gets a response. Navigation tries the ReturnUrl, then eventId,
     * then orgId, and the first that resolves ends the method. The loading dialog is dismissed
     * allowing state loss, so it closes even if the activity state was already saved.
     */
    protected fun doPostLoginTasks(resp: NetworkResponse<String>, orgId: Long?, eventId: Long?, selectedTabId: Int? = null, returnUrl: String? = null, errorCallback: () -> Unit) {

        // Dismiss the login loading dialog that would have been presented from a specific login screen.
        val fragment = supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as LoadingDialogFragment?
        fragment?.dismissAllowingStateLoss()

        if (resp.success) {
            Timber.d("Login successful. Performing post-login tasks...")

            EFAccountManager.updateProfile(this, null)

            // Log relogin if applicable
            if (isReloginPrompt) {
                EFAccountManager.logSuccessfulRelogin(this)
            }

            EFApp.getInstance().fetchOrganizationCatalog(this, null)

            // Show a toast
            val profile = EFAccountManager.getMyProfile(this)
            if (profile != null) {
                runOnUiThread {
                    // The "[name]" placeholder in the string resource is replaced with the
                    // profile's given name. runOnUiThread keeps the toast on the main thread.
                    toast(getString(R.string.MagicLinkVerifySuccessToast).replace("[name]", profile.givenName))
                }
            }

            // Load the appropriate screen after login
            if (!returnUrl.isNullOrBlankOrStrNull()) { // This will handle ReturnUrls with query parameters, if needed
                // Every path through doRedirect either starts an activity or finishes this one,
                // including the last branch of doFallbackRedirect.
                doRedirect(returnUrl, orgId, eventId)
                return // doRedirect has built-in fallback, so it's safe to return here without continuing
            } else if (eventId != null && eventId > 0) {
                val event = EFApp.getInstance().daoSession.eventDao.load(eventId)
                if (event != null) {
                    openEvent(event)
                    return
                }
            }
            if (orgId != null && orgId > 0) {
                val org = EFApp.getInstance().daoSession.tenantDao.load(orgId)
                if (org != null) {
                    openOrg(org, selectedTabId)
                    return
                }
            }
        } else {
            errorCallback.invoke()
        }
        // Reached on failure after errorCallback has run. Also reached on success when there is no
        // ReturnUrl and neither the event nor the org is found locally.
        restartAppState() //This will force the user to start from scratch and make another login iteration decision
    }

    protected fun openEvent(event: Event) {
        // isSelected and isSelectedInApi are nullable, and comparing with true or false treats
        // null as neither. A null isSelected falls to the isSelectedInApi test. A null
        // isSelectedInApi never adds SchemaChangeForceUpdate and, in the outer test, leads to
        // EventSelectionActivity.
        if (event.isSelected == true) {
            // Check to see if Nav Items exist for this event.
            if (EFApp.getInstance().daoSession.navMenuItemDao.queryBuilder().where(NavMenuItemDao.Properties.EventId.eq(event.id)).count() == 0L) {
                // Event is logged in but updates are needed since there are no associated nav items (e.g. device is in a new state)
                val iEventLoader = Intent(this, EventLoaderActivity::class.java)
                // id!! throws if the Event has no ID, so callers pass events loaded from the DAO.
                iEventLoader.putExtra("EventID", event.id!!)
                iEventLoader.putExtra("ContextEventID", event.id!!)
                if (event.isSelectedInApi == false) {
                    // Force the nav items and permissions to be updated
                    iEventLoader.putExtra("SchemaChangeForceUpdate", true)
                }
                startActivity(iEventLoader)
            } else {
                // Event is logged in and doesn't need updating
                EFApp.getInstance().selectedEvent = event
                Analytics.logEvent_event_entered(event)
                val iEventMain = Intent(this, EventMainActivity::class.java)
                iEventMain.putExtra("EventID", event.id!!)
                iEventMain.putExtra("ContextEventID", event.id!!)
                iEventMain.putExtra("OverrideTransition", "Slide")
                iEventMain.putExtra("ForceUpdate", true) // Forcefully update the UI
                startActivity(iEventMain)
            }
        } else if (event.isSelectedInApi == true) {
            // Event is not logged-in, but it does exist in the EventSelection portion for the API
            val iEventLoader = Intent(this, EventLoaderActivity::class.java)
            iEventLoader.putExtra("EventID", event.id!!)
            iEventLoader.putExtra("ContextEventID", event.id!!)
            iEventLoader.putExtra("OverrideTransition", "Slide")
            startActivity(iEventLoader)
        } else {
            val iEventSelection = Intent(this, EventSelectionActivity::class.java)
            iEventSelection.putExtra("EventID", event.id!!)
            iEventSelection.putExtra("OverrideTransition", "Slide")
            startActivity(iEventSelection)
        }

        // finishAffinity finishes this activity and those below it with the same affinity, so Back
        // does not return to the login screens.
        finishAffinity()
    }

    protected fun openOrg(org: Tenant, selectedTabId: Int? = null) {
        // A null hasBologna is treated as false and opens OldEventsActivity.
        if (org.hasBologna != null && org.hasBologna) {
            val iOrgLoader = Intent(this, OrgLoaderActivity::class.java)
            iOrgLoader.putExtra("TenantID", org.id!!)
            iOrgLoader.putExtra("SelectedItemId", selectedTabId)
            startActivity(iOrgLoader)
        } else {
            EFApp.getInstance().selectedOrg = org
            val iOloEvents = Intent(this, OldEventsActivity::class.java)
            iOloEvents.putExtra("TenantID", org.id!!)
            iOloEvents.putExtra("ContextTenantID", org.id!!)
            startActivity(iOloEvents)
        }
        finishAffinity()
    }

    protected fun restartAppState() {
        val iAppLoader = Intent(this, AppLoaderActivity::class.java)
        // NEW_TASK with CLEAR_TASK empties the task so AppLoaderActivity is its only activity.
        // finishAffinity then closes this screen as well.
        iAppLoader.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(iAppLoader)
        finishAffinity()
    }

    protected fun displayLogoutPrompt() {
        val yesNoDialog: MultiButtonDialogFragment = MultiButtonDialogFragment.newInstance()

        val args = Bundle()
        args.putInt("iconId", 0)
        args.putString("title", getString(R.string.DialogReloginCancelTitle))
        args.putString("message", getString(R.string.DialogReloginCancelMessage))
        args.putString("yesButtonText", getString(R.string.LogOut))
        args.putString("noButtonText", getString(R.string.Cancel))
        yesNoDialog.setArguments(args)

        yesNoDialog.setListener(object : MultiButtonDialogFragmentListener {
            override fun onPositiveActionSelected() {
                try {
                    // This tag must match the one passed to show() below, or the lookup returns
                    // null and nothing is dismissed.
                    val dialogFragmentToClose = supportFragmentManager.findFragmentByTag("YesNoDialogFragment") as MultiButtonDialogFragment?
                    dialogFragmentToClose?.dismiss()
                } catch (e: Exception) {
                    Timber.w("Could not close dialog fragment")
                }
                logOut()
            }

            override fun onNegativeActionSelected() {
                try {
                    val dialogFragmentToClose = supportFragmentManager.findFragmentByTag("YesNoDialogFragment") as MultiButtonDialogFragment?
                    dialogFragmentToClose?.dismiss()
                } catch (e: Exception) {
                    Timber.w("Could not close dialog fragment")
                }
            }

            override fun onNeutralActionSelected() {}
        })

        yesNoDialog.show(supportFragmentManager, "YesNoDialogFragment")
    }

    protected fun logOut() {
        //Display a loading message
        LoadingDialogFragment.newInstance(getString(R.string.DialogMessageLoggingOut)).show(supportFragmentManager, "LoadingDialogFragment")

        // terminateUserSession runs on the IO dispatcher. All fragment and activity work goes back
        // to Main inside withContext.
        CoroutineScope(Dispatchers.IO).launch {
            // Clear the access token and the user's local DB data for the current org/event
            val success = EFAccountManager.terminateUserSession(this@AccountLoginBaseActivity, logReason = "User explicitly logged out from login screen via a prompt", clearAllEventData = false)

            // Update UI components in the Main thread
            withContext(Dispatchers.Main) {
                // Dismiss the logging out loading dialog
                val fragment = supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as LoadingDialogFragment?
                fragment?.dismissAllowingStateLoss()

                // On failure, clearApplicationUserData removes all of the app's data, and the
                // system kills the app. The error toast appears only if that call throws.
                if (success) {
                    EFApp.getInstance().selectedOrg = null
                    EFApp.getInstance().selectedEvent = null

                    val iAppLoader = Intent(this@AccountLoginBaseActivity, AppLoaderActivity::class.java)
                    iAppLoader.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(iAppLoader)
                    this@AccountLoginBaseActivity.toast(R.string.ToastLoggedOut)
                    finishAffinity()
                } else {
                    Timber.e("Failed to clear user data.")
                    try {
                        (getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.clearApplicationUserData()
                    } catch (e: Exception) {
                        Timber.e(e, "Failed to clear user data using ActivityManager")
                        this@AccountLoginBaseActivity.toast(R.string.ErrorFailedToLogOut)
                    }
                }
            }
        }
    }

    protected fun doLoginLink(eventId: Long?, orgId: Long?) {
        val i = Intent(this, AccountLoginMagicLinkActivity::class.java)
        // Each login-method screen receives the same three extras. finish() drops this screen so
        // it is not kept in the back stack.
        i.putExtra("IsReloginPrompt", isReloginPrompt)
        i.putExtra("EventID", eventId)
        i.putExtra("TenantID", orgId)
        startActivity(i)
        finish()
    }

    protected fun doAccessCode(eventId: Long?, orgId: Long?) {
        val i = Intent(this, AccountLoginAccessCodeActivity::class.java)
        i.putExtra("IsReloginPrompt", isReloginPrompt)
        i.putExtra("EventID", eventId)
        i.putExtra("TenantID", orgId)
        startActivity(i)
        finish()
    }

    protected fun doPassword(eventId: Long?, orgId: Long?) {
        val i = Intent(this, AccountLoginPasswordActivity::class.java)
        i.putExtra("IsReloginPrompt", isReloginPrompt)
        i.putExtra("EventID", eventId)
        i.putExtra("TenantID", orgId)
        startActivity(i)
        finish()
    }

    protected fun openPrivacyPolicy() {
        //TODO: support URL override via metadata
        val iWebView = Intent(this, WebViewActivity::class.java)
        iWebView.putExtra("URL", Tools.generatePrivacyPolicyUrl(this))
        iWebView.putExtra("Title", getString(R.string.LoginFormPrivacyPolicy))
        startActivity(iWebView)
    }

    protected fun openChooser(orgId: Long?, eventId: Long?) {
        val iChooser = Intent(this, AccountLoginChooserActivity::class.java)
        iChooser.putExtra("TenantID", orgId)
        iChooser.putExtra("EventID", eventId)
        iChooser.putExtra("IsReloginPrompt", isReloginPrompt)
        startActivity(iChooser)
        finish()
    }

    private fun doRedirect(returnUrl: String?, orgId: Long?, eventId: Long?) {

        // Validate the return URL
        if (returnUrl.isNullOrBlankOrStrNull()) {
            Timber.d("No ReturnUrl found on magic link")
            // Try to handle it by redirecting to the event/org if we have that info.
            doFallbackRedirect(orgId, eventId)
            return
        }

        // URLDecoder turns '+' into spaces and throws IllegalArgumentException on a malformed %
        // escape.
        val decodedUrl = URLDecoder.decode(returnUrl, "UTF-8")
        Timber.d("Processing magic link ReturnUrl: $decodedUrl (raw value: $returnUrl)")

        // The prefix check runs on the decoded string, so a percent-encoded ReturnUrl is compared
        // in its decoded form.
        if (!decodedUrl.startsWith(getString(R.string.PUBLIC_SITE_ROOT))) {
            Timber.e("ReturnUrl belongs to a different public site environment than expected; unable to process")
            // Try to handle it by redirecting to the event/org if we have that info.
            doFallbackRedirect(orgId, eventId)
            return
        }

        if (decodedUrl.contains("/Sessions/Details/")) {

            // Get the session ID out of the URL
            val sessionId = decodedUrl.split("/").lastOrNull()?.toLongOrNull()
            // The ID is the last path segment, so ".../Sessions/Details/123" gives 123. A trailing
            // slash or a query string makes it null; the session is then not looked up (a null
            // query argument can't be bound) and counts as not found.
            Timber.d("Session ID $sessionId found on magic link ReturnUrl")

            // Check to see if it's active, and possibly grab the event ID
            val session = if (sessionId == null) null else EFApp.getInstance().daoSession.sessionDao.queryBuilder()
                .where(SessionDao.Properties.Id.eq(sessionId),
                    SessionDao.Properties.IsActive.eq(true))
                .unique()
            // This eventId shadows the parameter. The DB check below and the fallback both use the
            // session's event ID. That ID is null when no active session matches, so the fallback
            // then goes by orgId alone.
            val eventId = session?.eventId

            // Validate the session and associated event exist
            if (eventId != null && EFApp.getInstance().daoSession.eventDao.queryBuilder()
                    .where(EventDao.Properties.Id.eq(eventId),
                        EventDao.Properties.IsActive.eq(true))
                    .unique()
                != null) {

                // Redirect to the session detail screen
                val iSessionDetail = Intent(this, SessionDetailActivity::class.java)
                iSessionDetail.putExtra("ContextEventID", eventId)
                iSessionDetail.putExtra("EventID", eventId)
                iSessionDetail.putExtra("SessionID", sessionId)

                iSessionDetail.putExtra("FromNotification", true)

                startActivity(iSessionDetail)
                // finish() rather than finishAffinity, so screens below this one stay in the back
                // stack.
                finish()
            } else {
                Timber.e("Unable to direct user to session $sessionId from ReturnUrl because the session or event couldn't be verified as active in the database")
                // Try to handle it by redirecting to the event/org if we have that info.
                doFallbackRedirect(orgId, eventId)
            }
        } else if (decodedUrl.contains("/Sessions/Index/")) {

            // Get the event ID out of the URL; it will be the last path item,
            // but it may have some query parameters after it (e.g. ?view=list)
            val eventId = decodedUrl.split("/").lastOrNull()
                ?.replaceAfterLast("?", "") // Strip the query parameters
                ?.removeSuffix("?") // Remove the '?' from the resulting string
                ?.toLongOrNull() // Parse the Long
            // Worked example: ".../Sessions/Index/42?view=list" ends in "42?view=list".
            // replaceAfterLast gives "42?", removeSuffix gives "42", so eventId is 42. Without a
            // '?' the segment is left unchanged. This eventId shadows the parameter, so a failed
            // check falls back with the URL's ID (or null), not the caller's.
            Timber.d("Event ID $eventId found on magic link ReturnUrl (event schedule)")

            // Validate the event exists
            if (eventId != null && EFApp.getInstance().daoSession.eventDao.queryBuilder()
                    .where(EventDao.Properties.Id.eq(eventId),
                        EventDao.Properties.IsActive.eq(true))
                    .unique()
                != null) {
                // Open to the event schedule tab
                val iEventMain = Intent(this, EventMainActivity::class.java)
                iEventMain.putExtra("ContextEventID", eventId)
                iEventMain.putExtra("EventID", eventId)
                iEventMain.putExtra("SelectedItemHref", "screen://schedule")
                startActivity(iEventMain)
                finish()
            } else {
                Timber.e("Unable to direct user to the event schedule for event $eventId from ReturnUrl because the event couldn't be verified as active in the database")
                // Try to handle it by redirecting to the event/org if we have that info.
                doFallbackRedirect(orgId, eventId)
            }
        } else if(decodedUrl.contains("/ManageAppointments/Index/")) {
            // Get the hosted appointment configuration ID out of the URL
            val configId = decodedUrl.split("/").lastOrNull()
            Timber.d("Hosted appointment configuration ID $configId found on magic link ReturnUrl (host-facing appointment dashboard)")

            // This branch uses the caller's eventId, not one taken from the URL. Unlike the other
            // branches, it does not check that ID against the database.
            if (eventId != null) {
                // Open to the /my-appointments/{configId} data list screen
                val iEventMain = Intent(this, EventMainActivity::class.java)
                iEventMain.putExtra("ContextEventID", eventId)
                iEventMain.putExtra("EventID", eventId)
                iEventMain.putExtra("SelectedItemHref", "screen://my-appointments/${configId}")
                startActivity(iEventMain)
                finish()
            } else {
                Timber.e("Unable to direct user to the hosted appointment host dashboard for event $eventId (config ID = $configId) from ReturnUrl because the user's host status couldn't be verified in the database")
                // Try to handle it by redirecting to the event/org if we have that info.
                doFallbackRedirect(orgId, eventId)
            }
        } else if(decodedUrl.contains("/Account/NotificationSettings")){
            // This ReturnUrl pattern is recognised but has no in-app screen here, so it always
            // falls back.
            Timber.e("Unable to direct user to the notification settings screen from ReturnUrl")
            // Try to handle it by redirecting to the event/org if we have that info.
            doFallbackRedirect(orgId, eventId)
        } else {
            Timber.e("Unrecognized ReturnUrl pattern, unable to redirect user: $returnUrl")
            // Try to handle it by redirecting to the event/org if we have that info.
            doFallbackRedirect(orgId, eventId)
        }
    }

    private fun doFallbackRedirect(orgId: Long?, eventId: Long?) {
        // eventId takes priority over orgId. The activity starts even when the ID is not stored
        // locally; only the selection update is skipped.
        if (eventId != null) {
            // Set the selected event
            EFApp.getInstance().daoSession.eventDao.load(eventId)?.run {
                EFApp.getInstance().selectedEvent = this
            }

            // Redirect to EventMainActivity
            val iEventMain = Intent(this, EventMainActivity::class.java)
            iEventMain.putExtra("EventID", eventId)
            iEventMain.putExtra("ContextEventID", eventId)
            startActivity(iEventMain)
            finish()
        } else if (orgId != null) {
            // Set the selected org
            EFApp.getInstance().daoSession.tenantDao.load(orgId)?.run {
                EFApp.getInstance().selectedOrg = this
            }
            // Redirect to ENMainActivity
            val iEnMain = Intent(this, ENMainActivity::class.java)
            iEnMain.putExtra("TenantID", orgId)
            iEnMain.putExtra("ContextTenantID", orgId)
            startActivity(iEnMain)
            finish()
        } else {
            Timber.e("Unable to perform a fallback redirect because both the orgId and eventId are null.")
            // With neither ID, this screen closes without starting another one.
            finish()
        }
    }
}
