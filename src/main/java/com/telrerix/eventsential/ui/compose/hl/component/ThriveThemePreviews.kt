package com.telrerix.eventsential.ui.compose.hl.component

import android.content.res.Configuration
import androidx.compose.ui.tooling.preview.Preview

/** Previews a community component in the light and the dark theme. */
@Preview(name = "Light", showBackground = true)
@Preview(name = "Dark", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class ThriveThemePreviews
