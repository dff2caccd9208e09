/*
 * Draws a community's info page inside a pull-to-refresh container. A header shows the name,
 * member count, relative creation time and either a member badge or a join button. Below it comes
 * either a blocking progress dialog or the body: HTML description, per-type content rows, a
 * full-feed row and a "my contributions" section. All data arrives as parameters, and only the
 * scroll and pull states are remembered here. Clicks go out through callbacks: each category
 * callback gets false from the community-wide rows and true from the contributions rows.
 * ItemTypeStats is the shared row layout, and a null count hides that row.
 */
package com.telrerix.eventsential.ui.compose.hl.communities

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
import android.text.format.DateUtils
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.telrerix.eventsential.ui.compose.hl.component.ThriveMemberBubble
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import de.charlex.compose.material3.HtmlText
import java.text.NumberFormat
import java.time.Instant
import java.util.Locale

/**
 * The RowScope receiver means this can only be called inside row-scoped content, such as a
 * Button's content lambda.
 */
@Composable
internal fun RowScope.ThriveCommunityJoinCommunityText() {
    Text(stringResource(R.string.ThriveCommunityJoinCommunity), fontSize = 15.sp)
}

/**
 * now is passed in rather than read here, so the relative creation time is computed against the
 * caller's clock. That makes the output repeatable for a fixed pair of instants.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThriveCommunityInfoScreen(
  communityName: String?,
  memberCount: Int?,
  userIsMember: Boolean,
  userCanJoin: Boolean,
  createdOn: Instant?,
  createdBy: String?,
  description: String?,
  discussionCount: Int?,
  libraryEntryCount: Int?,
  blogCount: Int?,
  myContributionCount: Int?,
  myDiscussionCount: Int?,
  myLibraryEntryCount: Int?,
  myBlogCount: Int?,
  now: Instant,
  showLoading: Boolean,
  showPullToRefreshLoading: Boolean,
  locale: Locale,
  brandingColor: Color,
  onDiscussionsClicked: (Boolean) -> Unit,
  onLibraryEntriesClicked: (Boolean) -> Unit,
  onBlogsClicked: (Boolean) -> Unit,
  onViewFullFeedClicked: () -> Unit,
  onJoinClicked: () -> Unit,
  onPullToRefresh: () -> Unit,
  modifier: Modifier = Modifier
) {
  // This one remembered state object goes to both the box and its custom indicator, so the
  // indicator follows the same drag progress the box detects.
  val pullToRefreshState = rememberPullToRefreshState()
  // The box never sets isRefreshing itself. After onPullToRefresh the caller must set
  // showPullToRefreshLoading to true and later back to false, or the indicator won't show or won't
  // go away.
  PullToRefreshBox(
    isRefreshing = showPullToRefreshLoading,
    onRefresh = onPullToRefresh,
    modifier = modifier,
    state = pullToRefreshState,
    indicator = {
      PullToRefreshDefaults.Indicator(
        modifier = Modifier.align(Alignment.TopCenter),
        isRefreshing = showPullToRefreshLoading,
        state = pullToRefreshState,
        containerColor = Color.White,
        color = brandingColor
      )
    }
  ) {
    // Pull-to-refresh reacts to nested scroll from its content. The scrollable full-size column
    // supplies that scroll and lets a long body scroll under the header.
    Column(
      modifier = Modifier
        .background(Color.White)
        .fillMaxSize()
        .verticalScroll(rememberScrollState())
    ) {
      Box(modifier = Modifier.background(ThriveColors.community_header).fillMaxWidth()) {
        // The decoration is drawn before the text column, so it sits behind it at the bottom end.
        // It is tinted with the branding color at 10% alpha.
        Image(
          imageVector = ImageVector.vectorResource(
            id = R.drawable.thrive_community_info_header_decoration
          ),
          contentDescription = null,
          colorFilter = ColorFilter.tint(color = brandingColor),
          modifier = Modifier.align(Alignment.BottomEnd).alpha(0.1f)
        )

        Column(
          horizontalAlignment = Alignment.CenterHorizontally,
          verticalArrangement = Arrangement.Center,
          modifier = Modifier.fillMaxWidth()
        ) {
          Spacer(modifier = Modifier.height(48.dp))

          // The name is hidden whenever the project extension isNullOrBlankOrStrNull reports it as
          // empty. The header then starts with the member count.
          if (!communityName.isNullOrBlankOrStrNull()) {
            Text(
              text = communityName,
              color = ThriveColors.primary,
              fontSize = 20.sp,
              fontWeight = FontWeight.SemiBold,
              lineHeight = 24.sp
            )
          }

          if (memberCount != null) {
            // The count is formatted with the given locale's grouping before it goes into the
            // string. For example, 1234 with Locale.US becomes "1,234".
            Text(
              text = stringResource(
                R.string.ThriveCommunityMembersCount,
                NumberFormat.getNumberInstance(locale).format(memberCount)
              ),
              color = ThriveColors.secondary,
              fontSize = 15.sp,
              lineHeight = 20.sp,
              modifier = Modifier.padding(top = 4.dp)
            )
          }

          if (createdOn != null) {
            // The whole line is skipped when createdOn is null, even if createdBy is set. A usable
            // creator picks the two-argument string, and anything else falls back to the anonymous
            // string.
            val createdOnText = if (!createdBy.isNullOrBlankOrStrNull()) {
              stringResource(
                R.string.ThriveCommunityCreatedBy,
                DateUtils.getRelativeTimeSpanString(
                  createdOn.toEpochMilli(),
                  now.toEpochMilli(),
                  60_000
                ).toString(),
                createdBy
              )
            } else {
              stringResource(
                R.string.ThriveCommunityCreatedByAnonymous,
                DateUtils.getRelativeTimeSpanString(
                  createdOn.toEpochMilli(),
                  now.toEpochMilli(),
                  60_000
                ).toString()
              )
            }
            Text(
              text = createdOnText,
              color = ThriveColors.tertiary,
              fontSize = 15.sp,
              lineHeight = 20.sp,
              modifier = Modifier.padding(top = 4.dp)
            )
          }

          // Membership wins: a member sees the badge even when userCanJoin is true. When both are
          // false, neither the badge nor the button appears.
          if (userIsMember) {
            ThriveMemberBubble(
              stringResource(R.string.ThriveCommunityMember),
              showIcon = true,
              brandingColor = brandingColor,
              modifier = Modifier.padding(top = 24.dp)
            )
          } else if (userCanJoin) {
            // The padding comes before fillMaxWidth, so the button spans the header width minus
            // 16dp on each side.
            Button(
              colors = ButtonDefaults.buttonColors(
                containerColor = brandingColor,
                contentColor = Color.White
              ),
              shape = RoundedCornerShape(8.dp),
              onClick = onJoinClicked,
              modifier = Modifier
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
            ) {
              Text(stringResource(R.string.ThriveCommunitiesJoin))
            }
          }

          Spacer(Modifier.height(48.dp))
        }
      }

      Spacer(Modifier.height(32.dp))

      // When loading, the whole body below the header is left out and only the dialog is composed.
      // Back and outside taps are disabled and onDismissRequest does nothing, so the dialog closes
      // only when the caller sets showLoading to false.
      if (showLoading) {
        // Blocking progress dialog while loading
        Dialog(
          onDismissRequest = {},
          properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
          )
        ) {
          Box(
            modifier = Modifier
              .size(100.dp)
              .background(Color.White, RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center
          ) {
            CircularProgressIndicator(color = brandingColor)
          }
        }
      } else {
        if (!description.isNullOrBlankOrStrNull()) {
          // The description is trimmed so leading or trailing whitespace in the HTML source adds
          // no blank space. Links are drawn underlined in the branding color.
          HtmlText(
            text = description.trim(),
            modifier = Modifier
              .padding(horizontal = 16.dp)
              .padding(bottom = 24.dp),
            color = ThriveColors.secondary,
            fontSize = 16.sp,
            lineHeight = 22.sp,
            onLinkClicked = {},
            linkStyle = SpanStyle(
              color = brandingColor,
              textDecoration = TextDecoration.Underline
            )
          )
        }

        // false tells the callback to open the community-wide list. The divider's 48dp start inset
        // equals 16dp row padding plus the 20dp icon plus 12dp label padding, so it lines up with
        // the label text.
        if (discussionCount != null) {
          ItemTypeStats(
            iconId = R.drawable.thrive_type_discussion,
            iconColor = ThriveColors.content_discussion,
            label = stringResource(R.string.ThriveItemTypeDiscussionsAndQuestionsPlural),
            count = discussionCount,
            locale = locale,
            onClick = { onDiscussionsClicked(false) }
          )
          HorizontalDivider(
            color = ThriveColors.divider,
            modifier = Modifier.padding(start = 48.dp, end = 16.dp)
          )
        }

        if (libraryEntryCount != null) {
          ItemTypeStats(
            iconId = R.drawable.thrive_type_library,
            iconColor = ThriveColors.content_library,
            label = stringResource(R.string.ThriveItemTypeLibraryEntryPlural),
            count = libraryEntryCount,
            locale = locale,
            onClick = { onLibraryEntriesClicked(false) }
          )
          HorizontalDivider(
            color = ThriveColors.divider,
            modifier = Modifier.padding(start = 48.dp, end = 16.dp)
          )
        }

        if (blogCount != null) {
          ItemTypeStats(
            iconId = R.drawable.thrive_type_blog,
            iconColor = ThriveColors.content_blog,
            label = stringResource(R.string.ThriveItemTypeBlogPlural),
            count = blogCount,
            locale = locale,
            onClick = { onBlogsClicked(false) }
          )
          HorizontalDivider(
            color = ThriveColors.divider,
            modifier = Modifier.padding(start = 48.dp, end = 16.dp)
          )
        }

        // This row is present whenever loading is off, with no count. Its icon and label take the
        // branding color instead of the type colors.
        ItemTypeStats(
          iconId = R.drawable.thrive_community_view_feed,
          iconColor = brandingColor,
          label = stringResource(R.string.ThriveCommunityViewFullFeed),
          count = null,
          locale = locale,
          labelColor = brandingColor,
          onClick = onViewFullFeedClicked
        )

        Spacer(modifier = Modifier.height(32.dp))

        // A null total hides the title, the description and all three per-type rows, even when
        // those row counts are set.
        if (myContributionCount != null) {
          Text(
            stringResource(R.string.ThriveCommunityMyContributionsTitle),
            color = ThriveColors.primary,
            fontSize = 17.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 22.sp,
            modifier = Modifier
              .padding(horizontal = 16.dp)
          )

          Text(
            text = stringResource(
              R.string.ThriveCommunityMyContributionsDescription,
              NumberFormat.getNumberInstance(locale).format(myContributionCount)
            ),
            color = ThriveColors.secondary,
            fontSize = 15.sp,
            lineHeight = 20.sp,
            modifier = Modifier.padding(horizontal = 16.dp).padding(top = 4.dp)
          )

          Spacer(Modifier.height(12.dp))

          // true routes the callback to the user's own items. showDisclosure false swaps the
          // chevron for a fixed spacer.
          if (myDiscussionCount != null) {
            ItemTypeStats(
              iconId = R.drawable.thrive_type_discussion,
              iconColor = ThriveColors.content_discussion,
              label = stringResource(R.string.ThriveItemTypeDiscussionsAndQuestionsPlural),
              count = myDiscussionCount,
              locale = locale,
              onClick = { onDiscussionsClicked(true) },
              showDisclosure = false
            )
            HorizontalDivider(
              color = ThriveColors.divider,
              modifier = Modifier.padding(start = 48.dp, end = 16.dp)
            )
          }

          if (myLibraryEntryCount != null) {
            ItemTypeStats(
              iconId = R.drawable.thrive_type_library,
              iconColor = ThriveColors.content_library,
              label = stringResource(R.string.ThriveItemTypeLibraryEntryPlural),
              count = myLibraryEntryCount,
              locale = locale,
              onClick = { onLibraryEntriesClicked(true) },
              showDisclosure = false
            )
            HorizontalDivider(
              color = ThriveColors.divider,
              modifier = Modifier.padding(start = 48.dp, end = 16.dp)
            )
          }

          // The last row gets no divider, so the section ends without a trailing line.
          if (myBlogCount != null) {
            ItemTypeStats(
              iconId = R.drawable.thrive_type_blog,
              iconColor = ThriveColors.content_blog,
              label = stringResource(R.string.ThriveItemTypeBlogPlural),
              count = myBlogCount,
              locale = locale,
              onClick = { onBlogsClicked(true) },
              showDisclosure = false
            )
          }
        }
      }
    }
  }
}

/**
 * One clickable statistics row: a tinted icon, a label, an optional locale-formatted count and an
 * optional trailing chevron. Modifier order matters: horizontal padding comes before clickable, so
 * the 16dp side margins do not take clicks or show a ripple. minimumInteractiveComponentSize keeps
 * the row tall enough to tap even though its content is only 20dp high.
 */
@Composable
private fun ItemTypeStats(
  @DrawableRes iconId: Int,
  iconColor: Color,
  label: String,
  count: Int?,
  locale: Locale,
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
  labelColor: Color = ThriveColors.primary,
  showDisclosure: Boolean = true
) {
  Row(
    verticalAlignment = Alignment.CenterVertically,
    modifier = modifier
      .padding(horizontal = 16.dp)
      .fillMaxWidth()
      .minimumInteractiveComponentSize()
      .clickable { onClick() }
  ) {
    // The label doubles as the icon's content description. SrcAtop blending tints only the
    // drawable's opaque pixels.
    Image(
      painter = painterResource(iconId),
      contentDescription = label,
      colorFilter = ColorFilter.tint(color = iconColor, blendMode = BlendMode.SrcAtop),
      modifier = Modifier.size(20.dp)
    )
    Text(
      text = label,
      color = labelColor,
      fontSize = 16.sp,
      modifier = Modifier.padding(horizontal = 12.dp)
    )
    // The weighted spacer takes all the leftover width, pushing the count and chevron to the end
    // of the row.
    Spacer(modifier = Modifier.weight(1f))
    if (count != null) {
      Text(
        text = NumberFormat.getNumberInstance(locale).format(count),
        color = ThriveColors.tertiary,
        fontSize = 16.sp
      )
    }
    // With no chevron, a 20dp spacer takes its place, so the count is not pushed flush against the
    // padded edge.
    if (showDisclosure) {
      Image(
        imageVector = ImageVector.vectorResource(R.drawable.ic_disclosure_plain),
        contentDescription = null,
        colorFilter = ColorFilter.tint(color = ThriveColors.tertiary),
        modifier = Modifier.height(16.dp).padding(start = 6.dp)
      )
    } else {
      Spacer(Modifier.width(20.dp))
    }
  }
}

/**
 * Sample data for a non-member who can join, so the join button shows. createdOn and now are both
 * the current instant, so the relative time is immediate.
 */
@Composable
private fun Preview() {
  ThriveCommunityInfoScreen(
    communityName = "Community Name, Lorem",
    memberCount = 1234,
    userIsMember = false,
    userCanJoin = true,
    createdOn = Instant.now(),
    createdBy = "Firstname Lastname",
    description = "Lorem ipsum dolor sit amet",
    discussionCount = 10481,
    libraryEntryCount = 384,
    blogCount = 20,
    myContributionCount = 8,
    myDiscussionCount = 6,
    myLibraryEntryCount = 2,
    myBlogCount = 0,
    now = Instant.now(),
    showLoading = false,
    showPullToRefreshLoading = false,
    locale = Locale.US,
    brandingColor = ThriveColors.fakeBrandingColor,
    onDiscussionsClicked = {},
    onLibraryEntriesClicked = {},
    onBlogsClicked = {},
    onViewFullFeedClicked = {},
    onJoinClicked = {},
    onPullToRefresh = {}
  )
}

/**
 * A single row with the defaults; 10481 under Locale.US shows as "10,481" followed by the chevron.
 */
@Composable
private fun ItemTypeStatsPreview() {
  ItemTypeStats(
    iconId = R.drawable.thrive_type_discussion,
    iconColor = ThriveColors.content_discussion,
    label = "Discussions & Questions",
    count = 10481,
    locale = Locale.US,
    onClick = {}
  )
}
