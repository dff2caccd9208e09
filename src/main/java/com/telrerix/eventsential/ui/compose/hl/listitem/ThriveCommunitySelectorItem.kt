/*
 * Draws one tappable row of a community picker: a check icon when the row is selected, otherwise
 * an equally wide blank, then the community name. A tap anywhere in the row hands the row's key
 * back through onClick, so the caller keeps the selection state and decides which row gets
 * isSelected = true.
 */
package com.telrerix.eventsential.ui.compose.hl.listitem

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

@Composable
fun ThriveCommunitySelectorItem(
    communityKey: String,
    communityName: String,
    isSelected: Boolean,
    onClick: (communityKey: String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Because clickable comes after the horizontal padding, the 12dp side insets lie outside the
    // tap and ripple area, while the minimum interactive size applies to the whole row.
    Row(
        modifier = modifier
            .minimumInteractiveComponentSize()
            .padding(horizontal = 12.dp)
            .fillMaxWidth()
            .clickable {
                onClick(communityKey)
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon and the blank spacer are both 16dp wide, so names in selected and unselected
        // rows start at the same horizontal offset.
        if (isSelected) {
            Icon(
                painter = painterResource(R.drawable.check),
                contentDescription = stringResource(R.string.ThriveFeedSelectedCommunity),
                modifier = Modifier.size(16.dp)
            )
        } else {
            Spacer(modifier = Modifier.width(16.dp)) // Space for alignment
        }
        Spacer(modifier = Modifier.width(8.dp))
        // Names longer than two lines are cut off with an ellipsis.
        Text(
            text = communityName,
            modifier = Modifier.padding(vertical = 8.dp),
            color = ThriveColors.primary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun Preview() {
    // The preview passes isSelected = true, so it shows the check icon branch.
    ThriveCommunitySelectorItem(
        communityKey = "test",
        communityName = "Test Community",
        isSelected = true,
        onClick = {})
}
