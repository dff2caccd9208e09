package com.telrerix.eventsential.ui.compose.placeholders

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

/** Plain grey fill shown while an image loads, after it fails, and behind initials. */
@Composable
fun placeholderPainter(): Painter = remember { ColorPainter(ThriveColors.gray_200) }

@Composable
fun placeholderBrush(): Brush = remember { SolidColor(ThriveColors.gray_200) }
