/*
 * Builds a device identifier string by trying three sources in order and tagging the result with
 * the source that succeeded. getDeviceId first asks getInstalledAppsHash for an MD5 over the other
 * installed packages and their first-install times. If that returns null, it tries getWidevineId
 * on Android P and later, and finally falls back to getAndroidId. The leading digit '1', '2' or
 * '3' records the source, so identifiers from different sources never compare equal.
 */
package alot.pro.alotpro.util

import alot.pro.alotpro.AppHolder
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.media.MediaDrm
import android.os.Build
import android.provider.Settings
import e.i.c.a.a
import java.util.Base64
import java.util.UUID

object DeviceIdProvider {
    @SuppressLint("HardwareIds")
    private fun getAndroidId(): String {
        return Settings.Secure.getString(
            a.b(),
            Settings.Secure.ANDROID_ID
        )
    }

    private val WIDEVINE_UUID = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)

    /**
     * Returns null when the MediaDrm cannot be created or the property read throws. Otherwise it
     * returns the MD5 hex of the trimmed Base64 text of the raw ID.
     */
    private fun getWidevineId(): String? {
        var ww: MediaDrm? = null
        try {
            ww = MediaDrm(WIDEVINE_UUID)
        } catch (ignored: Exception) {
        }
        ww?.run {
            try {
                val wideVineId = getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
                val widevineIdStr = Base64.getEncoder().encodeToString(wideVineId).trim()
                return widevineIdStr.md5()
            } catch (ignored: Exception) {
                return null
            } finally {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    close() // not even supported on all devices
                }
            }
        } ?: run {
            return null
        }
    }

    private fun getInstalledAppsHash(): String? {
        val pm = AppHolder.app.packageManager
        val installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA)
        val sb = StringBuilder()

        for (info in installedApps) {
            // Skips the package whose name equals a.a().packageName. Each other entry adds its
            // name followed by its install time, so "com.x" with time 123 appends "com.x123".
            if (info.packageName != a.a().packageName) {
                try {
                    sb.append(
                        info.packageName + pm.getPackageInfo(
                            info.packageName,
                            0
                        ).firstInstallTime
                    )
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    // A single package that can no longer be looked up discards the whole hash,
                    // which sends getDeviceId to its fallbacks.
                    return null
                }
            }
        }
        // An empty package list still yields a hash, so getDeviceId still takes the '1' branch.
        return sb.toString().md5()
    }

    fun getDeviceId(): String {
        val sb = StringBuilder()
        val installedAppsHash = getInstalledAppsHash()

        if (installedAppsHash != null) {
            sb.append('1')
            sb.append(installedAppsHash)
            return sb.toString()
        } else {
            var id = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                getWidevineId()
            else
                null
            if (id != null) {
                sb.append('2')
                sb.append(id)
                return sb.toString()
            } else {
                id = getAndroidId()
                sb.append('3')
                sb.append(id)
                return sb.toString()
            }
        }
    }
}
