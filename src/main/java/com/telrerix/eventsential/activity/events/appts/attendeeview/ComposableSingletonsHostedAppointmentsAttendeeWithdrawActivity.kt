/*
 * Defines one parameterless composable that paints the back arrow with its localized label, held
 * in an object so a single lambda instance is shared.
 */
package com.telrerix.eventsential.activity.events.appts.attendeeview

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.telrerix.eventsential.R

/**
 * Singleton lambdas for [HostedAppointmentsAttendeeWithdrawActivity].
 */
internal object `ComposableSingletons$HostedAppointmentsAttendeeWithdrawActivityKt` {
	/**
	 * Both resources are looked up while composing, so a configuration change picks up the new
	 * locale.
	 */
	internal val `lambda$1279966127`: @Composable () -> Unit = {
		// Back-arrow navigation icon
		Icon(
			painter = painterResource(id = R.drawable.ms_arrow_back),
			contentDescription = stringResource(id = R.string.ContentDescriptionGoBack)
		)
	}
}
