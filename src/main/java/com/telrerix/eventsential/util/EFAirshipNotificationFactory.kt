/*
 * Turns incoming Airship push payloads into Android notifications, or into background work with
 * nothing shown. Airship first calls onCreateNotificationArguments, which maps the payload's
 * "type" string to a notification channel and assigns an ID. It then calls onCreateNotification
 * with those arguments. That method rereads the same bundle, parses the event and organization
 * IDs, and branches on the type again. Each displaying branch may start a data refresh through
 * EFApp or EFAccountManager, fills in text, icon, priority and channel, and attaches a tap
 * PendingIntent whose back stack leads to the event or organization main screen. The two methods
 * keep no state between calls and share only what NotificationArguments carries, so a new type
 * needs a branch in both if-chains.
 */
package com.telrerix.eventsential.util

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.withMaxSize
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcelable

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder

import com.makeramen.roundedimageview.RoundedTransformationBuilder
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.EventMainActivity
import com.telrerix.eventsential.activity.events.appts.HostedAppointmentNotificationHandlerActivity
import com.telrerix.eventsential.activity.events.appts.attendeeview.HostedAppointmentsAttendeeOnDemandHostSlotsListActivity
import com.telrerix.eventsential.activity.events.eventbag.EventBagBusinessCardsActivity
import com.telrerix.eventsential.activity.hl.announcements.ThriveAnnouncementDetailActivity
import com.telrerix.eventsential.activity.hl.blogs.ThriveBlogDetailActivity
import com.telrerix.eventsential.activity.hl.discussions.ThriveDiscussionDetailActivity
import com.telrerix.eventsential.activity.hl.libraries.ThriveLibraryEntryDetailActivity
import com.telrerix.eventsential.activity.hl.questions.ThriveQuestionDetailActivity
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENMainActivity
import com.telrerix.eventsential.activity.shared.MessagesDetailActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.dao.TenantSocialProfileDao
import com.telrerix.eventsential.model.appts.OnDemandHost
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.push.PushMessage
import com.urbanairship.push.notifications.AirshipNotificationProvider
import com.urbanairship.push.notifications.NotificationArguments
import com.urbanairship.push.notifications.NotificationResult
import com.urbanairship.util.NotificationIdGenerator

import java.util.ArrayList

import timber.log.Timber

/**
 * This is the Airship notification provider. onCreateNotificationArguments picks the channel and
 * ID for a push. onCreateNotification then builds the visible notification according to the "type"
 * field. Returning NotificationResult.cancel() shows nothing. That path is used for signal-only
 * types, for pushes missing a required ID and for a missing or unrecognised type.
 */
class EFAirshipNotificationFactory(ctx: Context,
                                   configOptions: AirshipConfigOptions
) : AirshipNotificationProvider(ctx, configOptions) {

    /**
     * Runs before onCreateNotification and decides only the channel and notification ID. The chain
     * below must list the same type strings as onCreateNotification, or a new type silently lands
     * on the default channel. Every comparison ignores case, so "PrivateMessage" and
     * "privatemessage" both pick the "privateMessage" channel.
     */
    override fun onCreateNotificationArguments(
            ctx: Context, message: PushMessage): NotificationArguments {

        // pushBundle holds the raw payload keys. getString returns null when "type" is absent,
        // which the first check below handles.
        val pushData: Bundle = message.pushBundle
        val pushType = pushData.getString("type")

        // the announcement channel is used when the type is missing or unknown
        var channelId: String = "announcement"
        // A null or empty type keeps the default channel and logs an error; it is not treated as
        // unknown, so only the first log message appears.
        if (pushType.isNullOrEmpty()) {
            Timber.e("Notification type was not specified, using default notification channel")
        } else if (pushType.equals("privateMessage", true)) {
            channelId = "privateMessage"
        } else if (pushType.equals("announcement", true)) {
            channelId = "announcement"
        } else if (pushType.equals("org-announce", true)) {
            channelId = "org-announce"
        } else if (pushType.equals("invalidateSession", true)) {
            // The session-invalidation signal gets the "status" channel even though
            // onCreateNotification cancels it and shows nothing.
            channelId = "status"
        } else if (pushType.equals("registrant-bag", true)) {
            channelId = "registrant-bag"
        } else if (pushType.equals("community-activity", true)) {
            channelId = "community-activity"
        } else if (pushType.equals("appointmentInvitation", true)
                || pushType.equals("appointmentBooking", true)
                || pushType.equals("appointmentReminder", true)
                || pushType.equals("appointmentCancellation", true)) {
            // The four appointment types share a single channel here, while onCreateNotification
            // gives each its own branch with different priorities and targets.
            channelId = "hosted-appointment"
        } else if (pushType.equals("thrive-discussion", true)
                || pushType.equals("thrive-announcement", true)
                || pushType.equals("thrive-question", true)
                || pushType.equals("thrive-blog", true)
                || pushType.equals("thrive-library", true)) {
            // All five community-content types share the "thrive" channel, which each of their
            // branches in onCreateNotification also sets explicitly.
            channelId = "thrive"
        } else if (pushType.equals("reloadExternalProfiles", true)) {
            // Shares "status" with invalidateSession; both are signal-only types that
            // onCreateNotification ends with NotificationResult.cancel().
            channelId = "status"
        } else {
            // An unknown type is only logged here. The default channel stays, and
            // onCreateNotification later cancels it in its final else branch.
            Timber.e("Unknown notification type: $pushType")
        }

        // The message's notificationTag is paired with a fresh ID from NotificationIdGenerator, so
        // two pushes with the same tag still get different IDs and do not overwrite each other.
        return NotificationArguments.newBuilder(message)
                .setNotificationChannelId(channelId)
                .setNotificationId(message.notificationTag, NotificationIdGenerator.nextId(ctx))
                .build()
    }

    /**
     * Builds the visible notification for one push, or returns NotificationResult.cancel() to show
     * nothing. The shared builder, the raw bundle and the parsed event and organization IDs are
     * prepared first. A single if-chain on "type" then either fills the builder and falls through
     * to the common build at the end, or returns early. Early returns happen for signal-only
     * types, for missing required IDs, and for unknown or missing types. Several branches call
     * refresh methods synchronously before the notification is shown.
     */
    override fun onCreateNotification(
            ctx: Context, arguments: NotificationArguments): NotificationResult {

        // The builder starts on the channel chosen in onCreateNotificationArguments. Each branch
        // later calls setChannelId again with the same value. DEFAULT_ALL asks for the default
        // sound, vibration and lights, and auto-cancel removes the notification once it is tapped.
        val notificationBuilder = NotificationCompat.Builder(ctx, arguments.notificationChannelId)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)

        val pushMessage = arguments.message
        val pushData = pushMessage.pushBundle
        // The type is read again from the bundle rather than taken from the arguments, so both
        // methods must agree on the same key.
        val pushType = pushData.getString("type")
        // eventId and organizationId arrive as strings; the raw strings are kept for the
        // private-message key, while the parsed Longs drive every other decision.
        val eventId = pushData.getString("eventId")
        val orgId = pushData.getString("organizationId")

        // parsedEventId stays null for a missing value, for "0", and for text that is not a valid
        // Long, so downstream checks only need a null test.
        var parsedEventId: Long? = null
        // An empty or absent event ID is normal for organization-level pushes and is not logged.
        if (eventId.isNullOrEmpty()) {
            // ignore... may be a general org notification
        } else if (eventId == "0") {
            // ignore
        } else {
            try {
                // toLong throws NumberFormatException for non-numeric or out-of-range text. For
                // example, "42" gives 42, while "12a" is logged and leaves parsedEventId null.
                parsedEventId = eventId.toLong()
            } catch (e: Exception) {
                Timber.e("Failed to parse event ID: $eventId")
            }
        }

        // Same parsing rules as the event ID: null, empty, "0" and unparsable text all leave
        // parsedOrgId null.
        var parsedOrgId: Long? = null
        if (orgId.isNullOrEmpty()) {
            // ignore... may be a general event notification
        } else if (orgId == "0") {
            // ignore
        } else {
            try {
                parsedOrgId = orgId.toLong()
            } catch (e: Exception) {
                Timber.e("Failed to parse organization ID: $orgId")
            }
        }

        // Kotlin's String?.equals(other, ignoreCase) returns false when the receiver is null and
        // other is not, so a missing type skips every branch and reaches the final else.
        if (pushType.equals("privateMessage", true)) {
            // senderId is optional. When it is absent, no actions key, no sender picture and a
            // null "UserID" extra result below.
            val senderId = pushData.getString("senderId")

            // The alert is split at the first colon followed by whitespace, limit 2. "Ana: see you
            // at 3: ok" becomes ["Ana", "see you at 3: ok"]. An alert with no ": " yields a single
            // element, so the size-2 checks fall back to generic strings.
            val parsedMessage = pushMessage.alert?.split(":\\s".toRegex(), 2)?.toTypedArray()

            // The title comes from an explicit "senderName" key first, then the text before the
            // first ": " in the alert, then a generic string resource.
            val senderName =
                    if (pushData.containsKey("senderName")) {
                        pushData.getString("senderName")
                    } else if (parsedMessage != null && parsedMessage.size == 2) {
                        parsedMessage[0]
                    } else {
                        ctx.getString(R.string.NotificationMessageSingleTitle)
                    }
            // The body follows the same order: the "messageText" key, then the text after the
            // first ": ", then a generic string resource.
            val message =
                    if (pushData.containsKey("messageText")) {
                        pushData.getString("messageText")
                    } else if (parsedMessage != null && parsedMessage.size == 2) {
                        parsedMessage[1]
                    } else {
                        ctx.getString(R.string.NotificationMessageGenericContent)
                    }

            // Private messages are the only branch using CATEGORY_MESSAGE with PRIORITY_HIGH and
            // the message icon. BigTextStyle lets the full body show when the notification is
            // expanded.
            notificationBuilder.setContentTitle(senderName)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.ic_stat_message)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .setChannelId("privateMessage")
                    .setStyle(NotificationCompat.BigTextStyle().bigText(message))

            // actionsKey identifies the conversation, and its hashCode becomes the PendingIntent
            // request code below. Taps on different conversations therefore get separate
            // PendingIntents instead of sharing request code 0.
            var actionsKey: String? = null
            if (!senderId.isNullOrEmpty() && !eventId.isNullOrEmpty()) {
                // Uses the raw eventId string. For eventId "42" and senderId "u7" the key is
                // "E=42/S=u7". A raw "0" still counts as non-empty here even though parsedEventId
                // is null.
                actionsKey = "E=[eventId]/S=[senderId]"
                        .replace("[eventId]", eventId, false)
                        .replace("[senderId]", senderId, false)
            } else if (!senderId.isNullOrEmpty() && !orgId.isNullOrEmpty()) {
                // The organization form applies only when the event ID string is empty. For orgId
                // "9" and senderId "u7" the key is "O=9/S=u7".
                actionsKey = "O=[orgId]/S=[senderId]"
                        .replace("[orgId]", orgId, false)
                        .replace("[senderId]", senderId, false)
            } else if (!senderId.isNullOrEmpty()) {
                // With only a sender known, the key is "S=u7". With no sender, actionsKey stays
                // null and request code 0 is used.
                actionsKey = "S=[senderId]"
                        .replace("[senderId]", senderId, false)
            }

            var pictureUrl: String? = null
            // The sender picture is looked up in the organization's social profiles only when
            // there is no parsed event but a parsed organization. When an event is present, the
            // event-profile lookup in the next branch is used instead.
            if (!senderId.isNullOrEmpty() && parsedEventId == null && parsedOrgId != null) {
                // The local database is queried for the profile row matching both tenant and user.
                // unique() returns the single matching row or null, and null leaves pictureUrl
                // unset.
                val connections = EFApp.instance.daoSession
                        .tenantSocialProfileDao.queryBuilder()
                        .where(
                                TenantSocialProfileDao.Properties.TenantId.eq(parsedOrgId),
                                TenantSocialProfileDao.Properties.UserId.eq(senderId)
                        )
                        .unique()
                if (connections != null) {
                    pictureUrl = connections.pictureUrl
                }
            } else if (!senderId.isNullOrEmpty() && parsedEventId != null) {
                // Tools.locateEventUserProfile resolves the sender within the parsed event. Only
                // its profile's pictureUrl is used.
                val connections = Tools.locateEventUserProfile(
                        EFApp.instance.daoSession, parsedEventId, senderId)
                if (connections != null) {
                    pictureUrl = connections.profile.pictureUrl
                }
            }
            // The literal text "null" is excluded as well as null and empty, so a stored
            // placeholder string is never requested as a URL.
            if (!pictureUrl.isNullOrEmpty() && pictureUrl != "null") {
                try {
                    val resources = ctx.resources
                    // getDimension returns pixels for the current density. The same width and
                    // height size the image request and the final scaled bitmap.
                    val largeIconHeight =
                            resources.getDimension(android.R.dimen.notification_large_icon_height)
                    val largeIconWidth =
                            resources.getDimension(android.R.dimen.notification_large_icon_width)
                    // getInstance may return null, and the safe calls below then leave picture
                    // null, so no large icon is set.
                    val picassoWrapper = PicassoHttp.getInstance(ctx)
                    // The URL passes through withMaxSize with the icon dimensions before loading.
                    // An oval transformation is applied. Picasso's get() loads synchronously, so
                    // this call blocks until the image arrives or fails.
                    val picture = picassoWrapper?.load(pictureUrl.withMaxSize(largeIconWidth.toInt(), largeIconHeight.toInt()))
                            ?.transform(
                                    RoundedTransformationBuilder()
                                            .oval(true)
                                            .build())
                            ?.get()
                    if (picture != null) {
                        // Rescales to exactly the icon size with filtering, whatever size the
                        // download or transformation produced.
                        notificationBuilder.setLargeIcon(Bitmap.createScaledBitmap(
                                picture, largeIconWidth.toInt(), largeIconHeight.toInt(), true))
                    }
                } catch (e: Exception) {
                    // Any failure while loading the picture is logged, and the notification is
                    // still built without a large icon.
                    Timber.e(e, "Failed to load notification picture")
                }
            }

            // Starts a message refresh for the event, or for the organization when there is no
            // event. When both IDs are present, only the event refresh runs.
            if (parsedEventId != null) {
                EFApp.instance.fetchEventMessages(ctx, parsedEventId)
            } else if (parsedOrgId != null) {
                EFApp.instance.fetchOrgMessages(ctx, parsedOrgId)
            }

            // The tap opens the message thread with this sender. "FromNotification" tells the
            // target activity how it was launched.
            val notificationIntent: Intent = Intent(ctx, MessagesDetailActivity::class.java)
            // Event context wins over organization context, matching the refresh choice above.
            if (parsedEventId != null) {
                notificationIntent.putExtra("EventID", parsedEventId)
                notificationIntent.putExtra("ContextEventID", parsedEventId)
            } else {
                // This branch runs whenever there is no parsed event, so parsedOrgId may also be
                // null here.
                notificationIntent.putExtra("TenantID", parsedOrgId)
                notificationIntent.putExtra("ContextTenantID", parsedOrgId)
            }
            notificationIntent.putExtra("UserID", senderId)
            notificationIntent.putExtra("FromNotification", true)

            // addParentStack adds the parent activities declared for the given class ahead of the
            // target, so Back from the thread leads to the event or organization main screen.
            val notificationTaskStackBuilder: TaskStackBuilder = TaskStackBuilder.create(ctx)
            if (parsedEventId != null) {
                notificationTaskStackBuilder.addParentStack(EventMainActivity::class.java)
            } else {
                notificationTaskStackBuilder.addParentStack(ENMainActivity::class.java)
            }
            notificationTaskStackBuilder.addNextIntent(notificationIntent)

            // FLAG_CANCEL_CURRENT discards an existing PendingIntent with the same request code
            // and creates a new one, so the newest extras for a conversation are the ones
            // delivered. FLAG_IMMUTABLE keeps the extras from being changed by the sender.
            notificationBuilder.setContentIntent(notificationTaskStackBuilder.getPendingIntent(
                    if (actionsKey.isNullOrEmpty()) 0 else actionsKey.hashCode(),
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        } else if (pushType.equals("announcement", true)) {
            // Event announcements need a parsed event ID; without one nothing is shown.
            if (parsedEventId == null) {
                Timber.e("Event ID wasn't found, could not process event announcement push notification")
                return NotificationResult.cancel()
            }

            // The refresh runs before the notification is built. A failure is logged and the
            // notification is still shown.
            try {
                EFApp.instance.fetchEventAnnouncements(parsedEventId)
            } catch (e: Exception) {
                Timber.e(e, "Failed to retrieve new event announcements")
            }

            // The title is a fixed string resource and the alert is the body; title and body do
            // not come from separate payload fields here.
            notificationBuilder.setContentTitle(ctx.getString(R.string.EventNotificationSingleTitle))
                    .setContentText(pushMessage.alert)
                    .setSmallIcon(R.drawable.ic_stat_notification)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setCategory(NotificationCompat.CATEGORY_EMAIL)
                    .setChannelId("announcement")
                    .setStyle(NotificationCompat.BigTextStyle().bigText(pushMessage.alert))

            // The tap opens the event's main screen with the announcements screen selected through
            // "SelectedItemHref".
            val notificationIntent: Intent = Intent(ctx, EventMainActivity::class.java)
            notificationIntent.putExtra("EventID", parsedEventId)
            notificationIntent.putExtra("ContextEventID", parsedEventId)
            notificationIntent.putExtra("SelectedItemHref", "screen://announcements")

            // getExtra falls back to "" when the key is missing, and "".toLongOrNull() is null, so
            // the extra is added only for a valid numeric ID such as "315".
            val announcementId =
                    pushMessage.getExtra("announcementId", "")?.toLongOrNull()
            if (announcementId != null) {
                Timber.v("Found embedded announcement ID: $announcementId")
                notificationIntent.putExtra("InResponseToAlertId", announcementId)
            }

            // The target is also the parent here, so Back from the announcements screen follows
            // EventMainActivity's declared parents.
            val notificationTaskStackBuilder: TaskStackBuilder = TaskStackBuilder.create(ctx)
            notificationTaskStackBuilder.addParentStack(EventMainActivity::class.java)
            notificationTaskStackBuilder.addNextIntent(notificationIntent)

            // With request code 0 and FLAG_UPDATE_CURRENT, a later announcement aimed at the same
            // activity updates the extras of the existing PendingIntent instead of creating a new
            // one.
            notificationBuilder.setContentIntent(notificationTaskStackBuilder.getPendingIntent(
                    0,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        } else if (pushType.equals("org-announce", true)) {
            // Organization announcements need a parsed organization ID, and return without a
            // notification otherwise.
            if (parsedOrgId == null) {
                Timber.e("Organization ID wasn't found, could not process organization announcement push notification")
                return NotificationResult.cancel()
            }

            try {
                // Fetches the organization's announcements before showing the notification. Errors
                // are logged and the notification still goes out.
                EFAccountManager.fetchOrganizationAnnouncements(ctx, parsedOrgId)
            } catch (e: Exception) {
                Timber.e(e, "Failed to fetch organization announcements")
            }

            notificationBuilder.setContentTitle(ctx.getString(R.string.OrgNotificationSingleTitle))
                    .setContentText(pushMessage.alert)
                    .setSmallIcon(R.drawable.ic_stat_notification)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setCategory(NotificationCompat.CATEGORY_EMAIL)
                    .setChannelId("org-announce")
                    .setStyle(NotificationCompat.BigTextStyle().bigText(pushMessage.alert))

            // The tap opens the organization main screen, again with the announcements screen
            // selected.
            val notificationIntent: Intent = Intent(ctx, ENMainActivity::class.java)
            notificationIntent.putExtra("TenantID", parsedOrgId)
            notificationIntent.putExtra("ContextTenantID", parsedOrgId)
            notificationIntent.putExtra("SelectedItemHref", "screen://announcements")

            // Same optional numeric announcement ID handling as the event announcement branch.
            val announcementId =
                    pushMessage.getExtra("announcementId", "")?.toLongOrNull()
            if (announcementId != null) {
                Timber.v("Found embedded announcement ID: $announcementId")
                notificationIntent.putExtra("InResponseToAlertId", announcementId)
            }

            // The parent stack is built from EventMainActivity's declared parents even though the
            // target is ENMainActivity.
            val notificationTaskStackBuilder: TaskStackBuilder = TaskStackBuilder.create(ctx)
            notificationTaskStackBuilder.addParentStack(EventMainActivity::class.java)
            notificationTaskStackBuilder.addNextIntent(notificationIntent)

            // Request code 0 with FLAG_UPDATE_CURRENT, as in the event announcement branch.
            notificationBuilder.setContentIntent(notificationTaskStackBuilder.getPendingIntent(
                    0,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        } else if (pushType.equals("invalidateSession", true)) {
            // Signal-only type: the push carries no visible content and triggers a local session
            // invalidation.
            Timber.i("Received push signal to invalidate local session")
            // Called with a reason string that describes the source of the invalidation.
            EFAccountManager.invalidateSession(ctx,
                    "Invalidation via push notification")
            // Cancel after the side effect, so the user never sees this push.
            return NotificationResult.cancel()
        } else if (pushType.equals("registrant-bag", true)) {
            // Logged before the ID check, so a missing event ID shows as "null" in this message.
            Timber.i("Received push signal to update registrant bag for event $parsedEventId")

            // Event bag updates need a parsed event ID.
            if (parsedEventId == null) {
                Timber.e("Event ID wasn't found, could not process event bag update notification")
                return NotificationResult.cancel()
            }

            try {
                // Requests new event bag content for the event, passing null and an empty list. A
                // failure is logged and does not stop the notification.
                EFAccountManager.updateEventBag(ctx, parsedEventId, null, ArrayList())
            } catch (e: Exception) {
                Timber.e(e, "Failed to retrieve new event bag content")
            }

            notificationBuilder.setContentTitle(ctx.getString(R.string.RegistrantBagNotificationTitle))
                    .setContentText(pushMessage.alert)
                    .setSmallIcon(R.drawable.ic_stat_bag)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setCategory(NotificationCompat.CATEGORY_SOCIAL)
                    .setChannelId("registrant-bag")
                    .setStyle(NotificationCompat.BigTextStyle().bigText(pushMessage.alert))

            // The tap opens the event bag's business cards screen inside the event's context.
            val notificationIntent = Intent(ctx, EventBagBusinessCardsActivity::class.java)
            notificationIntent.putExtra("ContextEventID", parsedEventId)
            notificationIntent.putExtra("EventID", parsedEventId)
            notificationIntent.putExtra("FromNotification", true)

            val notificationTaskStackBuilder: TaskStackBuilder = TaskStackBuilder.create(ctx)
            // Back from the business cards leads through EventMainActivity's declared parents.
            notificationTaskStackBuilder.addParentStack(EventMainActivity::class.java)
            notificationTaskStackBuilder.addNextIntent(notificationIntent)

            // Request code 0 with FLAG_UPDATE_CURRENT, so a newer bag notification refreshes the
            // extras of the existing PendingIntent.
            notificationBuilder.setContentIntent(notificationTaskStackBuilder.getPendingIntent(
                    0,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        } else if (pushType.equals("community-activity", true)) {
            // Community activity belongs to an organization, so a missing or unparsable
            // organization ID cancels the notification.
            if (parsedOrgId == null) {
                Timber.e("Organization ID wasn't found, could not process organization community activity push notification")
                return NotificationResult.cancel()
            }

            // Unlike the message and announcement branches, no data refresh is started here.
            notificationBuilder.setContentTitle(ctx.getString(R.string.OrgDiscussionNotificationTitle))
                    .setContentText(pushMessage.alert)
                    .setSmallIcon(R.drawable.ic_stat_community_activity)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setCategory(NotificationCompat.CATEGORY_SOCIAL)
                    .setChannelId("community-activity")
                    .setStyle(NotificationCompat.BigTextStyle().bigText(pushMessage.alert))

            // The organization main screen is the base of the tap.
            val notificationIntent: Intent = Intent(ctx, ENMainActivity::class.java)
            notificationIntent.putExtra("TenantID", parsedOrgId)
            notificationIntent.putExtra("ContextTenantID", parsedOrgId)

            // The organization screen is pushed first; an optional web page may be added on top
            // below.
            val notificationTaskStackBuilder: TaskStackBuilder = TaskStackBuilder.create(ctx)
            notificationTaskStackBuilder.addParentStack(ENMainActivity::class.java)
            notificationTaskStackBuilder.addNextIntent(notificationIntent)

            // getExtra returns null for a missing "url" key, and isNullOrBlank also rejects empty
            // or whitespace-only values.
            val url: String? = pushMessage.getExtra("url")
            if (!url.isNullOrBlank()) {
                // the linked page is opened on top of the organization screen
                val urlIntent = Intent(ctx, WebViewActivity::class.java)
                urlIntent.putExtra("URL", url)

                // Adding a second intent makes the web view the visible screen after the tap, with
                // the organization screen beneath it for Back.
                notificationTaskStackBuilder.addNextIntent(urlIntent)
            }

            // Request code 0 and FLAG_UPDATE_CURRENT; a later push with a different url updates
            // the existing PendingIntent's extras.
            notificationBuilder.setContentIntent(notificationTaskStackBuilder.getPendingIntent(
                    0,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        } else if (pushType.equals("appointmentInvitation", true)) {
            // Appointment invitations are tied to an event, and the branch cancels without one.
            if (parsedEventId == null) {
                Timber.e("Event ID wasn't found, could not process hosted appointment invitation push notification")
                return NotificationResult.cancel()
            }

            // Loads the locally stored event, which is null when this device has never stored it.
            val event: Event? =
                    EFApp.instance.daoSession.eventDao.load(parsedEventId)
            if (event != null) {
                // The refresh runs only for a locally known event. It passes the stored preview
                // flag and code, last version and catch-up range so the fetch can continue from
                // the stored state.
                EFApp.instance.fetchEventDetails(
                        null, parsedEventId,
                        event.isPreview, event.previewCode, event.lastVersion,
                        false, event.catchUpFrom, event.caughtUpThrough, "EFAirshipNotificationFactory 1")
            }

            // Both values are assigned inside the try block. Every failure path there returns, so
            // they are definitely set after it.
            val onDemandHost: OnDemandHost?
            val appointmentConfigurationId: String?
            try {
                val senderId = pushData.getString("senderId")
                appointmentConfigurationId = pushData.getString("appointmentConfigurationId")

                // hostInfo is a nested Bundle in the push data. It is null when the payload lacks
                // it.
                val hostInfo = pushData.getBundle("hostInfo")

                // The title and body come straight from the push message. The builder is filled
                // before the checks below, and a cancel discards it.
                notificationBuilder.setContentTitle(pushMessage.title)
                        .setContentText(pushMessage.alert)
                        .setSmallIcon(R.drawable.ic_stat_hosted_appointments)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                        .setChannelId("hosted-appointment")
                        .setStyle(NotificationCompat.BigTextStyle().bigText(pushMessage.alert))

                // The configuration ID is needed both for the target screen and for the request
                // code.
                if (appointmentConfigurationId == null) {
                    Timber.e("Unable to show hosted appointment invitation notification because hosted " +
                            "appointment configuration ID wasn't found in the push data.")
                    return NotificationResult.cancel()
                }

                // A missing sender or host bundle means the host cannot be described, so no
                // notification is shown.
                if (senderId == null || hostInfo == null) {
                    Timber.e("Unable to show hosted appointment invitation notification because " +
                            "the host's info wasn't found in the push data.")
                    return NotificationResult.cancel()
                }

                // Bundle.getLong returns 0 for missing "entryId" or "exhibitorId" keys. Missing
                // given and family names become "", while the other text fields may stay null.
                onDemandHost = OnDemandHost(
                        hostInfo.getLong("entryId"),
                        parsedEventId,
                        appointmentConfigurationId,
                        senderId,
                        hostInfo.getString("givenName") ?: "",
                        hostInfo.getString("familyName") ?: "",
                        hostInfo.getString("title"),
                        hostInfo.getString("organization"),
                        hostInfo.getString("photoUrl"),
                        hostInfo.getString("location"),
                        hostInfo.getLong("exhibitorId"),
                        hostInfo.getString("logoUrl"),
                        true,
                        true,
                        false,
                        null,
                        null
                )
            } catch (e: Exception) {
                // Any exception while reading the payload or building the host cancels the
                // notification instead of showing a partial one.
                Timber.e(e, "Failed to show hosted appointment invitation notification because " +
                        "an exception occurred")
                return NotificationResult.cancel()
            }

            // The tap opens the host's slot list for this appointment configuration, with the host
            // passed as a Parcelable under "ParcelHost".
            val notificationIntent: Intent =
                    Intent(ctx, HostedAppointmentsAttendeeOnDemandHostSlotsListActivity::class.java)
            notificationIntent.putExtra("ConfigID", appointmentConfigurationId)
            notificationIntent.putExtra("EventID", parsedEventId)
            notificationIntent.putExtra("ContextEventID", parsedEventId)
            notificationIntent.putExtra("FromNotification", true)
            // The cast lets Intent.putExtra pick its Parcelable overload for the host object.
            notificationIntent.putExtra("ParcelHost", onDemandHost as Parcelable)

            // Back from the slot list goes through EventMainActivity's declared parents.
            val notificationTaskStackBuilder: TaskStackBuilder = TaskStackBuilder.create(ctx)
            notificationTaskStackBuilder.addParentStack(EventMainActivity::class.java)
            notificationTaskStackBuilder.addNextIntent(notificationIntent)

            // FLAG_ONE_SHOT lets this PendingIntent fire only once. After the first tap it can no
            // longer be sent. The configuration and host as request code give each invitation's
            // tap its own PendingIntent.
            notificationBuilder.setContentIntent(notificationTaskStackBuilder.getPendingIntent(
                    "$appointmentConfigurationId/${onDemandHost.userId}".hashCode(),
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE))
        } else if (pushType.equals("appointmentBooking", true)) {
            // Bookings require a parsed event ID.
            if (parsedEventId == null) {
                Timber.e("Event ID wasn't found, could not process hosted appointment booking push notification")
                return NotificationResult.cancel()
            }

            // Same local-event lookup and conditional refresh as the invitation branch, before the
            // notification is built.
            val event: Event? =
                    EFApp.instance.daoSession.eventDao.load(parsedEventId)
            if (event != null) {
                EFApp.instance.fetchEventDetails(
                        null, parsedEventId,
                        event.isPreview, event.previewCode, event.lastVersion,
                        false, event.catchUpFrom, event.caughtUpThrough, "EFAirshipNotificationFactory 2")
            }

            // The appointment ID is read as a string and parsed. Missing or non-numeric values
            // give null.
            val appointmentId: Long? =
                    pushData.getString("appointmentId")?.toLongOrNull()
            // Without an appointment ID the handler activity has nothing to open, so the push is
            // dropped.
            if (appointmentId == null) {
                Timber.e("Appointment ID wasn't found, could not process hosted appointment booking push notification")
                return NotificationResult.cancel()
            }

            // Booking notifications use default priority, while reminders and cancellations use
            // high priority.
            notificationBuilder.setContentTitle(pushMessage.title)
                    .setContentText(pushMessage.alert)
                    .setSmallIcon(R.drawable.ic_stat_hosted_appointments)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .setChannelId("hosted-appointment")
                    .setStyle(NotificationCompat.BigTextStyle().bigText(pushMessage.alert))

            // HostedAppointmentNotificationHandlerActivity receives the appointment and event IDs
            // and decides what to show on tap.
            val notificationIntent: Intent =
                    Intent(ctx, HostedAppointmentNotificationHandlerActivity::class.java)
            notificationIntent.putExtra("AppointmentID", appointmentId)
            notificationIntent.putExtra("EventID", parsedEventId)
            notificationIntent.putExtra("ContextEventID", parsedEventId)

            // Back from the handler leads through EventMainActivity's declared parents.
            val notificationTaskStackBuilder: TaskStackBuilder = TaskStackBuilder.create(ctx)
            notificationTaskStackBuilder.addParentStack(EventMainActivity::class.java)
            notificationTaskStackBuilder.addNextIntent(notificationIntent)

            // The appointment ID as request code gives each appointment's tap its own PendingIntent.
            notificationBuilder.setContentIntent(notificationTaskStackBuilder.getPendingIntent(
                    appointmentId.toInt(),
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE))
        } else if (pushType.equals("appointmentReminder", true)) {
            // Reminders also require a parsed event ID. Unlike bookings and cancellations, no
            // event refresh is done here.
            if (parsedEventId == null) {
                Timber.e("Event ID wasn't found, could not process hosted appointment reminder push notification")
                return NotificationResult.cancel()
            }

            // Same parsing rule: the ID must be a numeric string, or the reminder is dropped.
            val appointmentId: Long? =
                    pushData.getString("appointmentId")?.toLongOrNull()
            if (appointmentId == null) {
                Timber.e("Appointment ID wasn't found, could not process hosted appointment reminder push notification")
                return NotificationResult.cancel()
            }

            // PRIORITY_HIGH makes reminders more prominent than bookings on devices that use
            // per-notification priority.
            notificationBuilder.setContentTitle(pushMessage.title)
                    .setContentText(pushMessage.alert)
                    .setSmallIcon(R.drawable.ic_stat_hosted_appointments)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .setChannelId("hosted-appointment")
                    .setStyle(NotificationCompat.BigTextStyle().bigText(pushMessage.alert))

            val notificationIntent: Intent =
                    Intent(ctx, HostedAppointmentNotificationHandlerActivity::class.java)
            notificationIntent.putExtra("AppointmentID", appointmentId)
            notificationIntent.putExtra("EventID", parsedEventId)
            notificationIntent.putExtra("ContextEventID", parsedEventId)

            val notificationTaskStackBuilder: TaskStackBuilder = TaskStackBuilder.create(ctx)
            notificationTaskStackBuilder.addParentStack(EventMainActivity::class.java)
            notificationTaskStackBuilder.addNextIntent(notificationIntent)

            // toInt keeps the low 32 bits of the Long. An ID of 17 gives request code 17, while
            // 4294967297 gives 1. FLAG_ONE_SHOT limits the PendingIntent to a single send.
            notificationBuilder.setContentIntent(notificationTaskStackBuilder.getPendingIntent(
                    appointmentId.toInt(),
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE))
        } else if (pushType.equals("appointmentCancellation", true)) {
            // Cancellations require a parsed event ID, like the other appointment types.
            if (parsedEventId == null) {
                Timber.e("Event ID wasn't found, could not process hosted appointment cancellation push notification")
                return NotificationResult.cancel()
            }

            // Refreshes event details for a locally known event before showing the cancellation,
            // so the stored appointments can reflect it.
            val event: Event? =
                    EFApp.instance.daoSession.eventDao.load(parsedEventId)
            if (event != null) {
                EFApp.instance.fetchEventDetails(
                        null, parsedEventId,
                        event.isPreview, event.previewCode, event.lastVersion,
                        false, event.catchUpFrom, event.caughtUpThrough, "EFAirshipNotificationFactory 3")
            }

            // A missing or non-numeric appointment ID drops the cancellation notification.
            val appointmentId: Long? =
                    pushData.getString("appointmentId")?.toLongOrNull()
            if (appointmentId == null) {
                Timber.e("Appointment ID wasn't found, could not process hosted appointment reminder push notification")
                return NotificationResult.cancel()
            }

            // Cancellations use high priority, like reminders.
            notificationBuilder.setContentTitle(pushMessage.title)
                    .setContentText(pushMessage.alert)
                    .setSmallIcon(R.drawable.ic_stat_hosted_appointments)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .setChannelId("hosted-appointment")
                    .setStyle(NotificationCompat.BigTextStyle().bigText(pushMessage.alert))

            val notificationIntent: Intent =
                    Intent(ctx, HostedAppointmentNotificationHandlerActivity::class.java)
            notificationIntent.putExtra("AppointmentID", appointmentId)
            notificationIntent.putExtra("EventID", parsedEventId)
            notificationIntent.putExtra("ContextEventID", parsedEventId)

            val notificationTaskStackBuilder: TaskStackBuilder = TaskStackBuilder.create(ctx)
            notificationTaskStackBuilder.addParentStack(EventMainActivity::class.java)
            notificationTaskStackBuilder.addNextIntent(notificationIntent)

            // Request code derived from the appointment ID, one-shot and immutable, matching the
            // booking and reminder branches.
            notificationBuilder.setContentIntent(notificationTaskStackBuilder.getPendingIntent(
                    appointmentId.toInt(),
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE))
        } else if (pushType.equals("thrive-discussion", true)) {
            // Community discussions need an organization context; without one nothing is shown.
            if (parsedOrgId == null) {
                Timber.e("Organization ID wasn't found, could not process Thrive discussion push notification")
                return NotificationResult.cancel()
            }

            // The post key, thread key and community key are passed to the detail screen. The post
            // key also seeds the request code.
            val itemKey = pushMessage.getExtra("discussionPostKey")
            val itemThreadKey = pushMessage.getExtra("discussionThreadKey")
            val communityKey = pushMessage.getExtra("communityKey")
            val communityName = pushMessage.getExtra("communityName")
            val itemText = pushMessage.getExtra("messageBody")
            val itemTitle = pushMessage.getExtra("messageSubject")
            val authorName = pushMessage.getExtra("authorName")

            // isNullOrBlankOrStrNull guards the image load. The image is loaded without
            // withMaxSize, unlike the sender picture.
            val imageUrl: String? = pushMessage.getExtra("imageUrl")
            if (!imageUrl.isNullOrBlankOrStrNull()) {
                try {
                    val resources = ctx.resources
                    val largeIconHeight =
                            resources.getDimension(android.R.dimen.notification_large_icon_height)
                    val largeIconWidth =
                            resources.getDimension(android.R.dimen.notification_large_icon_width)
                    val picassoWrapper = PicassoHttp.getInstance(ctx)
                    // A blocking Picasso load with an oval transformation. Failures are caught
                    // below and only skip the large icon.
                    val picture = picassoWrapper?.load(imageUrl)
                            ?.transform(
                                    RoundedTransformationBuilder()
                                            .oval(true)
                                            .build())
                            ?.get()
                    if (picture != null) {
                        notificationBuilder.setLargeIcon(Bitmap.createScaledBitmap(
                                picture, largeIconWidth.toInt(), largeIconHeight.toInt(), true))
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Failed to load notification picture")
                }
            }

            // The title is a fixed string resource and the body is the alert text.
            notificationBuilder.setContentTitle(ctx.getString(R.string.OrgDiscussionNotificationTitle))
                    .setContentText(pushMessage.alert)
                    .setSmallIcon(R.drawable.ic_stat_content)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setCategory(NotificationCompat.CATEGORY_SOCIAL)
                    .setChannelId("thrive")
                    .setStyle(NotificationCompat.BigTextStyle().bigText(pushMessage.alert))

            // The tap opens the discussion post inside its thread and community, with the
            // organization ID as context.
            val notificationIntent = Intent(ctx, ThriveDiscussionDetailActivity::class.java)
            notificationIntent.putExtra("ItemKey", itemKey)
            notificationIntent.putExtra("ThreadKey", itemThreadKey)
            notificationIntent.putExtra("CommunityKey", communityKey)
            notificationIntent.putExtra("TenantID", parsedOrgId)
            notificationIntent.putExtra("ContextTenantID", parsedOrgId)
            notificationIntent.putExtra("FromNotification", true)

            // Back from the post leads through ENMainActivity's declared parents.
            val notificationTaskStackBuilder: TaskStackBuilder = TaskStackBuilder.create(ctx)
            notificationTaskStackBuilder.addParentStack(ENMainActivity::class.java)
            notificationTaskStackBuilder.addNextIntent(notificationIntent)

            // Each post key maps to its own request code, and a missing key uses 0. With no update
            // or cancel flag, an existing PendingIntent for the same code is reused unchanged,
            // keeping its original extras.
            notificationBuilder.setContentIntent(notificationTaskStackBuilder.getPendingIntent(
                    itemKey?.hashCode() ?: 0,
                    PendingIntent.FLAG_IMMUTABLE))
        } else if (pushType.equals("thrive-announcement", true)) {
            // Community announcements need a parsed organization ID.
            if (parsedOrgId == null) {
                Timber.e("Organization ID wasn't found, could not process Thrive announcement push notification")
                return NotificationResult.cancel()
            }

            // The announcement key identifies the item to open and seeds the request code.
            val itemKey = pushMessage.getExtra("announcementKey")
            val itemTitle = pushMessage.getExtra("announcementText")
            val communityKey = pushMessage.getExtra("communityKey")
            val communityName = pushMessage.getExtra("communityName")
            val authorName = pushMessage.getExtra("authorName")

            // The optional image is loaded only when it passes isNullOrBlankOrStrNull. Any load
            // failure is logged.
            val imageUrl: String? = pushMessage.getExtra("imageUrl")
            if (!imageUrl.isNullOrBlankOrStrNull()) {
                try {
                    val resources = ctx.resources
                    val largeIconHeight =
                            resources.getDimension(android.R.dimen.notification_large_icon_height)
                    val largeIconWidth =
                            resources.getDimension(android.R.dimen.notification_large_icon_width)
                    val picassoWrapper = PicassoHttp.getInstance(ctx)
                    val picture = picassoWrapper?.load(imageUrl)
                            ?.transform(
                                    RoundedTransformationBuilder()
                                            .oval(true)
                                            .build())
                            ?.get()
                    if (picture != null) {
                        notificationBuilder.setLargeIcon(Bitmap.createScaledBitmap(
                                picture, largeIconWidth.toInt(), largeIconHeight.toInt(), true))
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Failed to load notification picture")
                }
            }

            // A fixed string resource is the title and the alert is the body text.
            notificationBuilder.setContentTitle(ctx.getString(R.string.ThriveAnnouncementNotificationTitle))
                    .setContentText(pushMessage.alert)
                    .setSmallIcon(R.drawable.ic_stat_notification)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setCategory(NotificationCompat.CATEGORY_SOCIAL)
                    .setChannelId("thrive")
                    .setStyle(NotificationCompat.BigTextStyle().bigText(pushMessage.alert))

            // The tap opens the announcement detail for the given community and organization.
            val notificationIntent = Intent(ctx, ThriveAnnouncementDetailActivity::class.java)
            notificationIntent.putExtra("ItemKey", itemKey)
            notificationIntent.putExtra("CommunityKey", communityKey)
            notificationIntent.putExtra("TenantID", parsedOrgId)
            notificationIntent.putExtra("ContextTenantID", parsedOrgId)
            notificationIntent.putExtra("FromNotification", true)

            val notificationTaskStackBuilder: TaskStackBuilder = TaskStackBuilder.create(ctx)
            notificationTaskStackBuilder.addParentStack(ENMainActivity::class.java)
            notificationTaskStackBuilder.addNextIntent(notificationIntent)

            // Same request code rule as discussions: the key's hashCode, or 0 when the key is
            // absent.
            notificationBuilder.setContentIntent(notificationTaskStackBuilder.getPendingIntent(
                    itemKey?.hashCode() ?: 0,
                    PendingIntent.FLAG_IMMUTABLE))
        } else if (pushType.equals("thrive-question", true)) {
            // Questions and answers need a parsed organization ID.
            if (parsedOrgId == null) {
                Timber.e("Organization ID wasn't found, could not process Thrive question/answer push notification")
                return NotificationResult.cancel()
            }

            // These keys use the generic item names shared by the question, blog and library
            // branches.
            val itemKey = pushMessage.getExtra("itemKey")
            val itemTitle = pushMessage.getExtra("itemTitle")
            val itemText = pushMessage.getExtra("itemText")
            val parentItemKey = pushMessage.getExtra("parentItemKey")
            val communityKey = pushMessage.getExtra("communityKey")
            val communityName = pushMessage.getExtra("communityName")
            val authorName = pushMessage.getExtra("authorName")

            val imageUrl: String? = pushMessage.getExtra("imageUrl")

            // The detail screen is opened on the parent when one is given, otherwise on the item
            // itself. An answer with parentItemKey "q1" and itemKey "a9" opens "q1". When both
            // fail the check, ItemKey is null.
            val questionParentItemKey =
                    if (!parentItemKey.isNullOrBlankOrStrNull()) parentItemKey
                    else if (!itemKey.isNullOrBlankOrStrNull()) itemKey
                    else null

            if (!imageUrl.isNullOrBlankOrStrNull()) {
                try {
                    val resources = ctx.resources
                    val largeIconHeight =
                            resources.getDimension(android.R.dimen.notification_large_icon_height)
                    val largeIconWidth =
                            resources.getDimension(android.R.dimen.notification_large_icon_width)
                    val picassoWrapper = PicassoHttp.getInstance(ctx)
                    val picture = picassoWrapper?.load(imageUrl)
                            ?.transform(
                                    RoundedTransformationBuilder()
                                            .oval(true)
                                            .build())
                            ?.get()
                    if (picture != null) {
                        notificationBuilder.setLargeIcon(Bitmap.createScaledBitmap(
                                picture, largeIconWidth.toInt(), largeIconHeight.toInt(), true))
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Failed to load notification picture")
                }
            }

            // itemTitle comes from the payload and may be null, which leaves the title empty.
            notificationBuilder.setContentTitle(itemTitle)
                    .setContentText(pushMessage.alert)
                    .setSmallIcon(R.drawable.ic_stat_question)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setCategory(NotificationCompat.CATEGORY_SOCIAL)
                    .setChannelId("thrive")
                    .setStyle(NotificationCompat.BigTextStyle().bigText(pushMessage.alert))

            // ItemKey carries the resolved question key, not necessarily the pushed item's own
            // key.
            val notificationIntent = Intent(ctx, ThriveQuestionDetailActivity::class.java)
            notificationIntent.putExtra("ItemKey", questionParentItemKey)
            notificationIntent.putExtra("CommunityKey", communityKey)
            notificationIntent.putExtra("TenantID", parsedOrgId)
            notificationIntent.putExtra("ContextTenantID", parsedOrgId)
            notificationIntent.putExtra("FromNotification", true)

            val notificationTaskStackBuilder: TaskStackBuilder = TaskStackBuilder.create(ctx)
            notificationTaskStackBuilder.addParentStack(ENMainActivity::class.java)
            notificationTaskStackBuilder.addNextIntent(notificationIntent)

            // The request code uses the item's own key rather than the resolved parent. Two
            // answers to the same question therefore get different PendingIntents.
            notificationBuilder.setContentIntent(notificationTaskStackBuilder.getPendingIntent(
                    itemKey?.hashCode() ?: 0,
                    PendingIntent.FLAG_IMMUTABLE))
        } else if (pushType.equals("thrive-blog", true)) {
            // Blog pushes need a parsed organization ID.
            if (parsedOrgId == null) {
                Timber.e("Organization ID wasn't found, could not process Thrive blog push notification")
                return NotificationResult.cancel()
            }

            val itemKey = pushMessage.getExtra("itemKey")
            val itemTitle = pushMessage.getExtra("itemTitle")
            val itemText = pushMessage.getExtra("itemText")
            val parentItemKey = pushMessage.getExtra("parentItemKey")
            val communityKey = pushMessage.getExtra("communityKey")
            val communityName = pushMessage.getExtra("communityName")
            val authorName = pushMessage.getExtra("authorName")

            val imageUrl: String? = pushMessage.getExtra("imageUrl")

            // Resolves the entry to open in the same way as questions: the parent key first, then
            // the item key, otherwise null.
            val blogParentItemKey =
                    if (!parentItemKey.isNullOrBlankOrStrNull()) parentItemKey
                    else if (!itemKey.isNullOrBlankOrStrNull()) itemKey
                    else null

            if (!imageUrl.isNullOrBlankOrStrNull()) {
                try {
                    val resources = ctx.resources
                    val largeIconHeight =
                            resources.getDimension(android.R.dimen.notification_large_icon_height)
                    val largeIconWidth =
                            resources.getDimension(android.R.dimen.notification_large_icon_width)
                    val picassoWrapper = PicassoHttp.getInstance(ctx)
                    val picture = picassoWrapper?.load(imageUrl)
                            ?.transform(
                                    RoundedTransformationBuilder()
                                            .oval(true)
                                            .build())
                            ?.get()
                    if (picture != null) {
                        notificationBuilder.setLargeIcon(Bitmap.createScaledBitmap(
                                picture, largeIconWidth.toInt(), largeIconHeight.toInt(), true))
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Failed to load notification picture")
                }
            }

            // Like questions, the title comes from the payload's item title.
            notificationBuilder.setContentTitle(itemTitle)
                    .setContentText(pushMessage.alert)
                    .setSmallIcon(R.drawable.ic_stat_content)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setCategory(NotificationCompat.CATEGORY_SOCIAL)
                    .setChannelId("thrive")
                    .setStyle(NotificationCompat.BigTextStyle().bigText(pushMessage.alert))

            val notificationIntent = Intent(ctx, ThriveBlogDetailActivity::class.java)
            // The blog detail screen receives the resolved key.
            notificationIntent.putExtra("ItemKey", blogParentItemKey)
            notificationIntent.putExtra("CommunityKey", communityKey)
            notificationIntent.putExtra("TenantID", parsedOrgId)
            notificationIntent.putExtra("ContextTenantID", parsedOrgId)
            notificationIntent.putExtra("FromNotification", true)

            val notificationTaskStackBuilder: TaskStackBuilder = TaskStackBuilder.create(ctx)
            notificationTaskStackBuilder.addParentStack(ENMainActivity::class.java)
            notificationTaskStackBuilder.addNextIntent(notificationIntent)

            // The request code is based on the item's own key, and 0 when it is missing.
            notificationBuilder.setContentIntent(notificationTaskStackBuilder.getPendingIntent(
                    itemKey?.hashCode() ?: 0,
                    PendingIntent.FLAG_IMMUTABLE))
        } else if (pushType.equals("thrive-library", true)) {
            // Library pushes need a parsed organization ID.
            if (parsedOrgId == null) {
                Timber.e("Organization ID wasn't found, could not process Thrive library push notification")
                return NotificationResult.cancel()
            }

            val itemKey = pushMessage.getExtra("itemKey")
            val itemTitle = pushMessage.getExtra("itemTitle")
            val itemText = pushMessage.getExtra("itemText")
            val parentItemKey = pushMessage.getExtra("parentItemKey")
            val communityKey = pushMessage.getExtra("communityKey")
            val communityName = pushMessage.getExtra("communityName")
            val authorName = pushMessage.getExtra("authorName")

            val imageUrl: String? = pushMessage.getExtra("imageUrl")

            // The same parent-then-item resolution decides which library entry opens.
            val libraryEntryParentItemKey =
                    if (!parentItemKey.isNullOrBlankOrStrNull()) parentItemKey
                    else if (!itemKey.isNullOrBlankOrStrNull()) itemKey
                    else null

            if (!imageUrl.isNullOrBlankOrStrNull()) {
                try {
                    val resources = ctx.resources
                    val largeIconHeight =
                            resources.getDimension(android.R.dimen.notification_large_icon_height)
                    val largeIconWidth =
                            resources.getDimension(android.R.dimen.notification_large_icon_width)
                    val picassoWrapper = PicassoHttp.getInstance(ctx)
                    val picture = picassoWrapper?.load(imageUrl)
                            ?.transform(
                                    RoundedTransformationBuilder()
                                            .oval(true)
                                            .build())
                            ?.get()
                    if (picture != null) {
                        notificationBuilder.setLargeIcon(Bitmap.createScaledBitmap(
                                picture, largeIconWidth.toInt(), largeIconHeight.toInt(), true))
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Failed to load notification picture")
                }
            }

            // The title is the payload item title, which may be null.
            notificationBuilder.setContentTitle(itemTitle)
                    .setContentText(pushMessage.alert)
                    .setSmallIcon(R.drawable.ic_stat_content)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setCategory(NotificationCompat.CATEGORY_SOCIAL)
                    .setChannelId("thrive")
                    .setStyle(NotificationCompat.BigTextStyle().bigText(pushMessage.alert))

            val notificationIntent = Intent(ctx, ThriveLibraryEntryDetailActivity::class.java)
            // The library entry detail screen receives the resolved key.
            notificationIntent.putExtra("ItemKey", libraryEntryParentItemKey)
            notificationIntent.putExtra("CommunityKey", communityKey)
            notificationIntent.putExtra("TenantID", parsedOrgId)
            notificationIntent.putExtra("ContextTenantID", parsedOrgId)
            notificationIntent.putExtra("FromNotification", true)

            val notificationTaskStackBuilder: TaskStackBuilder = TaskStackBuilder.create(ctx)
            notificationTaskStackBuilder.addParentStack(ENMainActivity::class.java)
            notificationTaskStackBuilder.addNextIntent(notificationIntent)

            // The request code follows the item key, matching the other community branches.
            notificationBuilder.setContentIntent(notificationTaskStackBuilder.getPendingIntent(
                    itemKey?.hashCode() ?: 0,
                    PendingIntent.FLAG_IMMUTABLE))
        } else if (pushType.equals("reloadExternalProfiles", true)) {
            // Signal-only type; parsedOrgId is logged even when it is null.
            Timber.i("Received push signal to refresh organization external identities for org $parsedOrgId")

            // The identity refresh needs an organization. Without one the signal only produces the
            // log line above.
            if (parsedOrgId != null) {
                EFAccountManager.getOrganizationIdentities(ctx, parsedOrgId)
            }

            // Nothing is shown for this signal, whether or not a refresh started.
            return NotificationResult.cancel()
        } else {
            // A missing or unrecognised type has nothing to show.
            return NotificationResult.cancel()
        }

        // This is reached by every displaying branch.
        val notification: Notification = notificationBuilder.build()

        // Wraps the built notification so Airship posts it with the ID and channel chosen in
        // onCreateNotificationArguments.
        val notificationResult: NotificationResult = NotificationResult.notification(notification)

        return notificationResult
    }

}
