/*
 * Shows the selected organization's questions that have push notifications on for all answers, and
 * lets the user unsubscribe from them. onCreate starts a background database query and sets the
 * Compose content straight away, so the screen first draws an empty list. The rows are then added
 * to a snapshot-state list that the screen reads. Unsubscribing goes from the screen's callback
 * into onQuestionDeleted, which updates the stored preference and then removes the item from that
 * same list.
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
import com.telrerix.eventsential.greendao.dao.ThriveQuestionPushPreferencesDao
import com.telrerix.eventsential.model.hl.ThriveSubscribedQuestion
import com.telrerix.eventsential.ui.compose.hl.system.ThriveSubscribedQuestionsScreen
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ThriveSubscribedQuestionsActivity : OrgBaseActivity() {
    /**
     * Compose snapshot list shared by the loader and the delete callback; each add or remove
     * recomposes the screen. The code here changes it only on the main thread.
     */
    private val subscribedQuestions = mutableStateListOf<ThriveSubscribedQuestion>()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpStatusBar(Color.White.toArgb())

        val orgId = EFApp.instance.selectedOrg?.id
        // With no selected organization there is nothing to query, so the activity closes before
        // any content is set.
        if (orgId == null) {
            this.finish()
            return
        }

        // The query runs on the IO dispatcher. Only rows for this tenant that still have
        // NotifyAllAnswers set to true are returned, which matches what onQuestionDeleted clears.
        CoroutineScope(Dispatchers.IO).launch {
            // Query subscriptions inside coroutine to avoid blocking UI thread
            val dbThreads = EFApp.instance.daoSession.thriveQuestionPushPreferencesDao
                .queryBuilder()
                .where(
                    ThriveQuestionPushPreferencesDao.Properties.TenantId.eq(orgId),
                    ThriveQuestionPushPreferencesDao.Properties.NotifyAllAnswers.eq(true)
                )
                .list()

            // The list is read by composition, so rows are added on the main thread in one addAll
            // call, which gives one update for the whole batch.
            withContext(Dispatchers.Main) {
                subscribedQuestions.addAll(dbThreads.map {
                    // Keeps only the title, community key and question key, which are the fields
                    // the screen and the delete lookup use.
                    ThriveSubscribedQuestion(it.questionTitle, it.communityKey, it.questionKey)
                })
            }
        }

        // Runs without waiting for the query, which finishes later and fills the already-shown
        // list.
        setContent {
            Layout()
        }
    }

    @Composable
    private fun Layout() {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Text("Subscribed Questions")
                    },
                    navigationIcon = {
                        IconButton(onClick = { finish() }) {
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = null
                            )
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
            contentWindowInsets = WindowInsets.safeDrawing,
            content = { innerPadding ->
                ThriveSubscribedQuestionsScreen(
                    subscribedQuestions,
                    this::onQuestionDeleted,
                    Color(brandingColor),
                    Modifier.padding(innerPadding)
                )
            }
        )
    }

    /**
     * Called by the screen for the tapped item. The query and update run on the calling thread,
     * and the item leaves the list only after the database step.
     */
    private fun onQuestionDeleted(question: ThriveSubscribedQuestion) {
        // If the organization was cleared in the meantime, nothing changes and the item stays
        // listed.
        val orgId = EFApp.instance.selectedOrg?.id ?: return

        // greenDAO's unique() throws if more than one row matches. In that case the catch logs the
        // error and the item stays in the list.
        try {
            // Unsubscribe by setting NotifyAllAnswers to false instead of deleting the record
            val preferences = EFApp.instance.daoSession.thriveQuestionPushPreferencesDao
                .queryBuilder()
                .where(
                    ThriveQuestionPushPreferencesDao.Properties.TenantId.eq(orgId),
                    ThriveQuestionPushPreferencesDao.Properties.QuestionKey.eq(question.questionKey),
                    ThriveQuestionPushPreferencesDao.Properties.NotifyAllAnswers.eq(true)
                )
                .unique()

            // When no row matches, for example if it was already unsubscribed, nothing is written,
            // but the item is still removed from the list.
            preferences?.let {
                it.notifyAllAnswers = false
                EFApp.instance.daoSession.thriveQuestionPushPreferencesDao.update(it)
            }

            // Remove from the list
            subscribedQuestions.remove(question)
        } catch (e: Exception) {
            // Because the remove comes after the update, a failure leaves the list unchanged.
            Timber.e(e, "Failed to delete subscription for question ${question.questionTitle}")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Treats the action-bar home button as back. The Compose top bar's arrow calls
            // finish() on its own.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    @Preview
    @Composable
    private fun Preview() {
        // Renders the same layout as the activity, including the branding colour and the current
        // list.
        Layout()
    }
}
