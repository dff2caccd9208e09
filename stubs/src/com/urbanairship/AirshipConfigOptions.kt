/*
 * Stand-in for the Airship push SDK (com.urbanairship), which the package registry does not serve.
 * It holds only the members this app calls. Pushes themselves come from Airship's service and a
 * device, which are not rebuilt here: nothing delivers a push unless a caller hands a PushMessage in.
 */
package com.urbanairship

class AirshipConfigOptions private constructor(builder: Builder) {
    val appKey = builder.appKey
    val inProduction = builder.inProduction
    val notificationAccentColor = builder.notificationAccentColor
    val notificationChannel = builder.notificationChannel

    enum class Site { SITE_US, SITE_EU }
    enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR }

    class Builder {
        internal var appKey: String? = null
        internal var inProduction = false
        internal var notificationAccentColor = 0
        internal var notificationChannel: String? = null

        fun setAppKey(key: String) = apply { appKey = key }
        fun setAppSecret(secret: String) = apply { }
        fun setInProduction(production: Boolean) = apply { inProduction = production }
        fun setSite(site: Site) = apply { }
        fun setNotificationAccentColor(color: Int) = apply { notificationAccentColor = color }
        fun setNotificationChannel(channel: String) = apply { notificationChannel = channel }
        fun setUrlAllowListScopeOpenUrl(urls: Array<String>) = apply { }
        fun setDevelopmentLogLevel(level: LogLevel) = apply { }
        fun setProductionLogLevel(level: LogLevel) = apply { }
        fun build() = AirshipConfigOptions(this)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}
