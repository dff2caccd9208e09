package com.telrerix.eventsential.ui.compose.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.telrerix.eventsential.R

/** The headings' typeface. */
val quicksandFamily = FontFamily(Font(R.font.quicksand))
