/*
 * Shows how many appointments are booked against a quota or a limit, as a sentence followed by a
 * bar of slots. The limit is used only when one is set and bookings exceed the quota; otherwise
 * the quota is used. The sentence is built from string resources with the two numbers in bold
 * branding color. The slot list is filled to the chosen total and passed to ApptSlotBarSingleLine,
 * which draws it below an 8 dp spacer.
 */
package com.telrerix.eventsential.ui.compose.appts.component

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.appts.ApptSlotStatus
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.ui.compose.theme.ApptColors

/**
 * Takes the booked count plus a quota and an optional limit, and the terminology that supplies the
 * words for the sentence.
 */
@RequiresApi(Build.VERSION_CODES.R)
@Composable()
fun ApptQuotaHeading(
    currentlyBooked: Int,
    quota: Int,
    limit: Int?,
    terminology: ApptTerminology,
    brandingColor: Color
)
{
    Column(
        modifier = Modifier.padding(16.dp).fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    )
    {
        // The list is rebuilt on every recomposition, so it always matches the current arguments.
        val slotStatuses = mutableListOf<ApptSlotStatus>()

        // With 8 booked, quota 6 and limit 10, this goes to the limit branch and shows 8 of 10
        // with ten slots; with 3 booked and quota 6 it stays on quota.
        if(limit == null || currentlyBooked <= quota) {
            // If a limit is not set, or the currently booked is less than or equal to the quota, draw by quota
            Text(
                buildAnnotatedString {
                    // The terms are lowercased because they sit in the middle of the sentence.
                    append(
                        stringResource(R.string.ApptQuotaPartOne, terminology.verbTermPast.lowercase())
                    )
                    withStyle(
                        style = SpanStyle(color = brandingColor, fontWeight = FontWeight.Bold)
                    )
                    {
                        append(currentlyBooked.toString())
                    }
                    append(stringResource(R.string.ApptQuotaPartTwo))
                    withStyle(
                        style = SpanStyle(color = brandingColor, fontWeight = FontWeight.Bold)
                    )
                    {
                        append(quota.toString())
                    }
                    // The quota sentence ends with ApptQuotaPartThree, while the limit sentence
                    // uses ApptLimitPartThree.
                    append(stringResource(R.string.ApptQuotaPartThree, terminology.nounTermSingular.lowercase()))
                },
                fontSize = 16.sp,
                color = ApptColors.secondary
            )

            // Slots are numbered from 1, so the first currentlyBooked slots are BOOKED and the
            // rest are OPEN; a quota of 0 or less gives an empty range and no slots.
            for(slotNumber in 1..quota) {
                if(currentlyBooked >= slotNumber) {
                    slotStatuses.add(ApptSlotStatus.BOOKED)
                }
                else {
                    slotStatuses.add(ApptSlotStatus.OPEN)
                }
            }
        }
        else
        {
            //Otherwise, draw by limit
            Text(
                buildAnnotatedString {
                    append(
                        stringResource(R.string.ApptQuotaPartOne, terminology.verbTermPast.lowercase())
                    )
                    withStyle(
                        style = SpanStyle(color = brandingColor, fontWeight = FontWeight.Bold)
                    )
                    {
                        append(currentlyBooked.toString())
                    }
                    append(stringResource(R.string.ApptQuotaPartTwo))
                    withStyle(
                        style = SpanStyle(color = brandingColor, fontWeight = FontWeight.Bold)
                    )
                    {
                        // Reaching this branch means limit is not null.
                        append(limit.toString())
                    }
                    append(stringResource(R.string.ApptLimitPartThree, terminology.nounTermSingular.lowercase()))
                },
                fontSize = 16.sp,
                color = ApptColors.secondary
            )

            // If bookings exceed the limit, for example 12 against 10, every one of the 10 slots
            // is BOOKED, while the text still shows 12.
            for(slotNumber in 1..limit)
            {
                if(currentlyBooked >= slotNumber)
                    slotStatuses.add(ApptSlotStatus.BOOKED)
                else
                    slotStatuses.add(ApptSlotStatus.OPEN)
            }
        }

        Spacer(Modifier.height(8.dp))

        ApptSlotBarSingleLine(
            slots = slotStatuses,
            brandingColor = brandingColor
        )
    }
}

@RequiresApi(Build.VERSION_CODES.R)
@Composable
@Preview
private fun Preview()
{
    // 3 booked is within the quota of 6, so the preview shows the quota branch with 3 booked and 3
    // open slots.
    ApptQuotaHeading(
        currentlyBooked = 3,
        quota = 6,
        limit =10,
        terminology = ApptTerminology.defaults(LocalContext.current),
        brandingColor = Color(0xFF5D45B4)
    )
}
