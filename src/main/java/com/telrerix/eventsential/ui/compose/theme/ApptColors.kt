/*
 * Holds fixed Color constants, and every later name is a plain val that copies a colour declared
 * above it, so the two names always hold the same value.
 */
package com.telrerix.eventsential.ui.compose.theme

import androidx.compose.ui.graphics.Color

/**
 * Colours of the appointment screens. The capitalised and run-together names are the same colours
 * under the other spellings the screens use.
 */
object ApptColors {
    val primary = Color(0xFF1F2933)
    val secondary = Color(0xFF616E7C)
    val tertiary = Color(0xFF8896A4)
    val secondary_inverse = Color(0xFFE4E7EB)
    val hint = Color(0xFF9AA5B1)
    val gray_100 = Color(0xFFF3F4F6)
    val gray_150 = Color(0xFFEBEDF0)
    val gray_200 = Color(0xFFDDE1E5)
    val gray_300 = Color(0xFFC7CDD3)
    val gray_400 = Color(0xFF9EA7B0)
    val red = Color(0xFFD64545)
    val green = Color(0xFF2F9E5B)
    val fakeBrandingColor = Color(0xFF00796B)

    /**
     * Without JvmName, Primary and primary would both compile to a Java getter named getPrimary()
     * and clash, and in the same way Gray200 would clash with gray200 and Gray_200 with gray_200,
     * so each capitalised name needs its own getter name.
     */
    @get:JvmName("Primary")
    val Primary = primary
    @get:JvmName("Secondary")
    val Secondary = secondary
    @get:JvmName("Secondary_inverse")
    val Secondary_inverse = secondary_inverse
    @get:JvmName("Red")
    val Red = red
    @get:JvmName("FakeBrandingColor")
    val FakeBrandingColor = fakeBrandingColor
    @get:JvmName("Gray150")
    val Gray150 = gray_150
    @get:JvmName("Gray200")
    val Gray200 = gray_200
    @get:JvmName("Gray_200")
    val Gray_200 = gray_200
    @get:JvmName("Gray_400")
    val Gray_400 = gray_400
    /**
     * The run-together names need no annotation because getGray100 and getGray_100 are already
     * different getter names.
     */
    val gray100 = gray_100
    val gray150 = gray_150
    val gray200 = gray_200
    val gray300 = gray_300
    val gray400 = gray_400
}
