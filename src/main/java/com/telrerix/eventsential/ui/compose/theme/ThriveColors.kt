/*
 * Holds fixed Color constants plus names that are initialised from colours declared earlier in the
 * object, so each derived name equals its source and follows it if the source value changes.
 */
package com.telrerix.eventsential.ui.compose.theme

import androidx.compose.ui.graphics.Color

/**
 * Colours of the community ("Thrive") screens. The capitalised and camel-case names are the same
 * colours under the other spellings the screens use.
 */
object ThriveColors {
    val primary = Color(0xFF1C2B39)
    /**
     * Same value as primary, so editing primary changes both names.
     */
    val primary_default = primary
    val primary_dark = Color(0xFF0E1822)
    val secondary = Color(0xFF52606D)
    val tertiary = Color(0xFF7B8794)
    val quaternary = Color(0xFFA8B2BD)
    val primary_inverse = Color.White
    val secondary_inverse = Color(0xFFE4E7EB)
    val tertiary_inverse = Color(0xFFCBD2D9)
    /**
     * copy keeps the red, green and blue of tertiary_inverse and replaces only the alpha with 0.7,
     * giving the same tint at 70 % opacity; quaternary_inverse_0d7 below is made the same way.
     */
    val tertiary_inverse_0d7 = tertiary_inverse.copy(alpha = 0.7f)
    val quaternary_inverse = Color(0xFF9AA5B1)
    val quaternary_inverse_0d7 = quaternary_inverse.copy(alpha = 0.7f)
    val mutedForeground = tertiary

    val gray_050 = Color(0xFFF8F9FA)
    val gray_100 = Color(0xFFF1F3F5)
    val gray_125 = Color(0xFFECEEF1)
    val gray_150 = Color(0xFFE6E9EC)
    val gray_200 = Color(0xFFDDE1E5)
    val gray_250 = Color(0xFFD3D8DD)
    val gray_300 = Color(0xFFC5CBD1)
    val gray_400 = Color(0xFFA9B1B9)
    val divider = Color(0xFFE0E3E7)
    val surface = Color.White
    /**
     * These two follow gray_200 and gray_100, so re-tinting those greys also changes the photo
     * border and the community header.
     */
    val user_photo_border = gray_200
    val community_header = gray_100

    val red = Color(0xFFD64545)
    val green = Color(0xFF2F9E5B)
    val is_member_bubble = green

    val content_announcement = Color(0xFFE07A1F)
    val content_blog = Color(0xFF8E44AD)
    val content_discussion = Color(0xFF2B7BD6)
    val content_event = Color(0xFFD6336C)
    val content_idea = Color(0xFFE0B400)
    val content_library = Color(0xFF1E9E8E)
    val content_question = Color(0xFF5C6AC4)
    val content_volunteering = Color(0xFF6A9E1E)

    val fakeBrandingColor = Color(0xFF00796B)

    /**
     * Without JvmName, Primary and primary would both compile to a Java getter named getPrimary()
     * and clash, which is why each capitalised name sets its own getter name. The camel-case
     * content names further down need no annotation because getContentBlog and getContent_blog
     * already differ.
     */
    @get:JvmName("Primary")
    val Primary = primary
    @get:JvmName("Secondary")
    val Secondary = secondary
    @get:JvmName("Tertiary")
    val Tertiary = tertiary
    @get:JvmName("Gray_100")
    val Gray_100 = gray_100
    @get:JvmName("FakeBrandingColor")
    val FakeBrandingColor = fakeBrandingColor
    val contentAnnouncement = content_announcement
    val contentBlog = content_blog
    val contentDiscussion = content_discussion
    val contentEvent = content_event
    val contentLibrary = content_library
    val contentQuestion = content_question
}
