/*
 * Shows a pre-rendered membership card image, loaded asynchronously with Coil and stretched to the
 * full available width, with a placeholder until the image loads.
 */
package com.telrerix.eventsential.ui.compose.membershipcards

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.telrerix.eventsential.ui.compose.placeholders.placeholderPainter

/**
 * The card title is also the image's accessibility description, so a null title leaves the image
 * without one.
 */
@Composable
fun MembershipCardLargeStatic(renderedCardImageUrl: String, cardTitle: String?, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val request = ImageRequest.Builder(context)
        .data(renderedCardImageUrl)
        .crossfade(true)
        .build()
    val painter = placeholderPainter()
    // ContentScale.FillWidth keeps the image's aspect ratio, so the card's height follows the
    // image's proportions.
    AsyncImage(model = request,
        contentDescription = cardTitle,
        modifier = modifier.fillMaxWidth(),
        contentScale = ContentScale.FillWidth,
        placeholder = painter)}

@Preview @Composable
private fun Preview() {
    MembershipCardLargeStatic(renderedCardImageUrl = "http://picsum.photos/359/226", cardTitle = "Example Card Title") }
