/*
 * Offers a single parameterless composable that renders the back-arrow drawable with a localized
 * description, stored once in an object so the same lambda instance is reused.
 */
package com.telrerix.eventsential.activity.events.appts.attendeeview

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.telrerix.eventsential.R

/**
 * Singleton lambdas for [HostedAppointmentsAttendeeOnDemandExhibitorSlotsListActivity].
 */
internal object `ComposableSingletons$HostedAppointmentsAttendeeOnDemandExhibitorSlotsListActivityKt` {
	/**
	 * The string resource is read during composition, so the description follows the current
	 * locale.
	 */
	internal val `lambda$-1792680383`: @Composable () -> Unit = {
		// Back-arrow navigation icon
		Icon(
			painter = painterResource(id = R.drawable.ms_arrow_back),
			contentDescription = stringResource(id = R.string.ContentDescriptionGoBack)
		)
	}
}
