/*
 * Holds one stateless composable that shows the back-arrow icon, kept in an object so one lambda
 * instance serves every use.
 */
package com.telrerix.eventsential.activity.events.appts.attendeeview

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.telrerix.eventsential.R

/**
 * Singleton lambdas for [HostedAppointmentsAttendeeOnDemandHostSlotsListActivity].
 */
internal object `ComposableSingletons$HostedAppointmentsAttendeeOnDemandHostSlotsListActivityKt` {
	/**
	 * No tint is passed, so Icon colours the arrow from the surrounding LocalContentColor.
	 */
	internal val `lambda$1826663573`: @Composable () -> Unit = {
		// Back-arrow navigation icon
		Icon(
			painter = painterResource(id = R.drawable.ms_arrow_back),
			contentDescription = stringResource(id = R.string.ContentDescriptionGoBack)
		)
	}
}
