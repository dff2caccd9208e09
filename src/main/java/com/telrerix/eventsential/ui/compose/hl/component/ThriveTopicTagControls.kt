/*
 * Renders the topic-tag editor for one community: a faded divider, a title built from the
 * community's name, then either a horizontally scrolling row of removable chips for the selected
 * tags or an italic notice when no choices exist. The selected and available lists come from the
 * caller, and user actions go back out only through the two callbacks, so the caller updates the
 * lists and this composable redraws from them.
 */
package com.telrerix.eventsential.ui.compose.hl.component

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.hl.ThriveCommunity
import com.telrerix.eventsential.model.hl.ThriveTopicTagChoice
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull

@Composable
fun ThriveTopicTagControls(
    community: ThriveCommunity,
    selectedTopicTags: List<ThriveTopicTagChoice>,
    topicTagChoices: List<ThriveTopicTagChoice>,
    onAddTopicTagRequested: () -> Unit,
    onTopicTagDeleted: (ThriveTopicTagChoice) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier.fillMaxWidth()) {
        HorizontalDivider(
            modifier = Modifier.alpha(0.5f),
            color = ThriveColors.quaternary_inverse_0d7,
        )
        Text(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(top = 8.dp),
            text = stringResource(
                R.string.ThriveTopicTagControlsTitle,
                community.communityName
            ),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 18.sp,
            color = ThriveColors.tertiary_inverse_0d7,
        )
        // The branch tests the available choices, not the selection, so with an empty choices list
        // the notice is shown and no selected chips are drawn, even if selectedTopicTags is not
        // empty.
        if (topicTagChoices.isNotEmpty()) {
            Row(
                modifier = Modifier
                    .horizontalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                for (topicTag in selectedTopicTags) {
                    // With groupName "Group 1" and tagName "Tag 1" the label is "Group 1: Tag 1";
                    // when isNullOrBlankOrStrNull is true for the group, only "Tag 1" is shown.
                    ThriveRemovableTag(
                        label =
                            if (topicTag.groupName.isNullOrBlankOrStrNull())
                                topicTag.tagName
                            else
                                "${topicTag.groupName}: ${topicTag.tagName}",
                        onClicked = { onTopicTagDeleted(topicTag) },
                    )
                    // A spacer follows every chip, including the last, which also leaves the gap
                    // before the add chip.
                    Spacer(Modifier.width(8.dp))
                }
                // contains compares by equals, so a choice counts as selected only when it equals
                // an element of selectedTopicTags. The add chip appears while at least one choice
                // is unselected and disappears once every choice is selected.
                if (topicTagChoices.any { !selectedTopicTags.contains(it) }) {
                    ThriveAddTag(
                        label = stringResource(R.string.ThriveTopicTagAdd),
                        onClick = onAddTopicTagRequested,
                    )
                }
            }
        } else {
            Text(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = 8.dp),
                text = stringResource(R.string.ThriveTopicTagNoTagsDefined),
                fontSize = 13.sp,
                fontStyle = FontStyle.Italic,
                lineHeight = 18.sp,
                color = ThriveColors.tertiary_inverse_0d7,
            )
        }
    }
}

/**
 * The two selected tags, tag1 and tag5, have the same field values as two of the six choices, so
 * the preview shows two labelled chips plus the add chip.
 */
@Preview
@Composable
private fun Preview() {
    // communityName fills the argument of the title string resource.
    val community = ThriveCommunity(
        communityKey = "1",
        communityName = "Community Choice 1",
    )
    val selectedTopicTags = listOf(
        ThriveTopicTagChoice(
            tagKey = "tag1",
            tagName = "Tag 1",
            groupName = "Group 1",
        ),
        ThriveTopicTagChoice(
            tagKey = "tag5",
            tagName = "Tag 2",
            groupName = "Group 2",
        )
    )
    val topicTagChoices = listOf(
        ThriveTopicTagChoice(
            tagKey = "tag1",
            tagName = "Tag 1",
            groupName = "Group 1",
        ),
        ThriveTopicTagChoice(
            tagKey = "tag2",
            tagName = "Tag 2",
            groupName = "Group 1",
        ),
        ThriveTopicTagChoice(
            tagKey = "tag3",
            tagName = "Tag 3",
            groupName = "Group 1",
        ),
        ThriveTopicTagChoice(
            tagKey = "tag4",
            tagName = "Tag 1",
            groupName = "Group 2",
        ),
        ThriveTopicTagChoice(
            tagKey = "tag5",
            tagName = "Tag 2",
            groupName = "Group 2",
        ),
        ThriveTopicTagChoice(
            tagKey = "tag6",
            tagName = "Tag 3",
            groupName = "Group 2",
        ),
    )
    ThriveTopicTagControls(
        community = community,
        selectedTopicTags = selectedTopicTags,
        topicTagChoices = topicTagChoices,
        onAddTopicTagRequested = { },
        onTopicTagDeleted = { },
    )
}
