/*
 * Looks up the app's wording for content kinds from string resources. Each name getter passes a
 * singular and a collective resource id to term. term picks one of them by style and reads it from
 * the given context, or from EFApp.instance when the context is null. The sub-session helpers
 * build on each other: first the collective form, then that form in lower case. The booth and
 * organization labels have a single form and read their resource directly.
 */
package com.telrerix.eventsential.util

import android.content.Context
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import java.util.Locale

/**
 * The words the app uses for an event's kinds of content (sessions, sub-sessions, speakers,
 * exhibitors, resources) and for their properties, in the singular or collective form.
 */
object EventTerminologyHelper {

    enum class TerminologyStyle {
        SINGULAR,
        COLLECTIVE
    }

    /**
     * With the SINGULAR style the first id is read, and with any other style the second.
     */
    private fun term(ctx: Context?, style: TerminologyStyle, singular: Int, collective: Int): String =
        (ctx ?: EFApp.instance).getString(if (style == TerminologyStyle.SINGULAR) singular else collective)

    fun getSessionName(ctx: Context?, style: TerminologyStyle): String =
        term(ctx, style, R.string.TermSession, R.string.TermSessions)

    fun getSubSessionName(ctx: Context?, style: TerminologyStyle): String =
        term(ctx, style, R.string.TermSubSession, R.string.TermSubSessions)

    fun getSubSessionNameCollective(ctx: Context?): String = getSubSessionName(ctx, TerminologyStyle.COLLECTIVE)

    /**
     * Lower-casing uses the device's default locale, so that locale's casing rules apply.
     */
    fun getChildSessionLabelLowercase(ctx: Context?): String =
        getSubSessionNameCollective(ctx).lowercase(Locale.getDefault())

    fun getSpeakerName(ctx: Context?, style: TerminologyStyle): String =
        term(ctx, style, R.string.TermSpeaker, R.string.TermSpeakers)

    fun getExhibitorName(ctx: Context?, style: TerminologyStyle): String =
        term(ctx, style, R.string.TermExhibitor, R.string.TermExhibitors)

    fun getResourceName(ctx: Context?, style: TerminologyStyle): String =
        term(ctx, style, R.string.TermResource, R.string.TermResources)

    fun getExhibitorPropertyBooth(ctx: Context?): String = (ctx ?: EFApp.instance).getString(R.string.TermExhibitorBooth)

    fun getSpeakerPropertyOrganization(ctx: Context?): String = (ctx ?: EFApp.instance).getString(R.string.TermSpeakerOrganization)
}
