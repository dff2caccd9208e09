package com.telrerix.eventsential.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.core.widget.CompoundButtonCompat
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.hl.parser.dto.TopicTagGroupDto
import com.telrerix.eventsential.greendao.Session
import com.telrerix.eventsential.model.EFAuthToken
import com.telrerix.eventsential.model.TextFormat
import com.telrerix.eventsential.model.hl.ThriveTopicTagChoice
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.ArrayList
import java.util.Date
import java.util.HashSet
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract
import kotlin.math.max
import org.json.JSONArray
import org.jsoup.Jsoup
import timber.log.Timber

object Extensions {
    /** The localized string of [resId]. */
    fun ls(resId: Int): String = EFApp.instance.getString(resId)

    // -------------------------------------------------
    // region Views
    // -------------------------------------------------

    /**
     * @param b [show] will be called if this
     * is true, else [hide] will be called.
     */
    fun View.showIf(b: Boolean) {
        if (b) {
            show()
        } else {
            hide()
        }
    }

    /**
     * @param b [hide] will be called if this
     * is True, else [show] will be called.
     */
    fun View.showIfNot(b: Boolean) {
        if (!b) {
            show()
        } else {
            hide()
        }
    }

    fun View.show() {
        visibility = View.VISIBLE
    }

    fun View.hide() {
        visibility = View.GONE
    }

    fun View.makeInvisible() {
        visibility = View.INVISIBLE
    }

    /**
     * Toggles the visibility of the view.  If the view's
     * [View.getVisibility] is currently [View.VISIBLE], then
     * it'll be changed to [View.GONE].  Otherwise it'll
     * be changed to [View.VISIBLE].
     */
    fun View.toggleVisibility() {
        // INVISIBLE counts as not visible, so it becomes VISIBLE.
        visibility = if (visibility == View.VISIBLE) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    fun MenuItem.show() {
        isEnabled = true
        isVisible = true
    }

    fun MenuItem.hide() {
        isEnabled = false
        isVisible = false
    }

    fun MenuItem.showIf(b: Boolean) {
        if (b) {
            show()
        } else {
            hide()
        }
    }

    /**
     * If the string is blank, null or the string 'null', [hide]
     * will be called, else text will be set and [show]
     * will be called.
     * @param preserveBounds If true and the method decides to call [hide],
     * then [makeInvisible] will be called instead. You'd
     * do this if you want the component to hold its bounds.
     */
    fun TextView.showText(s: CharSequence?, preserveBounds: Boolean = false) {
        // Only a String equal to "null" matches here. When the view is hidden, its previous text
        // stays set.
        if (s == null || s.isBlank() || s == "null") {
            if (preserveBounds) {
                makeInvisible()
            } else {
                hide()
            }
        } else {
            show()
            text = s
        }
    }

    /**
     * @return True if the string is null, blank, or the string 'null'.
     */
    @OptIn(ExperimentalContracts::class)
    fun String?.isNullOrBlankOrStrNull(): Boolean {
        contract { returns(false) implies (this@isNullOrBlankOrStrNull != null) }
        // The "null" check is exact and case-sensitive, so "NULL" and " null " count as real
        // values.
        return if (this == null) true else (isBlank() || this == "null")
    }

    /**
     * @return True if the string is null, blank, or the string 'null', or
     * the empty GUID.
     */
    @OptIn(ExperimentalContracts::class)
    fun String?.isNullOrBlankOrStrNullOrEmptyGuid(): Boolean {
        contract { returns(false) implies (this@isNullOrBlankOrStrNullOrEmptyGuid != null) }
        val emptyGuid = "00000000-0000-0000-0000-000000000000"
        return if (this == null) {
            true
        } else {
            isBlank() || this == "null" || this == emptyGuid
        }
    }

    fun List<String?>.takeFirstNonNullOrBlank(): String? {
        // Returns null when every entry is null, blank or "null".
        return this.firstOrNull { !it.isNullOrBlankOrStrNull() }
    }

    fun Context.toast(message: String, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(this, message, duration).show()
    }

    fun Context.toast(resourceId: Int, duration: Int = Toast.LENGTH_SHORT) {
        toast(getString(resourceId), duration)
    }

    fun View.showKeyboard() {
        // Focus comes first because the soft keyboard is shown for the focused view.
        requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }

    fun View.hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    fun EditText.clear() {
        setText("")
    }

    fun StringBuilder.appendLinebreak(textFormat: TextFormat): StringBuilder {
        if (textFormat == TextFormat.HTML) {
            append("<br/>")
        } else {
            append("\n")
        }
        return this
    }

    /**
     * Appends GET-request parameters `maxWidth` and `maxHeight`.
     * @param maxWidth The maximum width for the image.
     * @param maxHeight The maximum height for the image. If omitted, then
     * this value will be set to the same as [maxWidth].
     * @return A new URL that should return a smaller image, or null
     * if no URL was provided.
     */
    fun String?.withMaxSize(maxWidth: Int, maxHeight: Int? = maxWidth): String? {
        if (this == null) {
            return null
        }

        var url = this.trim()
        // Trims first, then picks "&" when a query string already exists. For example, "a.png"
        // with 200 becomes "a.png?maxWidth=200&maxHeight=200".
        url += if (url.contains("?")) "&" else "?"
        url += "maxWidth=$maxWidth&maxHeight=$maxHeight"
        return url
    }

    fun String.withScaleFactor(): String {
        var url = this.trim()
        url += if (url.contains("?")) "&" else "?"
        url += "zoom="
        // The scale factor is clamped to at least 1 and written as a Float. For example, 2 gives
        // "zoom=2.0" and 0.75 gives "zoom=1.0".
        url += max(EFApp.instance.displayScaleFactor, 1f)
        return url
    }

    fun EFAuthToken?.isComplete(): Boolean {
        return this != null && isNotEmpty()
    }

    fun Int?.isPositive(): Boolean {
        return this != null && this > 0
    }

    fun Long?.isPositive(): Boolean {
        return this != null && this > 0L
    }

    fun ViewGroup.configureDividers() {
        try {
            // Walking from the bottom up, a visible child's trailing divider is only
            // shown if another visible child follows it.
            var prevVisible = false
            // Only visible ViewGroup children count as followers. A visible plain View neither
            // shows a preceding divider nor has one of its own.
            for (i in childCount - 1 downTo 0) {
                val child = getChildAt(i)
                if (child is ViewGroup && child.visibility == View.VISIBLE) {
                    val lastChild = child.getChildAt(child.childCount - 1)
                    if (lastChild.tag == "divider") {
                        lastChild.showIf(prevVisible)
                    }
                    prevVisible = true
                }
            }
        } catch (e: Exception) {
            // Any exception, such as one from a visible child group with no children, stops the
            // walk and leaves the remaining dividers as they were.
            Timber.e(e, "Failed to configure dividers")
        }
    }

    @Suppress( "NestedBlockDepth", "CyclomaticComplexMethod")
    fun CheckBox.setColor(color: Int) {
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked)
        )
        // The first entry (negative attribute, meaning not checked) and the checked entry get the
        // same color, so the box keeps one tint in both states.
        val colors = intArrayOf(color, color)
        CompoundButtonCompat.setButtonTintList(this, ColorStateList(states, colors))
    }
    // endregion

    // -------------------------------------------------
    // region Data Manipulation
    // -------------------------------------------------

    /**
     * Retain entries in this list based upon the visibility and access requirements of
     * a session.
     * @param userRoles The roles assigned to the user.
     */
    @Suppress("SpreadOperator")
    fun List<Session>.removeHiddenOrLocked(
        userRoles: HashSet<String>
    ): List<Session> {
        // Input order is kept. Sessions with null or blank visibility, or "Visible" in any case,
        // are always kept.
        val retainedPositions = ArrayList<Session>()

        for (session in this) {
            val sessionVisibility = session.visibility
            // If session visibility is a non-null, non-empty string,
            // and is not "Visible," then check its access requirements
            if (!sessionVisibility.isNullOrBlank()
                && !sessionVisibility.equals("Visible", true)
            ) {
                val accessRequirements = session.accessRequirements

                // If session access requirements are a null, or
                // empty string, then allow access
                if (accessRequirements.isNullOrBlank()) {
                    retainedPositions.add(session)
                    continue
                }

                // Non-blank requirements that are not a JSON array throw a JSONException out of
                // this method, since nothing here catches it.
                val accessRequirementsArray = JSONArray(session.accessRequirements)

                // if the user doesn't possess any of the required roles, then block access
                if (accessRequirementsArray.length() > 0) {
                    for (i in 0 until accessRequirementsArray.length()) {
                        val requiredRole = Tools.optString(accessRequirementsArray, i)

                        // If the user has at least one of the session's required roles,
                        // then allow access
                        if (userRoles.contains(requiredRole)) {
                            retainedPositions.add(session)
                            break
                        }
                    }
                }
            } else {
                retainedPositions.add(session)
            }
        }

        return retainedPositions
    }

    /**
     * Same filtering as removeHiddenOrLocked, except that "Locked" sessions (any case) are always
     * kept, whatever the user's roles.
     */
    fun List<Session>.removeHidden(
        userRoles: HashSet<String>
    ): List<Session> {
        val retainedPositions = ArrayList<Session>()

        for (session in this) {
            val sessionVisibility = session.visibility

            // If session visibility is a non-null, non-empty string,
            // and is
            // not "Visible" or "Locked," then check its access requirements
            if (!sessionVisibility.isNullOrBlank()
                && !sessionVisibility.equals("Visible", true)
                && !sessionVisibility.equals("Locked", true)
            ) {
                val accessRequirements = session
                    .accessRequirements

                // If session access requirements are a null,
                // or empty string, then allow access
                if (accessRequirements.isNullOrBlank()) {
                    retainedPositions.add(session)
                    continue
                }

                val accessRequirementsArray =
                    JSONArray(session.accessRequirements)

                // if the user doesn't possess any of the required
                // roles, then block access
                if (accessRequirementsArray.length() > 0) {
                    for (i in 0 until accessRequirementsArray
                        .length()) {
                        val requiredRole = Tools.optString(accessRequirementsArray, i)

                        // If the user has at least one of the
                        // session's required roles, then allow
                        // access
                        if (userRoles.contains(requiredRole)) {
                            retainedPositions.add(session)
                            break
                        }
                    }
                }
            } else {
                retainedPositions.add(session)
            }
        }

        return retainedPositions
    }
    // endregion

    // -------------------------------------------------
    // region Other Helper Functions
    // -------------------------------------------------
    /**
     * Appends the user's auth token to the URL, if the user is logged in and
     * the URL starts with either the public site root or the API root.
     */
    fun String.appendAuthToken(ctx: Context): String {
        if (!EFAccountManager.isLoggedIn()) {
            return this
        }

        val validHosts = arrayOf(
            ctx.getString(R.string.PUBLIC_SITE_ROOT),
            ctx.getString(R.string.API_ROOT)
        )

        // This is a plain prefix match on the two configured roots. The URL comes back unchanged
        // unless the user is logged in, it matches, and a non-null token is returned.
        if (validHosts.any { this.startsWith(it) }) {
            val tokenToUse = EFAccountManager.getToken(ctx, true)
            if (tokenToUse?.authToken != null) {
                return if (contains("?")) {
                    "$this&token=${tokenToUse.authToken}"
                } else {
                    "$this?token=${tokenToUse.authToken}"
                }
            }
        } else {
            Timber.w("Tried to append the user's auth token, but the URL doesn't appear to belong to the public site or API (${this})")
            return this
        }
        return this
    }

    fun ImageView.loadMenuIcon(iconName: String?, useDuotone: Boolean, debug: Boolean = false) {
        if (iconName.isNullOrBlank()) {
            // Resource id 0 clears the image, so a blank name does not leave a previous icon
            // showing.
            setImageResource(0)
            return
        }

        try {
            // Resolve the drawable resource by name at runtime.
            val actualName = Tools.getIconName(iconName, useDuotone)
            // getIdentifier returns 0 when no drawable has that name. Loading it then fails and
            // control passes to the fallback below.
            val iconResourceId = resources.getIdentifier(
                actualName, "drawable", EFApp.instance.packageName
            )
            val icon = AppCompatResources.getDrawable(EFApp.instance, iconResourceId)
            setImageDrawable(icon)
        } catch (e: Exception) {
            if (useDuotone) {
                if (debug) {
                    Timber.e(e, "Failed to load duotone menu item icon: ${iconName}.")
                }
                try {
                    // The second attempt uses the non-duotone name. If that also fails, the image
                    // is cleared.
                    val trimmedName = Tools.getIconName(iconName, false)
                    val iconResourceId = resources.getIdentifier(
                        trimmedName, "drawable",
                        EFApp.instance.packageName
                    )
                    val icon = AppCompatResources.getDrawable(EFApp.instance, iconResourceId)
                    setImageDrawable(icon)
                } catch (e: Exception) {
                    if (debug) {
                        Timber.e(e, "Failed to load non-duotone menu item icon: ${iconName}.")
                    }
                    setImageResource(0)
                }
            } else {
                if (debug) {
                    Timber.e(e, "Failed to load non-duotone menu item icon: ${iconName}.")
                }
                setImageResource(0)
            }
        }
    }
    // endregion

    // -------------------------------------------------
    // region Compose Extensions
    // -------------------------------------------------

    /**
     * Converts bold, italic, underline and foreground color spans into an [AnnotatedString].
     */
    fun Spanned.toAnnotatedString(): AnnotatedString = buildAnnotatedString {
        // The plain text goes in first so that span offsets from the Spanned point at the same
        // characters.
        append(this@toAnnotatedString.toString())
        getSpans(0, length, Any::class.java).forEach {
            val start = getSpanStart(it)
            val end = getSpanEnd(it)

            // Other span types are dropped, and so are StyleSpan styles other than bold, italic
            // and bold-italic.
            when (it) {
                is StyleSpan -> when (it.style) {
                    Typeface.BOLD -> addStyle(
                        SpanStyle(fontWeight = FontWeight.Bold),
                        start,
                        end
                    )
                    Typeface.ITALIC -> addStyle(
                        SpanStyle(fontStyle = FontStyle.Italic),
                        start,
                        end
                    )
                    Typeface.BOLD_ITALIC -> addStyle(
                        SpanStyle(
                            fontWeight = FontWeight.Bold,
                            fontStyle = FontStyle.Italic
                        ), start, end
                    )
                }

                is UnderlineSpan -> addStyle(
                    SpanStyle(textDecoration = TextDecoration.Underline),
                    start,
                    end
                )
                is ForegroundColorSpan -> addStyle(
                    SpanStyle(color = androidx.compose.ui.graphics.Color(it.foregroundColor)),
                    start, end
                )
            }
        }
    }

    // endregion

    // -------------------------------------------------
    // region Date & Time
    // -------------------------------------------------

    fun Date.toOffsetDateTime(  fromOffset : ZoneOffset, toOffset: ZoneOffset) : OffsetDateTime {
        // The result is the same instant shown at toOffset. fromOffset does not change it, because
        // a Date carries no offset of its own.
        return this.toInstant().atOffset(fromOffset).withOffsetSameInstant(toOffset)
    }

    fun OffsetDateTime.toDate() : Date {
        // Precision below one millisecond is lost.
        return Date(this.toInstant().toEpochMilli())
    }

    fun LocalDate.isBeforeOrEqual(other: LocalDate): Boolean {
        return this.isEqual(other) || this.isBefore(other)
    }

    fun LocalDate.isAfterOrEqual(other: LocalDate): Boolean {
        return this.isEqual(other) || this.isAfter(other)
    }
    // endregion

    // -------------------------------------------------
    // region HL Thrive
    // -------------------------------------------------
    /**
     * Splits a string at a signature delimiter, and returns the main body, and anything
     * after the delimiter (which may include a chat signature).
     */
    fun String.splitHLSignature(delimiter : String = "------------------------------") :
            Pair<String, String?> {

        // In case of multiple signatures, assume the signature block is the one before
        // the last signature
        val splitComponents = this.split(delimiter)
        // Zero or one delimiter gives at most two pieces, so the whole string comes back untouched
        // with a null signature.
        if (splitComponents.size <= 2) {
            return Pair(this, null)
        }

        // With three or more pieces, the second-to-last piece is the signature and the last piece
        // is thrown away. For example, "Hi--Sig--Old" split on "--" gives ["Hi","Sig","Old"], so
        // the signature is "Sig" and the message is "Hi".
        val signatureBlock = splitComponents.dropLast(1).lastOrNull()?.trim()

        val restOfString = splitComponents.dropLast(2)
        // Earlier pieces are joined with no separator, so delimiters inside the body are dropped
        // rather than restored.
        val message = restOfString.joinToString("")
        return Pair(message.trim(), signatureBlock)
    }

    /**
     * Removes the quoted original message, then splits the rest at the signature
     * delimiter, returning the main body and the signature block.
     */
    fun String.splitHLReplySignature(isHtml: Boolean) : Pair<String, String?> {
        val lastSignatureLine: String = if (isHtml) {
            "-------------------------------------------<br>" +
                    "Original Message:"
        } else {
            "-------------------------------------------\n" +
                    "Original Message:"
        }
        // replaceAfter keeps text up to and including the first "Original Message:" marker, and
        // leaves the string as it is when the marker is absent. removeSuffix then strips the
        // marker itself before the split on the default delimiter.
        return this
            .replaceAfter(lastSignatureLine, "")
            .removeSuffix(lastSignatureLine)
            .splitHLSignature()
    }

    /**
     * Removes everything (including the signature delimiter) after the signature delimiter
     */
    fun String.removeHLSignature(delimiter: String = "------------------------------") : String {
        // Remove everything after and including the delimiter
        return this
            .replaceAfter(delimiter, "")
            .replace(delimiter, "")
            .trim()
    }

    fun String.removeInlineImageTags() : String {
        // Removes each "</img>" and each "<img ...>" up to its first ">". "." does not match a
        // line break, so a tag split across lines is left in.
        val sanitizedString =  this.replace("(<(/)img>)|(<img.+?>)".toRegex(),"")
        return sanitizedString
    }

    /**
     * If the list does not already contain the given item, then it is added to the list.
     * @param item The item to add to the list.
     */
    fun <T> MutableList<T>.addIfNotExists(item: T) {
        // This is a linear search using equals. Duplicates already in the list are left in place.
        if (!contains(item)) {
            add(item)
        }
    }

    /**
     * If the list does not already contain the given items, then they are added to the list.
     * @param items The items to add to the list.
     */
    fun <T> MutableList<T>.addIfNotExists(items: Collection<T>) {
        // Each item is checked against the list as it grows, so repeats inside items are added
        // only once.
        for (item in items){
            addIfNotExists(item)
        }
    }

    fun List<TopicTagGroupDto>?.createTopicTagChoices() : List<ThriveTopicTagChoice> {
        if (this.isNullOrEmpty()) {
            return emptyList()
        } else {
            return this.flatMap { grp ->
                val groupName = grp.name
                // A group with null tags adds no choices. A missing key becomes "" and a missing
                // name becomes "Unknown tag".
                val tags = grp.tags ?: emptyList()
                tags.map tagMap@{
                    val key = it.tagKey ?: ""
                    val name = it.name ?: "Unknown tag"
                    return@tagMap ThriveTopicTagChoice(key, name, groupName)
                }
            }
        }
    }

    // endregion

    // -------------------------------------------------
    // region HTML
    // -------------------------------------------------

    /**
     * @return The string with HTML tags removed, or null if that fails.
     */
    fun String?.removeHtml() : String? {
        if (this == null) {
            return null
        }

        return try {
            // text() gives the visible text with whitespace collapsed. A parse failure returns
            // null, the same as null input.
            Jsoup.parse(this).text()
        } catch (e: Exception) {
            Timber.e(e, "Failed to remove HTML from string")
            null
        }
    }

    // endregion

    // -------------------------------------------------
    // region Enums
    // -------------------------------------------------

    inline fun <reified T : Enum<T>> String.asEnumOrDefault(
        defaultValue: T
    ): T {
        // Returns the first constant whose name matches ignoring case, or defaultValue when none
        // does.
        return enumValues<T>().find { it.name.equals(this, ignoreCase = true) } ?: defaultValue
    }

    // endregion
    // -------------------------------------------------

    fun String?.color() : Color? {
        if (this == null) {
            return null
        }
        return try {
            // parseColor throws IllegalArgumentException on an unknown format, and that becomes
            // null here.
            Color(android.graphics.Color.parseColor(this))
        } catch (e: Exception) {
            Timber.e(e, "Failed to parse color ($this)")
            null
        }
    }

    // -------------------------------------------------
    // endregion
}
