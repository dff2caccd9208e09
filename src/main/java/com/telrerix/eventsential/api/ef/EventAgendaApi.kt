package com.telrerix.eventsential.api.ef

import android.content.Context
import com.telrerix.eventsential.R
import java.net.URL
import java.util.UUID

/**
 * The signed-in user's agenda at an event: interest levels of agenda items and personal
 * appointments. Request bodies are built by the callers.
 */
object EventAgendaApi {

    fun updateAgendaItem(ctx: Context, authToken: String, requestJSON: String): NetworkResponse<String> =
        ApiCore.doPost(ctx, URL(ctx.getString(R.string.API_ROOT) + "/Agenda/Items"), authToken, requestJSON)

    /**
     * Creates or updates a personal appointment, matched by its client identifier.
     */
    fun createOrUpdateAppointment(ctx: Context, authToken: String, requestJSON: String): NetworkResponse<String> =
        ApiCore.doPost(ctx, URL(ctx.getString(R.string.API_ROOT) + "/Agenda/Appointments"), authToken, requestJSON)

    fun deleteAppointment(ctx: Context, authToken: String, clientIdentifier: UUID): NetworkResponse<String> =
        ApiCore.doPost(ctx, URL(ctx.getString(R.string.API_ROOT) + "/Agenda/Appointments/" + clientIdentifier), authToken, null, "delete")
}
