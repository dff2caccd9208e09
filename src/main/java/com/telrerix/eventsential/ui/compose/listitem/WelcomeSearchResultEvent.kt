/*
 * Renders one event search result: a logo loaded asynchronously, the event name, an HTML-formatted
 * date and location line, and a status badge laid over the row's bottom-end corner. The Box stacks
 * the badge on top of the Row, and a preview feeds the composable fake data.
 */
package com.telrerix.eventsential.ui.compose.listitem

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.telrerix.eventsential.R
import com.telrerix.eventsential.data.fake.FakeDataFactory
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.ui.compose.placeholders.placeholderPainter
import com.telrerix.eventsential.util.Extensions.toAnnotatedString
import com.telrerix.eventsential.util.Tools
import java.util.Formatter

@Composable
fun WelcomeSearchResultEvent(event: Event) {
    // The same context feeds the image request and the date/location string builder.
    val context = LocalContext.current

    // A Box rather than a Row at the top level lets the badge be aligned independently over the
    // row content.
    Box {
        Row(
            modifier = Modifier.padding(8.dp).fillMaxWidth(),
        ) {
            // The request is rebuilt on every recomposition; crossfade fades the loaded logo in
            // over the placeholder.
            val request = ImageRequest.Builder(context)
                .data(event.logoUrl)
                .crossfade(true)
                .build()

            // The same placeholder painter is shown while loading and on failure. ContentScale.Fit
            // keeps the whole logo visible inside the 128x64 dp box without cropping.
            AsyncImage(
                model = request,
                contentDescription = event.name,
                modifier = Modifier
                    .width(128.dp)
                    .height(64.dp),
                placeholder = placeholderPainter(),
                error = placeholderPainter(),
                contentScale = ContentScale.Fit,
            )

            // The 28 dp end padding keeps the text clear of the right edge, where the badge icon
            // is drawn.
            Column(
                modifier = Modifier.padding(start = 12.dp, top = 0.dp, end = 28.dp, bottom = 4.dp),
            ) {
                Text(
                    text = event.name,
                    modifier = Modifier.padding(top = 2.dp),
                    color = colorResource(R.color.MaterialPrimaryTextColor),
                    fontSize = 16.sp,
                )

                // The generated string contains HTML markup, so it is parsed before display. A new
                // Formatter is created for each call.
                val dateAndLocation = Tools.fromHtml(
                    Tools.generateDateAndLocationStringForEvent(
                        context = context,
                        formatter = Formatter(),
                        event = event
                    )
                )
                // If parsing yields null, an empty AnnotatedString is shown instead.
                Text(
                    text = dateAndLocation?.toAnnotatedString() ?: AnnotatedString(""),
                    modifier = Modifier.padding(top = 4.dp),
                    color = colorResource(R.color.MaterialSecondaryTextColor),
                    fontSize = 14.sp,
                )
            }
        }

        // All three badge icons share this modifier. The align call is available only inside
        // BoxScope.
        val modifier = Modifier
            .padding(end = 8.dp, bottom = 8.dp)
            .align(Alignment.BottomEnd)

        // Status badge in the bottom-end corner: selected, downloadable or protected
        when {
            // The when takes only the first matching branch, so selected wins over downloadable,
            // which wins over protected. Comparing with == true treats a null flag as false.
            event.isSelected == true -> {
                Icon(
                    painterResource(R.drawable.event_icon_selected),
                    contentDescription = stringResource(R.string.ContentDescriptionSelected),
                    modifier = modifier,
                )
            }

            event.isSelectedInApi == true -> {
                Icon(
                    painterResource(R.drawable.event_icon_download),
                    contentDescription = stringResource(R.string.ContentDescriptionDownloadable),
                    modifier = modifier,
                )
            }

            // An authentication value counts as protection only if it is non-blank and not the
            // literal text "null". For example, "null" or "  " shows no lock icon.
            !event.authentication.isNullOrBlank() && event.authentication != "null" -> {
                Icon(
                    painterResource(R.drawable.event_icon_protected),
                    contentDescription = stringResource(R.string.ContentDescriptionLockedEvent),
                    modifier = modifier,
                )
            }
        }
    }
}

/**
 * The preview renders the row with a fake event, so no real data is needed.
 */
@Preview
@Composable
private fun WelcomeSearchResultEventPreview() {
    WelcomeSearchResultEvent(
        FakeDataFactory.fakeEvent(),
    )
}
