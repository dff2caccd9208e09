package com.telrerix.eventsential.api.ef

import android.annotation.SuppressLint
import android.content.Context
import android.icu.text.SimpleDateFormat
import android.icu.util.TimeZone

import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.parser.appts.AttendeeOnDemandTimeSlotsParser
import com.telrerix.eventsential.api.ef.parser.appts.HostOnDemandTimeSlotsParser
import com.telrerix.eventsential.api.ef.parser.appts.HostedAppointmentDetailsParser
import com.telrerix.eventsential.api.ef.parser.appts.HostedAppointmentEligibleAttendeesParser
import com.telrerix.eventsential.api.ef.parser.appts.HostedAppointmentExhibitorHostingStatusParser
import com.telrerix.eventsential.api.ef.parser.appts.HostedAppointmentInvitationsParser
import com.telrerix.eventsential.api.ef.parser.appts.HostedAppointmentInvitationsSentParser
import com.telrerix.eventsential.api.ef.parser.appts.HostedAppointmentRegistrantParticipationStatusParser
import com.telrerix.eventsential.api.ef.parser.appts.HostedAppointmentUserParticipationStatusParser
import com.telrerix.eventsential.api.ef.parser.appts.OnDemandHostParser
import com.telrerix.eventsential.api.ef.parser.appts.OnDemandHostsParser
import com.telrerix.eventsential.api.ef.parser.appts.UnavailableTimeSlotParser
import com.telrerix.eventsential.api.ef.parser.dto.HostedAppointmentDetailsDto
import com.telrerix.eventsential.api.ef.parser.dto.HostedAppointmentExhibitorParticipationStatusDto
import com.telrerix.eventsential.api.ef.parser.dto.HostedAppointmentInvitationsSentDto
import com.telrerix.eventsential.api.ef.parser.dto.HostedAppointmentOnDemandEligibleAttendeesDto
import com.telrerix.eventsential.api.ef.parser.dto.HostedAppointmentOnDemandHostsDto
import com.telrerix.eventsential.api.ef.parser.dto.HostedAppointmentRegistrantParticipationStatusDto
import com.telrerix.eventsential.api.ef.parser.dto.HostedAppointmentUnavailableTimeSlotDto
import com.telrerix.eventsential.api.ef.parser.dto.HostedAppointmentUserParticipationStatusDto
import com.telrerix.eventsential.greendao.HostedAppointmentInvitation
import com.telrerix.eventsential.model.appts.AttendeeOnDemandTimeSlot
import com.telrerix.eventsential.model.appts.HostOnDemandTimeSlot
import com.telrerix.eventsential.model.appts.OnDemandHost

import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

import timber.log.Timber

/**
 * Methods for interacting with the EF API.
 */
object HostedAppointmentsApi {

    /**
     * Posts new unavailable time slots for the currently authenticated host.
     *
     * @param ctx
     * @param authToken OAuth token for an authenticated user.
     * @param eventId The numeric ID of the event.
     * @param startTime The start time of the timeslot to be created.
     * @param endTime The end time of the timeslot.
     */
    fun createUnavailableTimeSlot(
        ctx: Context,
        authToken: String,
        eventId: Long,
        startTime: Date,
        endTime: Date
    ): NetworkResponse<HostedAppointmentUnavailableTimeSlotDto> {
        // Create the URL
        val url: URL =
                URL(ctx.getString(R.string.API_ROOT) + "/Appointments/UnavailableTimeSlot")

        // Create the body
        val jsonBody = JSONObject()
        // Only the JSON assembly is guarded. The URL above is built outside the try, so a
        // malformed API_ROOT throws to the caller instead of producing a failure response.
        try {
            // Format the dates
            @SuppressLint("SimpleDateFormat") val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            // The pattern writes a literal 'Z' rather than an offset, so the formatter must run in
            // UTC or local wall time would be labelled as UTC. For example, 09:30 local in a UTC-5
            // zone must go out as 14:30:00Z.
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")

            // Build the JSON
            jsonBody.put("eventID", eventId)
            // Nothing here checks that startTime is before endTime; both values are sent exactly
            // as given.
            jsonBody.put("startTime", dateFormat.format(startTime))
            jsonBody.put("endTime", dateFormat.format(endTime))
        } catch (ex: Exception) {
            Timber.e(ex, "Exception caught while attempting to assemble JSON body")
            // A JSON or formatting error becomes a failure response rather than an exception, so
            // callers handle it like a failed request.
            return FailureNetworkResponse()
        }

        // Perform the request
        return ApiCore.doParsedPost(ctx, url, authToken, jsonBody.toString(), null, UnavailableTimeSlotParser(), eventId)
    }

    /**
     * Deletes an unavailable time slot for the currently authenticated host.
     *
     * @param ctx
     * @param authToken OAuth token for an authenticated user.
     * @param timeSlotId The numeric ID of the time slot.
     */
    fun deleteUnavailableTimeSlot(
        ctx: Context,
        authToken: String,
        timeSlotId: Long
    ): NetworkResponse<String> {
        // Build the URL
        val url: URL
        try {
            // The Long ID is appended as a path segment; a number needs no escaping.
            url = URL(ctx.getString(R.string.API_ROOT) + "/Appointments/UnavailableTimeSlot/" + timeSlotId)
        } catch (ex: MalformedURLException) {
            // This logs the message only, without the exception.
            Timber.e("Invalid URL, can't perform request")
            return FailureNetworkResponse()
        }
        // There is no body and no parser, so the result is typed String rather than a DTO. The
        // "delete" argument selects the verb.
        return ApiCore.doPost(ctx, url, authToken, null, "delete")
    }

    /**
     * Gets the hosted appointment invitations for the event.
     *
     * @param ctx
     * @param authToken OAuth token for an authenticated user.
     * @param eventId The numeric ID of the event.
     */
    fun getInvitations(
        ctx: Context,
        authToken: String,
        eventId: Long
    ): NetworkResponse<List<HostedAppointmentInvitation>> {
        // Build the URL
        val url: URL
        try {
            // eventId goes in the path here, not the query string.
            url = URL(ctx.getString(R.string.API_ROOT) + "/Appointments/Invitations/" + eventId)
        } catch (ex: MalformedURLException) {
            Timber.e("Invalid URL, can't perform request")
            return FailureNetworkResponse()
        }

        // Perform the request
        return ApiCore.doParsedGet(ctx, url, authToken, HostedAppointmentInvitationsParser(), eventId)
    }

    /**
     * Posts the requested invitations.
     *
     * @param ctx
     * @param authToken OAuth token for an authenticated user.
     * @param eventId The numeric ID of the event.
     * @param hostedAppointmentConfigurationId The ID of the hosted appointment configuration for these invitations.
     * @param invitationText (Optional) Text to enter in the request to prospective appointment participants.
     * @param recipientIds IDs of the recipients.
     */
    fun sendInvitations(
        ctx: Context,
        authToken: String,
        eventId: Long,
        hostedAppointmentConfigurationId: String,
        invitationText: String?,
        recipientIds: ArrayList<Long>
    ): NetworkResponse<HostedAppointmentInvitationsSentDto> {
        // Create the URL
        val url: URL =
                URL(ctx.getString(R.string.API_ROOT) + "/Appointments/Invitations")

        // Create the body
        val jsonBody = JSONObject()
        // eventId is not put in the body. It is passed only to ApiCore.doParsedPost.
        try {
            // Build the JSON
            jsonBody.put("hostedAppointmentConfigurationID", hostedAppointmentConfigurationId)
            // JSONObject.NULL keeps the key with an explicit JSON null. Passing a Kotlin null to
            // org.json put would drop the key instead.
            jsonBody.put("invitationText", invitationText ?: JSONObject.NULL)
            // The recipient order is kept. Duplicates are sent as they are, and an empty list is
            // sent as an empty array.
            val jsonRecipients = JSONArray()
            for (recipientId in recipientIds) {
                jsonRecipients.put(recipientId)
            }
            // The key is always present, even when no recipients were given.
            jsonBody.put("recipients", jsonRecipients)
        } catch (ex: Exception) {
            Timber.e(ex, "Exception caught while attempting to assemble JSON body")
            return FailureNetworkResponse()
        }

        // Perform the request
        return ApiCore.doParsedPost(ctx, url, authToken, jsonBody.toString(), null, HostedAppointmentInvitationsSentParser(), eventId)
    }

    /**
     * Books an appointment as the currently authenticated user.
     *
     * @param ctx
     * @param authToken OAuth token for an authenticated user.
     * @param eventId The numeric ID of the event.
     * @param hostedAppointmentConfigurationId The ID of the hosted appointment configuration for this appointment.
     * @param hostUserId (Optional) The ID of the host user for the appointment.
     * @param startTime Start time of the appointment.
     * @param endTime End time of the appointment.
     * @param note (Optional) The note to send along with the appointment request.
     * @param location (Optional) Where the appointment will take place.
     */
    @Throws(MalformedURLException::class)
    fun bookAppointment(
        ctx: Context,
        authToken: String,
        eventId: Long,
        hostedAppointmentConfigurationId: String,
        hostUserId: String?,
        startTime: Date,
        endTime: Date,
        note: String?,
        location: String?
    ): NetworkResponse<HostedAppointmentDetailsDto> {
        // Create the URL
        val url: URL =
                URL(ctx.getString(R.string.API_ROOT) + "/Appointments/Book")

        // Create the body
        val jsonBody = JSONObject()
        // The same guard as createUnavailableTimeSlot applies: only body-building errors become a
        // failure response. The URL error is declared by @Throws.
        try {
            // Format the dates
            @SuppressLint("SimpleDateFormat") val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            // UTC is required because the pattern ends in a literal 'Z' instead of a real offset.
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")

            // Build the JSON
            jsonBody.put("hostedAppointmentConfigurationID", hostedAppointmentConfigurationId)
            // A null host is sent as an explicit JSON null rather than being left out.
            jsonBody.put("hostUserID", hostUserId ?: JSONObject.NULL)
            // Both times use the same UTC formatter, so they stay comparable on the server side.
            jsonBody.put("startTime", dateFormat.format(startTime))
            jsonBody.put("endTime", dateFormat.format(endTime))
            // note and location follow the same null rule: the key is present with a null value.
            jsonBody.put("note", note ?: JSONObject.NULL)
            jsonBody.put("location", location ?: JSONObject.NULL)
        } catch (ex: Exception) {
            Timber.e(ex, "Exception caught while attempting to assemble JSON body")
            return FailureNetworkResponse()
        }

        // Perform the request
        return ApiCore.doParsedPost(ctx, url, authToken, jsonBody.toString(), null, HostedAppointmentDetailsParser(), eventId)
    }

    /**
     * Updates an appointment's location.
     *
     * @param ctx
     * @param authToken OAuth token for an authenticated user.
     * @param eventId The numeric ID of the event.
     * @param appointmentId The ID of the appointment record.
     * @param location (Optional) The updated location of the appointment. You can pass null to clear the location.
     */
    @Throws(MalformedURLException::class)
    fun updateAppointment(
        ctx: Context,
        authToken: String,
        eventId: Long,
        appointmentId: Long,
        location: String?
    ): NetworkResponse<HostedAppointmentDetailsDto> {
        // Create the URL
        val url: URL =
                URL(ctx.getString(R.string.API_ROOT) + "/Appointments/Update")

        // Create the body
        val jsonBody = JSONObject()
        try {
            // Build the JSON
            jsonBody.put("appointmentID", appointmentId)
            // The documented way to clear a location is an explicit JSON null. Dropping the key
            // would send no location field at all.
            jsonBody.put("location", location ?: JSONObject.NULL)
        } catch (ex: Exception) {
            Timber.e(ex, "Exception caught while attempting to assemble JSON body")
            return FailureNetworkResponse()
        }

        // Perform the request
        return ApiCore.doParsedPost(ctx, url, authToken, jsonBody.toString(), null, HostedAppointmentDetailsParser(), eventId)
    }

    /**
     * Cancels an appointment. Provide an attendee ID as the exhibitor to cancel the appointment on behalf of the exhibitor.
     *
     * @param ctx
     * @param authToken OAuth token for an authenticated user.
     * @param eventId The numeric ID of the event.
     * @param appointmentId The ID of the appointment record.
     * @param attendeeId (Optional) The ID of the attendee that the exhibitor is canceling on behalf of, if applicable.
     * @param cancellationText (Optional) The reason the appointment was canceled.
     */
    @Throws(MalformedURLException::class)
    fun cancelAppointment(
        ctx: Context,
        authToken: String,
        eventId: Long,
        appointmentId: Long,
        attendeeId: Long?,
        cancellationText: String?
    ): NetworkResponse<HostedAppointmentDetailsDto> {
        // Create the URL
        val url: URL = URL(ctx.getString(R.string.API_ROOT) + "/Appointments/Cancel")

        // Create the body
        val jsonBody = JSONObject()
        try {
            // Build the JSON
            jsonBody.put("appointmentID", appointmentId)
            // A null attendeeId becomes JSON null. A non-null one is written as a number.
            jsonBody.put("attendeeID", attendeeId ?: JSONObject.NULL)
            // cancellationText is always sent, as null when none is given.
            jsonBody.put("cancellationText", cancellationText ?: JSONObject.NULL)
        } catch (ex: Exception) {
            Timber.e(ex, "Exception caught while attempting to assemble JSON body")
            return FailureNetworkResponse()
        }

        // Perform the request
        return ApiCore.doParsedPost(ctx, url, authToken, jsonBody.toString(), null, HostedAppointmentDetailsParser(), eventId)
    }

    /**
     * Hides a canceled appointment for the currently authenticated user.
     *
     * @param ctx
     * @param authToken OAuth token for an authenticated user.
     * @param eventId The numeric ID of the event.
     * @param appointmentId The ID of the appointment record.
     */
    fun hideCanceledAppointment(
        ctx: Context,
        authToken: String,
        eventId: Long,
        appointmentId: Long
    ): NetworkResponse<HostedAppointmentDetailsDto> {
        // Build the URL
        val url: URL
        try {
            // This is the same resource as cancelAppointment, but with the ID in the path and no
            // body. The "delete" verb below selects the hide operation.
            url = URL(ctx.getString(R.string.API_ROOT) + "/Appointments/Cancel/" + appointmentId)
        } catch (ex: MalformedURLException) {
            // Unlike the other delete calls, this one logs the exception along with the message.
            Timber.e(ex, "Invalid URL, can't perform request")
            return FailureNetworkResponse()
        }

        // Perform the request
        return ApiCore.doParsedPost(ctx, url, authToken, null, "delete", HostedAppointmentDetailsParser(), eventId)
    }

    /**
     * Gets the onDemand hosts for the specified configuration. Provide the lastVersion parameter for best performance (i.e. using this function as a cache poller after an initial request is completed).
     *
     * @param ctx
     * @param authToken OAuth token for an authenticated user.
     * @param eventId The numeric ID of the event.
     * @param configId The ID of the hosted appointment configuration.
     * @param availableToday Set to true to filter out hosts that are not available today.
     * @param lastVersion (Optional) The last known host set version; appended to the query only when not blank.
     */
    fun getOnDemandHosts(
        ctx: Context,
        authToken: String,
        eventId: Long,
        configId: String,
        availableToday: Boolean,
        lastVersion: String?
    ): NetworkResponse<HostedAppointmentOnDemandHostsDto> {
        // Build the URL
        var queryUrl = ctx.getString(R.string.API_ROOT) + "/Appointments/Hosts/" + configId + "?availableToday=" + availableToday
        // Empty and whitespace-only versions are treated as absent, so the query stays without
        // lastVersion. The separator is "&" because availableToday already opened the query. For
        // example, config "abc", true and version "7" give
        // ".../Appointments/Hosts/abc?availableToday=true&lastVersion=7".
        if (lastVersion != null && !lastVersion.isBlank()) {
            queryUrl += "&lastVersion=" + lastVersion
        }
        val url: URL
        try {
            // The URL constructor does not percent-encode, so configId and lastVersion must
            // already be valid in a URL.
            url = URL(queryUrl)
        } catch (ex: MalformedURLException) {
            Timber.e(ex, "Invalid URL, can't perform request")
            // A bad URL is reported as a failure response instead of being thrown.
            return FailureNetworkResponse()
        }

        // Perform the request
        return ApiCore.doParsedGet(ctx, url, authToken, OnDemandHostsParser(), eventId)
    }

    /**
     * Gets detailed information for an onDemand host.
     *
     * @param ctx
     * @param authToken OAuth token for an authenticated user.
     * @param eventId The numeric ID of the event.
     * @param configId The ID of the hosted appointment configuration.
     * @param hostUserId The user ID of the host.
     */
    fun getOnDemandHost(
        ctx: Context,
        authToken: String,
        eventId: Long,
        configId: String,
        hostUserId: String
    ): NetworkResponse<OnDemandHost> {
        // Build the URL
        val url: URL
        try {
            // configId and hostUserId are inserted raw as path segments, with no encoding.
            url = URL(ctx.getString(R.string.API_ROOT) + "/Appointments/Hosts/" + configId + "/User/" + hostUserId)
        } catch (ex: MalformedURLException) {
            Timber.e(ex, "Invalid URL, can't perform request")
            return FailureNetworkResponse()
        }

        // Perform the request
        return ApiCore.doParsedGet(ctx, url, authToken, OnDemandHostParser(), eventId)
    }

    /**
     * Gets available time slots for a given host.
     *
     * @param ctx
     * @param authToken OAuth token for an authenticated user.
     * @param eventId The numeric ID of the event.
     * @param configId The ID of the hosted appointment configuration.
     * @param hostUserId The user ID of the host.
     */
    fun getOnDemandTimeSlotsForHost(
        ctx: Context,
        authToken: String,
        eventId: Long,
        configId: String,
        hostUserId: String
    ): NetworkResponse<List<AttendeeOnDemandTimeSlot>> {
        // Build the URL
        val url: URL = URL(ctx.getString(R.string.API_ROOT) + "/Appointments/TimeSlots/" + configId + "/User/" + hostUserId)

        // Perform the request
        return ApiCore.doParsedGet(ctx, url, authToken, AttendeeOnDemandTimeSlotsParser(), eventId)
    }

    /**
     * Gets available time slots for a given exhibitor.
     *
     * @param ctx
     * @param authToken OAuth token for an authenticated user.
     * @param eventId The numeric ID of the event.
     * @param configId The ID of the hosted appointment configuration.
     * @param exhibitorId The ID of the exhibitor.
     */
    fun getOnDemandTimeSlotsForExhibitor(
        ctx: Context,
        authToken: String,
        eventId: Long,
        configId: String,
        exhibitorId: Long
    ): NetworkResponse<List<AttendeeOnDemandTimeSlot>> {
        // Build the URL
        val url: URL = URL(ctx.getString(R.string.API_ROOT) + "/Appointments/TimeSlots/" + configId + "/Exhibitor/" + exhibitorId)

        // Perform the request
        return ApiCore.doParsedGet(ctx, url, authToken, AttendeeOnDemandTimeSlotsParser(), eventId)
    }

    /**
     * Gets time slots for the currently authenticated host.
     *
     * @param ctx
     * @param authToken OAuth token for an authenticated user.
     * @param eventId The numeric ID of the event.
     * @param configId The ID of the hosted appointment configuration.
     */
    fun getMyOnDemandTimeSlots(
        ctx: Context,
        authToken: String,
        eventId: Long,
        configId: String
    ): NetworkResponse<List<HostOnDemandTimeSlot>> {
        // Build the URL
        val url: URL = URL(ctx.getString(R.string.API_ROOT) + "/Appointments/TimeSlots/" + configId)

        // Perform the request
        return ApiCore.doParsedGet(ctx, url, authToken, HostOnDemandTimeSlotsParser(), eventId)
    }

    /**
     * Gets the eligible attendees for the specified configuration.
     *
     * @param ctx
     * @param authToken OAuth token for an authenticated user.
     * @param eventId The numeric ID of the event.
     * @param configId The ID of the hosted appointment configuration.
     * @param lastVersion (Optional) The last known eligible attendee list version; appended to the query only when not blank.
     */
    fun getOnDemandEligibleAttendees(
        ctx: Context,
        authToken: String,
        eventId: Long,
        configId: String,
        lastVersion: String?
    ): NetworkResponse<HostedAppointmentOnDemandEligibleAttendeesDto> {
        // Build the URL
        var queryUrl = ctx.getString(R.string.API_ROOT) + "/Appointments/EligibleAttendees/" + configId
        // Here lastVersion is the first query parameter, so it opens with "?" rather than "&".
        if (lastVersion != null && !lastVersion.isBlank()) {
            queryUrl += "?lastVersion=" + lastVersion
        }
        val url: URL
        try {
            // A malformed result becomes a failure response; nothing is thrown to the caller.
            url = URL(queryUrl)
        } catch (ex: MalformedURLException) {
            Timber.e(ex, "Invalid URL, can't perform request")
            return FailureNetworkResponse()
        }

        // Perform the request
        return ApiCore.doParsedGet(ctx, url, authToken, HostedAppointmentEligibleAttendeesParser(), eventId)
    }

    /**
     * Fetches user participation status for the appointment scheduler.
     *
     * @param ctx
     * @param authToken OAuth token for an authenticated user.
     * @param eventId The numeric ID of the event.
     * @param userId The user ID to fetch status for.
     */
    fun getUserParticipationStatus(
        ctx: Context,
        authToken: String,
        eventId: Long,
        userId: String
    ): NetworkResponse<List<HostedAppointmentUserParticipationStatusDto>> {
        // Build the URL
        val url: URL = URL(ctx.getString(R.string.API_ROOT) + "/Appointments/AppointmentSchedulerParticipation/" + eventId + "/User/" + userId)

        // Perform the request
        return ApiCore.doParsedGet(ctx, url, authToken, HostedAppointmentUserParticipationStatusParser(), eventId)
    }

    /**
     * Fetches registrant participation status for the appointment scheduler.
     *
     * @param ctx
     * @param authToken OAuth token for an authenticated user.
     * @param eventId The numeric ID of the event.
     * @param registrantId The registrant ID to fetch status for.
     */
    fun getRegistrantParticipationStatus(
        ctx: Context,
        authToken: String,
        eventId: Long,
        registrantId: Long
    ): NetworkResponse<List<HostedAppointmentRegistrantParticipationStatusDto>> {
        // Build the URL
        val url: URL = URL(ctx.getString(R.string.API_ROOT) + "/Appointments/AppointmentSchedulerParticipation/" + eventId + "/Registrant/" + registrantId)

        // Perform the request
        return ApiCore.doParsedGet(ctx, url, authToken, HostedAppointmentRegistrantParticipationStatusParser(), eventId)
    }

    /**
     * Fetches exhibitor hosting status for the appointment scheduler.
     *
     * @param ctx
     * @param authToken OAuth token for an authenticated user.
     * @param eventId The numeric ID of the event.
     * @param exhibitorId The exhibitor ID to fetch status for.
     */
    fun getExhibitorParticipationStatus(
        ctx: Context,
        authToken: String,
        eventId: Long,
        exhibitorId: Long
    ): NetworkResponse<List<HostedAppointmentExhibitorParticipationStatusDto>> {
        // Build the URL
        val url: URL = URL(ctx.getString(R.string.API_ROOT) + "/Appointments/AppointmentSchedulerParticipation/" + eventId + "/Exhibitor/" + exhibitorId)

        // Perform the request
        return ApiCore.doParsedGet(ctx, url, authToken, HostedAppointmentExhibitorHostingStatusParser(), eventId)
    }
}
