/*
 * Turns incoming Airship push messages into the app's own local notifications. onPushReceived
 * reads a type and an event and/or organization ID from the push bundle, and drops pushes that
 * lack a type or any usable ID. It then walks an if/else chain on the type. Each matching branch
 * may refresh cached data and fills the shared notificationBuilder, taskStackBuilder,
 * notificationIntent, notificationId and tag locals. A single step at the end posts the result
 * through NotificationManagerCompat. The invalidateSession type only ends the local session, and
 * every exception is logged rather than passed back to Airship.
 */
package com.telrerix.eventsential.util

import com.telrerix.eventsential.util.Extensions.withMaxSize
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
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
import com.telrerix.eventsential.activity.hl.questions.ThriveQuestionDetailActivity
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENMainActivity
import com.telrerix.eventsential.activity.shared.MessagesDetailActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.greendao.dao.TenantSocialProfileDao
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.urbanairship.push.PushListener
import com.urbanairship.push.PushMessage
import timber.log.Timber

/**
 * Holds no state of its own; all work happens inside onPushReceived, using the EFApp singleton for
 * context, database and fetch calls.
 */
class EFAirshipPushListener : PushListener {
    /**
     * Called by Airship with the received push. notificationPosted is only written to the log;
     * whether a notification appears is decided below, by the type branches and the final
     * notificationId check.
     */
    override fun onPushReceived(message: PushMessage, notificationPosted: Boolean) {
        Timber.i("Push received. Message: " + message + "; posted: " + notificationPosted)

        // The application context from the EFApp singleton is used for every string, resource,
        // intent and notification call, because no activity is available inside a push callback.
        val context = EFApp.instance.applicationContext

        // The whole body sits in one try so that no failure in parsing, database access, image
        // loading or notify escapes to Airship; the two catch blocks at the end only log.
        try {
            // Both IDs stay null unless their bundle strings parse; later branches test these
            // nullable values to decide whether they can proceed.
            var eventId: Long? = null
            var organizationId: Long? = null

            val pushBundle = message.pushBundle
            // The "type" value picks the branch below; matching ignores case, so "PrivateMessage"
            // and "privatemessage" reach the same branch.
            val notificationType = pushBundle.getString("type")

            // A missing or empty type stops processing before any ID is read, so nothing is posted
            // and nothing is fetched.
            if (notificationType == null || notificationType.isEmpty()) {
                Timber.e("No notification type specified, unable to process.")
                return
            }

            val eventIdString = pushBundle.getString("eventId")
            val organizationIdString = pushBundle.getString("organizationId")
            // "0" is treated the same as a missing ID. A value such as "abc" makes toLong throw;
            // the error is logged, eventId stays null, and processing continues with whatever
            // organization ID is present.
            if (eventIdString != null && !eventIdString.isEmpty() && eventIdString != "0") {
                try {
                    eventId = eventIdString.toLong()
                } catch (e: Exception) {
                    Timber.e("Failed to parse event ID: $eventIdString")
                }
            }

            // Same rule as for the event ID: null, empty and "0" are ignored, and a parse failure
            // leaves organizationId null after logging.
            if (organizationIdString != null && !organizationIdString.isEmpty() && organizationIdString != "0") {
                try {
                    organizationId = organizationIdString.toLong()
                } catch (e: Exception) {
                    Timber.e("Failed to parse organization ID: $organizationIdString")
                }
            }

            // At least one ID must survive parsing for any type, invalidateSession included,
            // because this check runs before the type branches. Branches that need a specific ID
            // check for it again.
            if (eventId == null && organizationId == null) {
                Timber.e("No event ID or organization ID was found.")
                return
            }

            // Shared results filled by whichever branch matches. The posting step at the end reads
            // notificationBuilder, notificationId and tag; an unmatched type leaves them at null,
            // 0 and null.
            var notificationBuilder: NotificationCompat.Builder? = null
            var taskStackBuilder: TaskStackBuilder? = null
            var notificationIntent: Intent? = null
            // Zero marks "no branch produced a notification"; each posting branch sets its own
            // fixed positive ID, so a new push of the same type (and same tag) replaces the one
            // already shown.
            var notificationId = 0
            // Only the privateMessage branch sets a tag. Every other type posts with a null tag,
            // so its fixed notificationId alone identifies the notification.
            var tag: String? = null

            // Private message: title and body come from the bundle or the alert text, the sender's
            // picture may be loaded as the large icon, cached messages are refreshed, and tapping
            // opens the conversation.
            if (notificationType.equals("privateMessage", true)) {
                // The builder is first created with the raw type string as its channel;
                // setChannelId below replaces it with the fixed "privateMessage" channel whatever
                // case the push used.
                notificationBuilder =
                    NotificationCompat.Builder(context, notificationType).setDefaults(-1)
                        .setAutoCancel(true)

                val senderId = pushBundle.getString("senderId")
                // The alert is split once on a colon followed by whitespace. For example, "Ann:
                // See you at 3" gives ["Ann", "See you at 3"], and "Time: 3: pm" gives ["Time",
                // "3: pm"] because the limit is 2. A null alert gives null.
                val alertParts = if (message.alert != null) message.alert
                    .split(":\\s".toRegex(), 2)
                    .toTypedArray() else null
                // The sender name comes first from an explicit senderName key, then from the text
                // before ": " in the alert, then from a generic title string. An alert with no ":
                // ", such as "Hi", yields one part and so falls through to the resource string.
                val senderName = if (pushBundle.containsKey("senderName"))
                    pushBundle.getString("senderName")
                else if (alertParts != null && alertParts.size == 2)
                    alertParts[0]
                else
                    context.getString(R.string.NotificationMessageSingleTitle)
                // The same three-step choice gives the body: the messageText key, then the text
                // after the first ": " in the alert, then a generic content string.
                val messageText = if (pushBundle.containsKey("messageText"))
                    pushBundle.getString("messageText")
                else if (alertParts != null && alertParts.size == 2)
                    alertParts[1]
                else
                    context.getString(R.string.NotificationMessageGenericContent)

                notificationBuilder.setContentTitle(senderName)
                notificationBuilder.setContentText(messageText)
                notificationBuilder.setSmallIcon(R.drawable.ic_stat_message)
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
                notificationBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE)
                // Overrides the channel passed to the builder's constructor, so every private
                // message lands in one channel regardless of the type string's case.
                notificationBuilder.setChannelId("privateMessage")

                // BigTextStyle shows the whole message when the notification is expanded, rather
                // than only the single line from setContentText.
                val bigTextStyle = NotificationCompat.BigTextStyle()
                bigTextStyle.bigText(messageText)
                notificationBuilder.setStyle(bigTextStyle)

                // The tag makes one notification per conversation: with eventId "42" and senderId
                // "u7" it is "E=42/S=u7". It is built from the raw strings, not the parsed IDs, so
                // an eventId of "0" still yields "E=0/S=u7". Without a sender it stays null.
                if (!senderId.isNullOrEmpty() && !eventIdString.isNullOrEmpty()) {
                    tag =
                        "E=[eventId]/S=[senderId]".replace("[eventId]", eventIdString).replace("[senderId]", senderId)
                } else if (!senderId.isNullOrEmpty() && !organizationIdString.isNullOrEmpty()) {
                    // No usable event string, so the organization form is used, e.g. "O=5/S=u7"; a
                    // tag made only from the sender ("S=u7") is the last resort.
                    tag =
                        "O=[orgId]/S=[senderId]".replace("[orgId]", organizationIdString).replace("[senderId]", senderId)
                } else {
                    if (!senderId.isNullOrEmpty()) {
                        tag = "S=[senderId]".replace("[senderId]", senderId)
                    }
                }

                // The sender's picture URL is found in the local database only; no network lookup
                // happens here, and a sender that is not stored leaves pictureUrl null.
                var pictureUrl: String? = null
                if (!senderId.isNullOrEmpty()) {
                    if (eventId != null) {
                        // With an event context the sender's profile is looked up among that
                        // event's user profiles through Tools.locateEventUserProfile.
                        val otherProfile =
                            Tools.locateEventUserProfile(EFApp.instance.daoSession, eventId, senderId)
                        if (otherProfile != null) {
                            pictureUrl = otherProfile.profile.pictureUrl
                        }
                    } else {
                        // Reached only when eventId is null, so the earlier check guarantees
                        // organizationId is set. unique() expects at most one social profile for
                        // this tenant and user pair.
                        val socialProfileDao = EFApp.instance.daoSession.tenantSocialProfileDao
                        val socialProfile = socialProfileDao.queryBuilder().where(
                            TenantSocialProfileDao.Properties.TenantId.eq(organizationId),
                            TenantSocialProfileDao.Properties.UserId.eq(senderId)
                        ).unique()
                        if (socialProfile != null) {
                            pictureUrl = socialProfile.pictureUrl
                        }
                    }
                }

                // The literal string "null" is rejected too, alongside null and empty values,
                // before any download is tried.
                if (pictureUrl != null && !pictureUrl.isEmpty() && pictureUrl != "null") {
                    try {
                        val res = context.resources
                        // The icon size comes from the platform's large-icon dimensions, converted
                        // from float pixels to whole pixels, so the bitmap matches what the
                        // notification shade shows.
                        val height =
                            res.getDimension(android.R.dimen.notification_large_icon_height).toInt()
                        val width = res.getDimension(android.R.dimen.notification_large_icon_width)
                            .toInt()
                        val picasso = PicassoHttp.getInstance(context)
                        // The URL goes through withMaxSize with the icon's width and height, gets
                        // an oval crop, and get() returns the bitmap directly rather than through
                        // a callback. This branch therefore waits for the image before the
                        // notification is built. A null Picasso instance simply yields a null
                        // result.
                        val result =
                            picasso?.load(pictureUrl.withMaxSize(width, height))
                                ?.transform(
                                    RoundedTransformationBuilder().oval(true).build()
                                )?.get()
                        if (result != null) {
                            // Scaling again to the exact icon size makes the large icon match the
                            // platform dimensions whatever size the loader returned.
                            val scaledBitmap =
                                Bitmap.createScaledBitmap(result, width, height, true)
                            notificationBuilder.setLargeIcon(scaledBitmap)
                        }
                    } catch (e: Exception) {
                        // A failed download only costs the large icon; the notification is still
                        // built and posted without it.
                        Timber.e(e, "Failed to load notification picture")
                    }
                }

                // Refreshes the stored conversation for the event, or else for the organization,
                // before the notification is posted. These calls are not wrapped in their own try,
                // so a throw here ends processing in the outer catch and no notification is
                // posted.
                if (eventId != null) {
                    EFApp.instance.fetchEventMessages(context, eventId)
                } else {
                    if (organizationId != null) {
                        EFApp.instance.fetchOrgMessages(context, organizationId)
                    }
                }

                // The detail screen gets both the plain and the "Context" ID extras, for the event
                // or else for the tenant, plus the sender as UserID. UserID is null when the push
                // had no senderId.
                notificationIntent = Intent(context, MessagesDetailActivity::class.java)
                if (eventId != null) {
                    notificationIntent.putExtra("EventID", eventId)
                    notificationIntent.putExtra("ContextEventID", eventId)
                } else {
                    notificationIntent.putExtra("TenantID", organizationId)
                    notificationIntent.putExtra("ContextTenantID", organizationId)
                }
                notificationIntent.putExtra("UserID", senderId)
                // FromNotification marks that the screen was opened by tapping this notification.
                notificationIntent.putExtra("FromNotification", true)
                // The task stack gives the detail screen a back stack: addParentStack adds the
                // parent chain declared in the manifest for the given activity (not that activity
                // itself), and the detail intent is placed on top.
                taskStackBuilder = TaskStackBuilder.create(context)

                if (eventId != null) {
                    taskStackBuilder.addParentStack(EventMainActivity::class.java)
                } else {
                    taskStackBuilder.addParentStack(ENMainActivity::class.java)
                }

                taskStackBuilder.addNextIntent(notificationIntent)

                // The request code is the tag's hash, so each conversation gets its own
                // PendingIntent with its own extras; without a tag all of them share code 0.
                // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent and creates a new
                // one carrying the current extras.
                notificationBuilder.setContentIntent(
                    taskStackBuilder.getPendingIntent(
                        if (tag != null) tag.hashCode() else 0,
                        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )

                // Combined with the per-conversation tag, this fixed ID lets different senders
                // show separate notifications, while a new message from the same sender replaces
                // the previous one.
                notificationId = 999997
            } else if (notificationType.equals("announcement", true)) {
                // Event announcement: needs a parsed event ID. A push carrying only an
                // organization ID returns here without posting anything.
                if (eventId == null) {
                    Timber.e("Event ID wasn't found, could not process event announcement push notification")
                    return
                }

                notificationBuilder =
                    NotificationCompat.Builder(context, notificationType).setDefaults(-1)
                        .setAutoCancel(true)

                // Fetch the announcement details.
                try {
                    // A failed fetch is logged but does not block the notification, which only
                    // needs the alert text.
                    EFApp.instance.fetchEventAnnouncements(eventId)
                } catch (e: Exception) {
                    Timber.e(e, "Failed to retrieve new event announcements")
                }

                // The title is a fixed string; the alert text is the body and also the expanded
                // text below.
                notificationBuilder.setContentTitle(context.getString(R.string.EventNotificationSingleTitle))
                notificationBuilder.setContentText(message.alert)
                notificationBuilder.setSmallIcon(R.drawable.ic_stat_notification)
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
                notificationBuilder.setCategory(NotificationCompat.CATEGORY_EMAIL)
                notificationBuilder.setChannelId("announcement")

                val bigTextStyle = NotificationCompat.BigTextStyle()
                bigTextStyle.bigText(message.alert)
                notificationBuilder.setStyle(bigTextStyle)

                notificationIntent = Intent(context, EventMainActivity::class.java)
                notificationIntent.putExtra("EventID", eventId)
                notificationIntent.putExtra("ContextEventID", eventId)
                notificationIntent.putExtra("SelectedItemHref", "screen://announcements")

                // The default "" keeps announcementId non-null. toLongOrNull turns "" or any
                // non-numeric value into null, so InResponseToAlertId is added only for a value
                // such as "123".
                val announcementId = message.getExtra("announcementId", "")
                val inResponseToAlertId = announcementId.toLongOrNull()
                if (inResponseToAlertId != null) {
                    Timber.v("Found embedded announcement ID: $inResponseToAlertId")
                    notificationIntent.putExtra("InResponseToAlertId", inResponseToAlertId)
                }

                // EventMainActivity is used both as the target and as the source of the parent
                // chain, so only its declared parents sit beneath it.
                taskStackBuilder = TaskStackBuilder.create(context)
                taskStackBuilder.addParentStack(EventMainActivity::class.java)
                taskStackBuilder.addNextIntent(notificationIntent)

                // Request code 0 with FLAG_UPDATE_CURRENT: when a matching PendingIntent already
                // exists, its extras are replaced with this push's, so a tap always uses the
                // newest announcement ID.
                notificationBuilder.setContentIntent(
                    taskStackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )

                // With a null tag, this fixed ID keeps a single event-announcement notification on
                // screen; each new one replaces the last.
                notificationId = 999999
            } else if (notificationType.equals("org-announce", true)) {
                // Organization announcement: mirrors the event announcement branch, but keyed by
                // the organization ID and opening the organization main screen.
                if (organizationId == null) {
                    Timber.e("Organization ID wasn't found, could not process organization announcement push notification")
                    return
                }

                notificationBuilder =
                    NotificationCompat.Builder(context, notificationType).setDefaults(-1)
                        .setAutoCancel(true)

                // Fetch the announcement details.
                try {
                    // The fetch goes through EFAccountManager and takes the context; as in the
                    // event branch, a failure is logged and the notification is still posted.
                    EFAccountManager.fetchOrganizationAnnouncements(context, organizationId)
                } catch (e: Exception) {
                    Timber.e(e, "Failed to fetch organization announcements")
                }

                notificationBuilder.setContentTitle(context.getString(R.string.OrgNotificationSingleTitle))
                notificationBuilder.setContentText(message.alert)
                notificationBuilder.setSmallIcon(R.drawable.ic_stat_notification)
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
                notificationBuilder.setCategory(NotificationCompat.CATEGORY_EMAIL)
                notificationBuilder.setChannelId("org-announce")

                val bigTextStyle = NotificationCompat.BigTextStyle()
                bigTextStyle.bigText(message.alert)
                notificationBuilder.setStyle(bigTextStyle)

                // The tenant ID is passed both as TenantID and ContextTenantID, and the href
                // selects the announcements section.
                notificationIntent = Intent(context, ENMainActivity::class.java)
                notificationIntent.putExtra("TenantID", organizationId)
                notificationIntent.putExtra("ContextTenantID", organizationId)
                notificationIntent.putExtra("SelectedItemHref", "screen://announcements")

                // Same optional announcement-ID handling as the event branch: only a numeric value
                // becomes the InResponseToAlertId extra.
                val announcementId = message.getExtra("announcementId", "")
                val inResponseToAlertId = announcementId.toLongOrNull()
                if (inResponseToAlertId != null) {
                    Timber.v("Found embedded announcement ID: $inResponseToAlertId")
                    notificationIntent.putExtra("InResponseToAlertId", inResponseToAlertId)
                }

                taskStackBuilder = TaskStackBuilder.create(context)
                taskStackBuilder.addParentStack(EventMainActivity::class.java)
                taskStackBuilder.addNextIntent(notificationIntent)

                // Request code 0 with FLAG_UPDATE_CURRENT, so a matching PendingIntent that
                // already exists carries this push's extras.
                notificationBuilder.setContentIntent(
                    taskStackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )

                // The fixed ID with a null tag keeps one organization announcement notification,
                // replaced by each new one.
                notificationId = 999996
            } else if (notificationType.equals("invalidateSession", true)) {
                Timber.i("Received push signal to invalidate local session")
                EFAccountManager.invalidateSession(
                    context,
                    "Invalidation via push notification"
                )
                // Returns before the posting step, so no notification or "unrecognized type" log
                // follows the invalidation.
                return
            } else if (notificationType.equals("registrant-bag", true)) {
                // This log runs before the null check, so it can print "null" for a push that is
                // rejected just below.
                Timber.i("Received push signal to update registrant bag for event $eventId")

                if (eventId == null) {
                    Timber.e("Event ID wasn't found, could not process event bag update notification")
                    return
                }

                notificationBuilder =
                    NotificationCompat.Builder(context, notificationType).setDefaults(-1)
                        .setAutoCancel(true)

                // Fetch the registrant bag.
                try {
                    // Refreshes the stored event bag for this event with null and an empty list as
                    // the remaining arguments; a failure is logged and the notification is still
                    // shown.
                    EFAccountManager.updateEventBag(context, eventId, null, ArrayList())
                } catch (e: Exception) {
                    Timber.e(e, "Failed to retrieve new event bag content")
                }

                notificationBuilder.setContentTitle(context.getString(R.string.RegistrantBagNotificationTitle))
                notificationBuilder.setContentText(message.alert)
                notificationBuilder.setSmallIcon(R.drawable.ic_stat_bag)
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
                notificationBuilder.setCategory(NotificationCompat.CATEGORY_SOCIAL)
                notificationBuilder.setChannelId("registrant-bag")

                val bigTextStyle = NotificationCompat.BigTextStyle()
                bigTextStyle.bigText(message.alert)
                notificationBuilder.setStyle(bigTextStyle)

                // Opens the event bag business cards screen with both event ID extras and the
                // FromNotification flag.
                notificationIntent = Intent(context, EventBagBusinessCardsActivity::class.java)
                notificationIntent.putExtra("ContextEventID", eventId)
                notificationIntent.putExtra("EventID", eventId)
                notificationIntent.putExtra("FromNotification", true)

                taskStackBuilder = TaskStackBuilder.create(context)
                taskStackBuilder.addParentStack(EventMainActivity::class.java)
                taskStackBuilder.addNextIntent(notificationIntent)

                // Request code 0 with FLAG_UPDATE_CURRENT, as in the announcement branches.
                notificationBuilder.setContentIntent(taskStackBuilder.getPendingIntent(
                    0,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                ))

                // A fixed ID with a null tag, so one bag-update notification is shown at a time.
                notificationId = 999994
            } else if (notificationType.equals("community-activity", true)) {
                if (organizationId == null) {
                    Timber.e("Organization ID wasn't found, could not process organization community activity push notification")
                    return
                }

                notificationBuilder =
                    NotificationCompat.Builder(
                        context,
                        notificationType
                    ).setDefaults(-1).setAutoCancel(true)
                notificationBuilder.setContentTitle(context.getString(R.string.OrgDiscussionNotificationTitle))
                notificationBuilder.setContentText(message.alert)
                notificationBuilder.setSmallIcon(R.drawable.ic_stat_community_activity)
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
                notificationBuilder.setCategory(NotificationCompat.CATEGORY_SOCIAL)
                notificationBuilder.setChannelId("community-activity")

                val bigTextStyle = NotificationCompat.BigTextStyle()
                bigTextStyle.bigText(message.alert)
                notificationBuilder.setStyle(bigTextStyle)

                // The organization main screen is the base of the stack, with its declared parents
                // added beneath it.
                notificationIntent = Intent(context, ENMainActivity::class.java)
                notificationIntent.putExtra("TenantID", organizationId)
                notificationIntent.putExtra("ContextTenantID", organizationId)
                taskStackBuilder = TaskStackBuilder.create(context)
                taskStackBuilder.addParentStack(ENMainActivity::class.java)
                taskStackBuilder.addNextIntent(notificationIntent)

                // An optional non-blank "url" extra puts a web view on top of the organization
                // screen, so the tap opens the page and Back returns to the organization screen.
                // Without it, the tap opens the organization screen itself.
                val url = message.getExtra("url")
                if (url != null && !url.isBlank()) {
                    val clickIntent = Intent(context, WebViewActivity::class.java)
                    clickIntent.putExtra("URL", url)
                    taskStackBuilder.addNextIntent(clickIntent)
                }

                // The PendingIntent covers the whole stack, so the web view and the organization
                // screen beneath it are started together.
                notificationBuilder.setContentIntent(
                    taskStackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )

                // A fixed ID with a null tag, so one community-activity notification is shown at a
                // time.
                notificationId = 999992
            } else if (notificationType.equals("appointmentInvitation", true)) {
                if (eventId == null) {
                    Timber.e("Event ID wasn't found, could not process hosted appointment invitation push notification")
                    return
                }

                // First, fetch the new event details.
                val eventDao = EFApp.instance.daoSession.eventDao
                val event = eventDao.load(eventId)
                if (event != null) {
                    EFApp.instance.fetchEventDetails(
                        null,
                        eventId,
                        event.isPreview,
                        event.previewCode,
                        event.lastVersion,
                        false, event.catchUpFrom,
                        event.caughtUpThrough,
                        "EFAirshipPushListener 1"
                    )
                }

                // Either value may be null when missing from the bundle; they are passed on
                // unchanged as the ConfigID and HostID extras.
                val senderId = pushBundle.getString("senderId")
                val configId = pushBundle.getString("appointmentConfigurationId")

                notificationBuilder =
                    NotificationCompat.Builder(context, notificationType).setDefaults(-1)
                        .setAutoCancel(true)

                // Unlike the other types, the title comes from the push message's own title rather
                // than a string resource.
                notificationBuilder.setContentTitle(message.getTitle())
                notificationBuilder.setContentText(message.alert)
                notificationBuilder.setSmallIcon(R.drawable.ic_stat_hosted_appointments)
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
                notificationBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE)
                // All four appointment types share one "hosted-appointment" channel, although each
                // keeps its own notification ID.
                notificationBuilder.setChannelId("hosted-appointment")

                val bigTextStyle = NotificationCompat.BigTextStyle()
                bigTextStyle.bigText(message.alert)
                notificationBuilder.setStyle(bigTextStyle)

                notificationIntent =
                    Intent(context, HostedAppointmentsAttendeeOnDemandHostSlotsListActivity::class.java)
                notificationIntent.putExtra("ConfigID", configId)
                notificationIntent.putExtra("HostID", senderId)
                notificationIntent.putExtra("EventID", eventId)
                notificationIntent.putExtra("ContextEventID", eventId)
                notificationIntent.putExtra("FromNotification", true)

                taskStackBuilder = TaskStackBuilder.create(context)
                taskStackBuilder.addParentStack(EventMainActivity::class.java)
                taskStackBuilder.addNextIntent(notificationIntent)

                // FLAG_ONE_SHOT lets the PendingIntent be used only once, so a second tap on the
                // same notification starts nothing.
                notificationBuilder.setContentIntent(
                    taskStackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
                    )
                )

                // A fixed ID with a null tag, so a later invitation replaces the one shown.
                notificationId = 999991
            } else if (notificationType.equals("appointmentBooking", true)) {
                if (eventId == null) {
                    Timber.e("Event ID wasn't found, could not process hosted appointment booking push notification")
                    return
                }

                // A missing or non-numeric appointmentId leaves appointmentId null, which returns
                // before any database access.
                val asIdString = pushBundle.getString("appointmentId")
                var appointmentId: Long? = null
                if (asIdString != null) {
                    appointmentId = asIdString.toLongOrNull()
                }
                if (appointmentId == null) {
                    Timber.e("Appointment ID wasn't found, could not process hosted appointment booking push notification")
                    return
                }

                // First, fetch the new event details.
                val eventDao = EFApp.instance.daoSession.eventDao
                // Same conditional refresh as for invitations: only an event already stored
                // locally is re-fetched, under its own call-site label.
                val event = eventDao.load(eventId)
                if (event != null) {
                    EFApp.instance.fetchEventDetails(
                        null,
                        eventId,
                        event.isPreview,
                        event.previewCode,
                        event.lastVersion,
                        false, event.catchUpFrom,
                        event.caughtUpThrough,
                        "EFAirshipPushListener 2"
                    )
                }

                notificationBuilder =
                    NotificationCompat.Builder(context, notificationType).setDefaults(-1)
                        .setAutoCancel(true)

                notificationBuilder.setContentTitle(message.getTitle())
                notificationBuilder.setContentText(message.alert)
                notificationBuilder.setSmallIcon(R.drawable.ic_stat_hosted_appointments)
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
                notificationBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE)
                notificationBuilder.setChannelId("hosted-appointment")

                val bigTextStyle = NotificationCompat.BigTextStyle()
                bigTextStyle.bigText(message.alert)
                notificationBuilder.setStyle(bigTextStyle)

                // The appointment handler screen gets the appointment and event IDs and decides
                // what to show for that appointment.
                notificationIntent =
                    Intent(context, HostedAppointmentNotificationHandlerActivity::class.java)
                notificationIntent.putExtra("AppointmentID", appointmentId)
                notificationIntent.putExtra("EventID", eventId)
                notificationIntent.putExtra("ContextEventID", eventId)

                taskStackBuilder = TaskStackBuilder.create(context)
                taskStackBuilder.addParentStack(EventMainActivity::class.java)
                taskStackBuilder.addNextIntent(notificationIntent)

                // One-shot, immutable PendingIntent with request code 0, as in the other
                // appointment branches.
                notificationBuilder.setContentIntent(
                    taskStackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
                    )
                )

                // Each appointment type has its own fixed ID, so a booking, reminder and
                // cancellation for the same event can all be shown at once.
                notificationId = 999990
            } else if (notificationType.equals("appointmentReminder", true)) {
                if (eventId == null) {
                    Timber.e("Event ID wasn't found, could not process hosted appointment reminder push notification")
                    return
                }

                val asIdString = pushBundle.getString("appointmentId")
                var appointmentId: Long? = null
                if (asIdString != null) {
                    appointmentId = asIdString.toLongOrNull()
                }
                if (appointmentId == null) {
                    Timber.e("Appointment ID wasn't found, could not process hosted appointment reminder push notification")
                    return
                }

                notificationBuilder =
                    NotificationCompat.Builder(context, notificationType).setDefaults(-1)
                        .setAutoCancel(true)

                notificationBuilder.setContentTitle(message.getTitle())
                notificationBuilder.setContentText(message.alert)
                notificationBuilder.setSmallIcon(R.drawable.ic_stat_hosted_appointments)
                // High priority here and in the cancellation branch; invitations and bookings use
                // the default priority.
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
                notificationBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE)
                notificationBuilder.setChannelId("hosted-appointment")

                val bigTextStyle = NotificationCompat.BigTextStyle()
                bigTextStyle.bigText(message.alert)
                notificationBuilder.setStyle(bigTextStyle)

                notificationIntent =
                    Intent(context, HostedAppointmentNotificationHandlerActivity::class.java)
                notificationIntent.putExtra("AppointmentID", appointmentId)
                notificationIntent.putExtra("EventID", eventId)
                notificationIntent.putExtra("ContextEventID", eventId)

                taskStackBuilder = TaskStackBuilder.create(context)
                taskStackBuilder.addParentStack(EventMainActivity::class.java)
                taskStackBuilder.addNextIntent(notificationIntent)

                notificationBuilder.setContentIntent(
                    taskStackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
                    )
                )

                // Reminders replace only earlier reminders, because the ID differs from the other
                // appointment types.
                notificationId = 999989
            } else if (notificationType.equals("appointmentCancellation", true)) {
                if (eventId == null) {
                    Timber.e("Event ID wasn't found, could not process hosted appointment cancellation push notification")
                    return
                }

                val asIdString = pushBundle.getString("appointmentId")
                var appointmentId: Long? = null
                if (asIdString != null) {
                    appointmentId = asIdString.toLongOrNull()
                }
                if (appointmentId == null) {
                    Timber.e("Appointment ID wasn't found, could not process hosted appointment cancellation push notification")
                    return
                }

                // First, fetch the new event details.
                val eventDao = EFApp.instance.daoSession.eventDao
                val event = eventDao.load(eventId)
                if (event != null) {
                    // The refresh again happens only for an event already stored locally, using
                    // its stored version and catch-up fields.
                    EFApp.instance.fetchEventDetails(
                        null, eventId, event.isPreview, event.previewCode,
                        event.lastVersion, false, event.catchUpFrom, event.caughtUpThrough,
                        "EFAirshipPushListener 3"
                    )
                }

                notificationBuilder =
                    NotificationCompat.Builder(context, notificationType).setDefaults(-1)
                        .setAutoCancel(true)

                notificationBuilder.setContentTitle(message.getTitle())
                notificationBuilder.setContentText(message.alert)
                notificationBuilder.setSmallIcon(R.drawable.ic_stat_hosted_appointments)
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
                notificationBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE)
                notificationBuilder.setChannelId("hosted-appointment")

                val bigTextStyle = NotificationCompat.BigTextStyle()
                bigTextStyle.bigText(message.alert)
                notificationBuilder.setStyle(bigTextStyle)

                notificationIntent =
                    Intent(context, HostedAppointmentNotificationHandlerActivity::class.java)
                notificationIntent.putExtra("AppointmentID", appointmentId)
                notificationIntent.putExtra("EventID", eventId)
                notificationIntent.putExtra("ContextEventID", eventId)

                taskStackBuilder = TaskStackBuilder.create(context)
                taskStackBuilder.addParentStack(EventMainActivity::class.java)
                taskStackBuilder.addNextIntent(notificationIntent)

                notificationBuilder.setContentIntent(
                    taskStackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
                    )
                )

                // A fixed ID with a null tag, so a later cancellation replaces the one shown.
                notificationId = 999988
            } else if (notificationType.equals("thrive-discussion", true)) {
                if (organizationId == null) {
                    Timber.e("Organization ID wasn't found, could not process Thrive discussion push notification")
                    return
                }

                notificationBuilder =
                    NotificationCompat.Builder(context, notificationType).setDefaults(-1)
                        .setAutoCancel(true)

                // Each key is read from the message extras and may be null; null keys are passed
                // to the detail screen as they are.
                val discussionPostKey = message.getExtra("discussionPostKey")
                val discussionThreadKey = message.getExtra("discussionThreadKey")
                val communityKey = message.getExtra("communityKey")
                val communityName = message.getExtra("communityName")
                val messageBody = message.getExtra("messageBody")
                val messageSubject = message.getExtra("messageSubject")
                val authorName = message.getExtra("authorName")
                val imageUrl = message.getExtra("imageUrl")

                // The author or content image is loaded only when imageUrl passes the
                // isNullOrBlankOrStrNull check.
                if (!imageUrl.isNullOrBlankOrStrNull()) {
                    try {
                        val res = context.resources
                        val height = res.getDimension(android.R.dimen.notification_large_icon_height).toInt()
                        val width = res.getDimension(android.R.dimen.notification_large_icon_width).toInt()
                        val picasso = PicassoHttp.getInstance(context)

                        // Unlike the private-message branch, the URL is loaded as given, without
                        // withMaxSize; the result is still cropped oval and scaled to the platform
                        // icon size.
                        val result = picasso?.load(imageUrl)
                            ?.transform(RoundedTransformationBuilder().oval(true).build())
                            ?.get()
                        if (result != null) {
                            val scaledBitmap = Bitmap.createScaledBitmap(result, width, height, true)
                            notificationBuilder.setLargeIcon(scaledBitmap)
                        }
                    } catch (e: Exception) {
                        // A failed download only costs the large icon; the notification is still
                        // posted.
                        Timber.e(e, "Failed to load notification picture")
                    }
                }

                notificationBuilder.setContentTitle(context.getString(R.string.OrgDiscussionNotificationTitle))
                notificationBuilder.setContentText(message.alert)
                notificationBuilder.setSmallIcon(R.drawable.ic_stat_content)
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
                notificationBuilder.setCategory(NotificationCompat.CATEGORY_SOCIAL)
                notificationBuilder.setChannelId("thrive")

                val bigTextStyle = NotificationCompat.BigTextStyle()
                bigTextStyle.bigText(message.alert)
                notificationBuilder.setStyle(bigTextStyle)

                // The detail screen gets the post key as ItemKey, the thread and community keys,
                // both tenant ID extras and the FromNotification flag.
                notificationIntent = Intent(context, ThriveDiscussionDetailActivity::class.java)
                notificationIntent.putExtra("ItemKey", discussionPostKey)
                notificationIntent.putExtra("ThreadKey", discussionThreadKey)
                notificationIntent.putExtra("CommunityKey", communityKey)
                notificationIntent.putExtra("TenantID", organizationId)
                notificationIntent.putExtra("ContextTenantID", organizationId)
                notificationIntent.putExtra("FromNotification", true)

                taskStackBuilder = TaskStackBuilder.create(context)
                taskStackBuilder.addParentStack(ENMainActivity::class.java)
                taskStackBuilder.addNextIntent(notificationIntent)

                // The request code is the post key's hash, so different posts get separate
                // PendingIntents. Only FLAG_IMMUTABLE is set, so if a matching PendingIntent with
                // that code already exists, it is returned with its original extras.
                notificationBuilder.setContentIntent(taskStackBuilder.getPendingIntent(
                    discussionPostKey?.hashCode() ?: 0,
                    PendingIntent.FLAG_IMMUTABLE
                ))

                // A fixed ID with a null tag, so only the most recent discussion notification
                // stays visible even though each post has its own PendingIntent.
                notificationId = 999987
            } else if (notificationType.equals("thrive-announcement", true)) {
                if (organizationId == null) {
                    Timber.e("Organization ID wasn't found, could not process Thrive announcement push notification")
                    return
                }

                notificationBuilder =
                    NotificationCompat.Builder(context, notificationType).setDefaults(-1)
                        .setAutoCancel(true)

                val announcementKey = message.getExtra("announcementKey")
                val announcementText = message.getExtra("announcementText")
                val communityKey = message.getExtra("communityKey")
                val communityName = message.getExtra("communityName")
                val authorName = message.getExtra("authorName")
                val imageUrl = message.getExtra("imageUrl")

                if (!imageUrl.isNullOrBlankOrStrNull()) {
                    try {
                        val res = context.resources
                        val height = res.getDimension(android.R.dimen.notification_large_icon_height).toInt()
                        val width = res.getDimension(android.R.dimen.notification_large_icon_width).toInt()
                        val picasso = PicassoHttp.getInstance(context)

                        val result = picasso?.load(imageUrl)
                            ?.transform(RoundedTransformationBuilder().oval(true).build())
                            ?.get()
                        if (result != null) {
                            val scaledBitmap = Bitmap.createScaledBitmap(result, width, height, true)
                            notificationBuilder.setLargeIcon(scaledBitmap)
                        }
                    } catch (e: Exception) {
                        Timber.e(e, "Failed to load notification picture")
                    }
                }

                notificationBuilder.setContentTitle(context.getString(R.string.ThriveAnnouncementNotificationTitle))
                notificationBuilder.setContentText(message.alert)
                notificationBuilder.setSmallIcon(R.drawable.ic_stat_notification)
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
                notificationBuilder.setCategory(NotificationCompat.CATEGORY_SOCIAL)
                notificationBuilder.setChannelId("thrive")

                val bigTextStyle = NotificationCompat.BigTextStyle()
                bigTextStyle.bigText(message.alert)
                notificationBuilder.setStyle(bigTextStyle)

                // Opens the announcement detail screen with the announcement key and community
                // key.
                notificationIntent = Intent(context, ThriveAnnouncementDetailActivity::class.java)
                notificationIntent.putExtra("ItemKey", announcementKey)
                notificationIntent.putExtra("CommunityKey", communityKey)
                notificationIntent.putExtra("TenantID", organizationId)
                notificationIntent.putExtra("ContextTenantID", organizationId)
                notificationIntent.putExtra("FromNotification", true)

                taskStackBuilder = TaskStackBuilder.create(context)
                taskStackBuilder.addParentStack(ENMainActivity::class.java)
                taskStackBuilder.addNextIntent(notificationIntent)

                // The request code comes from the announcement key's hash, falling back to 0 when
                // the key is missing.
                notificationBuilder.setContentIntent(taskStackBuilder.getPendingIntent(
                    announcementKey?.hashCode() ?: 0,
                    PendingIntent.FLAG_IMMUTABLE
                ))

                // A fixed ID with a null tag, so each new announcement notification of this kind
                // replaces the previous one.
                notificationId = 999986
            } else if (notificationType.equals("thrive-question", true)) {
                if (organizationId == null) {
                    Timber.e("Organization ID wasn't found, could not process Thrive question/answer push notification")
                    return
                }

                notificationBuilder =
                    NotificationCompat.Builder(context, notificationType).setDefaults(-1)
                        .setAutoCancel(true)

                val itemKey = message.getExtra("itemKey")
                val itemTitle = message.getExtra("itemTitle")
                val itemText = message.getExtra("itemText")
                val parentItemKey = message.getExtra("parentItemKey")
                val communityKey = message.getExtra("communityKey")
                val communityName = message.getExtra("communityName")
                val authorName = message.getExtra("authorName")
                val imageUrl = message.getExtra("imageUrl")
                // The parent key wins when it passes the check, so an answer with parentItemKey
                // "q1" and itemKey "a7" opens "q1". Without a usable parent key, the item's own
                // key is used, and if neither passes, ItemKey is null.
                val displayItemKey = if (!parentItemKey.isNullOrBlankOrStrNull()) parentItemKey else if (!itemKey.isNullOrBlankOrStrNull()) itemKey else null

                if (!imageUrl.isNullOrBlankOrStrNull()) {
                    try {
                        val res = context.resources
                        val height = res.getDimension(android.R.dimen.notification_large_icon_height).toInt()
                        val width = res.getDimension(android.R.dimen.notification_large_icon_width).toInt()
                        val picasso = PicassoHttp.getInstance(context)

                        val result = picasso?.load(imageUrl)
                            ?.transform(RoundedTransformationBuilder().oval(true).build())
                            ?.get()
                        if (result != null) {
                            val scaledBitmap = Bitmap.createScaledBitmap(result, width, height, true)
                            notificationBuilder.setLargeIcon(scaledBitmap)
                        }
                    } catch (e: Exception) {
                        Timber.e(e, "Failed to load notification picture")
                    }
                }

                // The title is the push's itemTitle extra, which is null when the extra is
                // missing.
                notificationBuilder.setContentTitle(itemTitle)
                notificationBuilder.setContentText(message.alert)
                notificationBuilder.setSmallIcon(R.drawable.ic_stat_question)
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
                notificationBuilder.setCategory(NotificationCompat.CATEGORY_SOCIAL)
                notificationBuilder.setChannelId("thrive")

                val bigTextStyle = NotificationCompat.BigTextStyle()
                bigTextStyle.bigText(message.alert)
                notificationBuilder.setStyle(bigTextStyle)

                notificationIntent = Intent(context, ThriveQuestionDetailActivity::class.java)
                notificationIntent.putExtra("ItemKey", displayItemKey)
                notificationIntent.putExtra("CommunityKey", communityKey)
                notificationIntent.putExtra("TenantID", organizationId)
                notificationIntent.putExtra("ContextTenantID", organizationId)
                notificationIntent.putExtra("FromNotification", true)

                taskStackBuilder = TaskStackBuilder.create(context)
                taskStackBuilder.addParentStack(ENMainActivity::class.java)
                taskStackBuilder.addNextIntent(notificationIntent)

                // The request code is the hash of itemKey, not displayItemKey, so two answers
                // under the same question get different PendingIntents.
                notificationBuilder.setContentIntent(taskStackBuilder.getPendingIntent(
                    itemKey?.hashCode() ?: 0,
                    PendingIntent.FLAG_IMMUTABLE
                ))

                // A fixed ID with a null tag, so one question notification is shown at a time.
                notificationId = 999985
            } else if (notificationType.equals("thrive-blog", true)) {
                if (organizationId == null) {
                    Timber.e("Organization ID wasn't found, could not process Thrive blog push notification")
                    return
                }

                notificationBuilder =
                    NotificationCompat.Builder(context, notificationType).setDefaults(-1)
                        .setAutoCancel(true)

                val itemKey = message.getExtra("itemKey")
                val itemTitle = message.getExtra("itemTitle")
                val itemText = message.getExtra("itemText")
                val parentItemKey = message.getExtra("parentItemKey")
                val communityKey = message.getExtra("communityKey")
                val communityName = message.getExtra("communityName")
                val authorName = message.getExtra("authorName")
                val imageUrl = message.getExtra("imageUrl")
                // As for questions, a usable parentItemKey takes priority over itemKey for the
                // screen to open.
                val displayItemKey = if (!parentItemKey.isNullOrBlankOrStrNull()) parentItemKey else if (!itemKey.isNullOrBlankOrStrNull()) itemKey else null

                if (!imageUrl.isNullOrBlankOrStrNull()) {
                    try {
                        val res = context.resources
                        val height = res.getDimension(android.R.dimen.notification_large_icon_height).toInt()
                        val width = res.getDimension(android.R.dimen.notification_large_icon_width).toInt()
                        val picasso = PicassoHttp.getInstance(context)

                        val result = picasso?.load(imageUrl)
                            ?.transform(RoundedTransformationBuilder().oval(true).build())
                            ?.get()
                        if (result != null) {
                            val scaledBitmap = Bitmap.createScaledBitmap(result, width, height, true)
                            notificationBuilder.setLargeIcon(scaledBitmap)
                        }
                    } catch (e: Exception) {
                        Timber.e(e, "Failed to load notification picture")
                    }
                }

                notificationBuilder.setContentTitle(itemTitle)
                notificationBuilder.setContentText(message.alert)
                notificationBuilder.setSmallIcon(R.drawable.ic_stat_content)
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
                notificationBuilder.setCategory(NotificationCompat.CATEGORY_SOCIAL)
                notificationBuilder.setChannelId("thrive")

                val bigTextStyle = NotificationCompat.BigTextStyle()
                bigTextStyle.bigText(message.alert)
                notificationBuilder.setStyle(bigTextStyle)

                notificationIntent = Intent(context, ThriveBlogDetailActivity::class.java)
                notificationIntent.putExtra("ItemKey", displayItemKey)
                notificationIntent.putExtra("CommunityKey", communityKey)
                notificationIntent.putExtra("TenantID", organizationId)
                notificationIntent.putExtra("ContextTenantID", organizationId)
                notificationIntent.putExtra("FromNotification", true)

                taskStackBuilder = TaskStackBuilder.create(context)
                taskStackBuilder.addParentStack(ENMainActivity::class.java)
                taskStackBuilder.addNextIntent(notificationIntent)

                // The request code comes from itemKey's hash, or 0 when it is missing.
                notificationBuilder.setContentIntent(taskStackBuilder.getPendingIntent(
                    itemKey?.hashCode() ?: 0,
                    PendingIntent.FLAG_IMMUTABLE
                ))

                // A fixed ID with a null tag; the last recognized type in the chain.
                notificationId = 999984
            }

            // Every branch that posts sets both a positive ID and a builder. An unrecognized type
            // leaves the ID at 0 and the builder null and falls to the log, while branches that
            // return early never reach this step.
            if (notificationId > 0 && notificationBuilder != null) {
                val notificationManagerCompat = NotificationManagerCompat.from(context)
                // Posting with the same tag and ID as an existing notification replaces it. That
                // is how private messages stay one per conversation and the other types stay one
                // per type.
                notificationManagerCompat.notify(tag, notificationId, notificationBuilder.build())
            } else {
                // Reached only by types that match no branch, because every recognized type either
                // posts above or returns earlier.
                Timber.e("Unrecognized notification type: $notificationType")
            }
        } catch (e: SecurityException) {
            Timber.e(
                e,
                "Failed to generate notification because the app doesn't have notification permissions"
            )
        } catch (e: Exception) {
            // Any other failure, from database lookups, fetch calls or building the notification,
            // is logged here and the push is dropped without a notification.
            Timber.e(e, "Failed to generate notification")
        }
    }
}
