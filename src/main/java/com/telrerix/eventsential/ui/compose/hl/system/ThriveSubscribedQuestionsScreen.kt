/*
 * Shows the user's subscribed questions as a scrolling list of title rows inside one white card,
 * below a description text. Each row's delete button passes its question to onQuestionDeleted. The
 * list mirrors the questions parameter and nothing is removed here, so a row disappears only after
 * the caller supplies a list without it.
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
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
import com.telrerix.eventsential.model.hl.ThriveSubscribedQuestion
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
fun ThriveSubscribedQuestionsScreen(
    questions: List<ThriveSubscribedQuestion>,
    onQuestionDeleted: (ThriveSubscribedQuestion) -> Unit,
    brandingColor: Color,
    modifier: Modifier = Modifier
) {
    // The gray background fills the whole area behind the scrolling column.
    Box(
        modifier = modifier
            .background(color = ThriveColors.gray_100)
            .fillMaxSize()
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
        ) {
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = stringResource(R.string.ThriveNotificationSettingsSubscribedQuestionsDescription),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
                color = ThriveColors.secondary,
                fontSize = 15.sp
            )
            // One white card with a 2dp shadow holds every question row; an empty list leaves it
            // with no rows.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = Color.White,
                shadowElevation = 2.dp
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Rows appear in list order. questions.last() is only called inside this loop,
                    // so an empty list is never asked for its last item.
                    questions.forEach { question ->
                        Row(
                            modifier = Modifier
                                .minimumInteractiveComponentSize()
                                .padding(horizontal = 16.dp)
                                .fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // weight(1.0F) gives the title the width the delete button leaves, so
                            // long questions wrap.
                            Text(
                                text = question.questionTitle,
                                modifier = Modifier
                                    .padding(vertical = 8.dp)
                                    .weight(1.0F),
                                color = ThriveColors.primary,
                                fontSize = 18.sp
                            )
                            // remember keyed on the callback and the question returns the same
                            // click lambda across recompositions until either key changes.
                            IconButton(
                                onClick = remember(onQuestionDeleted, question) { { onQuestionDeleted(question) } }
                            ) {
                                thriveDeleteIcon()
                            }
                        }
                        // The divider is skipped for any question equal to the last one, so no
                        // line follows the final row.
                        if (question != questions.last()) {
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

@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun Preview() {
    // Three sample questions, each built from a display string and two random UUID strings that
    // change on every render.
    val questions = listOf(
        ThriveSubscribedQuestion(
            "Example Question 1",
            UUID.randomUUID().toString(),
            UUID.randomUUID().toString()
        ),
        ThriveSubscribedQuestion(
            "Example Question 2 With a Long Name Lorem Ipsum Dolor Sit Amet",
            UUID.randomUUID().toString(),
            UUID.randomUUID().toString()
        ),
        ThriveSubscribedQuestion(
            "Example Question 3",
            UUID.randomUUID().toString(),
            UUID.randomUUID().toString()
        )
    )
    
    // The no-op callback is remembered so the preview passes the same instance on each
    // recomposition.
    val onQuestionDeleted = remember {
        { question: ThriveSubscribedQuestion -> }
    }

    ThriveSubscribedQuestionsScreen(
        questions = questions,
        onQuestionDeleted = onQuestionDeleted,
        brandingColor = ThriveColors.fakeBrandingColor
    )
}
