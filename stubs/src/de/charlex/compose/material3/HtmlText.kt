// Stand-in for the compose HtmlText library (de.charlex.compose.material3), which the package
// registry does not serve: shows HTML text, parsed by android.text.Html, as an AnnotatedString with
// only the parameters the app passes.
package de.charlex.compose.material3

import android.graphics.Typeface
import android.text.Html
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit

/**
 * Shows [text] as HTML: bold, italic, underline, strike-through, text colours (a colour found in
 * [colorMapping] is shown as the colour it maps to) and links. Links take [linkStyle]; a tap goes to
 * [onLinkClicked], or without one to the platform's URI handler.
 */
@Composable
fun HtmlText(
    modifier: Modifier = Modifier,
    text: String?,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    lineHeight: TextUnit = TextUnit.Unspecified,
    linkStyle: SpanStyle = SpanStyle(textDecoration = TextDecoration.Underline),
    colorMapping: Map<Color, Color> = emptyMap(),
    onLinkClicked: ((String) -> Unit)? = null
) {
    val annotated = remember(text, linkStyle, colorMapping, onLinkClicked) {
        Html.fromHtml(text ?: "", Html.FROM_HTML_MODE_COMPACT).toAnnotatedString(linkStyle, colorMapping, onLinkClicked)
    }
    Text(
        text = annotated,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        letterSpacing = letterSpacing,
        lineHeight = lineHeight
    )
}

private fun Spanned.toAnnotatedString(
    linkStyle: SpanStyle,
    colorMapping: Map<Color, Color>,
    onLinkClicked: ((String) -> Unit)?
): AnnotatedString {
    // Html ends block elements with line breaks; the text is shown without the trailing ones.
    val end = trimEnd().length
    val source = this
    return buildAnnotatedString {
        append(source.subSequence(0, end).toString())
        for (span in source.getSpans(0, end, Any::class.java)) {
            val start = source.getSpanStart(span)
            val stop = minOf(source.getSpanEnd(span), end)
            if (start >= stop) continue
            when (span) {
                is URLSpan -> {
                    val listener = onLinkClicked?.let { click -> LinkInteractionListener { click(span.url) } }
                    addLink(LinkAnnotation.Url(span.url, TextLinkStyles(linkStyle), listener), start, stop)
                }
                is StyleSpan -> when (span.style) {
                    Typeface.BOLD -> addStyle(SpanStyle(fontWeight = FontWeight.Bold), start, stop)
                    Typeface.ITALIC -> addStyle(SpanStyle(fontStyle = FontStyle.Italic), start, stop)
                    Typeface.BOLD_ITALIC -> addStyle(SpanStyle(fontWeight = FontWeight.Bold, fontStyle = FontStyle.Italic), start, stop)
                }
                is UnderlineSpan -> addStyle(SpanStyle(textDecoration = TextDecoration.Underline), start, stop)
                is ForegroundColorSpan -> Color(span.foregroundColor).let { color ->
                    addStyle(SpanStyle(color = colorMapping[color] ?: color), start, stop)
                }
                is StrikethroughSpan -> addStyle(SpanStyle(textDecoration = TextDecoration.LineThrough), start, stop)
            }
        }
    }
}
