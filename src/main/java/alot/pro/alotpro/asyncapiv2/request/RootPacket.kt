/*
 * Builds the outer envelope for any request. The request is serialized with Gson, encrypted with
 * AesStringCipher and stored in p, next to the session, the user id and the fixed device and app
 * fields, and then the envelope itself is serialized.
 */
package alot.pro.alotpro.asyncapiv2.request

import alot.pro.alotpro.data.Prefs

import android.os.Build

import app.AppHolder

import app.text.AesStringCipher

import com.google.gson.Gson

class RootPacket private constructor(
    p: String,
    private var session: String
) {
    var p: String
    /**
     * Gson serializes private fields as well, so all of these appear in the outer JSON under their
     * declared names.
     */
    private var appVersion = 204
    private val device = "ANDROID"
    private val deviceModel = DEVICE_MODEL
    private var userId: Long
    private val app = "ALOTPRO"
    private val locale = LOCALE

    init {
        this.p = p
        userId = Prefs.userId
    }

    companion object {
        /**
         * Builds "manufacturer model release name", where name is the first VERSION_CODES constant
         * whose value equals SDK_INT, falling back to the plain number when no constant matches.
         */
        val DEVICE_MODEL: String =
            Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " " + (Build.VERSION_CODES::class.java.fields.firstOrNull { it.type == Int::class.javaPrimitiveType && it.getInt(null) == Build.VERSION.SDK_INT }?.name ?: Build.VERSION.SDK_INT.toString())
        /**
         * Country of the primary locale, computed once at class load; API 24 and above reads the
         * locale list, while older versions read the single locale field.
         */
        val LOCALE: String? =
            if (Build.VERSION.SDK_INT >= 24) AppHolder.getContext().resources.configuration.locales[0].country
            else AppHolder.getContext().resources.configuration.locale.country

        // Serializes the request, encrypts it with the session and wraps it in a packet
        fun createJsonRequest(request: BaseRequest, session: String): String {
            val json = Gson().toJson(request)
            val payload = AesStringCipher.encrypt(session, json)
            return Gson().toJson(RootPacket(payload, session))
        }
    }
}
