package com.telrerix.eventsential.activity.events.appts.attendeeview

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.telrerix.eventsential.R

/**
 * Singleton lambdas for [HostedAppointmentsAttendeeEditLocationActivity].
 */
internal object `ComposableSingletons$HostedAppointmentsAttendeeEditLocationActivityKt` {
	/**
	 * Captures no state, so this one shared instance can be passed wherever the back icon is
	 * needed without being rebuilt on recomposition.
	 */
	internal val `lambda$656119173`: @Composable () -> Unit = {
		// Back-arrow navigation icon
		Icon(
			painter = painterResource(id = R.drawable.ms_arrow_back),
			contentDescription = stringResource(id = R.string.ContentDescriptionGoBack)
		)
	}
}
