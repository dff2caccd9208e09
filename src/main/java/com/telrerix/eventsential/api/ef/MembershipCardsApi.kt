package com.telrerix.eventsential.api.ef

import android.content.Context

import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.parser.MembershipCardsParser
import com.telrerix.eventsential.api.ef.parser.dto.MembershipCardSetDto

import java.net.MalformedURLException
import java.net.URL

/**
 * Methods for interacting with the EF API.
 */
object MembershipCardsApi {

    /**
     * Gets membership cards for the currently authenticated user.
     *
     * @param ctx
     * @param authToken OAuth token for an authenticated user.
     */
    @Throws(MalformedURLException::class)
    fun getMembershipCards(ctx: Context, authToken: String): NetworkResponse<MembershipCardSetDto> {

        // The URL is built inline, so a MalformedURLException reaches the caller as declared.
        // Unlike the appointment calls, no eventId is passed.
        return ApiCore.doParsedGet(ctx, URL(ctx.getString(R.string.API_ROOT) + "/MembershipCards"), authToken, MembershipCardsParser())
    }
}
