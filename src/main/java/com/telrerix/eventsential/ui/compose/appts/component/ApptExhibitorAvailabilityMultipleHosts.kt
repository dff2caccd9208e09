/*
 * Renders a host availability section: a tappable summary row with overlapping photos, a host
 * count and a show/hide toggle, and under it an optional list of hosts. Tapping anywhere on the
 * summary row flips a local expanded flag. When the flag is set, each host gets a detail row built
 * from ApptExhibitorAvailabilitySingleHost plus an outlined booking button. Person taps go to
 * onPersonClicked, and booking taps go to onHostBookingClicked with that host's id. The expanded
 * state lives only inside this composable, so callers cannot open or close the list themselves.
 */
package com.telrerix.eventsential.ui.compose.appts.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import com.telrerix.eventsential.R
import com.telrerix.eventsential.data.fake.FakeDataFactory
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.DisplayPerson
import com.telrerix.eventsential.ui.compose.component.PersonPhoto
import com.telrerix.eventsential.ui.compose.theme.ApptColors

/**
 * Shows a stacked summary of the available hosts that can be expanded into a per-host list with a booking button.
 */
@Composable
fun ApptExhibitorAvailabilityMultipleHosts(
    hosts: List<DisplayPerson>,
    onPersonClicked: (personId: String) -> Unit,
    onHostBookingClicked: (personId: String) -> Unit,
    terminology: ApptTerminology,
    brandingColor: Color,
    modifier: Modifier = Modifier,
) {
    // Plain remember keeps this flag only while the composable stays in composition, and it starts
    // as false (collapsed) each time it enters.
    var expanded by remember { mutableStateOf(false) }

    Column(modifier = modifier.fillMaxWidth()) {
        // Remembering the interaction source keeps one instance across recompositions, so the
        // ripple's pressed state is tied to a single stable source.
        val rowInteractionSource = remember { MutableInteractionSource() }
        // The whole summary row is the click target. The count text's weight(1f) takes the spare
        // width, which pushes the chevron group to the right edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = rowInteractionSource,
                    indication = ripple(), // or `null` if you don't want a touch ripple
                    onClick = { expanded = !expanded }
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Show up to 3 host photos in an overlapping stack
            hosts.forEachIndexed { index, host ->
                if (index < 3) {
                    // Each photo is shifted left by 10.66dp per index: 0, -10.66 and -21.32dp for
                    // the first three. The negative zIndex draws earlier photos above later ones.
                    // offset only moves drawing and not layout space, which is why the count label
                    // below gets its own shift (none for two hosts, -10dp otherwise).
                    PersonPhoto(
                        person = host,
                        modifier = Modifier
                            .offset(x = (-10.66 * index).dp)
                            .zIndex(-index.toFloat()),
                        size = 32.dp,
                        initialsTextSize = 14.sp
                    )
                }
            }

            // Count label
            Text(
                text = stringResource(
                    R.string.ApptExhibitorSlotBookingAvailableHosts,
                    hosts.size
                ),
                color = ApptColors.tertiary,
                fontSize = 13.sp,
                modifier = Modifier
                    .offset(x = (if (hosts.size == 2) 0 else -10).dp)
                    .weight(1f)
            )

            // Chevron + label to open/close the list of hosts with action button
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The header text swaps between the two string resources as expanded changes. The
                // chevron icon beside it changes in step with it.
                Text(
                    text = if (expanded)
                        stringResource(R.string.ApptExhibitorSlotBookingChooseManuallyHide)
                    else
                        stringResource(R.string.ApptExhibitorSlotBookingChooseManually),
                    color = ApptColors.tertiary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )
                // contentDescription is null, so accessibility services skip the icon. The
                // adjacent text already states the action.
                Icon(
                    painter = if (expanded)
                        painterResource(R.drawable.skip_up)
                    else painterResource(R.drawable.skip_down),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 4.dp)
                        .size(20.dp),
                    tint = ApptColors.tertiary
                )
            }
        }

        // The host list is composed only while expanded is true. Collapsing removes these
        // composables entirely instead of just hiding them.
        if (expanded) {
            Spacer(Modifier.height(8.dp))

            // Every host is listed here, unlike the summary row, which draws photos only for
            // indices 0–2.
            hosts.forEachIndexed { index, host ->
                Column(modifier = Modifier.fillMaxWidth()) {
                    Row(
                        modifier = Modifier
                            .padding(vertical = 12.dp)
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) gives the host details all width left over after the button,
                        // so the button keeps its natural width. onPersonClicked is passed through
                        // unchanged.
                        ApptExhibitorAvailabilitySingleHost(
                            person = host,
                            onPersonClicked = onPersonClicked,
                            terminology = terminology,
                            modifier = Modifier
                                .padding(end = 16.dp)
                                .weight(1f)
                        )

                        // The lambda captures this row's host.id, so each button reports its own
                        // host.
                        OutlinedButton(
                            onClick = { onHostBookingClicked(host.id) },
                            modifier = Modifier.height(40.dp)
                        ) {
                            // The label comes from the terminology object instead of a string
                            // resource, and it is tinted with the caller's branding color.
                            Text(
                                text = terminology.verbTermPresent,
                                color = brandingColor
                            )
                        }
                    }

                    // Divider between hosts, not after the last one
                    if (index < hosts.size - 1) {
                        // With 4 hosts, the condition index < 3 puts dividers after indices 0, 1
                        // and 2.
                        HorizontalDivider(
                            color = ApptColors.gray_150
                        )
                    }
                }
            }
        }
    }
}

@Preview(name = "1. Normal", showBackground = true)
@Composable
private fun Preview() {
    // Four fake people exercise the case where there are more hosts than photos: three photos are
    // stacked and the count text is formatted with 4.
    val hosts = FakeDataFactory.fakeDisplayPeople(4)
    // Both callbacks are no-ops, so the preview only shows layout. The expanded list appears in
    // interactive preview mode when the row is tapped.
    ApptExhibitorAvailabilityMultipleHosts(
        hosts = hosts,
        onPersonClicked = {},
        onHostBookingClicked = {},
        terminology = ApptTerminology.defaults(LocalContext.current),
        brandingColor = ApptColors.fakeBrandingColor,
    )
}
