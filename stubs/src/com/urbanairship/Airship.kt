/*
 * Stand-in for the Airship push SDK (com.urbanairship), which the package registry does not serve.
 * It holds only the members this app calls. Pushes themselves come from Airship's service and a
 * device, which are not rebuilt here: nothing delivers a push unless a caller hands a PushMessage in.
 */
package com.urbanairship

import com.urbanairship.channel.AirshipChannel
import com.urbanairship.contact.Contact
import com.urbanairship.push.PushManager

object Airship {
    private val push = PushManager()
    private val privacyManager = PrivacyManager()
    private val channel = AirshipChannel()
    private val contact = Contact()
    private var configOptions: AirshipConfigOptions? = null

    @JvmStatic fun getPush(): PushManager = push
    @JvmStatic fun getPrivacyManager(): PrivacyManager = privacyManager
    @JvmStatic fun getChannel(): AirshipChannel = channel
    @JvmStatic fun getContact(): Contact = contact
    @JvmStatic fun getAirshipConfigOptions(): AirshipConfigOptions =
        configOptions ?: AirshipConfigOptions.newBuilder().build()

    internal fun takeOff(options: AirshipConfigOptions) {
        configOptions = options
    }
}
