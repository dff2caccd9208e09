package com.telrerix.eventsential.ui.compose.hl.discussions

import androidx.annotation.DrawableRes
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

// The small pieces the reply action menu draws with: a tinted drawable icon, medium-weight text,
// a "#RRGGBB" colour and a font size in sp.

@Composable
internal fun thriveColoredIcon(@DrawableRes iconRef: Int, contentDescription: String, iconColor: Color) {
    Icon(painter = painterResource(iconRef), contentDescription = contentDescription, tint = iconColor)
}

@Composable
internal fun thriveMediumText(text: String, textColor: Color, fontSize: TextUnit) {
    Text(text = text, color = textColor, fontSize = fontSize, fontWeight = FontWeight.Medium)
}

internal fun String.toColor(): Color = Color(android.graphics.Color.parseColor(this))

internal fun scaledSize(size: Double): TextUnit = size.sp
