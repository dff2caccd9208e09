/*
 * Shows the blogs in the selected organization whose comment notifications are fully switched on,
 * and lets the user unsubscribe from them. onCreate reads the matching push-preference rows on the
 * IO dispatcher and appends them on the main thread to a Compose state list. Layout wraps the
 * screen, which observes that list, in a scaffold with a back-arrow top bar. When a blog is
 * deleted in the screen, onBlogDeleted clears the stored flag and removes the item, so the
 * database and the list stay in step. With no selected organization the activity closes at once.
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
import com.telrerix.eventsential.greendao.dao.ThriveBlogPushPreferencesDao
import com.telrerix.eventsential.model.hl.ThriveSubscribedBlog
import com.telrerix.eventsential.ui.compose.hl.system.ThriveSubscribedBlogsScreen
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ThriveSubscribedBlogsActivity : OrgBaseActivity() {
    /**
     * A snapshot-state list, so the screen recomposes whenever items are added or removed. The
     * background load and each deletion show up with no extra wiring.
     */
    private val subscribedBlogs =
        mutableStateListOf<ThriveSubscribedBlog>()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setUpStatusBar(Color.White.toArgb())

        // With no selected organization there is no tenant to filter by, so the activity finishes
        // and returns before any query or setContent runs.
        val tenantId = EFApp.instance.selectedOrg?.id ?: run {
            finish()
            return
        }

        // Load the subscriptions off the main thread, then publish them to the UI state
        CoroutineScope(Dispatchers.IO).launch {
            // Only rows for this tenant with notifyAllComments set to true count as subscriptions.
            // A row for the same tenant with the flag false is skipped.
            val prefs = EFApp.instance.daoSession.thriveBlogPushPreferencesDao
                .queryBuilder()
                .where(
                    ThriveBlogPushPreferencesDao.Properties.TenantId.eq(tenantId),
                    ThriveBlogPushPreferencesDao.Properties.NotifyAllComments.eq(true)
                ).list()
            // The state list is read by composition on the main thread, so it is changed only
            // after switching back to Main.
            withContext(Dispatchers.Main) {
                // Each preference row becomes one ThriveSubscribedBlog carrying its title,
                // community key and blog key, appended in query order.
                subscribedBlogs.addAll(prefs.map { pref ->
                    ThriveSubscribedBlog(
                        blogTitle = pref.blogTitle,
                        communityKey = pref.communityKey,
                        blogKey = pref.blogKey
                    )
                })
            }
        }

        // This runs right after the launch, so the screen first composes with an empty list and
        // fills in when the query returns.
        setContent {
            Layout()
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun Layout() {
        // innerPadding from the safeDrawing insets is passed to the screen so its content stays
        // clear of the top bar and system bars.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("Blogs I’m Subscribed To") },
                    navigationIcon = {
                        IconButton(
                            onClick = { finish() },
                            content = {
                                Icon(
                                    Icons.AutoMirrored.Filled.ArrowBack,
                                    contentDescription = "Back",
                                )
                            }
                        )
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
            ThriveSubscribedBlogsScreen(
                blogs = subscribedBlogs,
                onBlogDeleted = ::onBlogDeleted,
                brandingColor = Color(brandingColor),
                modifier = Modifier.padding(innerPadding)
            )
        }
    }

    /**
     * Unsubscribes by setting notifyAllComments to false rather than deleting the row, so the row
     * no longer matches the load query in onCreate.
     */
    private fun onBlogDeleted(blog: ThriveSubscribedBlog) {
        val tenantId = EFApp.instance.selectedOrg?.id ?: run {
            return
        }

        try {
            // If several rows match, greenDAO's unique() throws, and control goes to the catch
            // below with the list left as it was.
            val existingPreferences = EFApp.instance.daoSession.thriveBlogPushPreferencesDao
                    .queryBuilder()
                    .where(
                            ThriveBlogPushPreferencesDao.Properties.TenantId.eq(tenantId),
                            ThriveBlogPushPreferencesDao.Properties.BlogKey.eq(blog.blogKey),
                            ThriveBlogPushPreferencesDao.Properties.NotifyAllComments.eq(true)
                    )
                    .unique()

            // When no row matches, nothing is written, but the blog is still removed from the
            // list.
            existingPreferences?.let {
                it.notifyAllComments = false
                EFApp.instance.daoSession.thriveBlogPushPreferencesDao.update(it)
            }

            // Runs only after any update has succeeded. An exception skips it, so the blog stays
            // visible.
            subscribedBlogs.remove(blog)
        } catch (e: Exception) {
            Timber.e(e, "Failed to delete subscription for blog ${blog.blogTitle}")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action-bar home button closes the activity, the same as the Compose back arrow.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Renders the same Layout, using the activity's current list and brandingColor.
     */
    @Preview
    @Composable
    private fun Preview() {
        Layout()
    }
}
