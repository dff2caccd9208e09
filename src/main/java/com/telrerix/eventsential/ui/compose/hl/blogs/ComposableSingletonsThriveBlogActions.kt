/*
 * Holds eight prebuilt composable lambdas, four text labels and four 20dp icons, each created once
 * as a property of a singleton object so the same instance can be handed to content slots rather
 * than a new lambda per composition. Each is cast to Function2<Composer, Int, Unit>, the raw
 * calling form of a composable taking no arguments, which the UNCHECKED_CAST suppression covers.
 * They share nothing but theme colors and resources read at composition time, so no call order is
 * needed.
 */
package com.telrerix.eventsential.ui.compose.hl.blogs

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

// Shared labels and 20dp icons for the blog edit, delete, view-on-web and report actions.
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$ThriveBlogActionsKt` {
    /**
     * The key identifies this lambda's group to the composer, and every instance here uses a
     * different key; tracked is false, matching a block that captures no outside values.
     */
    internal val `lambda$2084364642`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 2084364642,
        tracked = false,
        block = @Composable {
            // stringResource resolves during composition, so the label follows the current locale
            // and configuration.
            Text(
                text = stringResource(id = R.string.ThriveBlogDelete),
                color = ThriveColors.primary
            )
        }) as Function2<Composer, Int, Unit>

    /**
     * The content description reuses the edit label string, so the spoken name matches the visible
     * edit text.
     */
    internal val `lambda$_1108491025`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -1108491025,
        tracked = false,
        block = @Composable {
            Icon(
                painter = painterResource(id = R.drawable.thrive_compose),
                contentDescription = stringResource(id = R.string.ThriveBlogEdit),
                tint = ThriveColors.primary,
                modifier = Modifier.size(20.dp)
            )
        }) as Function2<Composer, Int, Unit>

    /**
     * Label for the view-on-web action, in the same primary color as the other labels.
     */
    internal val `lambda$_119073117`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -119073117,
        tracked = false,
        block = @Composable {
            Text(
                text = stringResource(id = R.string.ThriveViewOnWeb),
                color = ThriveColors.primary
            )
        }) as Function2<Composer, Int, Unit>

    /**
     * Report label text stays primary even though its icon is tinted red.
     */
    internal val `lambda$1972456420`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 1972456420,
        tracked = false,
        block = @Composable {
            Text(
                text = stringResource(id = R.string.ThriveBlogReport),
                color = ThriveColors.primary
            )
        }) as Function2<Composer, Int, Unit>

    internal val `lambda$_193331221`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -193331221,
        tracked = false,
        block = @Composable {
            Text(
                text = stringResource(id = R.string.ThriveBlogEdit),
                color = ThriveColors.primary
            )
        }) as Function2<Composer, Int, Unit>

    /**
     * Pairs with the delete label, reusing its string as the accessibility description.
     */
    internal val `lambda$_1210878618`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -1210878618,
        tracked = false,
        block = @Composable {
            Icon(
                painter = painterResource(id = R.drawable.thrive_delete),
                contentDescription = stringResource(id = R.string.ThriveBlogDelete),
                tint = ThriveColors.primary,
                modifier = Modifier.size(20.dp)
            )
        }) as Function2<Composer, Int, Unit>

    internal val `lambda$880650919`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 880650919,
        tracked = false,
        block = @Composable {
            // Fixed 20dp size keeps this icon aligned with the other action icons whatever the
            // drawable's own size.
            Icon(
                painter = painterResource(id = R.drawable.thrive_view_on_web),
                contentDescription = stringResource(id = R.string.ThriveViewOnWeb),
                tint = ThriveColors.primary,
                modifier = Modifier.size(20.dp)
            )
        }) as Function2<Composer, Int, Unit>

    /**
     * The report icon is the only one tinted ThriveColors.red; all others use primary.
     */
    internal val `lambda$_1322786840`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -1322786840,
        tracked = false,
        block = @Composable {
            Icon(
                painter = painterResource(id = R.drawable.thrive_warning),
                contentDescription = stringResource(id = R.string.ThriveBlogReport),
                tint = ThriveColors.red,
                modifier = Modifier.size(20.dp)
            )
        }) as Function2<Composer, Int, Unit>
}
