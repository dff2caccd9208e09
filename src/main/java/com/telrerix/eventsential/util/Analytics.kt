/*
 * Every public method funnels into log, which collects the tenant's id and name, then the event's
 * id and name, then any extra pairs, and writes them as a single Timber info line. A null tenant
 * or event simply leaves its two keys out of the line. Some names are logged from several methods
 * with different context, for example view_conversationDetail with only the tenant or only the
 * event. In those cases only the keys that are present show which context applied.
 */
package com.telrerix.eventsential.util

import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.Tenant
import timber.log.Timber

/**
 * Usage analytics: each screen view ("view_...") and action ("event_...") is recorded with the
 * organization and event it happened in. The app ships no analytics service, so records go to the
 * log.
 */
object Analytics {

    private fun log(name: String, org: Tenant?, event: Event?, vararg params: Pair<String, Any?>) {
        // LinkedHashMap keeps insertion order, so the line lists the organization keys, then the
        // event keys, then the params in call order. A param whose key is already present
        // overwrites the value but keeps the key's first position.
        val values = LinkedHashMap<String, Any?>()
        org?.let { values["organization_id"] = it.id; values["organization_name"] = it.name }
        event?.let { values["event_id"] = it.id; values["event_name"] = it.name }
        params.forEach { values[it.first] = it.second }
        // For an event with id 7 and name Expo, logView_maps prints "Analytics: view_maps
        // {event_id=7, event_name=Expo}".
        Timber.i("Analytics: %s %s", name, values)
    }

    /**
     * This method and the next are the only ones that require a non-null Event or Tenant; every
     * other method accepts nulls.
     */
    fun logEvent_event_entered(event: Event) = log("event_entered", null, event)

    fun logEvent_organization_events_list_opened(org: Tenant) = log("organization_events_list_opened", org, null)

    fun logEvent_shared_content(org: Tenant?, event: Event?, contentType: String, method: String) =
        log("shared_content", org, event, "content_type" to contentType, "method" to method)

    /**
     * A null appName is still added, and logged as app_name=null, because params are stored
     * whatever their value.
     */
    fun logEvent_memberCentric_launched(org: Tenant?, event: Event?, appName: String?) =
        log("memberCentric_launched", org, event, "app_name" to appName)

    fun logView_announcements(org: Tenant?, event: Event?) = log("view_announcements", org, event)

    fun logView_community(org: Tenant?, event: Event?) = log("view_community", org, event)

    /**
     * Here item_id is logged as a Long, while logView_help_appTipsItem logs its item_id as a
     * String.
     */
    fun logView_contentFeed(org: Tenant?, event: Event?, itemId: Long) =
        log("view_contentFeed", org, event, "item_id" to itemId)

    /**
     * The ForBologna and ForEvent variants log the same name and differ only in whether the
     * organization keys or the event keys appear.
     */
    fun logView_conversationDetailForBologna(org: Tenant?) = log("view_conversationDetail", org, null)

    fun logView_conversationDetailForEvent(event: Event?) = log("view_conversationDetail", null, event)

    fun logView_conversationPeopleForBologna(org: Tenant?) = log("view_conversationPeople", org, null)

    fun logView_conversationPeopleForEvent(event: Event?) = log("view_conversationPeople", null, event)

    fun logView_conversationsWithPersonForBologna(org: Tenant?) = log("view_conversationsWithPerson", org, null)

    fun logView_customList(org: Tenant?, event: Event?, listName: String?, listId: String?) =
        log("view_customList", org, event, "list_name" to listName, "list_id" to listId)

    fun logView_directory(event: Event?) = log("view_directory", null, event)

    fun logView_eventDetails(event: Event?) = log("view_eventDetails", null, event)

    fun logView_exhibitors(event: Event?) = log("view_exhibitors", null, event)

    fun logView_help(org: Tenant?, event: Event?) = log("view_help", org, event)

    fun logView_help_appTipsItem(org: Tenant?, event: Event?, itemId: String) =
        log("view_help_appTipsItem", org, event, "item_id" to itemId)

    fun logView_htmlContent(org: Tenant?, event: Event?, itemId: Long) =
        log("view_htmlContent", org, event, "item_id" to itemId)

    fun logView_maps(event: Event?) = log("view_maps", null, event)

    fun logView_schedule(event: Event?) = log("view_schedule", null, event)

    fun logView_speakers(event: Event?) = log("view_speakers", null, event)

    fun logView_timeline(event: Event?) = log("view_timeline", null, event)

    fun logView_timeline_posting(event: Event?) = log("view_timeline_posting", null, event)
}
