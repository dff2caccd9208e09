/*
 * Lists the selected organization's discussion threads whose push preferences have
 * notify-all-replies turned on, and lets the user unsubscribe from them. onCreate loads the
 * matching preference rows on an IO coroutine, maps them to ThriveSubscribedThread items and adds
 * them to a snapshot state list on the main thread. Meanwhile setContent renders a Scaffold whose
 * screen reads that list. A delete from the screen calls onThreadDeleted, which clears the flag in
 * the database and removes the item, so the list redraws. Both the load and the delete filter by
 * the selected organization id, read from EFApp each time.
 */
package com.telrerix.eventsential.activity.hl.system

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.organizations.OrgBaseActivity
import com.telrerix.eventsential.greendao.dao.ThriveDiscussionThreadPushPreferencesDao.Properties
import com.telrerix.eventsential.model.hl.ThriveSubscribedThread
import com.telrerix.eventsential.ui.compose.hl.system.ThriveSubscribedDiscussionThreadsScreen
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ThriveSubscribedDiscussionThreadsActivity : OrgBaseActivity() {

    /**
     * The load coroutine and Compose share this list; each add or remove triggers recomposition.
     * It starts empty, so the first frame shows no threads until the query finishes.
     */
    private val subscribedThreads: SnapshotStateList<ThriveSubscribedThread> = mutableStateListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpStatusBar(Color.White.toArgb())

        val org = EFApp.instance.selectedOrg
        val tenantId = org?.id
        // With no selected organization there is no tenant id to filter by, so the activity closes
        // before any content is set.
        if (tenantId == null) {
            finish()
            return
        }

        // A row is loaded only if its tenant id equals the selected org id and notifyAllReplies is
        // true.
        CoroutineScope(Dispatchers.IO).launch {
            val dbThreads = EFApp.instance.daoSession.thriveDiscussionThreadPushPreferencesDao
                .queryBuilder()
                .where(
                    Properties.TenantId.eq(tenantId),
                    Properties.NotifyAllReplies.eq(true),
                ).list()
            // The list is changed on Main so the snapshot state is written on the UI thread. Each
            // row becomes one item built from title, community key and thread key, in that order.
            withContext(Dispatchers.Main) {
                subscribedThreads.addAll(
                    dbThreads.map { prefs ->
                        ThriveSubscribedThread(
                            prefs.discussionTitle,
                            prefs.communityKey,
                            prefs.discussionThreadKey,
                        )
                    },
                )
            }
        }

        setContent {
            Layout()
        }
    }

    @Composable
    private fun Layout() {
        // The back icon here and the home menu item in onOptionsItemSelected both just finish the
        // activity.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(stringResource(R.string.button_subscriptions)) },
                    navigationIcon = {
                        IconButton(onClick = {
                            finish()
                        }) {
                            Icon(
                                imageVector = Icons.Default.ArrowBack,
                                contentDescription = "Back",
                            )
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color.White,
                        scrolledContainerColor = Color.White,
                        navigationIconContentColor = Color(brandingColor),
                        titleContentColor = ThriveColors.primary,
                        actionIconContentColor = Color(brandingColor),
                    ),
                )
            },
            contentWindowInsets = WindowInsets.safeDrawing,
        ) { innerPadding ->
            ThriveSubscribedDiscussionThreadsScreen(
                subscribedThreads,
                ::onThreadDeleted,
                Color(brandingColor),
                Modifier.padding(innerPadding),
            )
        }
    }

    /**
     * Runs on whichever thread the screen calls it from, and hits the database directly.
     * greenDAO's unique() throws if more than one row matches tenant, thread key and enabled flag.
     * The catch below then logs it and leaves the list unchanged.
     */
    private fun onThreadDeleted(subscribedThread: ThriveSubscribedThread) {
        val tenantId = EFApp.instance.selectedOrg?.id ?: return
        try {
            val existing = EFApp.instance.daoSession.thriveDiscussionThreadPushPreferencesDao
                .queryBuilder()
                .where(
                    Properties.TenantId.eq(tenantId),
                    Properties.DiscussionThreadKey.eq(subscribedThread.discussionThreadKey),
                    Properties.NotifyAllReplies.eq(true),
                ).unique()
            // The row is updated, not deleted, so its other preference fields stay. If no row
            // matches, the item is still removed from the list.
            if (existing != null) {
                existing.notifyAllReplies = false
                EFApp.instance.daoSession.thriveDiscussionThreadPushPreferencesDao.update(existing)
            }
            // Removes the first list element equal to the argument.
            subscribedThreads.remove(subscribedThread)
        } catch (e: Exception) {
            // A failed query or update skips the removal above, so the thread stays visible.
            Timber.e(e, "Failed to delete subscription for thread ${subscribedThread.threadTitle}")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Renders Layout against this instance's list, which is empty because onCreate never runs in a
     * preview.
     */
    @Preview
    @Composable
    private fun Preview() {
        // Preview uses default empty list
        Layout()
    }
}
