/*
 * Lists the selected organization's library entries whose stored push preferences have
 * notify-all-comments switched on, and lets the user unsubscribe from them. onCreate queries the
 * local greenDAO store on an IO coroutine and then appends the results, on the main thread, to a
 * Compose state list that the screen observes. When an entry is deleted, its stored row has the
 * flag cleared and the entry is dropped from that list, so the screen recomposes without it. When
 * no organization is selected, the activity finishes before any content is set.
 */
package com.telrerix.eventsential.activity.hl.system

import android.os.Bundle
import android.view.MenuItem

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.tooling.preview.Preview

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.activity.organizations.OrgBaseActivity
import com.telrerix.eventsential.greendao.dao.ThriveLibraryEntryPushPreferencesDao
import com.telrerix.eventsential.model.hl.ThriveSubscribedLibraryEntry
import com.telrerix.eventsential.ui.compose.hl.system.ThriveSubscribedLibraryEntriesScreen
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class ThriveSubscribedLibraryEntriesActivity : OrgBaseActivity() {

    /**
     * Both the loading coroutine and the delete callback write to this list, and the screen reads
     * it, so it is only changed on the main thread to drive recomposition.
     */
    private val subscribedLibraryEntries = mutableStateListOf<ThriveSubscribedLibraryEntry>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The status bar is set to the same white as the top app bar's container.
        setUpStatusBar(Color.White.toArgb())

        // With no selected organization id, run finishes the activity and returns early, so
        // setContent is never reached.
        EFApp.instance.selectedOrg?.id?.let { orgId ->
            CoroutineScope(Dispatchers.IO).launch {
                val dbEntries = EFApp.instance.daoSession.thriveLibraryEntryPushPreferencesDao.queryBuilder()
                    .where(
                        ThriveLibraryEntryPushPreferencesDao.Properties.TenantId.eq(orgId),
                        ThriveLibraryEntryPushPreferencesDao.Properties.NotifyAllComments.eq(true)
                    )
                    .list()

                // The state list is mutated on Main rather than on the IO thread.
                withContext(Dispatchers.Main) {
                    subscribedLibraryEntries.addAll(
                        dbEntries.map {
                            // Each stored row becomes a model holding only its title, community
                            // key and library entry key.
                            ThriveSubscribedLibraryEntry(it.libraryEntryTitle, it.communityKey, it.libraryEntryKey)
                        }
                    )
                }
            }
        } ?: run {
            finish()
            return
        }

        setContent {
            Layout()
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun Layout() {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("Subscribed Library Entries") },
                    navigationIcon = {
                        IconButton(onClick = { this@ThriveSubscribedLibraryEntriesActivity.finish() }) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color.White,
                        scrolledContainerColor = Color.White,
                        navigationIconContentColor = Color(brandingColor),
                        titleContentColor = ThriveColors.primary,
                        actionIconContentColor = Color(brandingColor)
                    )
                )
            },
            contentWindowInsets = WindowInsets.safeDrawing
        ) { innerPadding ->
            ThriveSubscribedLibraryEntriesScreen(
                libraryEntries = subscribedLibraryEntries,
                onLibraryEntryDeleted = this@ThriveSubscribedLibraryEntriesActivity::onLibraryEntryDeleted,
                brandingColor = Color(brandingColor),
                modifier = Modifier.padding(innerPadding)
            )
        }
    }

    private fun onLibraryEntryDeleted(libraryEntry: ThriveSubscribedLibraryEntry) {
        // The id is converted to Long for this query. Without a selected organization, the
        // deletion is a no-op.
        EFApp.instance.selectedOrg?.id?.toLong()?.let { tenantId ->
            try {
                // greenDAO's unique() returns null when no row matches and throws if more than one
                // row matches. Either way, the catch below logs the failure and the list is left
                // unchanged.
                val subscribedLibraryEntry = EFApp.instance.daoSession.thriveLibraryEntryPushPreferencesDao.queryBuilder().where(
                    ThriveLibraryEntryPushPreferencesDao.Properties.TenantId.eq(tenantId),
                    ThriveLibraryEntryPushPreferencesDao.Properties.LibraryEntryKey.eq(libraryEntry.libraryEntryKey),
                    ThriveLibraryEntryPushPreferencesDao.Properties.NotifyAllComments.eq(true)
                ).unique()

                subscribedLibraryEntry?.let {
                    // The row is kept and only its flag is cleared, so it stops matching the load
                    // query in onCreate.
                    it.notifyAllComments = false
                    EFApp.instance.daoSession.thriveLibraryEntryPushPreferencesDao.update(subscribedLibraryEntry)
                }

                // The entry is removed from the list even when no matching row was found, as long
                // as nothing threw.
                subscribedLibraryEntries.remove(libraryEntry)
            } catch (e: Exception) {
                Timber.e(e, "Failed to delete subscription for library entry ${libraryEntry.libraryEntryTitle}")
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar home item closes the screen, just as the Compose back arrow does.
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Preview(showBackground = true)
    @Composable
    private fun Preview() {
        // The preview renders the same Layout that the activity shows.
        Layout()
    }
}
