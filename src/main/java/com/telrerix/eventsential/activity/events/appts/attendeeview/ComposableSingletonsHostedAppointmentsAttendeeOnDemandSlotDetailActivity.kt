/*
 * Stores one back-arrow icon composable as an object val, giving a single reusable lambda with no
 * parameters or captured state.
 */
package com.telrerix.eventsential.activity.events.appts.attendeeview

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.telrerix.eventsential.R

/**
 * Singleton lambdas for [HostedAppointmentsAttendeeOnDemandSlotDetailActivity].
 */
internal object `ComposableSingletons$HostedAppointmentsAttendeeOnDemandSlotDetailActivityKt` {
	/**
	 * The contentDescription gives screen readers a spoken label, whereas a null value would mark
	 * the icon as decorative.
	 */
	internal val `lambda$-693818479`: @Composable () -> Unit = {
		// Back-arrow navigation icon
		Icon(
			painter = painterResource(id = R.drawable.ms_arrow_back),
			contentDescription = stringResource(id = R.string.ContentDescriptionGoBack)
		)
	}
}
