package com.telrerix.eventsential.ui.compose.hl

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

/**
 * Holder for shared composable lambdas used by the Thrive feed screen.
 */
object ComposableSingletonsThriveFeedScreenKt {
    // Back icon
    internal val backIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ms_arrow_back),
            contentDescription = stringResource(R.string.ContentDescriptionGoBack),
            modifier = Modifier
        )
    }

    // "About" text
    internal val aboutTextLambda: @Composable () -> Unit = {
        Text(text = stringResource(R.string.ThriveFeedAbout))
    }

    // "About" icon
    internal val aboutIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.thrive_feed_about),
            contentDescription = stringResource(R.string.ThriveFeedAbout),
            modifier = Modifier.size(20.dp),
            tint = ThriveColors.primary
        )
    }

    // "View Communities" text
    internal val viewCommunitiesTextLambda: @Composable () -> Unit = {
        Text(text = stringResource(R.string.ThriveFeedViewCommunities))
    }

    // My Communities icon
    internal val myCommunitiesIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.thrive_feed_my_communities),
            contentDescription = stringResource(R.string.ThriveFeedViewCommunities),
            modifier = Modifier.size(20.dp),
            tint = ThriveColors.primary
        )
    }

    // "Notification Settings" text
    internal val notificationSettingsTextLambda: @Composable () -> Unit = {
        Text(text = stringResource(R.string.ThriveNotificationSettings))
    }

    // Notification Settings icon
    internal val notificationSettingsIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.thrive_notifications),
            contentDescription = stringResource(R.string.ThriveNotificationSettings),
            modifier = Modifier.size(20.dp),
            tint = ThriveColors.primary
        )
    }

    // "Logout" text
    internal val logoutTextLambda: @Composable () -> Unit = {
        Text(text = stringResource(R.string.ThriveFeedLogout), color = ThriveColors.red)
    }

    // Logout icon
    internal val logoutIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.thrive_logout),
            contentDescription = stringResource(R.string.ThriveFeedLogout),
            modifier = Modifier.size(20.dp),
            tint = ThriveColors.red
        )
    }

    // Search text
    internal val searchTextLambda: @Composable () -> Unit = {
        Text(text = stringResource(R.string.ThriveFeedSearch), color = ThriveColors.secondary)
    }

    // Search icon
    internal val searchIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ms_search),
            contentDescription = stringResource(R.string.ThriveFeedSearch),
            tint = ThriveColors.secondary
        )
    }

    // Clear search icon
    internal val clearSearchIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ms_close),
            contentDescription = stringResource(R.string.ThriveFeedClearSearch),
            tint = ThriveColors.secondary
        )
    }

    // Horizontal spacer item for a lazy list
    internal val spacerLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.width(16.dp))
    }

    // Second horizontal spacer item, used at a different call site
    internal val secondSpacerLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.width(16.dp))
    }
}
