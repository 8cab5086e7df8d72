/*
 * Builds a string id for the device. On API 28 and later it first tries a MediaDrm device-unique
 * id, which is Base64-encoded and then MD5-hashed; otherwise it uses the Settings.Secure
 * ANDROID_ID read through AppHolder.app. A leading digit records which source was used.
 */
package app.text

import android.annotation.SuppressLint
import android.media.MediaDrm
import android.os.Build
import android.provider.Settings
import app.AppHolder
import java.util.Base64
import java.util.UUID

object DeviceId {
    @SuppressLint("HardwareIds")
    private fun getAndroidId(): String {
        return Settings.Secure.getString(AppHolder.app.contentResolver, Settings.Secure.ANDROID_ID)
    }

    private fun getWidevineId(): String? {
        val WIDEVINE_UUID = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)
        var wvDrm: MediaDrm?
        try {
            // The constructor throws when the scheme is unsupported; that leaves null, and
            // getDeviceId then falls back to the Android id.
            wvDrm = MediaDrm(WIDEVINE_UUID)
        } catch (e: Exception) {
            wvDrm = null
        }

        var widevineId: String? = null
        if (wvDrm != null) {
            val widevineIdBytes = wvDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
            widevineId = Base64.getEncoder().encodeToString(widevineIdBytes).trim()
            if (Build.VERSION.SDK_INT >= 28) {
                wvDrm.close()
            }
        }

        // Hashing gives a fixed 32-character lowercase hex string, whatever the length of the raw
        // id.
        return widevineId?.md5()
    }


    // Prefix 2 marks a Widevine-based id, prefix 3 an Android id
    fun getDeviceId(): String {
        val id = buildString {
            if (Build.VERSION.SDK_INT >= 28) {
                getWidevineId()
            } else {
                null
            }.let {
                if (it != null) {
                    append(2)
                    append(it)
                } else {
                    append(3)
                    append(getAndroidId())
                }
            }
        }
        return id
    }
}
