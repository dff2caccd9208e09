/*
 * Draws a white back arrow and label in the top-left corner of an enclosing Box, and runs the
 * given callback when tapped. Because the composable extends BoxScope, it can only be placed
 * inside a Box, which is why the preview wraps it in an empty one.
 */
package com.telrerix.eventsential.ui.compose.onboarding

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R

@Composable
fun BoxScope.OnboardingBackButton(
    onBackClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Modifier order matters here: clickable comes after padding, so the 16 dp start inset is
    // outside the touch area, while the larger size set by minimumInteractiveComponentSize is
    // inside it.
    Row(
        modifier = modifier
            .align(Alignment.TopStart)
            .padding(start = 16.dp)
            .minimumInteractiveComponentSize()
            .clickable { onBackClicked() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon reuses the label's string as its content description.
        Icon(
            painter = painterResource(R.drawable.ms_arrow_back),
            contentDescription = stringResource(R.string.OnboardingBack),
            modifier = Modifier.width(24.dp),
            tint = Color.White,
        )
        Text(
            text = stringResource(R.string.OnboardingBack),
            modifier = Modifier.padding(start = 8.dp),
            color = Color.White,
            fontSize = 17.sp,
        )
    }
}

@Preview
@Composable
private fun Preview() {
    Box {
        OnboardingBackButton(onBackClicked = {})
    }
}
