/*
 * Shows the user's subscribed discussion threads as a scrolling list of title rows inside one
 * white card, below a description text. Each row's delete button passes that thread to
 * onThreadDeleted. The list is drawn straight from the threads parameter and nothing is removed
 * here, so a row disappears only when the caller supplies a list without it.
 */
package com.telrerix.eventsential.ui.compose.hl.system

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.model.hl.ThriveSubscribedThread
import java.util.UUID

/**
 * The delete icon is a 24dp red drawable labelled with the Delete string for screen readers.
 */
private val thriveDeleteIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.thrive_delete),
        tint = ThriveColors.red,
        contentDescription = stringResource(R.string.Delete),
        modifier = Modifier.size(24.dp)
    )
}

@Composable
fun ThriveSubscribedDiscussionThreadsScreen(
    threads: List<ThriveSubscribedThread>,
    onThreadDeleted: (ThriveSubscribedThread) -> Unit,
    brandingColor: Color,
    modifier: Modifier = Modifier
) {
    // The gray background fills the whole area behind the scrolling column.
    Box(
        modifier = modifier
            .background(color = ThriveColors.gray_100)
            .fillMaxSize(),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
        ) {
            Spacer(modifier = Modifier.height(24.dp))

            Text(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
                text = stringResource(R.string.ThriveNotificationSettingsSubscribedDiscussionThreadsDescription),
                color = ThriveColors.secondary,
                fontSize = 15.sp
            )

            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = Color.White,
                shadowElevation = 2.dp,
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // threads.last() runs only inside the loop, so an empty list draws an empty
                    // card without calling it. The check uses equals, so any thread equal to the
                    // last one also gets no divider.
                    threads.forEach { thread ->
                        Row(
                            modifier = Modifier
                                .minimumInteractiveComponentSize()
                                .padding(horizontal = 16.dp)
                                .fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // weight(1f) lets the title take the width the delete button leaves,
                            // wrapping long titles.
                            Text(
                                thread.threadTitle,
                                modifier = Modifier
                                    .padding(vertical = 8.dp)
                                    .weight(1f),
                                color = ThriveColors.primary,
                                fontSize = 18.sp
                            )
                            // remember keyed on the callback and the thread returns the same click
                            // lambda on recomposition until either one changes. Each call sits at
                            // its own position in the loop, so every row keeps its own cached
                            // lambda.
                            IconButton(
                                onClick = remember(onThreadDeleted, thread) {
                                    { onThreadDeleted(thread) }
                                },
                                content = {
                                    thriveDeleteIcon()
                                },
                            )
                        }
                        // A divider is drawn only when this thread is not equal to the last one,
                        // separating rows without a trailing line.
                        if(thread != threads.last()) {
                            HorizontalDivider(
                                color = ThriveColors.divider
                            )
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun Preview() {
    val threads = listOf(
        ThriveSubscribedThread(
            threadTitle = "Example Thread 1",
            discussionThreadKey = UUID.randomUUID().toString(),
            communityKey = UUID.randomUUID().toString()
        ),
        ThriveSubscribedThread(
            threadTitle = "Example Thread 2 With a Long Name Lorem Ipsum Dolor Sit Amet",
            discussionThreadKey = UUID.randomUUID().toString(),
            communityKey = UUID.randomUUID().toString()
        ),
        ThriveSubscribedThread(
            threadTitle = "Example Thread 3",
            discussionThreadKey = UUID.randomUUID().toString(),
            communityKey = UUID.randomUUID().toString()
        )
    )

    // The no-op delete callback is wrapped in remember so the preview passes the same instance on
    // each recomposition.
    ThriveSubscribedDiscussionThreadsScreen(
        threads = threads,
        onThreadDeleted = remember {
            { _ ->

            }
        },
        brandingColor = ThriveColors.fakeBrandingColor
    )
}
