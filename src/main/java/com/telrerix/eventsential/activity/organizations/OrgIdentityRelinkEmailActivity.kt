/*
 * Shows a small form for linking an identity again by e-mail. It is built in code inside the stub
 * layout's fragmentStub and has help text, an address field and a link button. The identity source
 * is looked up by the SourceID extra, and the field is pre-filled from a stored external identity
 * of that source that has an address, else from the user's profile. The button shows a loading
 * dialog and calls EFAccountManager.relinkOrganizationIdentityByEmail on the IO dispatcher,
 * passing the source's tenantId as the organization. Back on the main thread the dialog is
 * dismissed, and the screen either closes or shows the status message. relinkScope lives until
 * onDestroy cancels it.
 */
package com.telrerix.eventsential.activity.organizations

import android.os.Bundle
import android.text.InputType
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.greendao.dao.IdentitySourceDao
import com.telrerix.eventsential.greendao.dao.OrgExternalIdentityDao
import com.telrerix.eventsential.util.Extensions.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Links the user's inactive identity of one identity source (SourceID) again by an e-mail
 * address that the organization has on file.
 */
class OrgIdentityRelinkEmailActivity : OrgBaseActivity() {
    /**
     * Main-bound scope that owns the relink request, so cancelling it in onDestroy drops any
     * pending result along with this instance.
     */
    private val relinkScope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the loading dialog, but the request that
        // opened it died with the old instance's scope and will never dismiss it, so it is
        // dismissed here.
        if(savedInstanceState != null) (supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as? LoadingDialogFragment)?.dismiss()

        setContentView(R.layout.activity_fragmentstub)
        // The base class's context check ends the screen before any view or database work.
        if(contextInvalid) { finish(); return }

        setUpActionBar(findViewById<Toolbar>(R.id.toolbar), brandingColor, false)?.title = getString(R.string.ProfileEditAccountLinkTitle)
        setUpInsets(findViewById<ViewGroup>(R.id.root), findViewById<View>(R.id.statusBarInset), findViewById<View>(R.id.navBarInset), brandingColor)

        // A missing SourceID reads as 0 and goes through the same lookup.
        val sourceId = intent.getLongExtra("SourceID", 0L)
        val source = EFApp.getInstance().daoSession.identitySourceDao.queryBuilder()
            .where(IdentitySourceDao.Properties.SourceId.eq(sourceId))
            .list().firstOrNull()
        // Without a source there is no tenant id to send, so the screen closes after a toast.
        if(source == null) { toast(R.string.ProfileEditAccountLinkInvalidConfig); finish(); return }
        // The address the identity was linked with before is offered first.
        val previous = EFApp.getInstance().daoSession.orgExternalIdentityDao.queryBuilder()
            .where(OrgExternalIdentityDao.Properties.SourceId.eq(sourceId))
            .list().firstOrNull { !it.emailAddress.isNullOrEmpty() }

        val help = TextView(this)
        help.text = getString(R.string.ProfileEditAccountLinkEmailHelp)
        val email = EditText(this)
        email.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        // Both addresses null leave the field empty.
        email.setText(previous?.emailAddress ?: EFAccountManager.getMyProfile(this)?.emailAddress)
        val link = Button(this)
        link.text = getString(R.string.ProfileEditAccountLinkLinkButton)
        link.setOnClickListener {
            val address = email.text.toString().trim()
            // After trimming, a blank address is ignored without any message. Non-blank input goes
            // out with the source captured above.
            if(address.isNotEmpty()) relink(sourceId, source.tenantId, address)
        }

        val content = LinearLayout(this)
        content.orientation = LinearLayout.VERTICAL
        // 16 dp converted to pixels, truncated: at density 1.5 that is 24 px, and at 2.625 it is
        // 42 px.
        val pad = (16 * resources.displayMetrics.density).toInt()
        content.setPadding(pad, pad, pad, pad)
        content.addView(help)
        content.addView(email)
        content.addView(link)
        findViewById<ViewGroup>(R.id.fragmentStub).addView(content)
    }

    private fun relink(sourceId: Long, organizationId: Long, emailAddress: String) {
        // This tag is the one both onCreate and the result handler look up to dismiss the dialog.
        LoadingDialogFragment.newInstance(getString(R.string.ProfileEditAccountLinkTitle)).show(supportFragmentManager, "LoadingDialogFragment")
        // The scope runs on the main thread, so the blocking account call is moved to IO
        // explicitly.
        relinkScope.launch(Dispatchers.IO) {
            val result = EFAccountManager.relinkOrganizationIdentityByEmail(this@OrgIdentityRelinkEmailActivity, sourceId, organizationId, emailAddress)
            // Views are touched only back on main. dismissAllowingStateLoss tolerates a result
            // that arrives after the state was saved. A null statusMessage falls back to the
            // generic error text.
            withContext(Dispatchers.Main) {
                (supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as? LoadingDialogFragment)?.dismissAllowingStateLoss()
                if(result.success) finish() else toast(result.statusMessage ?: getString(R.string.ErrorUnableToLoadNonspecific))
            }
        }
    }

    override fun onDestroy() {
        // Cancelled before super so no result reaches views of a destroyed screen.
        relinkScope.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home) { finish(); return true }
        return super.onOptionsItemSelected(item)
    }
}
