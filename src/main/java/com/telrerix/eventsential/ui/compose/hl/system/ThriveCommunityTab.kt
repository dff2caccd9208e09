/*
 * Lays out a community landing tab with a faint tinted image anchored to the bottom-right corner
 * behind a scrolling column. The column holds an optional header, welcome text and up to three
 * policy link rows, and an optional enter button is pinned near the bottom. Each optional piece
 * appears only when its flag is set or its string passes isNullOrBlankOrStrNull().not(). The URL
 * strings only control visibility and are never passed to the click callbacks, so the caller must
 * know which link to open. Box children draw in declaration order, which keeps the image behind
 * everything else.
 */
package com.telrerix.eventsential.ui.compose.hl.system

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.telrerix.eventsential.R
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.ui.compose.theme.quicksandFamily
import com.telrerix.eventsential.util.Extensions

private val thriveEnterLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.ThriveCommunityTabEnter))
}

@Composable
fun ThriveCommunityTab(
    welcomeText: String?,
    privacyPolicyUrl: String?,
    termsAndConditionsUrl: String?,
    communityGuidelinesUrl: String?,
    showLoginButton: Boolean,
    showHeader: Boolean,
    orgBrandingColor: Color,
    communityBrandingColor: Color,
    onLoginClicked: () -> Unit,
    onPrivacyClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    onGuidelinesClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Draw order is the image first, as the bottom layer, then the padded content Box. Inside that
    // Box the login block is declared after the scroll column, so it draws over it.
    Box(modifier = modifier.fillMaxSize()) {
        // The image is aligned to the bottom-end corner with 16dp start padding and alpha 0.15. A
        // null content description marks it as decorative for accessibility services.
        // ColorFilter.tint with SrcAtop recolours only its non-transparent pixels with
        // orgBrandingColor.
        Image(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(
                    start = 16.dp
                )
                .graphicsLayer {
                    // graphicsLayer translation is in pixels, so 24 is multiplied by density to
                    // move the image 24dp down. At density 2.0 that is 48px, which places part of
                    // the image past the bottom edge of the Box.
                    this.translationY = (24 * density)
                },
            painter = painterResource(id = R.drawable.engagefullynext_empty_community),
            contentDescription = null,
            alpha = 0.15f,
            colorFilter = ColorFilter.tint(
                orgBrandingColor,
                blendMode = BlendMode.SrcAtop
            )
        )
        // The inner Box supplies the 16dp side margins for both the scrolling column and the login
        // block.
        Box(
            modifier = Modifier
                .padding(
                    start = 16.dp,
                    end = 16.dp
                )
                .fillMaxSize()
        ) {
            // The 72dp bottom padding ends the scroll area above the bottom of the screen, where
            // the login block is placed 64dp up.
            Column(
                modifier = Modifier
                    .padding(
                        bottom = 72.dp
                    )
                    .verticalScroll(rememberScrollState())
            ) {
                // showHeader adds a 56dp spacer and the tab title; without it the column starts
                // directly with the welcome text.
                if (showHeader) {
                    Spacer(Modifier.height(56.dp))
                    Text(
                        text = stringResource(id = R.string.EngagefullyNextTabCommunity),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = quicksandFamily
                    )
                }
                // The !! below relies on isNullOrBlankOrStrNull returning true for null, so that
                // null never passes this check; if it did, that line would throw.
                if (welcomeText.isNullOrBlankOrStrNull().not()) {
                    Text(
                        modifier = Modifier.padding(
                            top = 24.dp
                        ),
                        text = welcomeText!!,
                        fontSize = 16.sp,
                        lineHeight = 22.sp,
                        color = ThriveColors.secondary,
                    )
                }
                // This fixed gap before the link rows stays even when the welcome text and all
                // links are hidden.
                Spacer(Modifier.height(16.dp))
                // Each link row is clickable across its full width and calls a callback with no
                // arguments; the URL is only tested here.
                if (privacyPolicyUrl.isNullOrBlankOrStrNull().not()) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onPrivacyClicked() },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The icon's content description repeats the row label, and the icon is
                        // tinted with communityBrandingColor, not orgBrandingColor.
                        Image(
                            modifier = Modifier.size(24.dp),
                            painter = painterResource(id = R.drawable.key_duo),
                            contentDescription = stringResource(id = R.string.ThriveCommunityTabPrivacy),
                            colorFilter = ColorFilter.tint(
                                communityBrandingColor,
                                blendMode = BlendMode.SrcAtop
                            )
                        )
                        // The 16dp vertical padding on the label sets the row height, which makes
                        // the whole row a larger touch target than the 24dp icon.
                        Text(
                            modifier = Modifier
                                .padding(
                                    start = 16.dp,
                                    top = 16.dp,
                                    bottom = 16.dp
                                )
                                .fillMaxWidth(),
                            text = stringResource(id = R.string.ThriveCommunityTabPrivacy),
                        )
                    }
                }
                // Terms row: the same pattern, shown only when termsAndConditionsUrl passes the
                // check, and reporting onTermsClicked.
                if (termsAndConditionsUrl.isNullOrBlankOrStrNull().not()) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onTermsClicked() },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            modifier = Modifier.size(24.dp),
                            painter = painterResource(id = R.drawable.link_duo),
                            contentDescription = stringResource(id = R.string.ThriveCommunityTabTerms),
                            colorFilter = ColorFilter.tint(
                                communityBrandingColor,
                                blendMode = BlendMode.SrcAtop
                            )
                        )
                        Text(
                            modifier = Modifier
                                .padding(
                                    start = 16.dp,
                                    top = 16.dp,
                                    bottom = 16.dp
                                )
                                .fillMaxWidth(),
                            text = stringResource(id = R.string.ThriveCommunityTabTerms),
                        )
                    }
                }
                // Guidelines row: the same pattern, shown only when communityGuidelinesUrl passes
                // the check, and reporting onGuidelinesClicked.
                if (communityGuidelinesUrl.isNullOrBlankOrStrNull().not()) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onGuidelinesClicked() },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            modifier = Modifier.size(24.dp),
                            painter = painterResource(id = R.drawable.message_duo),
                            contentDescription = stringResource(id = R.string.ThriveCommunityTabGuidelines),
                            colorFilter = ColorFilter.tint(
                                communityBrandingColor,
                                blendMode = BlendMode.SrcAtop
                            )
                        )
                        Text(
                            modifier = Modifier
                                .padding(
                                    start = 16.dp,
                                    top = 16.dp,
                                    bottom = 16.dp
                                )
                                .fillMaxWidth(),
                            text = stringResource(id = R.string.ThriveCommunityTabGuidelines),
                        )
                    }
                }
            }
            // Pinned to BottomCenter of the padded Box, outside the scroll column, so it stays in
            // place while the content above scrolls.
            if (showLoginButton) {
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(
                            bottom = 64.dp
                        )
                ) {
                    Text(
                        modifier = Modifier.padding(
                            top = 24.dp
                        ),
                        text = stringResource(id = R.string.ThriveCommunityTabEnterCaption),
                        fontSize = 16.sp,
                        lineHeight = 22.sp,
                        color = ThriveColors.secondary,
                    )
                    // The full-width button uses communityBrandingColor for its container, and a
                    // tap calls onLoginClicked.
                    Button(
                        modifier = Modifier
                            .padding(
                                top = 8.dp
                            )
                            .fillMaxWidth(),
                        onClick = { onLoginClicked() },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = communityBrandingColor
                        ),
                        content = {
                            Text(text = stringResource(id = R.string.ThriveCommunityTabEnterButton))
                        }
                    )
                }
            }
        }
    }
}

@Preview(
    showBackground = true,
    name = "Thrive Community Tab",
)
/**
 * Every optional input is filled, and the same fake color is used for both branding parameters.
 * The four trailing lambdas are passed positionally in the order login, privacy, terms,
 * guidelines.
 */
@Composable
private fun Preview() {
    val orgBrandingColor = ThriveColors.fakeBrandingColor
    val communityBrandingColor = ThriveColors.fakeBrandingColor
    ThriveCommunityTab(
        welcomeText = "Configurable welcome content from client. Limited to 600 characters, no HTML. Lorem ipsum dolor sit amet, " +
                "consectetur adipiscing elit. Pellentesque auctor convallis nisi, at faucibus metus fringilla non. Vestibulum libero " +
                "neque, consectetur at pellentesque at, porttitor id nulla. Integer eget faucibus risus. Donec gravida orci ut nisl " +
                "vestibulum, vitae dictum tortor vestibulum. Aliquam ullamcorper imperdiet elementum. Nullam suscipit, leo in porta " +
                "viverra, odio nunc accumsan ante, quis suscipit odio ante nec lectus. Nihil ineptias Latine comparat.",
        privacyPolicyUrl = "https://www.example.com",
        termsAndConditionsUrl = "https://www.example.com",
        communityGuidelinesUrl = "https://www.example.com",
        showLoginButton = true,
        showHeader = true,
        orgBrandingColor = orgBrandingColor,
        communityBrandingColor = communityBrandingColor,
        {},
        {},
        {},
        {}
    )
}
