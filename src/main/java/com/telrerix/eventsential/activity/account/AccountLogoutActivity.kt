/*
 * Runs a multi-step logout screen that can also request account deletion, and lets the user export
 * local notes and pending scans before they are lost. onCreate counts session notes, exhibitor
 * notes and unsent barcode-scan interactions once. It then hands three observable state fields to
 * a stateless Compose screen, whose callbacks write those fields back and so trigger
 * recomposition. doExport builds a plain-text report, writes it to a file and offers it through a
 * share chooser. doLogout clears Thrive caches and per-community state on an IO coroutine and ends
 * the user session. Back on the main thread it either restarts the app through AppLoaderActivity
 * or falls back to wiping application data.
 */
package com.telrerix.eventsential.activity.account

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeContent
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.auth.ExternalAuthDataManager
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.api.hl.cache.HLBlogsCache
import com.telrerix.eventsential.api.hl.cache.HLCommunityInfoCache
import com.telrerix.eventsential.api.hl.cache.HLContactCache
import com.telrerix.eventsential.api.hl.cache.HLDataFeedCache
import com.telrerix.eventsential.api.hl.cache.HLDiscussionPostsCache
import com.telrerix.eventsential.api.hl.cache.HLMyCommunitiesCache
import com.telrerix.eventsential.api.hl.cache.HLMyContributionsCache
import com.telrerix.eventsential.api.hl.cache.HLQuestionsCache
import com.telrerix.eventsential.api.hl.cache.HLViewableCommunitiesCache
import com.telrerix.eventsential.activity.system.AppLoaderActivity
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.greendao.ContactlessInteraction
import com.telrerix.eventsential.greendao.Exhibitor
import com.telrerix.eventsential.greendao.Session
import com.telrerix.eventsential.greendao.dao.ContactlessInteractionDao
import com.telrerix.eventsential.greendao.dao.ExhibitorDao
import com.telrerix.eventsential.greendao.dao.SessionDao
import com.telrerix.eventsential.greendao.dao.ThriveBlogPushPreferencesDao
import com.telrerix.eventsential.greendao.dao.ThriveCommunityPushPreferencesDao
import com.telrerix.eventsential.greendao.dao.ThriveDiscussionThreadPushPreferencesDao
import com.telrerix.eventsential.greendao.dao.ThriveLibraryEntryPushPreferencesDao
import com.telrerix.eventsential.greendao.dao.ThriveQuestionPushPreferencesDao
import com.telrerix.eventsential.model.TextFormat
import com.telrerix.eventsential.ui.compose.button.WideButton
import com.telrerix.eventsential.ui.compose.checkbox.LabeledCheckBox
import com.telrerix.eventsential.ui.compose.header.BrandedHeader
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.ProductBranding
import com.telrerix.eventsential.util.SettingsManager
import com.telrerix.eventsential.util.export.ExhibitorExporter
import com.telrerix.eventsential.util.export.SessionExporter
import java.io.File
import java.io.FileWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Owns all screen state and the side effects (export, logout). The composable below only reads
 * parameters and reports clicks, so every transition goes through onStepChanged or
 * onAccountDeletionCheckboxChanged.
 */
class AccountLogoutActivity : BaseActivity() {

    /**
     * Stages of the flow. The primary button moves forward (START to CONFIRM, then to
     * ACCOUNT_DELETION_CONFIRM only when the deletion box is ticked). Cancel moves back one stage,
     * and from START it closes the activity.
     */
    private enum class Step {
        START,
        CONFIRM,
        ACCOUNT_DELETION_CONFIRM,
    }

    /**
     * Backed by Compose snapshot state, so assigning it in onStepChanged recomposes the setContent
     * block with the new title, message and buttons. It is not saved in the Bundle, so the flow
     * restarts at START whenever the activity is recreated.
     */
    private var step: Step by mutableStateOf(Step.START)
    /**
     * Read only when the primary button is pressed in CONFIRM; ticking the box alone changes no
     * step.
     */
    private var isAccountDeletionCheckboxChecked: Boolean by mutableStateOf(false)
    /**
     * Set once in onCreate and never refreshed, so exporting data does not hide the export button
     * or change the message.
     */
    private var hasLocalData: Boolean by mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Configures transparent light system bars before the content is attached. The Scaffold's
        // safeContent insets then keep the UI out of the bar areas.
        enableEdgeToEdge(SystemBarStyle.light(android.graphics.Color.TRANSPARENT, android.graphics.Color.TRANSPARENT))
        super.onCreate(savedInstanceState)

        //determine if there is local data to delete (only relevant once at init)
        val notesCount: Long = EFApp.getInstance().daoSession.sessionDao.queryBuilder().where(
            SessionDao.Properties.Notes.isNotNull,
            SessionDao.Properties.Notes.notEq("")
        ).count() + EFApp.getInstance().daoSession.exhibitorDao.queryBuilder().where(
            ExhibitorDao.Properties.Notes.isNotNull,
            ExhibitorDao.Properties.Notes.notEq("")
        ).count()
        // Counts only interactions with status "unsent" and medium "BarcodeScan". doExport uses
        // the same filter, so the count here matches the "Pending Scans" section. Notes are
        // counted only when non-null and non-empty, for example 2 session notes plus 0 exhibitor
        // notes gives 2.
        val unsentCount: Long = EFApp.getInstance().daoSession.contactlessInteractionDao.queryBuilder().where(
            ContactlessInteractionDao.Properties.Status.eq("unsent"),
            ContactlessInteractionDao.Properties.Medium.eq("BarcodeScan")
        ).count()
        // Example: 0 notes and 1 unsent scan still sets true, which selects the "data present"
        // messages and shows the export button.
        hasLocalData = notesCount > 0L || unsentCount > 0L

        // The lambda reads step, hasLocalData and isAccountDeletionCheckboxChecked, so a change to
        // any of them recomposes the screen with fresh arguments.
        setContent {
            AccountLogoutScreen(
                logoResource = painterResource(ProductBranding.productLogoResId),
                brandingColor = Color(ProductBranding.getProductBrandingColor(this@AccountLogoutActivity)),
                isDebranded = ProductBranding.isDebranded,
                onCloseClick = ::finish,
                currentStep = step,
                onStepChanged = ::onStepChanged,
                hasLocalData = hasLocalData,
                isAccountDeletionCheckboxChecked = isAccountDeletionCheckboxChecked,
                onAccountDeletionCheckboxChanged = ::onAccountDeletionCheckboxChanged,
            )
        }
    }

    /**
     * Stateless screen: it shows whatever currentStep and flags it receives and only reports
     * clicks through the callbacks. The one exception is that it calls doLogout and doExport on
     * the activity directly.
     */
    @Composable
    private fun AccountLogoutScreen(
        logoResource: Painter,
        brandingColor: Color,
        isDebranded: Boolean,
        onCloseClick: () -> Unit,
        currentStep: Step,
        onStepChanged: (Step) -> Unit,
        hasLocalData: Boolean,
        isAccountDeletionCheckboxChecked: Boolean,
        onAccountDeletionCheckboxChanged: (Boolean) -> Unit,
    ) {
        // Only the top and bottom of the inset padding are applied; horizontal padding is a fixed
        // 16dp regardless of side insets.
        Scaffold(contentWindowInsets = WindowInsets.safeContent) { innerPadding ->
            Column(
                modifier = Modifier
                    .background(Color.White)
                    .padding(
                        start = 16.dp,
                        top = innerPadding.calculateTopPadding(),
                        end = 16.dp,
                        bottom = innerPadding.calculateBottomPadding()
                    )
                    .fillMaxSize()
            ) {
                // A null branding colour is passed when debranded, leaving the header's own
                // default in place.
                BrandedHeader(
                    logo = logoResource,
                    brandingColor = if (isDebranded) null else brandingColor,
                    onCloseClick = onCloseClick
                )

                // The title follows the step alone; the local-data flag affects only the message
                // below.
                val titleResId: Int = when (currentStep) {
                    Step.START -> R.string.LogOutTitle
                    Step.CONFIRM -> R.string.LogOutTitleContinue
                    Step.ACCOUNT_DELETION_CONFIRM -> R.string.DialogDeleteAccountConfirmTitle
                }
                val title = stringResource(titleResId)
                Text(
                    modifier = Modifier
                        .padding(vertical = 16.dp)
                        .fillMaxWidth(),
                    text = title,
                    color = colorResource(R.color.MaterialPrimaryTextColor),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Medium
                )

                // Four logout messages cover every mix of START/CONFIRM and data present/absent;
                // the deletion step has a single message whatever the data state.
                val messageResId: Int = when (currentStep) {
                    Step.START -> if (hasLocalData) R.string.DialogLogOutMessageDataPresent else R.string.DialogLogOutMessageNoData
                    Step.CONFIRM -> if (hasLocalData) R.string.DialogLogOutMessageDataPresentConfirm else R.string.DialogLogOutMessageNoDataConfirm
                    Step.ACCOUNT_DELETION_CONFIRM -> R.string.DialogDeleteAccountConfirmMessage
                }
                val message = stringResource(messageResId)
                Text(
                    text = message,
                    color = colorResource(R.color.MaterialPrimaryTextColor),
                    fontSize = 16.sp,
                )
                Spacer(modifier = Modifier.height(32.dp))

                // START and CONFIRM share the "delete and log out" label; only the final deletion
                // step switches text and icon.
                val primaryButtonTextResId: Int = when (currentStep) {
                    Step.START,
                    Step.CONFIRM -> R.string.DeleteAndLogOut
                    Step.ACCOUNT_DELETION_CONFIRM -> R.string.DeleteMyAccount
                }
                val primaryButtonText = stringResource(primaryButtonTextResId)
                val primaryButtonImageResource: Painter = when (currentStep) {
                    Step.START,
                    Step.CONFIRM -> painterResource(R.drawable.logout_flow_logout)
                    Step.ACCOUNT_DELETION_CONFIRM -> painterResource(R.drawable.logout_flow_deleteaccount)
                }
                // The same button either advances the step or performs the logout. Logging out
                // happens only from CONFIRM with the box unticked, or from
                // ACCOUNT_DELETION_CONFIRM.
                WideButton(
                    text = primaryButtonText,
                    icon = primaryButtonImageResource,
                    showIconBackdrop = true,
                    textColor = Color.White,
                    iconColorFilter = null,
                    onClick = {
                        when (currentStep) {
                            Step.START -> onStepChanged(Step.CONFIRM)
                            Step.CONFIRM -> {
                                // The checkbox value is checked at click time, so ticking it in
                                // START has an effect only once the user reaches CONFIRM.
                                if (isAccountDeletionCheckboxChecked) {
                                    onStepChanged(Step.ACCOUNT_DELETION_CONFIRM)
                                } else {
                                    // Plain logout with no deletion request.
                                    doLogout(false)
                                }
                            }
                            Step.ACCOUNT_DELETION_CONFIRM -> {
                                // Reached only after two confirmations; passes true so the session
                                // termination also requests deletion.
                                doLogout(true)
                            }
                        }
                    },
                    backgroundColor = colorResource(R.color.SystemRed)
                )
                // Rendered in every step, including the deletion confirmation, and shows the
                // current field value on each pass.
                LabeledCheckBox(
                    checked = isAccountDeletionCheckboxChecked,
                    onCheckedChange = onAccountDeletionCheckboxChanged,
                    label = stringResource(R.string.DeleteMyAccount),
                    tintColor = colorResource(R.color.SystemRed),
                    modifier = Modifier.padding(
                        start = 24.dp,
                        top = 8.dp
                    ),
                )

                // Export is offered only before the deletion stage and only when onCreate found
                // notes or unsent scans.
                if (hasLocalData && setOf(Step.START, Step.CONFIRM).contains(currentStep)) {
                    val exportButtonTextResId: Int = R.string.ExportMyData
                    val exportButtonText = stringResource(exportButtonTextResId)
                    val exportButtonImageResource: Painter = painterResource(R.drawable.logout_flow_export)
                    WideButton(
                        text = exportButtonText,
                        icon = exportButtonImageResource,
                        showIconBackdrop = true,
                        textColor = Color.White,
                        iconColorFilter = null,
                        onClick = { doExport() },
                        modifier = Modifier.padding(top = 16.dp),
                        backgroundColor = colorResource(R.color.SystemGreen)
                    )
                }

                // Spacing separator between the destructive and export actions and the Cancel
                // button.
                HorizontalDivider(
                    modifier = Modifier
                        .padding(horizontal = 48.dp, vertical = 48.dp)
                        .fillMaxWidth()
                )

                val cancelButtonTextResId: Int = R.string.Cancel
                val cancelButtonText = stringResource(cancelButtonTextResId)
                val cancelButtonImageResource: Painter = painterResource(R.drawable.logout_flow_cancel)
                // Cancel walks back one step instead of jumping to START. Example: from
                // ACCOUNT_DELETION_CONFIRM it takes two presses to reach START and a third to
                // close.
                WideButton(
                    text = cancelButtonText,
                    icon = cancelButtonImageResource,
                    showIconBackdrop = true,
                    textColor = colorResource(R.color.BrandingPrimaryDark),
                    iconColorFilter = ColorFilter.tint(colorResource(R.color.BrandingPrimaryDark)),
                    onClick = {
                        when (currentStep) {
                            Step.START -> finish()
                            Step.CONFIRM -> onStepChanged(Step.START)
                            Step.ACCOUNT_DELETION_CONFIRM -> onStepChanged(Step.CONFIRM)
                        }
                    },
                )
            }
        }
    }

    /**
     * Design-time preview with fixed arguments (START, data present, box unticked); its callbacks
     * point at the real handlers.
     */
    @Preview
    @Composable
    private fun AccountLogoutPreview() {
        AccountLogoutScreen(
            logoResource = painterResource(R.drawable.ic_engagefully_e),
            brandingColor = colorResource(R.color.EFTeal),
            isDebranded = false,
            onCloseClick = ::finish,
            currentStep = Step.START,
            onStepChanged = ::onStepChanged,
            hasLocalData = true,
            isAccountDeletionCheckboxChecked = false,
            onAccountDeletionCheckboxChanged = ::onAccountDeletionCheckboxChanged,
        )
    }

    /**
     * Single writer for step, so every step change recomposes through the state delegate.
     */
    private fun onStepChanged(newStep: Step) {
        step = newStep
    }

    /**
     * Stores the checkbox value so the next recomposition draws it ticked or unticked.
     */
    private fun onAccountDeletionCheckboxChanged(isChecked: Boolean) {
        isAccountDeletionCheckboxChecked = isChecked
    }

    /**
     * Runs on the main thread: the database queries, the text building and the file write all
     * happen before the chooser opens. One StringBuilder flows through every section. Each
     * exporter receives the builder and returns the one to keep appending to, so section order is
     * session notes, exhibitor notes, then pending scans.
     */
    private fun doExport() {
        //make a modifiable list of sessions with notes
        var sessionNotesBuilder: StringBuilder = StringBuilder()
        val notesSessions: MutableList<Session> = EFApp.getInstance().daoSession.sessionDao.queryBuilder().where(
            SessionDao.Properties.Notes.isNotNull,
            SessionDao.Properties.Notes.notEq("")
        ).list()

        //export notes
        if (!notesSessions.isEmpty()) {
            // The header is appended only when at least one session has a non-empty note, so a
            // missing section produces no header at all.
            sessionNotesBuilder = sessionNotesBuilder.append("\n\n--------------- Session Notes ---------------\n\n")
            sessionNotesBuilder = SessionExporter(this).exportNotes(notesSessions, TextFormat.PLAINTEXT, sessionNotesBuilder)
        }

        //make a modifiable list of exhibitors with notes
        var exhibitorNotesBuilder: StringBuilder = sessionNotesBuilder
        // The exhibitor section continues on the same builder the session section returned,
        // placing it after any session notes.
        val notesExhibitors: MutableList<Exhibitor> = EFApp.getInstance().daoSession.exhibitorDao.queryBuilder().where(
            ExhibitorDao.Properties.Notes.isNotNull,
            ExhibitorDao.Properties.Notes.notEq("")
        ).list()

        //export notes
        if (!notesExhibitors.isEmpty()) {
            // As with sessions, the exhibitor header and entries appear only when some exhibitor
            // has a non-empty note.
            exhibitorNotesBuilder = exhibitorNotesBuilder.append("\n\n--------------- Exhibitor Notes ---------------\n\n")
            exhibitorNotesBuilder = ExhibitorExporter(this).exportNotes(notesExhibitors, TextFormat.PLAINTEXT, exhibitorNotesBuilder)
        }

        //contactless interactions
        val dataBuilder: StringBuilder = exhibitorNotesBuilder
        // Same filter as the count in onCreate, sorted newest first by OccurredOn so the most
        // recent scan leads the list.
        val contactlessInteractions: MutableList<ContactlessInteraction> = EFApp.getInstance().daoSession.contactlessInteractionDao.queryBuilder().where(
            ContactlessInteractionDao.Properties.Status.eq("unsent"),
            ContactlessInteractionDao.Properties.Medium.eq("BarcodeScan")
        ).orderDesc(ContactlessInteractionDao.Properties.OccurredOn).list()
        // Unlike the notes sections, this header is always written. An empty result prints
        // "(none)" so the report still shows that no scans were pending.
        dataBuilder.append("\n\n--------------- Pending Scans ---------------\n\n\n")

        if (contactlessInteractions.isEmpty()) {
            dataBuilder.append("(none)\n")
        } else {
            // Each scan becomes a brace-delimited block of key: value lines. Nullable IDs, user ID
            // and email hash are printed as the literal text "null" rather than left out, so every
            // block has the same keys.
            for (interaction in contactlessInteractions) {
                dataBuilder.append("{\n")
                dataBuilder.append("  id: ").append(interaction.id).append("\n")
                dataBuilder.append("  type: ").append(interaction.type).append("\n")
                dataBuilder.append("  medium: ").append(interaction.medium).append("\n")
                dataBuilder.append("  eventID: ").append(interaction.eventId?.toString() ?: "null").append("\n")
                dataBuilder.append("  label: ").append(interaction.label).append("\n")
                dataBuilder.append("  activeItemID: ").append(interaction.activeItemId?.toString() ?: "null").append("\n")
                dataBuilder.append("  otherItemID: ").append(interaction.otherItemId?.toString() ?: "null").append("\n")
                dataBuilder.append("  otherUserID: ").append(interaction.otherUserId ?: "null").append("\n")
                dataBuilder.append("  otherEmailHash: ").append(interaction.otherEmailHash ?: "null").append("\n")
                dataBuilder.append("  occurredOn: ").append(interaction.occurredOn).append("\n")
                dataBuilder.append("  notes: ").append(interaction.notes).append("\n")
                dataBuilder.append("}\n")
            }
        }

        // Files go in a subfolder of internal storage. FileProvider.getUriForFile fails unless the
        // provider for the authority below is configured to cover this directory.
        val subPath: String = "/share"
        val shareDir = File(this.getFilesDir(), subPath)
        if (!shareDir.exists()) {
            shareDir.mkdirs()
        }
        // createTempFile adds a unique part to the prefix, so repeated exports never overwrite
        // each other; nothing here deletes the earlier files.
        val shareFile: File = File.createTempFile("eventsential_localdata_", ".txt", shareDir)
        // FileWriter encodes with the platform default charset, and the whole report is written in
        // one call.
        val writer: FileWriter = FileWriter(shareFile)
        writer.write(dataBuilder.toString())
        writer.close()
        val shareIntent: Intent = Intent()
        shareIntent.setAction(Intent.ACTION_SEND)
        shareIntent.setType("text/plain")
        // The content URI rather than a file path is passed, since other apps cannot read this
        // app's internal storage directly.
        shareIntent.putExtra(
            Intent.EXTRA_STREAM,
            FileProvider.getUriForFile(
                this,
                EFApp.getInstance().getPackageName() + ".fileprovider",
                shareFile
            )
        )
        // Lets the app chosen from the chooser read the content URI for this share.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // Only launching the chooser is guarded. A failure there is logged and reported with the
        // export-too-large message.
        try {
            startActivity(Intent.createChooser(shareIntent, this.getString(R.string.ExportLocalData)))
        } catch (e: Exception) {
            Timber.e(e, "Failed to export local data")
            this.toast(R.string.ErrorExportTooLargeFatal)
        }
    }


    /**
     * Shows a blocking progress dialog, does the teardown on an IO coroutine, then reacts on the
     * main thread to the result of EFAccountManager.terminateUserSession, which receives
     * requestAccountDeletion for both of its flag arguments.
     */
    private fun doLogout(requestAccountDeletion: Boolean) {
        // The tag given here is how the main-thread block later finds the dialog to dismiss it.
        val dialog: LoadingDialogFragment = LoadingDialogFragment.newInstance(this.getString(R.string.DialogMessageLoggingOut))
        dialog.show(this.getSupportFragmentManager(), "LoadingDialogFragment")

        //Thrive community "log out" url and cache clearing parameters
        val thriveTerminateSessionUrls: MutableList<String> = mutableListOf()
        // Read on the main thread before the coroutine starts, giving a fixed snapshot of the orgs
        // to iterate. The stored set is emptied later inside the coroutine.
        val thriveLoggedInOrgs: Set<Long> = SettingsManager.getThriveLoggedInOrgs(this)
        
        // This scope is not tied to the activity lifecycle, so the teardown keeps running even if
        // the activity is finished or recreated meanwhile.
        CoroutineScope(Dispatchers.IO).launch {
            //clear Thrive community data
            HLBlogsCache.getInstance().clear()
            HLCommunityInfoCache.getInstance().clear()
            HLContactCache.getInstance().clear()
            HLDataFeedCache.getInstance().clear()
            HLDiscussionPostsCache.getInstance().clear()
            HLMyCommunitiesCache.getInstance().clear()
            HLMyContributionsCache.getInstance().clearAll()
            HLQuestionsCache.getInstance().clear()
            HLViewableCommunitiesCache.getInstance().clear()

            //gather Thrive community "log out" urls and clear local caches
            for (thriveOrgID in thriveLoggedInOrgs) {
                //Thrive community "log out" url
                val logoutUrl: String? = ExternalAuthDataManager.getInstance().getLogoutUrl(this@AccountLogoutActivity, thriveOrgID) ?: HLUserDataManager.getOAuthToken(this@AccountLogoutActivity, thriveOrgID)?.getLogoutUrl()
                // Null or blank URLs are skipped, so orgs without a usable URL add nothing to the
                // list.
                if (logoutUrl != null && !logoutUrl.isBlank()) {
                    thriveTerminateSessionUrls.add(logoutUrl)
                }

                //clear per-community
                HLUserDataManager.clearOAuthToken(this@AccountLogoutActivity, thriveOrgID)
                // Resets the banner flag to true for this org, so a later login starts with the
                // notification banner enabled again.
                SettingsManager.setThriveShowNotificationBanner(this@AccountLogoutActivity, thriveOrgID, true)
                // Each of these five statements deletes the push-preference rows for one content
                // type whose tenant is this org. greenDAO binds queries to threads, so
                // forCurrentThread runs the delete on this IO thread. The rows are removed in the
                // database without detaching entities already held in the DAO's identity scope.
                EFApp.getInstance().daoSession.thriveCommunityPushPreferencesDao.queryBuilder().where(ThriveCommunityPushPreferencesDao.Properties.TenantId.eq(thriveOrgID)).buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities()
                EFApp.getInstance().daoSession.thriveDiscussionThreadPushPreferencesDao.queryBuilder().where(ThriveDiscussionThreadPushPreferencesDao.Properties.TenantId.eq(thriveOrgID)).buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities()
                EFApp.getInstance().daoSession.thriveQuestionPushPreferencesDao.queryBuilder().where(ThriveQuestionPushPreferencesDao.Properties.TenantId.eq(thriveOrgID)).buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities()
                EFApp.getInstance().daoSession.thriveBlogPushPreferencesDao.queryBuilder().where(ThriveBlogPushPreferencesDao.Properties.TenantId.eq(thriveOrgID)).buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities()
                EFApp.getInstance().daoSession.thriveLibraryEntryPushPreferencesDao.queryBuilder().where(ThriveLibraryEntryPushPreferencesDao.Properties.TenantId.eq(thriveOrgID)).buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities()
            }

            //clear Thrive logged-in orgs list
            SettingsManager.setThriveLoggedInOrgs(this@AccountLogoutActivity, emptySet())

            //reset UA properties
            EFApp.getInstance().updateUAProperties(this@AccountLogoutActivity)

            //terminate user session
            val success: Boolean = EFAccountManager.terminateUserSession(this@AccountLogoutActivity, "User manually logged out", requestAccountDeletion, requestAccountDeletion)

            //Switch to Main thread to access UI elements
            withContext(Dispatchers.Main) {
                //dismiss dialog
                val fragment: LoadingDialogFragment? = this@AccountLogoutActivity.getSupportFragmentManager().findFragmentByTag("LoadingDialogFragment") as LoadingDialogFragment?
                if (fragment != null) {
                    // State loss is allowed because the activity may already have saved its state
                    // while the IO work was running. A normal dismiss could then throw.
                    fragment.dismissAllowingStateLoss()
                }

                // Only a successful session termination leads to the restart path; otherwise the
                // app tries to wipe its own data.
                if (success) {
                    //need to reset org and event state
                    EFApp.getInstance().selectedOrg = null
                    // Clears the in-memory selection held by the application object, since that
                    // object outlives this activity and the task clearing below.
                    EFApp.getInstance().selectedEvent = null

                    //start AppLoaderActivity to restart the app
                    val appLoaderIntent: Intent = Intent(this@AccountLogoutActivity, AppLoaderActivity::class.java)
                    // CLEAR_TASK together with NEW_TASK discards every activity in the current
                    // task and makes AppLoaderActivity its new root.
                    appLoaderIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(appLoaderIntent)

                    // The toast is shown through the activity context right after the restart is
                    // requested.
                    this@AccountLogoutActivity.toast(R.string.ToastLoggedOut)

                    // Guarded on its own, so failing to open the Thrive URL cannot stop the
                    // finishAffinity call after it.
                    try {
                        //show first Thrive community url that we retrieved, if available
                        val thriveTerminateSessionUrl: String? = thriveTerminateSessionUrls.firstOrNull()
                        // Only the first collected URL is opened. With several logged-in orgs, the
                        // other URLs gathered in the loop are not visited.
                        if (thriveTerminateSessionUrl != null) {
                            // ACTION_VIEW hands the URL to whatever app handles it. If none does,
                            // the exception is caught and logged below.
                            this@AccountLogoutActivity.startActivity(Intent(Intent.ACTION_VIEW, thriveTerminateSessionUrl.toUri()))
                        }
                    } catch (e: Exception) {
                        // Logged only; the user still sees the logged-out toast.
                        Timber.e(e, "Failed to terminate Thrive web session")
                    }
                    
                    // Finishes this activity and any activities under it in the task that share
                    // its affinity.
                    this@AccountLogoutActivity.finishAffinity()
                } else {
                    // Fallback path when terminating the session failed.
                    Timber.e("Failed to clear user data.")
                    // clearApplicationUserData erases the app's own data and kills its process. If
                    // the service cast yields null, nothing happens and no message is shown.
                    try {
                        (this@AccountLogoutActivity.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.clearApplicationUserData()
                    } catch (e: Exception) {
                        // Reached only when the data-wipe call throws; the user is then told the
                        // logout failed.
                        Timber.e(e, "Failed to clear user data using ActivityManager")
                        // A long toast, and the only feedback shown on this path, since the dialog
                        // has already been dismissed.
                        this@AccountLogoutActivity.toast(R.string.ErrorFailedToLogOut, Toast.LENGTH_LONG)
                    }
                }
            }
        }
    }
}
