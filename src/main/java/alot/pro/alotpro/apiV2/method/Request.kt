/*
 * Wraps an Action for sending. createJsonRequest serializes the Action with Gson, passes the
 * session and the JSON to AesStringCipher.encrypt, and stores the result in p next to the session.
 * The private constructor leaves this as the only way to build one. userId and the fixed client
 * fields are captured when the object is created.
 */
package alot.pro.alotpro.apiV2.method

import alot.pro.alotpro.asyncapiv2.request.RootPacket
import alot.pro.alotpro.data.Prefs
import app.text.AesStringCipher
import com.google.gson.Gson

class Request private constructor(
    var session: String,
    var p: String,
    var needLargeTimeout: Boolean
) {
    private var appVersion = 204
    private val device = "ANDROID"
    private val app = "ALOTPRO"
    private val locale = RootPacket.LOCALE
    private val deviceModel = RootPacket.DEVICE_MODEL
    var userId: Long = Prefs.userId

    companion object {
        fun createJsonRequest(
            methodData: Action,
            needLargeTimeout: Boolean = false
        ): Request {
            val session: String = Prefs.getSession()
            val json = Gson().toJson(methodData)
            val payload: String = AesStringCipher.encrypt(session, json)
            return Request(session, payload, needLargeTimeout)
        }
    }
}
