/*
 * Holds eleven fixed composable lambdas that draw the labels and icons for a discussion reply's
 * actions: a context-menu trigger, reply, hide thread, expand all replies, view on web and report.
 * Each lambda is built once into a private field and exposed through an internal getter, so every
 * call hands back that same instance. Labels are plain Text in ThriveColors.primary. Icons take
 * their content description from the same string resource as the matching label, so the icon and
 * its label read the same to screen readers. No field is reassigned here, so nothing depends on
 * call order.
 */
package com.telrerix.eventsential.ui.compose.hl.discussions

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

object `ComposableSingletons$ThriveDiscussionReplyActionsKt` {
    /**
     * The context-menu icon has no matching label, is drawn at 22dp rather than the 20dp used by
     * the other icons, and is tinted tertiary instead of primary.
     */
    private var lambda_n1491710081: @Composable () -> Unit = {
            Icon(
                painterResource(id = R.drawable.thrive_minor_contextmenu),
                stringResource(R.string.ThriveContextMenu),
                Modifier.size(22.dp),
                ThriveColors.tertiary
            )
    }
    /**
     * The reply label and the icon below both resolve R.string.ThriveDiscussionReply, so changing
     * that string changes both the visible text and the icon's description.
     */
    private var lambda_n1922653189: @Composable () -> Unit = {
            Text(stringResource(R.string.ThriveDiscussionReply),
                color = ThriveColors.primary
            )
    }
    private var lambda_691838327: @Composable () -> Unit = {
            Icon(
                painterResource(id = R.drawable.thrive_reply),
                stringResource(R.string.ThriveDiscussionReply),
                Modifier.size(20.dp),
                ThriveColors.primary
            )
    }
    private var lambda_1333125750: @Composable () -> Unit = {
            Text(stringResource(R.string.ThriveDiscussionHideThread),
                color = ThriveColors.primary
            )
    }
    /**
     * The collapse drawable pairs with the hide-thread text, while the expand drawable further
     * down pairs with expand-all, so keep each drawable matched to its string.
     */
    private var lambda_296896242: @Composable () -> Unit = {
            Icon(
                painterResource(id = R.drawable.thrive_replies_collapse),
                stringResource(R.string.ThriveDiscussionHideThread),
                Modifier.size(20.dp),
                ThriveColors.primary
            )
    }
    private var lambda_96639391: @Composable () -> Unit = {
            Text(stringResource(R.string.ThriveDiscussionExpandAllReplies),
                color = ThriveColors.primary
            )
    }
    private var lambda_712494875: @Composable () -> Unit = {
            Icon(
                painterResource(id = R.drawable.thrive_replies_expand),
                stringResource(R.string.ThriveDiscussionExpandAllReplies),
                Modifier.size(20.dp),
                ThriveColors.primary
            )
    }
    private var lambda_856773630: @Composable () -> Unit = {
            Text(stringResource(R.string.ThriveViewOnWeb),
                color = ThriveColors.primary
            )
    }
    private var lambda_1472629114: @Composable () -> Unit = {
            Icon(
                painterResource(id = R.drawable.thrive_view_on_web),
                stringResource(R.string.ThriveViewOnWeb),
                Modifier.size(20.dp),
                ThriveColors.primary
            )
    }
    private var lambda_n1970729500: @Composable () -> Unit = {
            Text(stringResource(R.string.ThriveDiscussionReplyReport),
                color = ThriveColors.primary
            )
    }
    /**
     * The report icon is the only one tinted ThriveColors.red; its label above stays primary like
     * the others.
     */
    private var lambda_n2000250784: @Composable () -> Unit = {
            Icon(
                painterResource(id = R.drawable.thrive_warning),
                stringResource(R.string.ThriveDiscussionReplyReport),
                Modifier.size(20.dp),
                ThriveColors.red
            )
    }

    /**
     * Each getter returns its stored field without rebuilding it, so repeated calls yield an
     * identical object.
     */
    internal fun `getLambda$_1491710081`(): @Composable () -> Unit = lambda_n1491710081

    internal fun `getLambda$_1922653189`(): @Composable () -> Unit = lambda_n1922653189

    internal fun `getLambda$691838327`(): @Composable () -> Unit = lambda_691838327

    internal fun `getLambda$1333125750`(): @Composable () -> Unit = lambda_1333125750

    internal fun `getLambda$296896242`(): @Composable () -> Unit = lambda_296896242

    internal fun `getLambda$96639391`(): @Composable () -> Unit = lambda_96639391

    internal fun `getLambda$712494875`(): @Composable () -> Unit = lambda_712494875

    internal fun `getLambda$856773630`(): @Composable () -> Unit = lambda_856773630

    internal fun `getLambda$1472629114`(): @Composable () -> Unit = lambda_1472629114

    internal fun `getLambda$_1970729500`(): @Composable () -> Unit = lambda_n1970729500

    /**
     * The last getter returns the red report icon, the final entry in the action set.
     */
    internal fun `getLambda$_2000250784`(): @Composable () -> Unit = lambda_n2000250784
}
