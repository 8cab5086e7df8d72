package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.data.Prefs

import android.os.RemoteException

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails

/**
 * Listener and handler for the [InstallReferrerClient.startConnection]
 * callback. Receives a callback into [InstallReferrerStateListener]'s
 * [onInstallReferrerSetupFinished] method, once the
 * binding with GooglePlay service completes. The listener takes an instance of
 * [LauncherActivity] parent activity, and an InstallReferrerClient instance
 * to be able to track the installs and to correctly
 * end the connection of the InstallReferrerClient instance in the parent activity.
 * @see InstallReferrerClient
 */
internal class InstallReferrerListener(
    private val client: InstallReferrerClient,
    private val activity: LauncherActivity
) : InstallReferrerStateListener {

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        when (responseCode) {
            InstallReferrerClient.InstallReferrerResponse.OK -> {
                // Connection established.
                var response: ReferrerDetails? = null
                try {
                    response = client.installReferrer
                } catch (e: RemoteException) {
                    e.printStackTrace()
                    return
                }

                val referrerUrl = response!!.installReferrer
                activity.trackInstallReferrer(referrerUrl)
                Prefs.checkedInstallReferer = true
                client.endConnection()
            }

            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                // API not available on the current Play Store app.
            }

            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE ->
                // Connection couldn't be established.
                {
            }
        }
    }

    override fun onInstallReferrerServiceDisconnected() {
    }
}
