/*
 * Draws a scrollable details page for one event from plain values the caller passes in, and hands
 * every tap back through the lambda parameters instead of acting on it. Inside a white, elevated
 * card it shows, top to bottom, an optional banner image, the title, a date range, the author with
 * a relative posting time, HTML body text, a strip of inline images, an address and a contact
 * block, with a share strip below the card. Apart from scroll positions it keeps no state, so what
 * it shows changes only when the caller recomposes it with new arguments. While showModalLoading
 * is true the share strip is hidden and a spinner dialog that cannot be dismissed covers the page.
 */
package com.telrerix.eventsential.ui.compose.hl.events

import android.text.format.DateUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.telrerix.eventsential.R
import com.telrerix.eventsential.data.fake.FakeDataFactory
import com.telrerix.eventsential.model.hl.ThrivePerson
import com.telrerix.eventsential.ui.compose.hl.component.ThriveUserPhoto
import com.telrerix.eventsential.ui.compose.theme.ApptColors
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import de.charlex.compose.material3.HtmlText
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * Each optional text or URL that fails its null or isNullOrBlankOrStrNull check removes its whole
 * section instead of showing a placeholder. The one exception is the title: a null title still
 * renders as an empty text with its padding. The clock time and locale are parameters, so the
 * relative time and the date text depend only on the arguments given.
 */
@Composable
fun ThriveEventDetailsScreen(
    title: String?,
    body: String?,
    startDateTime: Instant?,
    endDateTime: Instant?,
    timeZone: TimeZone?,
    address: String?,
    contact: ThrivePerson?,
    contactEmail: String?,
    contactPhone: String?,
    imageUrl: String?,
    inlineImageUrls: List<String>,
    author: ThrivePerson?,
    communityName: String?,
    timestamp: Instant?,
    now: Instant,
    locale: Locale,
    brandingColor: Color,
    showModalLoading: Boolean,
    showShareButton: Boolean,
    onAuthorClicked: (userId: String) -> Unit,
    onAddressClicked: (address: String) -> Unit,
    onContactEmailClicked: (email: String) -> Unit,
    onContactPhoneClicked: (phoneNumber: String) -> Unit,
    onShareButtonClicked: () -> Unit,
    onHyperlinkClicked: (url: String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier is applied only to this outer Box, which holds the scrolling column
    // and, while loading, the dialog.
    Box(
        modifier = modifier.fillMaxSize()
    ) {
        // The gray background shows below the card and behind the share strip, and the card and
        // strip scroll together as one column.
        Column(
            modifier = Modifier
                .background(color = ThriveColors.gray_100)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            Surface(
                color = Color.White,
                shadowElevation = 2.dp
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                ) {
                    // The banner appears only when the URL passes the isNullOrBlankOrStrNull
                    // check, which also lets imageUrl be passed to the callback as a non-null
                    // String. Tapping it sends the image URL to onHyperlinkClicked, the same
                    // callback that body links and inline images use.
                    if (!imageUrl.isNullOrBlankOrStrNull()) {
                        AsyncImage(
                            model = ImageRequest.Builder(LocalContext.current)
                                .data(imageUrl)
                                .crossfade(true)
                                .build(),
                            contentDescription = title,
                            modifier = Modifier
                                .height(192.dp)
                                .clickable { onHyperlinkClicked(imageUrl) },
                            contentScale = ContentScale.Crop
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        text = title ?: "",
                        modifier = Modifier.padding(horizontal = 16.dp),
                        fontSize = 17.sp,
                        lineHeight = 22.sp,
                        color = ThriveColors.primary,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // The date line appears when at least one instant is present. Both present
                    // gives "start - end", only a start gives "start", and only an end gives
                    // "end". Each date uses the localized MEDIUM date style, with no time of day.
                    if (startDateTime != null || endDateTime != null) {
                        // The time zone label is based on the start date, or the end date when there is no start
                        @Suppress("NAME_SHADOWING") var startDateTime: Instant? = startDateTime
                        // Dates are formatted in the device's default zone when no zone is passed,
                        // but the zone label below is added only when a zone was passed in, so a
                        // default-zone date carries no label.
                        val zoneId = (timeZone ?: TimeZone.getDefault()).toZoneId()
                        var dateTimeStr = ""
                        if (startDateTime != null) {
                            dateTimeStr += startDateTime.atZone(zoneId).format(
                                DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(locale)
                            )
                            // The separator is added only when an end follows, so a lone start has
                            // no trailing dash.
                            if (endDateTime != null) {
                                dateTimeStr += " - "
                            }
                        } else {
                            startDateTime = null
                        }
                        if (endDateTime != null) {
                            dateTimeStr += endDateTime
                                .atZone(zoneId)
                                .format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(locale))
                            // With no start, the end instant decides the zone label.
                            if (startDateTime == null) {
                                startDateTime = endDateTime
                            }
                        }
                        // The short zone name comes from whether the chosen instant falls in
                        // daylight time, localized with the given locale. For a zone such as
                        // America/New_York in an English locale, a July start gives "EDT" and a
                        // January start gives "EST". The label follows the start only, so a range
                        // that crosses a daylight change still shows the start's name.
                        if (timeZone != null && startDateTime != null) {
                            dateTimeStr += " (${
                                timeZone.getDisplayName(
                                    timeZone.inDaylightTime(Date(startDateTime.toEpochMilli())),
                                    TimeZone.SHORT,
                                    locale
                                )
                            })"
                        }
                        Text(
                            text = dateTimeStr,
                            modifier = Modifier
                                .padding(horizontal = 16.dp)
                                .padding(top = 8.dp, bottom = 12.dp),
                            fontSize = 15.sp,
                            color = ThriveColors.secondary
                        )
                    }
                    // The author row appears only when an author is given. The whole row is
                    // clickable, but the callback runs only when contactKey is non-null, so for an
                    // author without a key a tap does nothing.
                    author?.let {
                        Row(
                            modifier = Modifier
                                .padding(horizontal = 16.dp)
                                .fillMaxWidth()
                                .clickable { author.contactKey?.let(onAuthorClicked) },
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            ThriveUserPhoto(
                                person = it,
                                size = 36.dp,
                                fontSize = 18.sp
                            )
                            Column(
                                modifier = Modifier.padding(start = 8.dp)
                            ) {
                                Text(
                                    text = author.uiName,
                                    fontSize = 14.sp,
                                    lineHeight = 21.sp,
                                    fontWeight = FontWeight.Medium,
                                    color = ThriveColors.secondary
                                )
                                // The time is measured from the caller's now, not the system
                                // clock. With a timestamp 5000 seconds before now, the span is
                                // about 83 minutes, which DateUtils reports in whole hours, giving
                                // "1 hour ago" in English. SECOND_IN_MILLIS lets spans under a
                                // minute show in seconds. This call is not given the locale
                                // parameter.
                                timestamp?.let { timestamp ->
                                    val displayTimeStr = DateUtils.getRelativeTimeSpanString(
                                        timestamp.toEpochMilli(),
                                        now.toEpochMilli(),
                                        DateUtils.SECOND_IN_MILLIS
                                    ).toString()
                                    Text(
                                        text = displayTimeStr,
                                        fontSize = 13.sp,
                                        lineHeight = 16.sp,
                                        color = ThriveColors.tertiary
                                    )
                                }
                            }
                        }
                    }
                    // The body is rendered as HTML after trimming surrounding whitespace. Its
                    // links are underlined in the branding color, and tapping one passes its URL
                    // to onHyperlinkClicked.
                    if (!body.isNullOrBlankOrStrNull()) {
                        HtmlText(
                            text = body.trim(),
                            modifier = Modifier.padding(16.dp),
                            linkStyle = SpanStyle(
                                textDecoration = TextDecoration.Underline,
                                color = brandingColor
                            ),
                            fontSize = 16.sp,
                            lineHeight = 22.sp,
                            color = ThriveColors.secondary,
                            onLinkClicked = onHyperlinkClicked
                        )
                    }
                    // The caption and image strip appear only when the list holds at least one
                    // URL.
                    if (inlineImageUrls.any()) {
                        Text(
                            text = stringResource(R.string.ThriveEventImages),
                            modifier = Modifier.padding(horizontal = 16.dp),
                            fontSize = 13.sp,
                            color = ThriveColors.secondary,
                            fontWeight = FontWeight.Medium
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // Centered arrangement inside a horizontal scroll keeps a few images
                        // centered when they fit and lets a longer list scroll sideways. Because
                        // the padding comes after horizontalScroll, it scrolls along with the
                        // images.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .horizontalScroll(rememberScrollState())
                                .padding(horizontal = 16.dp)
                                .padding(bottom = 16.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Each image is 128dp high, and because aspectRatio sizes from the
                            // height first, its box is about 128 × 1.77 ≈ 226.6dp wide. The 16dp
                            // end padding sits inside that box, which leaves roughly 210.6dp for
                            // the picture and also spaces the items apart. Every image reuses the
                            // title as its content description.
                            inlineImageUrls.forEach { inlineImageUrl ->
                                AsyncImage(
                                    model = ImageRequest.Builder(LocalContext.current)
                                        .data(inlineImageUrl)
                                        .crossfade(true)
                                        .build(),
                                    contentDescription = title,
                                    modifier = Modifier
                                        .height(128.dp)
                                        .aspectRatio(1.77f, true)
                                        .padding(end = 16.dp)
                                        .clickable { onHyperlinkClicked(inlineImageUrl) }
                                        .background(Color.White)
                                        .clip(RoundedCornerShape(8.dp)),
                                    contentScale = ContentScale.Crop
                                )
                            }
                        }
                    }
                    // takeIf turns an address that fails the check into null, so the let block
                    // runs only for a usable address and receives it as non-null. The callback
                    // gets the untrimmed address, while the button shows the trimmed text.
                    address
                        .takeIf { !it.isNullOrBlankOrStrNull() }
                        ?.let { addressStr ->
                            Spacer(modifier = Modifier.height(16.dp))
                            Text(
                                text = stringResource(R.string.ThriveEventLocationLabel),
                                modifier = Modifier.padding(horizontal = 16.dp),
                                fontSize = 17.sp,
                                lineHeight = 22.sp,
                                color = ThriveColors.primary,
                                fontWeight = FontWeight.SemiBold,
                            )
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                TextButton(
                                    onClick = { onAddressClicked(addressStr) },
                                    modifier = Modifier.padding(horizontal = 4.dp)
                                ) {
                                    Text(
                                        text = addressStr.trim(),
                                        fontSize = 16.sp,
                                        lineHeight = 22.sp,
                                        color = ThriveColors.secondary
                                    )
                                }
                                // The weighted spacer pushes the icon to the trailing side, and
                                // the fixed 24dp spacer keeps it away from the edge. The email and
                                // phone rows use the same layout.
                                Spacer(modifier = Modifier.weight(1f))
                                Icon(
                                    painter = painterResource(R.drawable.thrive_event_address),
                                    contentDescription = stringResource(R.string.ThriveEventAddressDescription),
                                    modifier = Modifier.size(24.dp),
                                    tint = brandingColor
                                )
                                Spacer(modifier = Modifier.width(24.dp))
                            }
                        }
                    // The contact block depends only on contact being non-null. Email and phone
                    // are shown inside it, so they stay hidden when contact is null even if they
                    // are given. The header string is formatted with the contact's trimmed uiName.
                    contact
                        ?.let { thrivePerson ->
                            Spacer(modifier = Modifier.height(24.dp))
                            Text(
                                text = stringResource(
                                    R.string.ThriveEventContactHeader,
                                    thrivePerson.uiName.trim()
                                ),
                                modifier = Modifier
                                    .padding(horizontal = 16.dp)
                                    .padding(bottom = 8.dp),
                                fontSize = 17.sp,
                                lineHeight = 22.sp,
                                color = ThriveColors.primary,
                                fontWeight = FontWeight.SemiBold
                            )
                            // The email row is shown on its own check, independent of the phone.
                            // As with the address, the callback receives the untrimmed email,
                            // while the button shows it trimmed.
                            if (!contactEmail.isNullOrBlankOrStrNull()) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    TextButton(
                                        onClick = { onContactEmailClicked(contactEmail) },
                                        modifier = Modifier.padding(horizontal = 4.dp)
                                    ) {
                                        Text(
                                            text = contactEmail.trim(),
                                            fontSize = 16.sp,
                                            lineHeight = 22.sp,
                                            color = ThriveColors.secondary
                                        )
                                    }
                                    Spacer(modifier = Modifier.weight(1f))
                                    Icon(
                                        painter = painterResource(R.drawable.thrive_event_email),
                                        contentDescription = stringResource(R.string.ThriveEventEmailDescription),
                                        modifier = Modifier.size(24.dp),
                                        tint = brandingColor
                                    )
                                    Spacer(modifier = Modifier.width(24.dp))
                                }
                            }
                            // The divider appears only when both the email and phone rows are
                            // shown, so a single row is never followed by a stray line.
                            if (!contactEmail.isNullOrBlankOrStrNull() && !contactPhone.isNullOrBlankOrStrNull()) {
                                HorizontalDivider(
                                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                                    color = ApptColors.gray_200
                                )
                            }
                            // The phone row follows the same rules as the email row: its own
                            // check, a trimmed label and an untrimmed value sent to the callback.
                            if (!contactPhone.isNullOrBlankOrStrNull()) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    TextButton(
                                        onClick = { onContactPhoneClicked(contactPhone) },
                                        modifier = Modifier.padding(horizontal = 4.dp)
                                    ) {
                                        Text(
                                            text = contactPhone.trim(),
                                            fontSize = 16.sp,
                                            lineHeight = 22.sp,
                                            color = ThriveColors.secondary
                                        )
                                    }
                                    Spacer(modifier = Modifier.weight(1f))
                                    Icon(
                                        painter = painterResource(R.drawable.thrive_event_phone),
                                        contentDescription = stringResource(R.string.ThriveEventPhoneDescription),
                                        modifier = Modifier.size(24.dp),
                                        tint = brandingColor
                                    )
                                    Spacer(modifier = Modifier.width(24.dp))
                                }
                            }
                            // This bottom gap closes the card only when a contact block was drawn.
                            Spacer(modifier = Modifier.height(16.dp))
                        }
                }
            }
            // The share strip is left out while the loading dialog is up. When showShareButton is
            // false, the row is still placed and keeps its 54dp height, just empty.
            if (!showModalLoading) {
                Row(
                    modifier = Modifier.height(54.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (showShareButton) {
                        // The weight makes the box take the width left in the row, and
                        // fillMaxHeight covers the 54dp height, so the whole strip is the tap
                        // target rather than just the 20dp icon.
                        Box(
                            modifier = Modifier
                                .weight(weight = 1f)
                                .fillMaxHeight()
                                .clickable { onShareButtonClicked() },
                            contentAlignment = Alignment.Center,
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.thrive_share),
                                contentDescription = stringResource(R.string.MenuItemShare),
                                modifier = Modifier.size(20.dp),
                                tint = ThriveColors.tertiary
                            )
                        }
                    }
                }
            }
        }
        // The empty onDismissRequest and both disabled dismiss flags mean that neither back nor a
        // tap outside closes the spinner. It goes away only when the caller recomposes with
        // showModalLoading false.
        if (showModalLoading) {
            Dialog(
                onDismissRequest = {},
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false
                )
            ) {
                // The 100dp white rounded box gives the spinner a visible card over the dialog's
                // dimmed backdrop.
                Box(
                    modifier = Modifier
                        .size(100.dp)
                        .background(Color.White, RoundedCornerShape(8.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        color = brandingColor
                    )
                }
            }
        }
    }
}

/**
 * The preview passes fixed start and end instants and a UTC zone, so the date line shows a range
 * with a zone label. A null banner URL and an empty inline list leave both image sections out. The
 * timestamp is 5000 seconds before now, so the author line reads about an hour ago.
 */
@PreviewLightDark
@Composable
private fun Preview() {
    ThriveEventDetailsScreen(
        title = "Event Name, Lorem Ipsum sit Dolor Amet, Consectetur Adipiscing Elit",
        body = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Donec non ipsum mauris. Sed sed justo turpis. Vivamus lobortis a nunc ac finibus. Fusce bibendum urna at tempus accumsan. Vivamus consequat rhoncus est, eget ultrices enim luctus tempus. Mauris placerat iaculis vehicula. Nullam a augue non odio commodo finibus. Morbi tincidunt, lectus eget rutrum fringilla, massa lacus laoreet libero, ut facilisis dui ligula vitae lorem.",
        startDateTime = Instant.ofEpochSecond(1742918400L),
        endDateTime = Instant.ofEpochSecond(1743206400L),
        timeZone = TimeZone.getTimeZone(ZoneOffset.UTC),
        address = """
            Formatted Address
            123 Lorem Ipsum St
            Cityname, ST 12345
        """.trimIndent(),
        contact = FakeDataFactory.fakeThrivePerson(false),
        contactEmail = "email@example.com",
        contactPhone = "(123) 456-7890",
        imageUrl = null,
        inlineImageUrls = listOf(),
        author = ThrivePerson(
            UUID.randomUUID().toString(),
            "Firstname",
            "Lastname",
            "Firstname Lastname",
            null,
            null,
            null,
            null
        ),
        communityName = "Community Name",
        timestamp = Instant.now().minusSeconds(5000),
        now = Instant.now(),
        locale = Locale.getDefault(),
        brandingColor = ThriveColors.fakeBrandingColor,
        showModalLoading = false,
        showShareButton = true,
        onAuthorClicked = {},
        onAddressClicked = {},
        onContactEmailClicked = {},
        onContactPhoneClicked = {},
        onShareButtonClicked = {},
        onHyperlinkClicked = {}
    )
}
