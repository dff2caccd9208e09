/*
 * Shows the user's subscribed blogs as a scrolling list of title rows inside one white card, below
 * a description text. Each row has a delete icon button that passes its blog to onBlogDeleted. The
 * list is drawn straight from the blogs parameter in order and nothing is removed here, so a row
 * disappears only when the caller supplies a list without it.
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
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.model.hl.ThriveSubscribedBlog
import java.util.UUID

/**
 * The delete icon is a 24dp red drawable whose content description is the Delete string, so screen
 * readers announce what the button does.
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
fun ThriveSubscribedBlogsScreen(
    blogs: List<ThriveSubscribedBlog>,
    onBlogDeleted: (ThriveSubscribedBlog) -> Unit,
    brandingColor: Color,
    modifier: Modifier = Modifier
) {
    // The gray background fills the whole area behind the scrolling column.
    Box(
        modifier = modifier
            .background(ThriveColors.gray_100)
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = stringResource(R.string.ThriveNotificationSettingsSubscribedBlogsDescription),
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                color = ThriveColors.secondary,
                fontSize = 15.sp
            )
            // All rows share one white card with a 2dp shadow; an empty blogs list leaves the card
            // with no rows.
            Surface(
                modifier = Modifier
                    .fillMaxWidth(),
                color = Color.White,
                shadowElevation = 2.dp
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // blogs.last() is only reached inside the loop body, so an empty list never
                    // calls it. The check uses equals, so any row equal to the last blog also gets
                    // no divider.
                    for(blog in blogs) {
                        // Each row is at least the minimum touch size. The title takes the
                        // remaining width with weight(1f), so a long title wraps beside the
                        // fixed-size delete button.
                        Row(
                            modifier = Modifier
                                .minimumInteractiveComponentSize()
                                .padding(horizontal = 16.dp)
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = blog.blogTitle,
                                modifier = Modifier
                                    .padding(vertical = 8.dp)
                                    .weight(1f),
                                color = ThriveColors.primary,
                                fontSize = 18.sp
                            )
                            // The click lambda captures this iteration's blog, so each button
                            // reports its own item.
                            IconButton(
                                onClick = {
                                    onBlogDeleted(blog)
                                }
                            ) {
                                thriveDeleteIcon()
                            }
                        }
                        // Dividers only between rows, not after the last one
                        if(blog != blogs.last()) HorizontalDivider(color = ThriveColors.divider)
                    }
                }
            }
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

@Preview(showSystemUi = true, showBackground = true)
@Composable
private fun Preview() {
    // Random UUID keys differ on every render, and the long second title shows how wrapping looks.
    val blogs = listOf(
        ThriveSubscribedBlog(
            blogTitle = "Example Blog 1",
            blogKey = UUID.randomUUID().toString(),
            communityKey = UUID.randomUUID().toString()
        ),
        ThriveSubscribedBlog(
            blogTitle = "Example Blog 2 With a Long Name Lorem Ipsum Dolor Sit Amet",
            blogKey = UUID.randomUUID().toString(),
            communityKey = UUID.randomUUID().toString()
        ),
        ThriveSubscribedBlog(
            blogTitle = "Example Blog 3",
            blogKey = UUID.randomUUID().toString(),
            communityKey = UUID.randomUUID().toString()
        )
    )
    ThriveSubscribedBlogsScreen(
        blogs = blogs,
        onBlogDeleted = {},
        brandingColor = ThriveColors.fakeBrandingColor
    )
}
