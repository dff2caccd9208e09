package com.telrerix.eventsential.ui.compose.theme

import androidx.compose.ui.graphics.Color

/**
 * Colours of the sign-in screens. The capitalised and run-together names are the same colours
 * under the other spellings the screens use.
 */
object OnboardingColors {
    val primary = Color(0xFF1F2933)
    val secondary = Color(0xFF52606D)
    val tertiary = Color(0xFF7B8794)
    val quaternary = Color(0xFFA8B2BD)
    val gray_100 = Color(0xFFF1F3F5)
    val gray_125 = Color(0xFFE4E7EB)
    val red = Color(0xFFD64545)
    val green = Color(0xFF2F9E5B)
    val blue = Color(0xFF2B7BD6)

    @get:JvmName("Primary")
    val Primary = primary
    @get:JvmName("Secondary")
    val Secondary = secondary
    @get:JvmName("Gray_100")
    val Gray_100 = gray_100
    val gray100 = gray_100
    val gray125 = gray_125
    @get:JvmName("Red")
    val Red = red
    @get:JvmName("Green")
    val Green = green
    @get:JvmName("Blue")
    val Blue = blue
}
