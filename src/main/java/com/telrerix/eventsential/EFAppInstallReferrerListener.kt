/*
 * Receives the Play install referrer connection result: on a successful connection it reads the
 * referrer string, stores it through SettingsManager and broadcasts
 * RD_Palermo_InstallReferrerUpdated for other components. Failures and disconnects are only
 * logged.
 */
package com.telrerix.eventsential

import android.content.Intent
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.telrerix.eventsential.util.SettingsManager
import timber.log.Timber

class EFAppInstallReferrerListener internal constructor(private val referrerClient: InstallReferrerClient, private val app: EFApp) : InstallReferrerStateListener {
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        when (responseCode) {
            InstallReferrerClient.InstallReferrerResponse.OK -> try {
                Timber.v("Connected to install referrer client successfully")
                // Reading the referrer can throw a RemoteException; the catch logs it and skips
                // both the save and the broadcast.
                val response: ReferrerDetails = referrerClient.installReferrer
                val referrerUrl: String = response.getInstallReferrer()
                Timber.v("Saving install referrer: $referrerUrl")
                // The setting is saved before the broadcast so receivers find the new value.
                SettingsManager.setInstallReferrer(app, referrerUrl)
                app.sendBroadcast(Intent("RD_Palermo_InstallReferrerUpdated"))
            } catch (e: Exception) {
                Timber.e(e, "Connected to install referrer client, but an exception was thrown when attempting to read the referrer URL")
            }
            // Other response codes, such as DEVELOPER_ERROR, fall through the when with no log.
            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> Timber.e("Couldn't connect to the install referrer client")
            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> Timber.e("User's Play Store app doesn't support install referrer tracking")
        }
    }

    override fun onInstallReferrerServiceDisconnected() {
        // Only logs; no reconnect is attempted here.
        Timber.e("Disconnected from install referrer service")
    }
}
