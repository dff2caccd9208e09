package com.telrerix.eventsential.ui.compose.theme

import androidx.compose.ui.graphics.Color

/**
 * Colours of the membership card screens, with three sample brandings (A, B, C) for previews. The
 * capitalised names are the same colours under the other spelling the screens use.
 */
object MembershipCardsColors {
    val primary = Color(0xFF1F2933)
    val secondary = Color(0xFF52606D)
    val tertiary = Color(0xFF7B8794)
    val quaternary = Color(0xFFA8B2BD)
    val divider = Color(0xFFE0E3E7)

    val fakeBranding_A_primary = Color(0xFF00796B)
    val fakeBranding_B_primary = Color(0xFF1A237E)
    val fakeBranding_B_secondary = Color(0xFFFFB300)
    val fakeBranding_C_primary = Color(0xFF8E1B3A)
    val fakeBranding_C_secondary = Color(0xFFF2D7A0)

    @get:JvmName("FakeBranding_A_primary")
    val FakeBranding_A_primary = fakeBranding_A_primary
    @get:JvmName("FakeBranding_B_primary")
    val FakeBranding_B_primary = fakeBranding_B_primary
    @get:JvmName("FakeBranding_B_secondary")
    val FakeBranding_B_secondary = fakeBranding_B_secondary
    @get:JvmName("FakeBranding_C_primary")
    val FakeBranding_C_primary = fakeBranding_C_primary
    @get:JvmName("FakeBranding_C_secondary")
    val FakeBranding_C_secondary = fakeBranding_C_secondary
}
