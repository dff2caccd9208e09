package com.telrerix.eventsential.ui.compose.appts

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import java.util.Locale

/** The locales the appointment previews are drawn in, to compare date and time formats. */
class LocalePreviewParamsProvider : PreviewParameterProvider<Locale> {
    override val values = sequenceOf(Locale.US, Locale.UK, Locale.JAPAN, Locale.CANADA_FRENCH, Locale.GERMANY)
}
