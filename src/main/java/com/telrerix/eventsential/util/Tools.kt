package com.telrerix.eventsential.util

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.Spanned
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.core.graphics.ColorUtils
import androidx.core.text.HtmlCompat
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.greendao.ContactlessInteraction
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.EventDirectoryEntry
import com.telrerix.eventsential.greendao.SocialProfile
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.greendao.TenantNavMenuItemShortcut
import com.telrerix.eventsential.greendao.TimelineComment
import com.telrerix.eventsential.greendao.TimelineLike
import com.telrerix.eventsential.greendao.TimelinePost
import com.telrerix.eventsential.greendao.TimelineSnapshotComment
import com.telrerix.eventsential.greendao.TimelineSnapshotLike
import com.telrerix.eventsential.greendao.TimelineSnapshotPost
import com.telrerix.eventsential.greendao.dao.AlertDao
import com.telrerix.eventsential.greendao.dao.DaoSession
import com.telrerix.eventsential.greendao.dao.EventDao
import com.telrerix.eventsential.greendao.dao.EventDirectoryEntryDao
import com.telrerix.eventsential.greendao.dao.MessageDao
import com.telrerix.eventsential.greendao.dao.TenantAlertDao
import com.telrerix.eventsential.greendao.dao.TenantNavMenuItemShortcutDao
import com.telrerix.eventsential.greendao.dao.UserRoleDao
import com.telrerix.eventsential.greendao.dao.WidgetDao
import com.telrerix.eventsential.model.EventUserProfile
import com.telrerix.eventsential.model.GroupedListItem
import com.telrerix.eventsential.model.GroupedListItemType
import com.telrerix.eventsential.model.OrgMenuItemContainer
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber
import java.security.MessageDigest
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.Calendar
import java.util.Date
import java.util.Formatter
import java.util.Locale
import java.util.TimeZone

/**
 * Shared helpers of the screens: JSON and HTML text, dates and time zones, colours, grouped lists,
 * user roles and profiles, badges, widgets and shortcuts, timeline snapshots.
 */
object Tools {

    //region JSON and text
    /**
     * The value as text, or null when the key is missing or JSON null (where JSONObject.optString
     * gives "" or "null").
     */
    fun optString(json: JSONObject?, key: String): String? {
        if (json == null || !json.has(key) || json.isNull(key)) return null
        return json.opt(key)?.toString()
    }

    fun optString(array: JSONArray?, index: Int): String? {
        if (array == null || index < 0 || index >= array.length() || array.isNull(index)) return null
        return array.opt(index)?.toString()
    }

    fun fromHtml(html: String?): Spanned? =
        if (html == null) null else HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)

    /**
     * Trims leading and trailing whitespace, keeping the spans of styled text.
     */
    fun trim(text: CharSequence?): CharSequence? {
        if (text == null) return null
        var start = 0
        var end = text.length
        while (start < end && Character.isWhitespace(text[start])) start++
        while (end > start && Character.isWhitespace(text[end - 1])) end--
        return text.subSequence(start, end)
    }

    fun limitHtmlImageWidth(html: String): String =
        "<style>img{max-width:100%;height:auto;}</style>$html"

    fun hashString(algorithm: String, input: String): ByteArray =
        MessageDigest.getInstance(algorithm).digest(input.toByteArray(Charsets.UTF_8))

    /**
     * Reads a timeline poster object into a profile, the way the timeline parser does.
     */
    fun parseProfile(json: JSONObject): SocialProfile {
        val profile = SocialProfile()
        profile.type = "Profile"
        profile.setUserId(optString(json, "userID"))
        profile.setId(profile.userId)
        if (json.has("eventID") && !json.isNull("eventID")) profile.setEventId(json.optLong("eventID"))
        profile.setGivenName(optString(json, "givenName"))
        profile.setFamilyName(optString(json, "familyName"))
        profile.setTitle(optString(json, "title"))
        profile.setCompany(optString(json, "organization"))
        profile.setPictureUrl(optString(json, "pictureURL"))
        profile.setMessagingOption(json.optBoolean("messagingOption", true))
        profile.setEmailHash(optString(json, "emailHash"))
        return profile
    }
    //endregion

    //region Dates and time zones
    private val isoFormats = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd'T'HH:mm",
        "yyyy-MM-dd"
    )

    /**
     * Parses the API's ISO-8601 dates, with or without milliseconds and offset ("Z" included). A
     * date without an offset is read in `timeZone`, UTC when none is given. Blank or unreadable
     * text gives `defaultDate`.
     */
    fun parseDateString(dateString: String?, timeZone: TimeZone? = null, defaultDate: Date? = null): Date? {
        val text = dateString?.trim()
        if (text.isNullOrEmpty() || text == "null") return defaultDate
        for (pattern in isoFormats) {
            try {
                val format = SimpleDateFormat(pattern, Locale.US)
                format.timeZone = timeZone ?: TimeZone.getTimeZone("UTC")
                format.isLenient = false
                val pos = ParsePosition(0)
                val date = format.parse(text, pos)
                if (date != null && pos.index == text.length) return date
            } catch (e: IllegalArgumentException) {
                // The pattern does not apply on this platform; try the next one.
            }
        }
        Timber.w("Unable to parse date string: %s", text)
        return defaultDate
    }

    /**
     * The zone to show an event's times in: the user's own zone for a virtual event whose
     * attendee chose local time, otherwise the event's zone.
     */
    fun getEventDisplayTimezone(ctx: Context?, event: Event): TimeZone {
        val eventId: Long? = event.id
        if ("Virtual" == event.getTimeDisplay() && eventId != null &&
            "UserTimeZone" == SettingsManager.getEventTimezoneDisplayPreference(ctx ?: EFApp.instance, eventId)) {
            return TimeZone.getDefault()
        }
        return event.timeZone ?: TimeZone.getDefault()
    }

    /**
     * The zone's offset at the middle of the event, so one offset serves the whole event.
     */
    fun getEventZoneOffset(zoneId: ZoneId, start: Instant, end: Instant): ZoneOffset {
        val middle = if (end.isAfter(start)) start.plusMillis((end.toEpochMilli() - start.toEpochMilli()) / 2) else start
        return zoneId.rules.getOffset(middle)
    }

    /**
     * The zone's short name at that date, e.g. "EDT" in summer and "EST" in winter.
     */
    fun getTimeZoneLabel(tz: TimeZone, date: Date?): String =
        tz.getDisplayName(tz.inDaylightTime(date ?: Date()), TimeZone.SHORT, Locale.getDefault())

    /**
     * Dates need their year when the event does not fall within the current year.
     */
    fun shouldShowYear(event: Event?): Boolean {
        val thisYear = Calendar.getInstance().get(Calendar.YEAR)
        val years = listOfNotNull(event?.startDate, event?.endDate).map {
            Calendar.getInstance().apply { time = it }.get(Calendar.YEAR)
        }
        return years.any { it != thisYear }
    }

    /**
     * The event's dates and location as HTML. With `lines` 1 it is one line ("May 4 – 6 • Pier
     * 4"); with 3 or more the weekday-long dates, the times and the location go on separate lines.
     * The date range is written through `formatter`, whose text the caller has emptied.
     */
    fun generateDateAndLocationStringForEvent(context: Context, formatter: Formatter, event: Event, lines: Int = 1): String {
        val tz = getEventDisplayTimezone(context, event)
        val start = event.startDate?.time ?: return event.location ?: ""
        val end = event.endDate?.time ?: start
        var flags = DateUtils.FORMAT_SHOW_DATE
        if (shouldShowYear(event)) flags = flags or DateUtils.FORMAT_SHOW_YEAR else flags = flags or DateUtils.FORMAT_NO_YEAR
        flags = if (lines >= 3) flags or DateUtils.FORMAT_SHOW_WEEKDAY else flags or DateUtils.FORMAT_ABBREV_MONTH
        val dates = DateUtils.formatDateRange(context, formatter, start, end, flags, tz.id).toString()
        val location = event.location?.takeIf { it.isNotBlank() }
        if (lines < 3) {
            return if (location != null) "$dates &bull; $location" else dates
        }
        val times = DateUtils.formatDateRange(context, Formatter(StringBuilder()), start, end, DateUtils.FORMAT_SHOW_TIME, tz.id).toString()
        return listOfNotNull(dates, "$times ${getTimeZoneLabel(tz, event.startDate)}", location).joinToString("<br>")
    }
    //endregion

    //region Grouped lists
    fun areBothNullOrEqual(a: Any?, b: Any?): Boolean = a == b

    /**
     * Closes the group that the list's last row belongs to before a new group starts: a lone
     * first row becomes the only row of its group, a middle row becomes the last.
     */
    fun terminatePreviousGroupIfNecessary(items: List<GroupedListItem<*>>) {
        val last = items.lastOrNull() ?: return
        when (last.type) {
            GroupedListItemType.FIRST_IN_GROUP -> last.type = GroupedListItemType.ONLY_ITEM_IN_GROUP
            GroupedListItemType.MIDDLE_OF_GROUP -> last.type = GroupedListItemType.LAST_IN_GROUP
            else -> {}
        }
    }

    /**
     * Shows a row's group shape: the rounded top and the space above it on a group's first row,
     * the rounded bottom on its last row, and a divider under every row but the last.
     */
    fun setGroupedListItemViews(type: GroupedListItemType, backgroundTop: View?, backgroundBottom: View?, divider: View?, topPadding: View?) {
        val first = type == GroupedListItemType.FIRST_IN_GROUP || type == GroupedListItemType.ONLY_ITEM_IN_GROUP
        val last = type == GroupedListItemType.LAST_IN_GROUP || type == GroupedListItemType.ONLY_ITEM_IN_GROUP
        val inGroup = type != GroupedListItemType.NOT_IN_GROUP
        backgroundTop?.visibility = if (first) View.VISIBLE else View.GONE
        topPadding?.visibility = if (first) View.VISIBLE else View.GONE
        backgroundBottom?.visibility = if (last) View.VISIBLE else View.GONE
        divider?.visibility = if (inGroup && !last) View.VISIBLE else View.GONE
    }

    fun isAnyVisible(views: Array<out View?>): Boolean = views.any { it?.visibility == View.VISIBLE }
    //endregion

    //region Screen and colours
    fun convertDipsIntoPx(ctx: Context?, dips: Int): Int =
        Math.round(dips * (ctx ?: EFApp.instance).resources.displayMetrics.density)

    fun getScreenWidth(ctx: Context?): Int = (ctx ?: EFApp.instance).resources.displayMetrics.widthPixels

    fun getColorFromGradient(start: Color, end: Color, fraction: Float): Color = lerp(start, end, fraction.coerceIn(0f, 1f))

    /**
     * Mixes two colours; `ratio` is the share of the first, so (branding, white, 0.2) is a pale
     * tint of the branding colour.
     */
    fun blendColor(color1: Int, color2: Int, ratio: Float): Int = ColorUtils.blendARGB(color2, color1, ratio)

    /**
     * The colour's hue at the given saturation and brightness: by default a pale background shade.
     */
    fun generateColorShade(color: Int, saturation: Float = 0.1f, value: Float = 1.0f): Int {
        val hsv = FloatArray(3)
        android.graphics.Color.colorToHSV(color, hsv)
        hsv[1] = saturation
        hsv[2] = value
        return android.graphics.Color.HSVToColor(android.graphics.Color.alpha(color), hsv)
    }

    /** "#RRGGBB", "#AARRGGBB" or the same without "#"; anything else gives `defaultColor`. */
    fun parseHexColor(hex: String?, defaultColor: Int): Int {
        val text = hex?.trim()
        if (text.isNullOrEmpty()) return defaultColor
        return try {
            android.graphics.Color.parseColor(if (text.startsWith("#")) text else "#$text")
        } catch (e: IllegalArgumentException) {
            defaultColor
        }
    }

    /**
     * The drawable name of a menu icon name: lower case with "-" and spaces as "_", with "_duo"
     * for its duotone version.
     */
    fun getIconName(iconName: String, useDuotone: Boolean): String {
        val base = iconName.trim().lowercase(Locale.ROOT).replace('-', '_').replace(' ', '_').removeSuffix("_duo")
        return if (useDuotone) base + "_duo" else base
    }

    fun generateQRCodeBitmap(data: String?): Bitmap? {
        if (data.isNullOrEmpty()) return null
        return try {
            val matrix = QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, 512, 512)
            val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
            for (x in 0 until matrix.width) {
                for (y in 0 until matrix.height) {
                    bitmap.setPixel(x, y, if (matrix.get(x, y)) android.graphics.Color.BLACK else android.graphics.Color.WHITE)
                }
            }
            bitmap
        } catch (e: Exception) {
            Timber.e(e, "Failed to generate QR code")
            null
        }
    }

    fun configureContactlessInteractionStatusIcon(interaction: ContactlessInteraction, icon: ImageView, pendingColor: Int, successColor: Int, errorColor: Int) {
        when (interaction.status) {
            "successful" -> {
                icon.setImageResource(R.drawable.cloud_done)
                icon.setColorFilter(successColor)
            }
            "unsent", null -> {
                icon.setImageResource(R.drawable.cloud_done)
                icon.setColorFilter(pendingColor)
            }
            else -> {
                icon.setImageResource(R.drawable.ms_cloud_off)
                icon.setColorFilter(errorColor)
            }
        }
    }
    //endregion

    //region Links and intents
    fun generateReceiverFlags(): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Context.RECEIVER_NOT_EXPORTED else 0

    private val externalHosts = listOf(
        "zoom.us", "teams.microsoft.com", "teams.live.com", "meet.google.com", "webex.com",
        "youtube.com", "youtu.be", "play.google.com", "maps.google.com", "facebook.com", "linkedin.com"
    )

    /**
     * Links that the in-app web view cannot serve well: other schemes than http(s), meeting and
     * video services, stores and social networks.
     */
    fun shouldOpenUrlInExternalBrowser(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        val uri = Uri.parse(url.trim())
        val scheme = uri.scheme?.lowercase(Locale.ROOT)
        if (scheme != "http" && scheme != "https") return true
        val host = uri.host?.lowercase(Locale.ROOT) ?: return false
        return externalHosts.any { host == it || host.endsWith(".$it") }
    }

    fun generatePrivacyPolicyUrl(ctx: Context): String =
        ctx.getString(R.string.PUBLIC_SITE_ROOT).trimEnd('/') + "/Privacy"

    /**
     * The community site's address with https added when it has no scheme, and `path` after it.
     */
    fun buildHLCommunityUrl(communityUrl: String?, path: String?, trailingSlash: Boolean): String {
        var url = communityUrl?.trim().orEmpty()
        if (url.isNotEmpty() && !url.contains("://")) url = "https://$url"
        url = url.trimEnd('/')
        if (!path.isNullOrBlank()) url += "/" + path.trim().trimStart('/')
        return if (trailingSlash) "$url/" else url
    }

    fun sendEmail(ctx: Context?, url: String) {
        val context = ctx ?: return
        try {
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            Timber.e(e, "Unable to open e-mail app")
            Toast.makeText(context, R.string.ErrorUnableToLoadEmail, Toast.LENGTH_SHORT).show()
        }
    }

    fun logDiagnosticEvent(ctx: Context, message: String) {
        Timber.i("Diagnostic event (%s): %s", ctx.packageName, message)
    }
    //endregion

    //region Roles and profiles
    /** The ids of the roles the user holds at the event. */
    fun getUserRoles(eventId: Long?): List<String> =
        EFApp.instance.daoSession.userRoleDao.queryBuilder()
            .where(UserRoleDao.Properties.EventId.eq(eventId))
            .list().mapNotNull { it.roleId }

    /**
     * The user's profile at the event: the directory entry of type "Profile" with the user's id.
     * Throws when several entries match.
     */
    fun locateEventUserProfile(daoSession: DaoSession, eventId: Long?, userId: String?): EventUserProfile? {
        if (eventId == null || userId == null) return null
        val entry = daoSession.eventDirectoryEntryDao.queryBuilder().where(
            EventDirectoryEntryDao.Properties.EventId.eq(eventId),
            EventDirectoryEntryDao.Properties.Id.eq(userId),
            EventDirectoryEntryDao.Properties.Type.eq("Profile")
        ).unique() ?: return null
        return EventUserProfile(entry)
    }

    fun locateEventUserProfilesList(daoSession: DaoSession, eventId: Long?, userIds: List<String?>): List<EventUserProfile> {
        val ids = userIds.filterNotNull()
        if (eventId == null || ids.isEmpty()) return emptyList()
        return daoSession.eventDirectoryEntryDao.queryBuilder().where(
            EventDirectoryEntryDao.Properties.EventId.eq(eventId),
            EventDirectoryEntryDao.Properties.Id.`in`(ids),
            EventDirectoryEntryDao.Properties.Type.eq("Profile")
        ).list().map { EventUserProfile(it) }
    }

    /**
     * The people the user can message at the event: profiles that take messages, the user's own
     * left out, by name.
     */
    fun getMessageRecipientsForEvent(ctx: Context, daoSession: DaoSession, eventId: Long): List<EventUserProfile> {
        val myId = EFAccountManager.getAccountInfo(ctx)?.id
        return daoSession.eventDirectoryEntryDao.queryBuilder().where(
            EventDirectoryEntryDao.Properties.EventId.eq(eventId),
            EventDirectoryEntryDao.Properties.Type.eq("Profile")
        ).list()
            .filter { it.messagingOption != false && it.id != myId }
            .sortedWith(compareBy<EventDirectoryEntry, String>(String.CASE_INSENSITIVE_ORDER) { it.familyName ?: "" }
                .thenBy(String.CASE_INSENSITIVE_ORDER) { it.givenName ?: "" })
            .map { EventUserProfile(it) }
    }
    //endregion

    //region Organization badges, widgets and shortcuts
    /** Active organization announcements not seen yet. */
    fun calculateOrgAlertsBadgeCount(org: Tenant): Int =
        EFApp.instance.daoSession.tenantAlertDao.queryBuilder().where(
            TenantAlertDao.Properties.TenantId.eq(org.id),
            TenantAlertDao.Properties.IsActive.eq(true),
            TenantAlertDao.Properties.Seen.eq(false)
        ).count().toInt()

    /** Unread messages of the organization itself (not of its events). */
    fun calculateOrgMessagesBadgeCount(org: Tenant): Int {
        val qb = EFApp.instance.daoSession.messageDao.queryBuilder()
        qb.where(MessageDao.Properties.TenantId.eq(org.id))
            .whereOr(MessageDao.Properties.EventId.isNull, MessageDao.Properties.EventId.eq(0L))
            .whereOr(MessageDao.Properties.IsRead.isNull, MessageDao.Properties.IsRead.eq(false))
        return qb.count().toInt()
    }

    /** Unread messages plus active, unseen announcements of the organization's active events. */
    fun calculateOrgEventsBadgeCount(org: Tenant): Int {
        val daoSession = EFApp.instance.daoSession
        var total = 0L
        val events = daoSession.eventDao.queryBuilder().where(
            EventDao.Properties.TenantId.eq(org.id),
            EventDao.Properties.IsActive.eq(true)
        ).list()
        for (event in events) {
            total += daoSession.messageDao.queryBuilder().where(
                MessageDao.Properties.EventId.eq(event.id),
                MessageDao.Properties.IsRead.eq(false)
            ).count()
            total += daoSession.alertDao.queryBuilder().where(
                AlertDao.Properties.EventId.eq(event.id),
                AlertDao.Properties.IsActive.eq(true),
                AlertDao.Properties.Seen.eq(false)
            ).count()
        }
        return total.toInt()
    }

    /**
     * Asks the home screen widgets showing the organization to redraw (the dashboard widget
     * provider's update).
     */
    fun updateWidgets(org: Tenant) {
        val app = EFApp.instance
        val ids = app.daoSession.widgetDao.queryBuilder().where(WidgetDao.Properties.TenantId.eq(org.id)).list()
            .mapNotNull { it.id?.toInt() }
        if (ids.isEmpty()) return
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .setComponent(ComponentName(app.packageName, "com.telrerix.eventsential.widget.DashboardWidgetProvider"))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids.toIntArray())
        app.sendBroadcast(intent)
    }

    /**
     * Adds the menu item to the organization's home screen shortcuts, after the others unless a
     * place is given. An item already there is left where it is.
     */
    fun addEngagefullyNextShortcut(ctx: Context, item: OrgMenuItemContainer, sortOrder: Int?, showToast: Boolean = true) {
        val navItem = item.item ?: return
        val dao = EFApp.instance.daoSession.tenantNavMenuItemShortcutDao
        val existing = dao.queryBuilder().where(
            TenantNavMenuItemShortcutDao.Properties.TenantId.eq(navItem.tenantId),
            TenantNavMenuItemShortcutDao.Properties.TenantNavMenuItemId.eq(navItem.id)
        ).list()
        if (existing.isEmpty()) {
            val order = sortOrder ?: (dao.queryBuilder().where(TenantNavMenuItemShortcutDao.Properties.TenantId.eq(navItem.tenantId))
                .list().maxOfOrNull { it.sortOrder ?: 0 } ?: 0) + 1
            val shortcut = TenantNavMenuItemShortcut()
            shortcut.tenantId = navItem.tenantId
            shortcut.tenantNavMenuItemId = navItem.id
            shortcut.sortOrder = order
            dao.insert(shortcut)
        }
        if (showToast) Toast.makeText(ctx, R.string.EngagefullyNextShortcutAdded, Toast.LENGTH_SHORT).show()
    }
    //endregion

    //region Timeline snapshots
    /**
     * Copies the properties that the snapshot row shares with the source row, then links the
     * copy to its snapshot and source.
     */
    private fun <T : Any> snapshotOf(target: Class<T>, source: Any, links: Map<String, Any?>): T {
        val session = EFApp.instance.daoSession
        val targetDao = EntityJson.dao(session, target.simpleName)
        val sourceNames = EntityJson.dao(session, source.javaClass.simpleName)?.properties?.map { it.name }?.toSet() ?: emptySet()
        val copy = target.getDeclaredConstructor().newInstance()
        targetDao?.properties?.forEach { p ->
            if (!p.primaryKey && p.name in sourceNames) EntityJson.set(copy, p.name, EntityJson.get(source, p.name))
        }
        links.forEach { (name, value) -> EntityJson.set(copy, name, value) }
        return copy
    }

    fun convertTimelinePostToSnapshot(snapshotId: Long?, post: TimelinePost): TimelineSnapshotPost =
        snapshotOf(TimelineSnapshotPost::class.java, post, mapOf("snapshotId" to snapshotId, "postId" to post.id))

    fun convertTimelinePostsToSnapshot(snapshotId: Long?, posts: List<TimelinePost>): List<TimelineSnapshotPost> =
        posts.map { convertTimelinePostToSnapshot(snapshotId, it) }

    fun convertTimelineCommentsToSnapshot(snapshotId: Long?, comments: List<TimelineComment>): List<TimelineSnapshotComment> =
        comments.map {
            snapshotOf(TimelineSnapshotComment::class.java, it,
                mapOf("snapshotId" to snapshotId, "snapshotPostId" to it.timelinePostId, "commentId" to it.id))
        }

    fun convertTimelineLikesToSnapshot(snapshotId: Long?, likes: List<TimelineLike>): List<TimelineSnapshotLike> =
        likes.map {
            snapshotOf(TimelineSnapshotLike::class.java, it, mapOf("snapshotId" to snapshotId, "snapshotPostId" to it.timelinePostId))
        }
    //endregion

    //region Organization menu
    private val supportedScreens = listOf(
        "screen://events", "screen://conversations", "screen://announcements", "screen://thrive",
        "screen://community", "screen://about", "screen://dashboard", "screen://my-organizations",
        "screen://widget-dashboard", "screen://org-shortcut", "screen://help"
    )

    /**
     * Whether the organization menu can open the item: feeds, HTML, links and lists, and the
     * built-in screens by their "screen://" address, web links ("http…") and app screens by class
     * ("class://").
     */
    fun supportedTenantNavMenuItem(itemType: String?, href: String?): Boolean {
        if (itemType == null || itemType.equals("stock", true) || itemType.equals("system", true)) {
            val target = href?.lowercase(Locale.ROOT) ?: return false
            return (supportedScreens + "http" + "class://").any { target.startsWith(it) }
        }
        return listOf("feed", "html", "url", "list").any { itemType.equals(it, true) }
    }
    //endregion
}
