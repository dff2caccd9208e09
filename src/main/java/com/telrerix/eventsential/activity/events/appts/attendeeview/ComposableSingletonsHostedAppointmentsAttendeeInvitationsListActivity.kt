/*
 * Keeps one shared composable lambda that draws a back-arrow icon; holding it as a val in an
 * object means each caller receives the same instance instead of a fresh lambda.
 */
package com.telrerix.eventsential.activity.events.appts.attendeeview

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.telrerix.eventsential.R

/**
 * Singleton lambdas for [HostedAppointmentsAttendeeInvitationsListActivity].
 */
internal object `ComposableSingletons$HostedAppointmentsAttendeeInvitationsListActivityKt` {
	/**
	 * Takes no arguments and captures no state, so reusing the one instance is enough.
	 */
	internal val `lambda$1039153845`: @Composable () -> Unit = {
		// Back-arrow navigation icon
		Icon(
			painter = painterResource(id = R.drawable.ms_arrow_back),
			contentDescription = stringResource(id = R.string.ContentDescriptionGoBack)
		)
	}
}
