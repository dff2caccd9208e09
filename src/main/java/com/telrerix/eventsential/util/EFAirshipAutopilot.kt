/*
 * Configures the Airship push SDK through its Autopilot hooks. createAirshipConfigOptions builds
 * keys, site, notification look and log levels from app resources. Once Airship is ready,
 * onAirshipReady turns on user notifications, installs EFAirshipNotificationFactory and enables a
 * fixed set of privacy features before EFApp pushes its own properties.
 */
package com.telrerix.eventsential.util

import android.content.Context
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.urbanairship.Airship
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.Autopilot
import com.urbanairship.PrivacyManager
import timber.log.Timber

class EFAirshipAutopilot : Autopilot() {

    override fun createAirshipConfigOptions(ctx: Context): AirshipConfigOptions {
        return AirshipConfigOptions.newBuilder().apply {
            setAppKey(ctx.getString(R.string.AIRSHIP_APP_KEY))
            setAppSecret(ctx.getString(R.string.AIRSHIP_APP_SECRET))
            // SET IN PRODUCTION:
            val isProduction = ctx.getString(R.string.API_ROOT).startsWith("https://api.")
            setInProduction(isProduction)
            setSite(AirshipConfigOptions.Site.SITE_US)
            setNotificationAccentColor(ctx.getColor(R.color.BrandingPrimary))
            setNotificationChannel("announcement")
            // The wildcard lets open-URL actions open any URL.
            setUrlAllowListScopeOpenUrl(arrayOf("*"))
            setDevelopmentLogLevel(AirshipConfigOptions.LogLevel.VERBOSE)
            setProductionLogLevel(AirshipConfigOptions.LogLevel.INFO)
        }.build()
    }

    override fun onAirshipReady(ctx: Context) {
        // Update Airship properties to make sure we are set up correctly
        try {
            Airship.getPush().isUserNotificationsEnabled = true
            Airship.getPush().notificationProvider = EFAirshipNotificationFactory(
                EFApp.getInstance(), Airship.getAirshipConfigOptions()
            )
            // Sets the enabled features to exactly these four.
            Airship.getPrivacyManager().setEnabledFeatures(
                PrivacyManager.Feature.PUSH,
                PrivacyManager.Feature.TAGS_AND_ATTRIBUTES,
                PrivacyManager.Feature.CONTACTS,
                PrivacyManager.Feature.ANALYTICS
            )
            EFApp.getInstance().updateUAProperties(EFApp.getInstance())
        } catch (e: Exception) {
            // Any exception skips the remaining steps, such as failing on the notification factory
            // before the privacy features are set, and is only logged.
            Timber.e(e, "Failed to update Airship properties.")
        }
    }

    override fun allowEarlyTakeOff(context: Context): Boolean {
        // Returning false means Airship does not take off before Application.onCreate.
        return false
    }
}
