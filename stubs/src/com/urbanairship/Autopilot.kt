/*
 * Stand-in for the Airship push SDK (com.urbanairship), which the package registry does not serve.
 * It holds only the members this app calls. Pushes themselves come from Airship's service and a
 * device, which are not rebuilt here: nothing delivers a push unless a caller hands a PushMessage in.
 */
package com.urbanairship

import android.content.Context
import android.content.pm.PackageManager

abstract class Autopilot {
    open fun createAirshipConfigOptions(ctx: Context): AirshipConfigOptions? = null
    open fun onAirshipReady(ctx: Context) {}
    open fun allowEarlyTakeOff(context: Context): Boolean = true

    companion object {
        /** Takes off with the autopilot class named by the manifest meta-data "com.urbanairship.autopilot". */
        @JvmStatic
        fun automaticTakeOff(context: Context) {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val name = info.metaData?.getString("com.urbanairship.autopilot") ?: return
            val autopilot = Class.forName(name).getDeclaredConstructor().newInstance() as Autopilot
            Airship.takeOff(autopilot.createAirshipConfigOptions(context) ?: AirshipConfigOptions.newBuilder().build())
            autopilot.onAirshipReady(context)
        }
    }
}
