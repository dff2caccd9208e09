/*
 * Holds the words used for appointments in text: singular and plural nouns, present and past
 * verbs, and whether to write "an" before the noun. fromConfig takes each value from a
 * HostedAppointmentConfiguration and falls back to a string resource for any field left null.
 * defaults uses those resources only, or fixed English words when no Context is available.
 */
package com.telrerix.eventsential.model.appts

import android.content.Context

import com.telrerix.eventsential.R
import com.telrerix.eventsential.greendao.HostedAppointmentConfiguration

class ApptTerminology(
    val nounTermSingular: String,
    val nounTermPlural: String,
    val verbTermPresent: String,
    val verbTermPast: String,
    val useArticleAn: Boolean
) {
    companion object {
        /**
         * Each field falls back on its own. For example, a config with only nounTermSingular set
         * keeps that custom noun but uses the resource plural and both resource verbs.
         */
        fun fromConfig(ctx: Context, hostedAppointmentConfiguration: HostedAppointmentConfiguration): ApptTerminology {
            val nounTermSingular = hostedAppointmentConfiguration.nounTermSingular ?: ctx.getString(R.string.ApptTerminologyDefaultsAppointmentSingular)
            val nounTermPlural = hostedAppointmentConfiguration.nounTermPlural ?: ctx.getString(R.string.ApptTerminologyDefaultsAppointmentPlural)
            val verbTermPresent = hostedAppointmentConfiguration.verbTermPresent ?: ctx.getString(R.string.ApptTerminologyDefaultsBookPresent)
            val verbTermPast = hostedAppointmentConfiguration.verbTermPast ?: ctx.getString(R.string.ApptTerminologyDefaultsBookPast)
            // A null flag means "an" is used, matching defaults.
            val useArticleAn = hostedAppointmentConfiguration.useArticleAn ?: true

            return ApptTerminology(
                nounTermSingular,
                nounTermPlural,
                verbTermPresent,
                verbTermPast,
                useArticleAn
            )
        }

        fun defaults(ctx: Context?): ApptTerminology {
            // Resources can only be read through a Context, so a null ctx takes the hard-coded
            // branch.
            return if (ctx != null) {
                ApptTerminology(
                    ctx.getString(R.string.ApptTerminologyDefaultsAppointmentSingular),
                    ctx.getString(R.string.ApptTerminologyDefaultsAppointmentPlural),
                    ctx.getString(R.string.ApptTerminologyDefaultsBookPresent),
                    ctx.getString(R.string.ApptTerminologyDefaultsBookPast),
                    true
                )
            } else {
                // Same choices as the resource branch, given as literal English words.
                ApptTerminology(
                    "Appointment",
                    "Appointments",
                    "Book",
                    "Booked",
                    true
                )
            }
        }
    }
}
